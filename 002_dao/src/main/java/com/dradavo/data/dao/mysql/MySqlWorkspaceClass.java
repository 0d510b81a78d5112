/*
 * Turns paging requests into MySQL count and LIMIT queries, reads table and view column metadata
 * from information_schema into Field maps, and builds the DDL that creates, alters, renames and
 * drops objects. getSimpleSelect and getComplexSelect cache a PageStruct holding %MinRow%/%MaxRow%
 * placeholders, and getPageSql later fills those placeholders for one page. getTableMetadate
 * relies on getObjectType, and the three instance maps cache page structures, metadata and object
 * types for the life of the workspace. Row-by-row reads go through IDataReaderDelegate: a public
 * method of this class is registered by name, and it hands its result back through the delegate's
 * paramters array. Building the class with a ConnectionInfo also reinstalls the currval, nextval
 * and setval sequence functions.
 */
package com.dradavo.data.dao.mysql;

import com.dradavo.core.exception.ServiceException;
import com.dradavo.core.util.StringUtils;
import com.dradavo.data.common.delegate.AbstractDelegateBase;
import com.dradavo.data.common.delegate.IDataReaderDelegate;
import com.dradavo.data.dao.AbstractWorkspace;
import com.dradavo.data.exception.ArgumentException;
import com.dradavo.data.general.ConnectionInfo;
import com.dradavo.data.general.Field;
import com.dradavo.data.general.GlobalDataType;
import com.dradavo.data.general.GlobalParameter;
import com.dradavo.data.general.IDataReader;
import com.dradavo.data.general.IDataTypeConvert;
import com.dradavo.data.general.ITableInfo;
import com.dradavo.data.general.PageInfo;
import com.dradavo.data.general.PageParameter;
import com.dradavo.data.general.PageStruct;
import com.dradavo.data.general.RowBase;
import com.dradavo.data.general.TableInfoClass;
import com.dradavo.data.general.TableType;
import com.dradavo.data.general.WorkspaceType;
import com.dradavo.data.metadata.DbValueConvertUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * MySql具体实现
 */
@Component("Workspace_ADO_MySql")
@Scope("prototype")

public class MySqlWorkspaceClass extends AbstractWorkspace {
    /**
     * Page structures keyed either by PageParameter.toString() or by the SQL text followed by each
     * parameter's name and value. Both select builders share this map, and nothing here ever
     * removes an entry.
     */
    private Map<String, PageStruct> pageStructCache = new ConcurrentHashMap<String, PageStruct>();
    /**
     * Metadata keyed by the trimmed, upper-cased object name and filled only by getTableMetadate.
     * Nothing in this class removes an entry, so each entry stays as it was first read.
     */
    private final Map<String, TableInfoClass> metadataCache = new HashMap<String, TableInfoClass>();
    /**
     * Object types keyed by the upper-cased name. getObjectType stores only View and Table
     * results, and deleteObject evicts the entry for the name it drops.
     */
    private final Map<String, TableType> tableTypeCache = new HashMap<String, TableType>();
    /**
     * Used only by createTable, to log table names that begin with FS_PT.
     */
    Logger logger = Logger.getLogger(MySqlWorkspaceClass.class);

    /**
     * Schema name pasted as a literal into the information_schema queries of ObjectExist,
     * getObjectType and getObjects.
     */
    private String mysqlDbName;

    /**
     * 构造函数
     */
    public MySqlWorkspaceClass() {
    }

    /**
     * MySql实现构造函数
     *
     * @param connInfo 数据库连接信息
     * @throws ServiceException
     */
    public MySqlWorkspaceClass(ConnectionInfo connInfo) throws ServiceException {
        // The base class receives connInfo before it is validated here.
        super(connInfo);

        // Server and database are both required. User and password are not checked and go into the
        // connection string as they are.
        if (null==connInfo.getServer() || null==connInfo.getDatabase()) {
            throw new RuntimeException("MySql数据库连接信息配置错误。");
        }
        this.connectionString = "Provider=" + connInfo.getServer() + ";Data Source=" + connInfo.getDatabase()
                + ";User Id=" + connInfo.getUserID() + ";Password=" + connInfo.getPassword();

        mysqlDbName=connInfo.getDatabase();
        // Both fields are assigned before createSeqFunction runs its statements through
        // executeSql.
        this.sessionFacotryName = connInfo.getConnectionStr();
        // Each construction through this constructor drops and recreates the three sequence
        // functions.
        createSeqFunction();
    }

    /**
     * 替换SQL语句
     */
    protected String replaceSql(String sqlString) {
        // Null or blank input is returned unchanged.
        if (StringUtils.isSpace(sqlString)) {
            return sqlString;
        }
        // This marker must be replaced before brackets are stripped on the next line; otherwise
        // "[#COMBSTR#]" would shrink to "#COMBSTR#" and never match.
        sqlString = sqlString.replace("[#COMBSTR#]", "||");
        // Example: "[NAME] = @id" becomes "NAME = :id". #EDATETIME is replaced before #EDATE
        // because #EDATE is its prefix; the other order would leave a stray "TIME".
        sqlString = sqlString.replace("[", "").replace("]", "").replace("@", ":").replace("#BDATE", "('")
                .replace("#EDATETIME", "')").replace("#EDATE", "')").replace("#SYSDATETIME#", "sysdate()");
        return sqlString;

    }

    /**
     * 获取简单查询的SQL语句
     */
    protected PageStruct getSimpleSelect(PageParameter parameter) {
        // A null parameter, or a blank table name, order clause or field list, fails with the same
        // message.
        if (parameter == null) {
            throw new RuntimeException("参数不能为空！");
        }
        if (StringUtils.isSpace(parameter.TableName) || StringUtils.isSpace(parameter.OrderByString)
                || StringUtils.isSpace(parameter.SelectFields)) {
            throw new RuntimeException("参数不能为空！");
        }
        // Whether a request reuses a cached structure depends on what PageParameter.toString()
        // includes.
        String key = parameter.toString();
        if (!pageStructCache.containsKey(key)) {
            PageStruct pageStruct = new PageStruct();
            // 计数sql
            pageStruct.SelectCountSql = "Select count(1) as COUNTFIELDNAME" + " FROM " + parameter.TableName;
            if (StringUtils.isNotSpace(parameter.WhereStr)) {
                pageStruct.SelectCountSql += " where " + parameter.WhereStr;
            }
            // 参数
            pageStruct.Parameters = parameter.Parameter;
            // 查询字段
            if ("*".equals(parameter.SelectFields)) {
                pageStruct.FirstPageSelect = "SELECT T.* FROM " + parameter.TableName + " T ";
            } else {
                pageStruct.FirstPageSelect = "SELECT " + parameter.SelectFields + " FROM " + parameter.TableName
                        + " T ";
            }

            // 条件
            if (StringUtils.isNotSpace(parameter.WhereStr)) {
                pageStruct.FirstPageSelect += " WHERE (" + parameter.WhereStr + ") ";
            }
            // 排序
            if (StringUtils.isNotEmpty(parameter.OrderByString)) {
                pageStruct.FirstPageSelect += " ORDER BY " + parameter.OrderByString;
            }
            // 分页：起始行偏移量, 每页行数
            pageStruct.FirstPageSelect += " LIMIT %MinRow%, %MaxRow%";
            pageStruct.Parameters = parameter.Parameter;
            pageStructCache.put(key, pageStruct);
            return pageStruct;
        }
        return pageStructCache.get(key);
    }

    /**
     * 获取分页查询的SQL
     */
    protected String getPageSql(PageStruct pageStruct, PageInfo pageInfo) {

        // The page index is 1-based. For page 3 with size 20 the offset is (3-1)*20 = 40 and the
        // count is 20, giving "LIMIT 40, 20"; page 1 starts at offset 0.
        int minRow = (pageInfo.getPageIndex() - 1) * pageInfo.getPageSize();
        int maxRow = pageInfo.getPageSize();

        // String.replace returns a new string, so the cached template keeps its placeholders for
        // the next page.
        String sql = pageStruct.FirstPageSelect;

        sql = sql.replace("%MaxRow%", String.valueOf(maxRow));
        sql = sql.replace("%MinRow%", String.valueOf(minRow));
        return sql;
    }

    /**
     * 获取复杂查询的SQL语句
     */
    protected PageStruct getComplexSelect(String sqlString, GlobalParameter[] parameter) {
        if (StringUtils.isSpace(sqlString)) {
            throw new RuntimeException("参数不能为空！");
        }

        // Key example: "select * from T" with parameter :id = 5 gives "select * from T:id5". A
        // null parameter array keys on the SQL text alone.
        String key = sqlString;
        if (parameter != null) {
            for (GlobalParameter item : parameter) {
                key += item.getParaName();
                key += String.valueOf(item.getParaValue());
            }
        }

        if (!pageStructCache.containsKey(key)) {
            // 检查SQL中是否包含FROM
            sqlString = this.replaceSql(sqlString);
            String tempSql = sqlString.toUpperCase();
            // The SQL is only checked to contain "FROM "; the found position is not used further.
            int index = tempSql.lastIndexOf("FROM ");
            if (index == -1) {
                throw new ArgumentException("参数：查询语句错误！");
            }

            PageStruct pageStruct = new PageStruct();
            // The caller's SQL becomes derived table t, so any projection or grouping is counted
            // as written.
            pageStruct.SelectCountSql = "select count(1) as COUNTFIELDNAME from (" + sqlString + ") t";
            pageStruct.Parameters = parameter;
            // The query is wrapped twice and ends with the same LIMIT placeholders that getPageSql
            // fills for simple selects.
            pageStruct.FirstPageSelect = "select * from (select a.* from (" + sqlString
                    + ") a ) r limit %MinRow%,%MaxRow%";
            pageStructCache.put(key, pageStruct);

            return pageStruct;
        }
        return pageStructCache.get(key);
    }

    /**
     * 字段是否存在
     *
     * @param name      表名
     * @param fieldName 字段名
     */
    public boolean FieldExist(String name, String fieldName) throws ServiceException {
        // Both names are trimmed and upper-cased before they are bound to the two ? markers, in
        // array order.
        name = name.trim().toUpperCase();
        fieldName = fieldName.trim().toUpperCase();
        String sql = "select count(COLUMN_NAME) as COUNTFIELDNAME from information_schema.COLUMNS where TABLE_NAME=? and COLUMN_NAME=? and TABLE_SCHEMA=database()";
        GlobalParameter[] para = {new GlobalParameter(":TABLE_NAME", name),
                new GlobalParameter(":COLUMN_NAME", fieldName)};
        // A null scalar counts as zero, and any non-zero count means the column exists.
        Object obj = getExecuteScalar(sql, para);
        long cmdresult;
        if (obj == null) {
            cmdresult = 0;
        } else {
            cmdresult = Long.parseLong(obj.toString());
        }
        if (cmdresult == 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 获取表的Schema
     */
    public ITableInfo getTableMetadate(String objName) throws ServiceException {
        // A blank name returns null and caches nothing.
        if (StringUtils.isSpace(objName)) {
            return null;
        }
        objName = objName.trim().toUpperCase();
        // A cache hit skips both the type lookup and the column query.
        if (metadataCache.containsKey(objName)) {
            return metadataCache.get(objName);
        }
        TableType tableType = this.getObjectType(objName);
        // UnDefine and Raster return null uncached. A type that reaches the switch but matches no
        // case leaves objMetadata null, and that null is cached.
        if (tableType != TableType.UnDefine && tableType != TableType.Raster) {
            TableInfoClass objMetadata = null;
            switch (tableType) {
                case Table:
                case PointFeatureClass:
                case PolylineFeatureClass:
                case PolygoneFeatureClass:
                    objMetadata = getTableMetadata(objName);
                    break;
                case View:
                    objMetadata = getViewMetadate(objName);

                    break;
            }
            metadataCache.put(objName, objMetadata);
            return objMetadata;
        } else {
            return null;
        }
    }

    /**
     * Reads the current database's columns for one table in ordinal order. The upper-case aliases
     * match the names the loop looks up.
     */
    protected TableInfoClass getTableMetadata(String tableName) {
        // Preci and IsIdentity are selected as constant ''. LENGTH takes NUMERIC_PRECISION for int
        // columns and CHARACTER_MAXIMUM_LENGTH for all other columns, so it is null for types that
        // have neither.
        String sql = "select ORDINAL_POSITION as COLORDER,  " +
                " COLUMN_NAME as COLUMNNAME, " +
                " DATA_TYPE as TypeName, " +
                " case when DATA_TYPE = 'int' then NUMERIC_PRECISION else CHARACTER_MAXIMUM_LENGTH end as LENGTH, "
                +
                " '' as Preci, " +
                " NUMERIC_SCALE as SCALE, " +
                " '' as IsIdentity, " +
                " case when COLUMN_KEY = 'PRI' then 'True' else 'False' end as ISPK, " +
                " case when IS_NULLABLE='YES'  then 'True' else 'False' end as CISNULL, " +
                " COLUMN_DEFAULT as DEFAULTVAL, " +
                " COLUMN_COMMENT as DETEXT, " + " 0 as NUM_DISTINCT from information_schema.COLUMNS" +
                " where table_name= ? and TABLE_SCHEMA=database() ORDER BY ORDINAL_POSITION ";

        GlobalParameter[] para = {new GlobalParameter(":tableName", tableName)};
        List<RowBase> schemaTable = null;
        try {
            schemaTable = getDataTable(sql, para);
        } catch (Exception e) {
            // The original exception is only printed; the caller gets a RuntimeException that
            // names the table.
            e.printStackTrace();
            throw new RuntimeException("获取" + tableName + "表的元数据出错!");
        }

        // Maps the MySQL DATA_TYPE text, such as varchar or int, to a GlobalDataType.
        IDataTypeConvert dataTypeConvert = new MySqlDataTypeConvert();
        HashMap<String, Field> fields = new HashMap<String, Field>();
        if (schemaTable != null && schemaTable.size() > 0) {
            for (RowBase row : schemaTable) {
                Field field = new Field();
                field.setFieldName((String) DbValueConvertUtils.getRowObject(row, "COLUMNNAME"));
                field.setFieldID(StringUtils.objectToInt(DbValueConvertUtils.getRowObject(row, "COLORDER")));
                field.setAllowNull(StringUtils.getBool(DbValueConvertUtils.getRowObject(row, "CISNULL").toString()));
                field.setDataType(dataTypeConvert.convert(row.getByFieldName("TYPENAME").toString()));
                // A field whose type cannot be mapped, or one that RowBase counts as a system
                // field, is hidden; every other field is shown.
                if (field.getDataType() == GlobalDataType.NoDefault)
                { // 无法解析类型的字段不显示
                    field.setCanShow(false);
                }
                else if (RowBase.isSystemField(field.getFieldName()))
                {
                    field.setCanShow(false);
                } else
                {
                    field.setCanShow(true);
                }
                // Text columns have a null NUMERIC_SCALE, which becomes 0 decimal digits.
                if (null == DbValueConvertUtils.getRowObject(row, "SCALE")) {
                    field.setDecimaldigits(0);
                } else {
                    field.setDecimaldigits(StringUtils.objectToInt(DbValueConvertUtils.getRowObject(row, "SCALE")));
                }
                // A null COLUMN_DEFAULT is stored as an empty string, not null.
                if (null == DbValueConvertUtils.getRowObject(row, "DEFAULTVAL")) {
                    field.setDefaultValue("");
                } else {
                    field.setDefaultValue((String) DbValueConvertUtils.getRowObject(row, "DEFAULTVAL"));
                }

                field.setFieldAliasName(field.getFieldName());
                // ISIDENTITY comes from a constant in the query, so every column of the table gets
                // the same isAuto value.
                if (null == DbValueConvertUtils.getRowObject(row, "ISIDENTITY")) {
                    field.setIsAuto(false);
                } else {
                    field.setIsAuto(StringUtils
                            .getBool(DbValueConvertUtils.getRowObject(row, "ISIDENTITY").toString()));
                }
                field.setIsKey(StringUtils.getBool(DbValueConvertUtils.getRowObject(row, "ISPK").toString()));
                // A null LENGTH becomes a maximum length of 0.
                if (null == DbValueConvertUtils.getRowObject(row, "LENGTH")) {
                    field.setMaxLen(0);
                } else {
                    field.setMaxLen(StringUtils.objectToInt(DbValueConvertUtils.getRowObject(row, "LENGTH")));
                }
                // Read-only follows isAuto, so it too is the same for every column.
                field.setReadOnly(field.getIsAuto());// 自增长字段为只读字段
                // Keys are upper-cased and trimmed. Two column names that differ only in case
                // would share one key, and the later row would replace the earlier.
                fields.put(field.getFieldName().toUpperCase().trim(), field);
            }
        }

        // The type is set to Table even when the method is called for one of the three
        // feature-class types.
        TableInfoClass tableMetadate = new TableInfoClass(fields);
        tableMetadate.setTableType(TableType.Table);
        return tableMetadate;

    }

    /**
     * Uses the same column query as getTableMetadata but different handling: the null checks are
     * dropped, every column is marked read-only, and the result is typed View.
     */
    protected TableInfoClass getViewMetadate(String viewName) {
        String sql = "select ORDINAL_POSITION as colorder,  " +
                " COLUMN_NAME as ColumnName, " +
                " DATA_TYPE as TypeName, " +
                " case when DATA_TYPE = 'int' then NUMERIC_PRECISION else CHARACTER_MAXIMUM_LENGTH end as Length, "
                +
                " '' as Preci, " +
                " NUMERIC_SCALE as Scale, " +
                " '' as IsIdentity, " +
                " case when COLUMN_KEY = 'PRI' then 'True' else 'False' end as isPK, " +
                " case when IS_NULLABLE='YES'  then 'True' else 'False' end as cisNull, " +
                " COLUMN_DEFAULT as defaultVal, " +
                " COLUMN_COMMENT as deText, " + " 0 as NUM_DISTINCT from information_schema.COLUMNS" +
                " where table_name= ? and TABLE_SCHEMA=database() ORDER BY ORDINAL_POSITION ";

        GlobalParameter[] para = {new GlobalParameter(":viewName", viewName)};
        List<RowBase> schemaTable = null;
        try {
            schemaTable = getDataTable(sql, para);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("获取" + viewName + "视图的元数据出错!");
        }

        IDataTypeConvert dataTypeConvert = new MySqlDataTypeConvert();
        HashMap<String, Field> fields = new HashMap<String, Field>();
        if (schemaTable != null && schemaTable.size() > 0) {
            for (RowBase row : schemaTable) {
                Field field = new Field();
                field.setFieldName((String) DbValueConvertUtils.getRowObject(row, "COLUMNNAME"));
                field.setFieldID(StringUtils.objectToInt(DbValueConvertUtils.getRowObject(row, "COLORDER")));
                field.setAllowNull(StringUtils.getBool(DbValueConvertUtils.getRowObject(row, "CISNULL").toString()));
                field.setDataType(dataTypeConvert.convert(row.getByFieldName("TYPENAME").toString()));
                if (field.getDataType() == GlobalDataType.NoDefault)
                { // 无法解析类型的字段不显示
                    field.setCanShow(false);
                }
                else if (RowBase.isSystemField(field.getFieldName()))
                {
                    field.setCanShow(false);
                } else
                {
                    field.setCanShow(true);
                }
                field.setDecimaldigits(StringUtils.objectToInt(DbValueConvertUtils.getRowObject(row, "SCALE")));
                field.setDefaultValue((String) DbValueConvertUtils.getRowObject(row, "DEFAULTVAL"));
                field.setFieldAliasName(field.getFieldName());
                field.setIsAuto(StringUtils.getBool(DbValueConvertUtils.getRowObject(row, "ISIDENTITY").toString()));
                field.setIsKey(StringUtils.getBool(DbValueConvertUtils.getRowObject(row, "ISPK").toString()));
                field.setMaxLen(StringUtils.objectToInt(DbValueConvertUtils.getRowObject(row, "LENGTH")));
                field.setReadOnly(true);
                fields.put(field.getFieldName().toUpperCase().trim(), field);
            }
        }

        TableInfoClass tableMetadate = new TableInfoClass(fields);
        tableMetadate.setTableType(TableType.View);
        return tableMetadate;

    }

    /**
     * Reads a stored procedure's source from mysql.proc. The text comes back through slot 0 of the
     * delegate's paramters, which getStoredProceduresMetadateDelegate fills.
     */
    protected String getStoredProceduresMetadate(String storedProceduresName) throws ServiceException {
        String sql = "select *  from mysql.proc  where name = ? and type= 'PROCEDURE'";
        GlobalParameter[] para = {new GlobalParameter(":viewName", storedProceduresName)};
        String content = "";
        IDataReaderDelegate iDataReaderDelegate = new IDataReaderDelegate();
        try {
            // The callback is found by its method name string, so renaming
            // getStoredProceduresMetadateDelegate makes this fail at runtime with
            // NoSuchMethodException, which is rethrown as RuntimeException.
            iDataReaderDelegate.add(this, "getStoredProceduresMetadateDelegate");
        } catch (SecurityException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        }
        // getDataReader passes an open reader to the registered callback before the result is read
        // on the next line.
        this.getDataReader(sql, iDataReaderDelegate, para);
        content = (String) iDataReaderDelegate.paramters[0];
        return content;
    }

    /**
     * Joins the body column of every matching row. It yields "" when there are no rows, and it
     * disposes of the reader itself.
     */
    public void getStoredProceduresMetadateDelegate(AbstractDelegateBase delegateBase, IDataReader reader, Object tag)
            throws SQLException {
        IDataReaderDelegate dataReaderDelegate = (IDataReaderDelegate) delegateBase;
        Object[] paras = dataReaderDelegate.paramters;
        String content = "";
        while (reader.read()) {
            content += reader.getRow().getValue(GlobalDataType.String, "body");
        }
        reader.dispose();
        paras[0] = content;
    }

    /**
     * 判断对象是否存在
     */
    public boolean ObjectExist(String objName) throws ServiceException {
        // The first query counts base tables and views in the configured schema. Only a null
        // scalar leads to the second query against ALL_SOURCE; a count of zero returns false at
        // once.
        objName = objName.trim().toUpperCase();
        String sql = "select count(table_name) as COUNTFIELDNAME from information_schema.TABLES where table_name = ? and TABLE_SCHEMA='" + mysqlDbName + "' and (TABLE_TYPE='VIEW' or TABLE_TYPE='BASE TABLE')";
        GlobalParameter[] para = {new GlobalParameter(":tableName", objName)};
        Object obj = getExecuteScalar(sql, para);
        long cmdresult;
        if (null == obj) {
            sql = "SELECT count(name) as COUNTFIELDNAME FROM ALL_SOURCE where name=?";
            obj = getExecuteScalar(sql, para);
            if (null == obj) {
                cmdresult = 0;
            } else {
                cmdresult = Long.parseLong(obj.toString());
            }
        } else {
            cmdresult = Long.parseLong(obj.toString());
        }
        if (cmdresult == 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 获取对象类型
     *
     * @param objName
     * @throws ServiceException
     */
    public TableType getObjectType(String objName) throws ServiceException { // 使用cache
        // A blank name gives UnDefine, which is not cached.
        if (StringUtils.isSpace(objName)) {
            return TableType.UnDefine;
        }
        // Only upper-cased here, not trimmed as in getTableMetadate, so " T" and "T" get separate
        // cache entries.
        objName = objName.toUpperCase();
        if (tableTypeCache.containsKey(objName)) {
            return tableTypeCache.get(objName);
        }
        String sql = "select TABLE_TYPE from information_schema.TABLES where table_name=? and TABLE_SCHEMA='" + mysqlDbName + "'";
        GlobalParameter[] para = {new GlobalParameter(":viewName", objName)};
        Object obj = getExecuteScalar(sql, para);
        // No matching row gives UnDefine without caching, so an object created later is still
        // found by a fresh query.
        if (obj == null) {
            return TableType.UnDefine;
        }
        String typeStr = obj.toString().trim().toUpperCase();// 对象类型
        if (typeStr.equals("VIEW")) {
            tableTypeCache.put(objName, TableType.View);
            return TableType.View;
        } else if (typeStr.equals("BASE TABLE")) {
            tableTypeCache.put(objName, TableType.Table);
            return TableType.Table;
        } else {
            // Any other TABLE_TYPE value gives UnDefine and is not cached.
            return TableType.UnDefine;
        }

    }

    /**
     * 获取对象名称
     *
     * @param tableType
     * @throws ServiceException
     */
    public String[] getObjects(TableType tableType) throws ServiceException {
        // Table and the three feature-class types share the base-table query. Any other type
        // leaves sql empty, and the method returns null.
        String sql = "";
        switch (tableType) {
            case Table:
            case PointFeatureClass:
            case PolylineFeatureClass:
            case PolygoneFeatureClass:
                sql = "select TABLE_NAME as name from information_schema.TABLES where TABLE_TYPE='BASE TABLE' and TABLE_SCHEMA='"+mysqlDbName+"'";
                break;
            case View:
                sql = "select TABLE_NAME as name from information_schema.TABLES where TABLE_TYPE='VIEW'  and TABLE_SCHEMA='" + mysqlDbName + "'" ;
                break;
        }
        if (StringUtils.isSpace(sql)) {
            return null;
        }
        List<String> tabNames = new ArrayList<String>();
        IDataReaderDelegate iDataReaderDelegate = new IDataReaderDelegate();
        try {
            // Registered by method name, as in getStoredProceduresMetadate; getObjectsDelegate
            // stores its list in slot 0.
            iDataReaderDelegate.add(this, "getObjectsDelegate");
        } catch (SecurityException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        }
        // A one-slot array is created for the callback to fill.
        iDataReaderDelegate.paramters = new Object[1];
        this.getDataReader(sql, iDataReaderDelegate, null);
        tabNames = (List<String>) iDataReaderDelegate.paramters[0];
        // Returns an empty array when the schema holds no objects of that kind.
        return tabNames.toArray(new String[tabNames.size()]);
    }

    /**
     * Collects the NAME column of every row in read order, then disposes of the reader.
     */
    public void getObjectsDelegate(AbstractDelegateBase delegateBase, IDataReader reader, Object tag)
            throws SQLException {
        IDataReaderDelegate dataReaderDelegate = (IDataReaderDelegate) delegateBase;
        Object[] paras = dataReaderDelegate.paramters;
        List<String> tabNames = new ArrayList<String>();
        while (reader.read()) {
            tabNames.add((String) reader.getRow().getValue(GlobalDataType.String, "NAME"));
        }
        reader.dispose();
        paras[0] = tabNames;
    }

    /**
     * 删除对象
     *
     * @param objName 名称
     */
    public void deleteObject(TableType tableType, String objName) throws ServiceException {
        // For table-like types, objName is put into a DROP TABLE IF EXISTS statement exactly as
        // given.
        String sql = "";
        switch (tableType) {
            case Table:
            case PointFeatureClass:
            case PolylineFeatureClass:
            case PolygoneFeatureClass:
                sql = "drop table if exists " + objName;
                break;
            case View:
                // The object may have changed since its type was cached, so the type is read afresh.
                tableTypeCache.remove(objName.toUpperCase());
                // If the fresh lookup gives neither Table nor View, sql stays empty and no
                // statement runs.
                tableType = getObjectType(objName);
                if (tableType == TableType.Table) {
                    sql = "drop materialized view if exists " + objName;
                } else if (tableType == TableType.View) {
                    sql = "drop view if exists " + objName;
                }
                break;
        }
        if (StringUtils.isNotSpace(sql)) {
            this.executeSql(sql, null);
        }
        // The dropped object's type is not kept.
        tableTypeCache.remove(objName.toUpperCase());
    }

    @Override
    public void rename(String oldTableName, String newTableName) throws ServiceException {
        // Only base tables are renamed; for a view or an unknown name the call does nothing.
        TableType tableType = getObjectType(oldTableName);
        String sql;
        if (tableType == TableType.Table) {
            sql = "RENAME TABLE " + oldTableName + " to " + newTableName;
            executeSql(sql, null);
        }
    }

    /**
     * 创建表
     */
    public void createTable(ITableInfo tableInfo, String tableName) throws ServiceException {

        // A blank name returns without doing anything.
        if (StringUtils.isSpace(tableName)) {
            return;
        }
        if (tableName.startsWith("FS_PT")) {
            logger.debug(tableName);
        }
        // An existing table or view of that name is left unchanged. An empty DDL string, which
        // comes from non-table types, also skips creation.
        if (!ObjectExist(tableName)) {
            List<String> sqlList = new ArrayList<String>();
            String sql = getMetadataSql(tableInfo, tableName);
            if (StringUtils.isSpace(sql)) {
                return;
            }
            sqlList.add(sql);
            this.executeSqlListString(sqlList);
        }
    }

    /**
     * 获取数据库Metadata的Sql
     */
    protected String getMetadataSql(ITableInfo tableMetadata, String tableName) throws ServiceException {
        // Non-table types return "", which createTable treats as nothing to create.
        if (tableMetadata.getTableType() != TableType.Table
                && tableMetadata.getTableType() != TableType.PointFeatureClass
                && tableMetadata.getTableType() != TableType.PolygoneFeatureClass
                && tableMetadata.getTableType() != TableType.PolylineFeatureClass) {
            return "";
        }
        IDataTypeConvert dataTypeConvert = new MySqlDataTypeConvert();
        StringBuilder sqlBuilder = new StringBuilder();
        // Each column is written as "NAME type comment'alias'," followed by a trailing comma that
        // a later step either keeps or removes.
        sqlBuilder.append("Create Table " + tableName + "(");
        for (Field field : tableMetadata.getFields()) {
            sqlBuilder.append(field.getFieldName() + " ");
            // The literal "254" in the converted type text is replaced by the field's length, for
            // example 50, and only when that length is positive.
            if (field.getDataType() == GlobalDataType.String && field.getMaxLen() > 0) {
                sqlBuilder.append(dataTypeConvert.convert(field.getDataType())
                        .replace("254", String.valueOf(field.getMaxLen())) + " comment'" + field.getFieldAliasName() + "',");
            } else if ((field.getDataType() == GlobalDataType.Int16 ||
                    field.getDataType() == GlobalDataType.Int32 ||
                    field.getDataType() == GlobalDataType.Int64)
                    && field.getMaxLen() > 0) {
                // Integer types with a positive length get "(length)" appended. auto_increment is
                // added only in the final branch, so an auto field matched here gets none.
                sqlBuilder.append(dataTypeConvert.convert(field.getDataType()) + "(" + field.getMaxLen()
                        + ")" + " comment'" + field.getFieldAliasName() + "',");
            } else {
                if (field.getIsAuto()) {
                    sqlBuilder.append(dataTypeConvert.convert(field.getDataType()) + " auto_increment comment'" + field.getFieldAliasName() + "',");
                } else {
                    sqlBuilder.append(dataTypeConvert.convert(field.getDataType()) + " comment'" + field.getFieldAliasName() + "',");
                }
            }
        }
        // This snapshot keeps its trailing comma when a primary key clause follows.
        String sql = sqlBuilder.toString();
        // 主键
        Field[] keyFields = tableMetadata.getAutoFields();
        if (keyFields.length != 0) {
            sqlBuilder.delete(0, sqlBuilder.length());
            sqlBuilder.append("  primary key(");
            for (Field field : keyFields) {
                sqlBuilder.append(field.getFieldName() + ",");
            }
            sql += sqlBuilder.delete(sqlBuilder.length() - 1, sqlBuilder.length()).append(") )");
        } else {
            // With no key fields, the last character, the trailing comma, is dropped and ")"
            // closes the column list.
            sql = sql.substring(0, (sql.length() - 1));
            sql += ")";
        }
        return sql;
    }


    /**
     * 更新表
     *
     * @param tableInfo 表信息
     * @param tableName 表名
     */

    public void updateTable(ITableInfo tableInfo, String tableName) throws ServiceException {
        // A blank name does nothing. Only base tables are altered, and views or unknown names are
        // ignored.
        if (StringUtils.isSpace(tableName)) {
            return;
        }
        TableType tableType = getObjectType(tableName);
        if (tableType == TableType.Table) {
            IDataTypeConvert dataTypeConvert = new MySqlDataTypeConvert();

            // 修改表

            List<String> sqlList = new ArrayList<String>();

            for (Field field : tableInfo.getFields()) {
                String sql = "";
                String stringFieldType = "";
                if (field.getDataType() == GlobalDataType.String) {
                    // String fields always get the 254 replacement, even when the length is 0.
                    stringFieldType = dataTypeConvert.convert(field.getDataType()).replace("254", String.valueOf(field.getMaxLen()));
                } else {
                    stringFieldType = dataTypeConvert.convert(field.getDataType());
                }
                // One FieldExist query per field decides between MODIFY and ADD. Columns missing
                // from tableInfo are never dropped.
                if (FieldExist(tableName, field.getFieldName())) {

                    sql = "ALTER TABLE " + tableName + " modify column " + field.getFieldName() + " " +
                            stringFieldType;
                } else {

                    sql = "ALTER TABLE " + tableName + " add column " + field.getFieldName() + " " +
                            stringFieldType;
                }

                sqlList.add(sql);
            }
            // All statements are built first and then run together.
            executeSqlListString(sqlList);
        }
    }

    /**
     * 创建或者更新视图
     *
     * @param viewName  视图名称
     * @param selectSql 查询SQL语句
     * @param isStatic  是否静态
     */
    public void createOrUpdateView(String viewName, String selectSql, boolean isStatic) throws ServiceException {
        // The name is normalised first, so the drop and the create use the same upper-cased form.
        viewName = viewName.trim().toUpperCase();
        deleteObject(TableType.View, viewName);

        // MySQL has no materialized views, so a static view is created as a plain view too.
        String sql = "CREATE View " + viewName + " as " + selectSql;
        executeSql(sql, null);
    }


    /**
     * 创建Mysql的sequence函数：currval、nextval和setval
     */
    private void createSeqFunction() throws ServiceException {

        // Each DROP and CREATE is a separate executeSql call. Dropping first lets a repeated
        // construction replace existing functions instead of failing.
        String sql = "";
        // currval函数
        sql = sql + "DROP FUNCTION IF EXISTS `currval`;";
        executeSql(sql, null);
        sql = "";
        // currval starts at 0 and leaves that value when no fs_data_sequence row matches, so an
        // unknown sequence name returns 0.
        sql = sql + "CREATE FUNCTION `currval`(v_seq_name VARCHAR(50)) RETURNS int(11)";
        sql = sql + "  DETERMINISTIC  ";
        sql = sql + "begin";
        sql = sql + "    declare value integer;";
        sql = sql + "    set value = 0;";
        sql = sql + "    select current_val into value";
        sql = sql + "    from fs_data_sequence";
        sql = sql + "    where seq_name = v_seq_name;";
        sql = sql + "    return value;";
        sql = sql + "end;";
        executeSql(sql, null);

        // nextval函数
        sql = "";
        sql = sql + "DROP FUNCTION IF EXISTS `nextval`;";
        executeSql(sql, null);
        sql = "";
        // nextval adds increment_val to current_val and then returns currval. For an unknown name
        // the update changes no row and the result is 0.
        sql = sql + "CREATE FUNCTION `nextval`(v_seq_name VARCHAR(50)) RETURNS int(11)";
        sql = sql + "DETERMINISTIC    ";
        sql = sql + "begin";
        sql = sql + "    update fs_data_sequence";
        sql = sql + "    set current_val = current_val + increment_val";
        sql = sql + "    where seq_name = v_seq_name;";
        sql = sql + "    return currval(v_seq_name);";
        sql = sql + "end;";
        executeSql(sql, null);

        // setval函数
        sql = "";
        sql = sql + "DROP FUNCTION IF EXISTS `setval`;";
        executeSql(sql, null);
        sql = "";
        // setval overwrites current_val with v_new_val and returns the stored value through
        // currval, or 0 when no row matches.
        sql += "CREATE FUNCTION `setval`(`v_seq_name` varchar(50),`v_new_val` integer) RETURNS int(11)";
        sql += "DETERMINISTIC    ";
        sql = sql + "BEGIN";
        sql = sql + "\tupdate fs_data_sequence";
        sql = sql + "\tset current_val = v_new_val";
        sql = sql + "\twhere seq_name = v_seq_name;";
        sql = sql + "\treturn currval(v_seq_name);";
        sql = sql + "END;";
        executeSql(sql, null);

    }

    /**
     * 获得AbstractWorkspaceBase的数据库操作类型
     */
    public WorkspaceType getWorkspaceType() {
        // Fixed MySql workspace type.
        return WorkspaceType.MySql;
    }


}
