/*
 * Adapts the generic GIS workspace base to a map-URL source that is queried over HTTP rather than
 * through SQL. It builds a semicolon-separated connection string from ConnectionInfo. It rewrites
 * bracketed and @-prefixed SQL into colon binds, || concatenation and to_date calls, and fills
 * page bounds into a stored page template. The metadata and schema methods answer with fixed
 * values (true, null, empty text, UnDefine) or do nothing, and the workspace type is always
 * MapURL.
 */
package com.dradavo.data.gis.geowfs;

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

/**
 * Registered as the Spring bean Workspace_GIS_GeoWFS with prototype scope, so every lookup yields
 * a new instance with its own map fields.
 */
@Component("Workspace_GIS_GeoWFS")
@Scope("prototype")
public class GeoWorkspaceClass extends AbstractGISWorkspace {
    /**
     * 分页语句缓存器
     */
    private Map<String, PageStruct> pageStructCache = new HashMap<String, PageStruct>();

    /**
     * 元数据缓存器
     */
    private final Map<String, TableInfoClass> metadataCache = new HashMap<String, TableInfoClass>();

    private final Map<String, TableType> objType = new HashMap<String, TableType>();

    Logger logger = Logger.getLogger(GeoWorkspaceClass.class);


    /*
     * 构造函数
     */
    public GeoWorkspaceClass() {
        super();
    }


    /**
     * 构造函数
     */
    public GeoWorkspaceClass(ConnectionInfo connInfo) {
        super(connInfo);
        // Builds Provider, Data Source, User Id and Password pairs from the server, database, user
        // and password of connInfo; it is assigned after super(connInfo), so this is the value the
        // field keeps.
        connectionString = "Provider=" + connInfo.getServer() + ";Data Source=" + connInfo.getDatabase()
                + ";User Id=" + connInfo.getUserID() + ";Password=" + connInfo.getPassword();
    }

    //////////////////////////////////////////////////////////////////////
    // Abstract Function
    //////////////////////////////////////////////////////////////////////
    // 进行SQL 语句的替换
    @Override
    protected String replaceSql(String SqlString) {
        if (StringUtils.isSpace(SqlString)) {
            return SqlString;
        }
        // Must run before the bracket stripping below, otherwise [#COMBSTR#] would lose its
        // brackets and be left as #COMBSTR#.
        SqlString = SqlString.replace("[#COMBSTR#]", "||");

        // Example: "[name] [#COMBSTR#] @code" becomes "name || :code", and #BDATE<text>#EDATE
        // becomes to_date('<text>','yyyy-mm-dd hh24:mi:ss').
        SqlString = SqlString.replace("[", "").replace("]", "").replace("@", ":").replace("#BDATE", "to_date('")
                .replace("#EDATE", "','yyyy-mm-dd hh24:mi:ss')").replace("#SYSDATETIME#", "sysdate");

        return SqlString;
    }

    // 获取简单查询的PageStruct缓存实例
    @Override
    protected PageStruct getSimpleSelect(PageParameter parameter) {
        return null;
    }

    @Override
    protected String getPageSql(PageStruct pageStruct, PageInfo pageInfo) {
        // Page index is 1-based. Page 2 of size 10 gives MaxRow 21 and MinRow 10, one beyond each
        // end of rows 11 to 20, and page 1 gives 11 and 0.
        int maxRow = (pageInfo.getPageIndex() * pageInfo.getPageSize()) + 1;
        int minRow = (pageInfo.getPageIndex() - 1) * pageInfo.getPageSize();
        // Only FirstPageSelect is used as the template; a template without %MaxRow% or %MinRow%
        // comes back unchanged.
        String sql = pageStruct.FirstPageSelect;
        sql = sql.replace("%MaxRow%", String.valueOf(maxRow)).replace("%MinRow%", String.valueOf(minRow));
        return sql;
    }

    // 获取复杂查询的PageStruct缓存实例
    @Override
    protected PageStruct getComplexSelect(String SqlString, GlobalParameter[] parameter) {
        return null;
    }

    //////////////////////////////////////////////////////////////////////
    // Override Function
    //////////////////////////////////////////////////////////////////////
    // 字段是否存在
    @Override
    public boolean FieldExist(String TabName, String fieldName) {
        // Reports every field as present without consulting the service.
        return true;
    }

    @Override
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

    // 对象是否存在
    @Override
    public boolean ObjectExist(String objName) {
        return true;
    }

    // 获取对象类型
    @Override
    public TableType getObjectType(String objName) {
        // Object type is always UnDefine, whatever name is asked.
        return TableType.UnDefine;
    }

    // 获取对象列表
    @Override
    public String[] getObjects(TableType tableType) {
        return null;
    }

    // 删除对象
    @Override
    public void deleteObject(TableType tableType, String objName) {
        String sql = "";
    }

    @Override
    public void rename(String oldTableName, String newTableName) {
    }

    // 创建表
    @Override
    public void createTable(ITableInfo tableInfo, String tableName) {
    }

    /*
     * 获取创建表与字段的Sql
     */
    protected String getMetadataSql(ITableInfo tableMetadata, String tableName) {
        return "";
    }

    @Override
    public void updateTable(ITableInfo tableInfo, String tableName) {

    }

    @Override
    public void createOrUpdateView(String viewName, String sql, boolean IsStaticView) {
    }

    @Override
    public WorkspaceType getWorkspaceType() {
        // Both GIS workspaces in this package report MapURL.
        return WorkspaceType.MapURL;
    }
}
