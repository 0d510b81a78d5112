/*
 * Registers an ArcWFS workspace as a prototype-scoped Spring component under
 * "Workspace_GIS_ArcWFS", so each lookup gets a new instance. Of the hooks AbstractGISWorkspace
 * expects, only SQL token replacement and page SQL do real work. The metadata and schema methods
 * return fixed values (true, null, an empty string, TableType.UnDefine) or do nothing, and the
 * workspace type is always MapURL.
 */
package com.dradavo.data.gis.arcwfs;

import com.dradavo.core.util.StringUtils;
import com.dradavo.data.general.ConnectionInfo;
import com.dradavo.data.general.GlobalParameter;
import com.dradavo.data.general.ITableInfo;
import com.dradavo.data.general.PageInfo;
import com.dradavo.data.general.PageParameter;
import com.dradavo.data.general.PageStruct;
import com.dradavo.data.general.TableInfoClass;
import com.dradavo.data.general.TableType;
import com.dradavo.data.general.WorkspaceType;
import com.dradavo.data.gis.AbstractGISWorkspace;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component("Workspace_GIS_ArcWFS")
@Scope("prototype")
public class ArcWorkspaceClass extends AbstractGISWorkspace {
    private Map<String, PageStruct> pageStructCache = new HashMap<String, PageStruct>();
    private final Map<String, TableInfoClass> metadataCache = new HashMap<String, TableInfoClass>();
    private final Map<String, TableType> objType = new HashMap<String, TableType>();
    Logger logger = Logger.getLogger(ArcWorkspaceClass.class);
    
    
    /**
     * 初始化,构造ArcWorkspaceClass.
     */
    public ArcWorkspaceClass() {
        super();
    }
    public ArcWorkspaceClass(ConnectionInfo connInfo){
        super(connInfo);
        // The inherited connectionString is built after super(connInfo) as semicolon-separated
        // key=value pairs from the server, database, user and password.
        this.connectionString = "Provider=" + connInfo.getServer() + ";Data Source=" + connInfo.getDatabase() + ";User Id=" + connInfo.getUserID() + ";Password="
                + connInfo.getPassword();
    }
    protected String replaceSql(String sqlString) {
        // Input that StringUtils.isSpace accepts is returned unchanged, before any replace call.
        if (StringUtils.isSpace(sqlString)) {
            return sqlString;
        }
        // [#COMBSTR#] must become || before the next step strips all square brackets; otherwise a
        // bare #COMBSTR# would be left in the text.
        sqlString = sqlString.replace("[#COMBSTR#]", "||");
        // For example, "[NAME] = @p" becomes "NAME = :p", and "#BDATEx#EDATE" becomes
        // "to_date('x','yyyy-mm-dd hh24:mi:ss')".
        sqlString = sqlString.replace("[", "").replace("]", "").replace("@", ":")
        .replace("#BDATE", "to_date('").replace("#EDATE", "','yyyy-mm-dd hh24:mi:ss')")
        .replace("#SYSDATETIME#", "sysdate");
        return sqlString;
        
    }
    protected PageStruct getSimpleSelect(PageParameter parameter) {
        return null;
    }
    
    protected String getPageSql(PageStruct pageStruct, PageInfo pageInfo) {
        
        // The page index counts from 1: with index 2 and size 10, maxRow is 21 and minRow is 10,
        // one past each end of rows 11 to 20.
        int maxRow = pageInfo.getPageIndex() * pageInfo.getPageSize() + 1;
        int minRow = (pageInfo.getPageIndex() - 1) * pageInfo.getPageSize();
        // Only FirstPageSelect is used; its %MaxRow% and %MinRow% placeholders receive the numbers
        // above.
        String sql = pageStruct.FirstPageSelect;
        sql = sql.replace("%MaxRow%", String.valueOf(maxRow)).replace("%MinRow%", String.valueOf(minRow));
        return sql;
        
    }
    protected PageStruct getComplexSelect(String sqlString, GlobalParameter[] parameter) {
        return null;
    }
    public boolean FieldExist(String name, String fieldName) {
        return true;
    }
    public ITableInfo getTableMetadate(String objName) {
        return null;
    }
    protected TableInfoClass getTableMetadata(String tableName) {
        return null;
    }
    protected TableInfoClass getViewMetadate(String viewName) {
        return null;
    }
    protected String getStoredProceduresMetadate(String storedProceduresName) {
        return "";
    }
    /**
     * Every name is reported as existing, and FieldExist above reports every field as present, so
     * callers never see a missing object from this workspace.
     */
    public boolean ObjectExist(String objName) {
        return true;
        
    }
    public TableType getObjectType(String objName) {
        return TableType.UnDefine;
        
    }
    public String[] getObjects(TableType tableType) {
        return null;
    }
    public void deleteObject(TableType tableType, String objName) {
        String sql = "";
    }
    public void rename(String oldTableName, String newTableName) {
    }
    @SuppressWarnings("unused")
    public void createTable(ITableInfo tableInfo, String tableName) {
    }
    
    protected String getMetadataSql(ITableInfo tableMetadata, String tableName) {
        return "";
    }
    public void updateTable(ITableInfo tableInfo, String tableName) {
    }
    public void createOrUpdateView(String viewName, String selectSql, boolean isStatic) {
    }
    public WorkspaceType getWorkspaceType() {
        return WorkspaceType.MapURL;
    }
}
