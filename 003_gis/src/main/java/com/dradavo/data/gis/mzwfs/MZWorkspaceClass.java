/*
 * Provides the GIS workspace for the MapZone WFS service, where data is not reached through SQL.
 * It sets a semicolon-separated connection string from ConnectionInfo and converts bracket-and-@
 * SQL into the colon-bind, ||, to_date and sysdate form. It also substitutes row bounds into a
 * page template. Its metadata and schema operations return fixed values (true, null, empty text,
 * UnDefine) or do nothing, and its type is always MapURL.
 */
package com.dradavo.data.gis.mzwfs;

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
 * 描述： GIS FS 方式 工作空间 用于查询GIS信息
 */
@Component("Workspace_GIS_MzWFS")
@Scope("prototype")
public class MZWorkspaceClass extends AbstractGISWorkspace {
    /**
     * 分页语句缓存器
     */
    private Map<String, PageStruct> pageStructCache = new HashMap<String, PageStruct>();

    /**
     * 元数据缓存器
     */
    private final Map<String, TableInfoClass> metadataCache = new HashMap<String, TableInfoClass>();

    private final Map<String, TableType> objType = new HashMap<String, TableType>();

    Logger logger = Logger.getLogger(MZWorkspaceClass.class);


    /*
     * 构造函数
     */
    public MZWorkspaceClass() {
        super();
    }


    /**
     * 构造函数
     */
    public MZWorkspaceClass(ConnectionInfo connInfo) {
        super(connInfo);
        // Joins server, database, user and password from connInfo as Provider, Data Source, User
        // Id and Password pairs; it is set after super(connInfo), so this is the value the field
        // ends up with.
        connectionString = "Provider=" + connInfo.getServer() + ";Data Source=" + connInfo.getDatabase()
                + ";User Id=" + connInfo.getUserID() + ";Password=" + connInfo.getPassword();
    }

    //////////////////////////////////////////////////////////////////////
    // Abstract Function
    //////////////////////////////////////////////////////////////////////
    // 进行SQL 语句的替换
    @Override
    protected String replaceSql(String SqlString) {
        // Input that StringUtils.isSpace accepts is returned as is, skipping every substitution.
        if (StringUtils.isSpace(SqlString)) {
            return SqlString;
        }
        // Done first because the bracket removal below would otherwise turn the token into
        // #COMBSTR#.
        SqlString = SqlString.replace("[#COMBSTR#]", "||");

        // Traced: "[a][#COMBSTR#][b] = @id and d > #BDATE<t>#EDATE" gives "a||b = :id and d >
        // to_date('<t>','yyyy-mm-dd hh24:mi:ss')", and #SYSDATETIME# becomes sysdate.
        SqlString = SqlString.replace("[", "").replace("]", "").replace("@", ":").replace("#BDATE", "to_date('")
                .replace("#EDATE", "','yyyy-mm-dd hh24:mi:ss')").replace("#SYSDATETIME#", "sysdate");

        return SqlString;
    }

    // 获取简单查询的PageStruct缓存实例
    @Override
    protected PageStruct getSimpleSelect(PageParameter parameter) {
        return null;
    }

    /**
     * 根据分页sql生成分页数据
     */
    @Override
    protected String getPageSql(PageStruct pageStruct, PageInfo pageInfo) {
        // With a 1-based index, page 3 of size 20 gives MaxRow 61 and MinRow 40, one past each end
        // of rows 41 to 60.
        int maxRow = (pageInfo.getPageIndex() * pageInfo.getPageSize()) + 1;
        int minRow = (pageInfo.getPageIndex() - 1) * pageInfo.getPageSize();
        // The placeholders are filled into FirstPageSelect only, and each occurrence is replaced.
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

    /**
     * 字段是否存在
     */
    @Override
    public boolean FieldExist(String TabName, String fieldName) {
        // Every field is reported as existing, for any table name.
        return true;
    }

    @Override
    public ITableInfo getTableMetadate(String objName) {
        // Returns null for every name, so no table metadata is available from this workspace.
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
     * 对象是否存在
     */
    @Override
    public boolean ObjectExist(String objName) {
        // Every object name is reported as existing.
        return true;
    }

    // 获取对象类型
    @Override
    public TableType getObjectType(String objName) {
        return TableType.UnDefine;
    }

    // 获取对象列表
    @Override
    public String[] getObjects(TableType tableType) {
        // Returns null rather than an empty array for every table type.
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
        // Fixed MapURL, independent of the connection details.
        return WorkspaceType.MapURL;
    }
}
