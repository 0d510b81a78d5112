/*
 * Combines two workspaces behind one workspace interface: one holds GIS data, the other only
 * ADO-compatible tables, and either may be null but not both. Queries, SQL execution, paging,
 * FieldExist, ObjectExist and createOrUpdateView go to the side picked by getWorkspace, which
 * favours ADO. Table-definition and metadata calls go through getWorkspace2, which favours GIS.
 * Connection details come from GIS when present, else from ADO. openTable opens the name on both
 * sides and asks the Spring bean factory for a "MixedTable" wrapping both results, so
 * setBeanFactory must have run before it.
 */
package com.dradavo.data.general.workspacesupper;

import com.dradavo.core.exception.ServiceException;
import com.dradavo.data.common.delegate.FinshPageCountHander;
import com.dradavo.data.common.delegate.IDataReaderDelegate;
import com.dradavo.data.general.GlobalParameter;
import com.dradavo.data.general.ITable;
import com.dradavo.data.general.ITableInfo;
import com.dradavo.data.general.IWorkspace;
import com.dradavo.data.general.ListSqlItem;
import com.dradavo.data.general.PageInfo;
import com.dradavo.data.general.PageParameter;
import com.dradavo.data.general.RowBase;
import com.dradavo.data.general.TableType;
import com.dradavo.data.general.WorkspaceType;
import com.dradavo.data.hibernate.cache.QueryParameter;

import java.util.List;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope makes each getBean("MixedWorkspace", args) build a fresh instance through the
 * two-argument constructor; MixedWorkspaceFactoryClass passes the GIS workspace first and the ADO
 * workspace second.
 */
@Component("MixedWorkspace")
@Scope("prototype")
public class MixedWorkspace implements IMixedWorkspace,BeanFactoryAware {

    private IWorkspace gisWorkspace; //带Gis数据的表空间
    private IWorkspace adoWorkspace; //该表空间只包括Ado兼容的表
    /**
     * Injected by Spring through BeanFactoryAware and used only by openTable to create MixedTable
     * beans.
     */
    private BeanFactory objectFactory;

    /**
     * Leaves both sides null, so methods such as getWorkspaceType that dereference a side without
     * checking need workspaces supplied through the two-argument constructor.
     */
    public MixedWorkspace(){

    }
    /**
     * 构造函数
     *
     * @param gisWorkspace
     * @param adoWorkspace
     */
    public MixedWorkspace(IWorkspace gisWorkspace, IWorkspace adoWorkspace) {
        this.gisWorkspace = gisWorkspace;
        this.adoWorkspace = adoWorkspace;
        // Only the case where both are null is rejected; a single non-null side is the normal
        // one-source setup, and the methods below test for it.
        if (this.gisWorkspace == null && adoWorkspace == null) {
            throw new RuntimeException("表空间为空");
        }
    }

    public void setBeanFactory(BeanFactory value)
    {
        this.objectFactory = value;
    }

    /**
     * 返回Ado表空间
     */
    @Override
    public IWorkspace getADOWorkspace() {
        return this.adoWorkspace;
    }

    /**
     * 返回Gis表空间
     */
    @Override
    public IWorkspace getGISWorkspace() {
        return this.gisWorkspace;
    }

    /**
     * 获取workspace类型
     */
    @Override
    public WorkspaceType getWorkspaceType() {
        // When both sides exist, the GIS type wins; the ADO branch relies on the constructor rule
        // that at least one side is non-null.
        if (this.gisWorkspace == null) {
            return this.adoWorkspace.getWorkspaceType();
        } else {
            return this.gisWorkspace.getWorkspaceType();
        }
    }

    /**
     * 打开表
     */
    @Override
    public final ITable openTable(String tableName) throws ServiceException {
        // Each present side is asked to open the same name, and a null from one side is accepted,
        // so a table found only in GIS still yields a mixed table with a null ADO part.
        ITable gisTable = null;
        if (this.gisWorkspace != null) {
            gisTable = this.gisWorkspace.openTable(tableName);
        }

        ITable adoTable = null;

        if (this.adoWorkspace != null) {
            adoTable = this.adoWorkspace.openTable(tableName);
        }
        // This can only trip when both fields are null, which the two-argument constructor
        // prevents.
        if (null == this.adoWorkspace && null == this.gisWorkspace) {
            throw new RuntimeException("打开表【" + tableName + "】时,表空间为空");
        }
        if (null == gisTable && null == adoTable) {
            throw new RuntimeException("打开表【" + tableName + "】对象为空");
        }

        // The MixedTable bean receives (gisTable, adoTable, this), so the table can call back into
        // this workspace; either table may be null here, but not both.
        return (IMixedTable) objectFactory.getBean("MixedTable",new Object[]{gisTable,adoTable,this});
    }

    /**
     * 开始编辑
     */
    @Override
    public void startEditing() {
        // The no-argument form always starts editing on the ADO side, so on a GIS-only workspace
        // it throws.
        startEditing(false);
    }

    @Override
    public void startEditing(boolean startGisEdit) {
        // Exactly one side starts editing: true selects GIS and false selects ADO, and the chosen
        // side must exist or a RuntimeException is thrown.
        if (startGisEdit) {
            if (this.gisWorkspace == null) {
                throw new RuntimeException("表表空间为空");
            }
            this.gisWorkspace.startEditing();
        } else {
            if (this.adoWorkspace == null) {
                throw new RuntimeException("表表空间为空");
            }
            this.adoWorkspace.startEditing();
        }
    }

    /**
     * 停止编辑
     */
    @Override
    public final void stopEditing(boolean saveEdits) {
        // Every side that is currently editing is stopped, ADO before GIS, with the same saveEdits
        // flag; sides that are absent or not editing are skipped.
        if (this.adoWorkspace != null && this.adoWorkspace.isBeingEdited()) {
            this.adoWorkspace.stopEditing(saveEdits);
        }
        if (this.gisWorkspace != null && this.gisWorkspace.isBeingEdited()) {
            this.gisWorkspace.stopEditing(saveEdits);
        }
    }

    /**
     * 判断是否编辑
     */
    @Override
    public final boolean isBeingEdited() {
        // With both sides present, an edit session on either one counts; with one side, that
        // side's state is reported.
        if (this.adoWorkspace != null && this.gisWorkspace != null) {
            return this.adoWorkspace.isBeingEdited() || this.gisWorkspace.isBeingEdited();
        }
        if (this.adoWorkspace == null) {
            return this.gisWorkspace.isBeingEdited();
        } else {
            return this.adoWorkspace.isBeingEdited();
        }
    }

    /**
     * 获取当前IWorkspace对象
     */
    protected final IWorkspace getWorkspace() {
        // ADO is returned whenever it exists, because this branch and the next both return it; GIS
        // is used only when ADO is null. Example: both present and only GIS editing still gives
        // ADO.
        if (this.adoWorkspace != null && this.adoWorkspace.isBeingEdited()) {
            return this.adoWorkspace;
        }
        if (this.gisWorkspace != null && this.adoWorkspace != null) {
            return this.adoWorkspace;
        }
        // This is reached only when the ADO side is null or the GIS side is absent.
        if (this.gisWorkspace == null) {
            return this.adoWorkspace;
        } else {
            return this.gisWorkspace;
        }
    }

    /**
     * Prefers whichever side is editing, GIS first, and otherwise GIS when present. Example: both
     * present and only ADO editing gives ADO; with neither editing, it gives GIS.
     */
    protected final IWorkspace getWorkspace2() {
        if (this.gisWorkspace != null && this.gisWorkspace.isBeingEdited()) {
            return this.gisWorkspace;
        }
        if (this.adoWorkspace != null && this.adoWorkspace.isBeingEdited()) {
            return this.adoWorkspace;
        }
        if (this.gisWorkspace != null && this.adoWorkspace != null) {
            return this.gisWorkspace;
        }
        if (this.gisWorkspace == null) {
            return this.adoWorkspace;
        } else {
            return this.gisWorkspace;
        }
    }

    /**
     * 获取第一行第一列的数据
     */
    @Override
    public final Object getExecuteScalar(String sqlString, GlobalParameter[] para) throws ServiceException {
        // This and every query, execution and paging method down to FieldExist forwards its
        // arguments unchanged to getWorkspace(), so with both sides present they run against ADO.
        return getWorkspace().getExecuteScalar(sqlString, para);
    }

    @Override
    public final Object getExecuteScalarCache(String sqlString, GlobalParameter[] para, QueryParameter[] queryPara) throws ServiceException {
        return getWorkspace().getExecuteScalarCache(sqlString, para, queryPara);
    }

    /**
     * 获取dataReader
     */
    @Override
    public final void getDataReader(String strSql, IDataReaderDelegate dataDelegate,
                                    GlobalParameter[] para)
            throws ServiceException {
        getWorkspace().getDataReader(strSql, dataDelegate, para);
    }

    @Override
    public final void getDataReaderCache(String strSql, IDataReaderDelegate dataDelegate,
                                         GlobalParameter[] para, QueryParameter[] queryPara)
            throws ServiceException {
        // The Cache variants pass the QueryParameter array through untouched; how it is used is
        // left to the chosen workspace.
        getWorkspace().getDataReaderCache(strSql, dataDelegate, para, queryPara);
    }

    /**
     * 执行存储过程
     */
    @Override
    public final void getDataReaderByProcedure(String storedProcName, IDataReaderDelegate dataDelegate,
                                               GlobalParameter[] para) throws ServiceException {
        getWorkspace().getDataReaderByProcedure(storedProcName, dataDelegate, para);
    }

    /**
     * Sql查询
     */
    @Override
    public final List<RowBase> getDataTable(String sqlString, GlobalParameter[] para)
            throws ServiceException {
        return getWorkspace().getDataTable(sqlString, para);
    }

    @Override
    public final List<RowBase> getDataTableCache(String sqlString, GlobalParameter[] para, QueryParameter[] queryPara)
            throws ServiceException {
        return getWorkspace().getDataTableCache(sqlString, para, queryPara);
    }

    /**
     * 存储过程查询
     */
    @Override
    public final List<RowBase> getDataTableByProcedure(String storedProcName, GlobalParameter[] para)
            throws ServiceException {
        return getWorkspace().getDataTableByProcedure(storedProcName, para);
    }

    /**
     * Sql执行
     */
    @Override
    public final int executeSql(String sqlString, GlobalParameter[] para) throws ServiceException {
        // While an ADO edit session is open, statements run inside it, because getWorkspace checks
        // ADO editing first.
        return getWorkspace().executeSql(sqlString, para);
    }

    @Override
    public final void executeSqlListString(List<String> sqlList) throws ServiceException {
        // The whole list goes to one workspace; statements are never split between GIS and ADO.
        getWorkspace().executeSqlListString(sqlList);
    }

    @Override
    public final void executeSqlListSqlItem(List<ListSqlItem> sqlList) throws ServiceException {
        getWorkspace().executeSqlListSqlItem(sqlList);
    }

    /**
     * 存储过程执行
     */
    @Override
    public final int executeStoredProc(String storedProcName, GlobalParameter[] para)
            throws ServiceException {
        return getWorkspace().executeStoredProc(storedProcName, para);
    }

    /**
     * 分页
     */
    @Override
    public final void pageSelect(PageParameter parameter, PageInfo pageInfo,
                                 IDataReaderDelegate dataDelegate) throws ServiceException {
        // The pageSelect and pageSelectCache overloads differ only in whether rows go to a
        // delegate or come back as a list, and whether a page-count handler is supplied; all of
        // them route the same way.
        getWorkspace().pageSelect(parameter, pageInfo, dataDelegate);
    }

    @Override
    public final void pageSelectCache(PageParameter parameter, PageInfo pageInfo,
                                      IDataReaderDelegate dataDelegate, QueryParameter[] queryPara) throws ServiceException {
        getWorkspace().pageSelectCache(parameter, pageInfo, dataDelegate, queryPara);
    }

    @Override
    public final void pageSelect(PageParameter parameter, PageInfo pageInfo,
                                 IDataReaderDelegate dataDelegate,
                                 FinshPageCountHander pageCountHander) throws ServiceException {
        getWorkspace().pageSelect(parameter, pageInfo, dataDelegate, pageCountHander);
    }

    @Override
    public final void pageSelectCache(PageParameter parameter, PageInfo pageInfo,
                                      IDataReaderDelegate dataDelegate,
                                      FinshPageCountHander pageCountHander, QueryParameter[] queryPara) throws ServiceException {
        getWorkspace().pageSelectCache(parameter, pageInfo, dataDelegate, pageCountHander, queryPara);
    }

    @Override
    public final List<RowBase> pageSelect(PageParameter parameter, PageInfo pageInfo)
            throws ServiceException {
        return getWorkspace().pageSelect(parameter, pageInfo);
    }

    @Override
    public final List<RowBase> pageSelectCache(PageParameter parameter, PageInfo pageInfo, QueryParameter[] queryPara)
            throws ServiceException {
        return getWorkspace().pageSelectCache(parameter, pageInfo, queryPara);
    }

    @Override
    public final List<RowBase> pageSelect(PageParameter parameter, PageInfo pageInfo,
                                          FinshPageCountHander pageCountHander) throws ServiceException {
        return getWorkspace().pageSelect(parameter, pageInfo, pageCountHander);
    }

    @Override
    public final List<RowBase> pageSelectCache(PageParameter parameter, PageInfo pageInfo,
                                               FinshPageCountHander pageCountHander, QueryParameter[] queryPara) throws ServiceException {
        return getWorkspace().pageSelectCache(parameter, pageInfo, pageCountHander, queryPara);
    }

    @Override
    public final void pageSelect(String sqlString, PageInfo pageInfo,
                                 IDataReaderDelegate dataDelegate, GlobalParameter[] para)
            throws ServiceException {
        getWorkspace().pageSelect(sqlString, pageInfo, dataDelegate, para);
    }

    @Override
    public final void pageSelectCache(String sqlString, PageInfo pageInfo,
                                      IDataReaderDelegate dataDelegate, GlobalParameter[] para, QueryParameter[] queryPara)
            throws ServiceException {
        getWorkspace().pageSelectCache(sqlString, pageInfo, dataDelegate, para, queryPara);
    }

    @Override
    public final void pageSelect(String sqlString, PageInfo pageInfo,
                                 IDataReaderDelegate dataDelegate,
                                 FinshPageCountHander pageCountHander, GlobalParameter[] para)
            throws ServiceException {
        getWorkspace().pageSelect(sqlString, pageInfo, dataDelegate, pageCountHander, para);
    }

    @Override
    public final void pageSelectCache(String sqlString, PageInfo pageInfo,
                                      IDataReaderDelegate dataDelegate,
                                      FinshPageCountHander pageCountHander, GlobalParameter[] para, QueryParameter[] queryPara)
            throws ServiceException {
        getWorkspace().pageSelectCache(sqlString, pageInfo, dataDelegate, pageCountHander, para, queryPara);
    }

    @Override
    public final List<RowBase> pageSelect(String sqlString, PageInfo pageInfo, GlobalParameter[] para)
            throws ServiceException {
        return getWorkspace().pageSelect(sqlString, pageInfo, para);
    }

    @Override
    public final List<RowBase> pageSelectCache(String sqlString, PageInfo pageInfo, GlobalParameter[] para, QueryParameter[] queryPara)
            throws ServiceException {
        return getWorkspace().pageSelectCache(sqlString, pageInfo, para, queryPara);
    }

    @Override
    public final List<RowBase> pageSelect(String sqlString, PageInfo pageInfo,
                                          FinshPageCountHander pageCountHander, GlobalParameter[] para)
            throws ServiceException {
        return getWorkspace().pageSelect(sqlString, pageInfo, pageCountHander, para);
    }

    @Override
    public final List<RowBase> pageSelectCache(String sqlString, PageInfo pageInfo,
                                               FinshPageCountHander pageCountHander, GlobalParameter[] para, QueryParameter[] queryPara)
            throws ServiceException {
        return getWorkspace().pageSelectCache(sqlString, pageInfo, pageCountHander, para, queryPara);
    }

    /**
     * DataBase操作
     */
    @Override
    public final boolean FieldExist(String name, String fieldName) throws ServiceException {
        return getWorkspace().FieldExist(name, fieldName);
    }

    @Override
    public final ITableInfo getTableMetadate(String objName) throws ServiceException {
        // Metadata goes through getWorkspace2 while FieldExist and ObjectExist go through
        // getWorkspace. With both sides present and neither editing, getTableMetadate consults GIS
        // while FieldExist consults ADO.
        return getWorkspace2().getTableMetadate(objName);
    }

    @Override
    public final boolean ObjectExist(String objName) throws ServiceException {
        return getWorkspace().ObjectExist(objName);
    }

    @Override
    public final TableType getObjectType(String objName) throws ServiceException {
        return getWorkspace2().getObjectType(objName);
    }

    @Override
    public final String[] getObjects(TableType tableType) throws ServiceException {
        return getWorkspace2().getObjects(tableType);
    }

    @Override
    public final void deleteObject(TableType tableType, String objName) throws ServiceException {
        getWorkspace2().deleteObject(tableType, objName);
    }

    @Override
    public final void rename(String oldTableName, String newTableName) throws ServiceException {
        getWorkspace2().rename(oldTableName, newTableName);
    }

    /**
     * 表操作
     */
    @Override
    public final void createTable(ITableInfo tableInfo, String tableName) throws ServiceException {
        // createTable, updateTable, rename and deleteObject all reach GIS unless only ADO is
        // editing or GIS is absent.
        getWorkspace2().createTable(tableInfo, tableName);
    }

    @Override
    public final void updateTable(ITableInfo tableInfo, String tableName) throws ServiceException {
        getWorkspace2().updateTable(tableInfo, tableName);
    }

    @Override
    public final void createOrUpdateView(String viewName, String selectSql, boolean isStatic) throws ServiceException {
        // Unlike createTable, view creation uses getWorkspace and so favours the ADO side.
        getWorkspace().createOrUpdateView(viewName, selectSql, isStatic);
    }

    /**
     * 获取连接信息
     */
    @Override
    public final String getDatabase() {
        // This and the other connection getters below all read from GIS when it exists and fall
        // back to ADO otherwise, so they describe the same side getWorkspaceType reports.
        if (this.gisWorkspace == null) {
            return this.adoWorkspace.getDatabase();
        }
        return this.gisWorkspace.getDatabase();
    }

    @Override
    public final String getNetName() {
        if (this.gisWorkspace == null) {
            return this.adoWorkspace.getNetName();
        }
        return this.gisWorkspace.getNetName();
    }

    @Override
    public final String getServer() {
        if (this.gisWorkspace == null) {
            return this.adoWorkspace.getServer();
        }
        return this.gisWorkspace.getServer();
    }

    @Override
    public final String getUserID() {
        if (this.gisWorkspace == null) {
            return this.adoWorkspace.getUserID();
        }
        return this.gisWorkspace.getUserID();
    }

    @Override
    public final String getPassword() {
        if (this.gisWorkspace == null) {
            return this.adoWorkspace.getPassword();
        }
        return this.gisWorkspace.getPassword();
    }

    @Override
    public final String getPort() {
        if (this.gisWorkspace == null) {
            return this.adoWorkspace.getPort();
        }
        return this.gisWorkspace.getPort();
    }

    @Override
    public final String getVersion() {
        if (this.gisWorkspace == null) {
            return this.adoWorkspace.getVersion();
        }
        return this.gisWorkspace.getVersion();
    }

    @Override
    public final String getConnectionString() {
        if (this.gisWorkspace == null) {
            return this.adoWorkspace.getConnectionString();
        }
        return this.gisWorkspace.getConnectionString();
    }

    /**
     * 释放
     */
    private boolean disposed = false;

    @Override
    public final void dispose() {
        dispose(true);
        // System.gc() only asks the JVM for a collection and may be ignored.
        System.gc();
    }

    protected final void dispose(boolean disposing) {
    }
}
