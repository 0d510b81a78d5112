/*
 * Adapts a generic workspace to Oracle: it rewrites bracket and placeholder SQL into Oracle
 * syntax, builds ROWNUM-based count and paging queries, reads column metadata from the USER_* data
 * dictionary views, and issues DDL for tables, views and sequences. Paging is done in two steps:
 * getSimpleSelect or getComplexSelect builds a PageStruct whose FirstPageSelect holds %MaxRow% and
 * %MinRow% markers, and getPageSql fills them for one page. Three per-instance caches hold paging
 * templates, table metadata and object types. getObjectType fills the type cache, and
 * getTableMetadate, deleteObject, rename and updateTable all read their type from it.
 */
package com.dradavo.data.dao.oracle;

import com.dradavo.core.exception.ServiceException;
import com.dradavo.core.util.StringUtils;
import com.dradavo.data.common.delegate.AbstractDelegateBase;
import com.dradavo.data.common.delegate.IDataReaderDelegate;
import com.dradavo.data.dao.AbstractWorkspace;
import com.dradavo.data.exception.ArgumentException;
import com.dradavo.data.exception.DataException;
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
 * Registered as a Spring prototype bean, so each lookup gets a new instance and the three caches
 * below are not shared between instances.
 */
@Component("Workspace_ADO_Oracle")
@Scope("prototype")
public class OracleWorkspaceClass extends AbstractWorkspace{

	/**
	 * Paging templates, keyed by PageParameter.toString() for simple selects or by raw SQL plus
	 * each parameter name and value for complex selects.
	 */
	private Map<String, PageStruct> pageStructCache = new ConcurrentHashMap<String, PageStruct>();
	/**
	 * Table or view metadata keyed by the trimmed upper-case object name; a stored null is
	 * returned as-is by later lookups.
	 */
	private final Map<String, TableInfoClass> metadataCache = new HashMap<String, TableInfoClass>();
	/**
	 * Holds only View and Table results from getObjectType; undefined names are not stored and are
	 * queried again on each call.
	 */
	private final Map<String, TableType> tableTypeCache = new HashMap<String, TableType>();

	Logger logger = Logger.getLogger(OracleWorkspaceClass.class);

    public OracleWorkspaceClass() {
    }

	/**
	 * Server and database must both be set or construction fails; the connection string embeds the
	 * user id and password as given.
	 */
	public OracleWorkspaceClass(ConnectionInfo connInfo) {
		super(connInfo);
		if (null == connInfo.getServer() || null == connInfo.getDatabase()) {
			throw new RuntimeException("Oracle数据库连接信息配置错误。");
		}
		this.connectionString = "Provider=" + connInfo.getServer() +
                ";Data Source=" + connInfo.getDatabase() + ";User Id=" +
                connInfo.getUserID() + ";Password=" + connInfo.getPassword();  
		// The session factory name is taken from the connection info's connection string, not from
		// the string built above.
		this.sessionFacotryName = connInfo.getConnectionStr();

	}

	@Override
	protected String replaceSql(String sqlString) {
		// Blank or null input is returned unchanged so the replace chain never runs on null.
		if (StringUtils.isSpace(sqlString)) {
			return sqlString;
		}
		// Runs before the brackets are stripped; otherwise "[#COMBSTR#]" would lose its brackets
		// and no longer match.
		sqlString = sqlString.replace("[#COMBSTR#]", "||");
		// Brackets are dropped and @name becomes :name, so "[Name] = @id" turns into "Name = :id".
		// #EDATETIME is replaced before #EDATE, since the shorter marker would otherwise match
		// inside the longer one. For example "#BDATEx#EDATE" becomes "to_date('x','yyyy-mm-dd')".
		sqlString = sqlString.replace("[", "").replace("]", "").replace("@", ":")
				.replace("#BDATE", "to_date('").replace("#EDATETIME", "','yyyy-mm-dd hh24:mi:ss')")
				.replace("#EDATE", "','yyyy-mm-dd')")
		.replace("#SYSDATETIME#", "sysdate");
		
		return sqlString;
	}

	@Override
	protected PageStruct getSimpleSelect(PageParameter parameter) {
		// A null parameter and a blank table name or field list both raise the same
		// RuntimeException.
		if (parameter == null) {
			throw new RuntimeException("参数不能为空！");
		}
		if (StringUtils.isSpace(parameter.TableName) || StringUtils.isSpace(parameter.SelectFields)) {
			throw new RuntimeException("参数不能为空！");
		}
		// The template depends only on the parameter's string form, so parameters whose toString
		// matches share one cached template.
		String key = parameter.toString();
		if (!this.pageStructCache.containsKey(key)) {
			PageStruct pageStruct = new PageStruct();  

			// The count query is capped at 5000005 rows
			pageStruct.SelectCountSql = "Select count(1) FROM (SELECT ROWNUM FROM "+ parameter.TableName;
			if (StringUtils.isNotSpace(parameter.WhereStr))
			     pageStruct.SelectCountSql += " where " + parameter.WhereStr + "  and rownum <= 5000005)";
			else
				pageStruct.SelectCountSql += " where rownum <= 5000005)";

			// Parameters are assigned here and again below with the same value.
			pageStruct.Parameters = parameter.Parameter;
			// With an ORDER BY, sorting happens in an inner query so ROWNUM is assigned after
			// ordering. Oracle numbers rows before applying ORDER BY in the same query block, so a
			// single level would page unsorted rows.
			if (StringUtils.isNotSpace(parameter.OrderByString)) {
				if ("*".equals(parameter.SelectFields)) {
					pageStruct.FirstPageSelect = "SELECT * FROM (SELECT TT.*, ROWNUM AS ROWNO FROM (SELECT * FROM "
							+ parameter.TableName;   
				}else{
					pageStruct.FirstPageSelect = "SELECT * FROM (SELECT TT.*, ROWNUM AS ROWNO FROM (SELECT "
							+ parameter.SelectFields + " FROM " + parameter.TableName; 
				}
				if (StringUtils.isNotSpace(parameter.WhereStr))
					pageStruct.FirstPageSelect += " WHERE (" + parameter.WhereStr + ")  ";
			
				pageStruct.FirstPageSelect += " ORDER BY " + parameter.OrderByString + ") TT ";
			
				// %MaxRow% is left as a marker and filled per page by getPageSql.
				pageStruct.FirstPageSelect += " WHERE ROWNUM < %MaxRow%) TABLE_ALIAS ";
			} else {
				// Without ordering, ROWNUM is taken directly in one level. The WHERE keyword is
				// always written, and the user filter, when present, is joined to the ROWNUM test
				// with AND.
				if ("*".equals(parameter.SelectFields)) {
					pageStruct.FirstPageSelect = "SELECT * FROM (SELECT ROWNUM AS ROWNO, T.* FROM "
							+ parameter.TableName + " T ";   
				}else{
					pageStruct.FirstPageSelect = "SELECT * FROM (SELECT ROWNUM AS ROWNO," + parameter.SelectFields
							+ " FROM " + parameter.TableName + " T ";
				}
				pageStruct.FirstPageSelect += " WHERE";   
				if (StringUtils.isNotSpace(parameter.WhereStr))
					pageStruct.FirstPageSelect += "  (" + parameter.WhereStr + ")  AND ";
				
				pageStruct.FirstPageSelect += " ROWNUM < %MaxRow%) TABLE_ALIAS";
			} 
			// Both branches end with this outer filter; rows numbered from MinRow+1 up to MaxRow-1
			// survive.
			pageStruct.FirstPageSelect += "  WHERE TABLE_ALIAS.rowno >= %MinRow% +1 ";
			pageStruct.Parameters = parameter.Parameter;


			this.pageStructCache.put(key, pageStruct);
			return pageStruct;
		}

		return this.pageStructCache.get(key);
	}
	@Override
	protected String getPageSql(PageStruct pageStruct, PageInfo pageInfo) {
		// pageIndex is 1-based. For pageIndex 3 and pageSize 10, maxRow is 31 and minRow is 20, so
		// the filters ROWNUM < 31 and rowno >= 21 (or rn > 20 for complex selects) keep rows 21 to
		// 30.
		int maxRow = pageInfo.getPageIndex() * pageInfo.getPageSize() + 1;
		int minRow = (pageInfo.getPageIndex() - 1) * pageInfo.getPageSize();
		String sql = pageStruct.FirstPageSelect;
		sql = sql.replace("%MaxRow%", String.valueOf(maxRow));
		sql = sql.replace("%MinRow%", String.valueOf(minRow));
		return sql;
	}
	@Override
	protected PageStruct getComplexSelect(String sqlString, GlobalParameter[] parameter) {
		if (StringUtils.isSpace(sqlString))
			throw new RuntimeException("参数不能为空！");
		// The cache key uses the SQL before replaceSql, plus each parameter's name and value. The
		// same statement with different values therefore gets separate entries.
		String key = sqlString;
		if (parameter != null)
			for (GlobalParameter item : parameter) {
				key += item.getParaName();
				key += String.valueOf(item.getParaValue());
			}
		if (!this.pageStructCache.containsKey(key)) {
			sqlString = replaceSql(sqlString);
			// Keywords are searched in an upper-case copy, but the positions found are then used
			// to cut the original string. Only "FROM " and "ORDER " followed by a space are
			// recognised.
			String tempSql = sqlString.toUpperCase();
			int fromIndex = tempSql.lastIndexOf("FROM ");
			if (fromIndex == -1) {
				throw new ArgumentException("参数：查询语句错误！");
			}
			PageStruct pageStruct = new PageStruct();
			int orderIndex = tempSql.lastIndexOf("ORDER ");
			// GROUP, UNION, or more than one FROM (first FROM differs from last) means the select
			// list can't simply be swapped, so the whole query is wrapped and counted.
			if (tempSql.indexOf("GROUP ")!= -1 ||tempSql.indexOf("UNION ")!= -1 || tempSql.indexOf("FROM ") != fromIndex){
			pageStruct.SelectCountSql = "select count(1) from (" + sqlString + ")temptable";
			}else{
				// Otherwise the select list is replaced by count(1) and any trailing ORDER BY is
				// cut. For example, "select a from t order by a" becomes "Select count(1) from t
				// ".
				if (orderIndex != -1) {
					pageStruct.SelectCountSql = "Select count(1) " + sqlString.substring(fromIndex, orderIndex);
				}
				else
				{
					pageStruct.SelectCountSql = "Select count(1) " + sqlString.substring(fromIndex);
				}
			}

			pageStruct.Parameters = parameter;
			// The caller's query is wrapped whole, so its own ORDER BY applies before ROWNUM
			// numbering; getPageSql later fills the row bounds.
			pageStruct.FirstPageSelect = "select * from (select rownum rn, a.* from (" + sqlString + ") a where rownum < %MaxRow%) where rn > %MinRow% ";


			this.pageStructCache.put(key, pageStruct);
			return pageStruct;
		}

		return this.pageStructCache.get(key);
	}
	@Override
	public boolean FieldExist(String name, String fieldName) throws ServiceException {
		 // Names are trimmed and upper-cased because Oracle stores unquoted identifiers in upper
		 // case in USER_TAB_COLUMNS.
		 name = name.trim().toUpperCase();
		 fieldName = fieldName.trim().toUpperCase();  
		 String sql = "select count(COLUMN_NAME) from USER_TAB_COLUMNS where TABLE_NAME=:TABLE_NAME and COLUMN_NAME=:COLUMN_NAME";
		 GlobalParameter[] para = new GlobalParameter[] { new GlobalParameter(":TABLE_NAME", name),
                 new GlobalParameter(":COLUMN_NAME", fieldName)};
		 Object obj = this.getExecuteScalar(sql, para);
		 long cmdresult;
		// A null scalar counts as zero, so the method returns false rather than failing.
		if (obj == null) {
		    cmdresult = 0;
		} else {
		    cmdresult = Long.parseLong(obj.toString());
		}

		if (cmdresult == 0) {
		    return  false;
		} else {
		    return  true;
		}
	}
	@Override
	public ITableInfo getTableMetadate(String objName) throws ServiceException {
		if (StringUtils.isSpace(objName))
			return null;

		// Lookups are case-insensitive because the name is normalised before the cache check and
		// before any query.
		objName = objName.trim().toUpperCase();
		if (this.metadataCache.containsKey(objName))
			return this.metadataCache.get(objName);

		TableType tableType = this.getObjectType(objName);
		// Undefined and raster objects return null without being cached, so they are resolved
		// again on the next call.
		if (tableType == TableType.UnDefine || tableType == TableType.Raster)
			return null;
		TableInfoClass objMetadata = null;

		// Feature-class types are read with the table query. Any other type leaves the result
		// null, and that null is cached below.
		switch (tableType) {
		case Table:
		case PointFeatureClass:
		case PolylineFeatureClass:
		case PolygoneFeatureClass:
			objMetadata = this.getTableMetadata(objName);
			break;
		case View:
			objMetadata = this.getViewMetadate(objName);
			break;
		default:
			break;
		}

		this.metadataCache.put(objName, objMetadata);
		return objMetadata;
	}

	protected TableInfoClass getTableMetadata(String tableName) {

        // USER_TAB_COLUMNS is joined to column comments and outer-joined (+) to a subquery of
        // primary-key index columns. Non-key columns therefore still appear, with a null position
        // that makes isPK 'False'. Length is the precision for NUMBER and the data length
        // otherwise.
        String sql =  " select  COL.COLUMN_ID as colorder," +
                "  COL.COLUMN_NAME as ColumnName," +
                " COL.DATA_TYPE as TypeName," +
                "  DECODE(COL.DATA_TYPE, 'NUMBER',COL.DATA_PRECISION, COL.DATA_LENGTH) as Length," +
                " COL.DATA_PRECISION as Preci," +
                " COL.DATA_SCALE as Scale," +
                " '' as IsIdentity," +
                " case when PKCOL.COLUMN_POSITION >0  then 'True'else 'False' end as isPK," +
                " case when COL.NULLABLE='Y'  then 'True'else 'False' end as cisNull," +
                "  COL.DATA_DEFAULT as defaultVal," +
                "  CCOM.COMMENTS as deText," +
                " COL.NUM_DISTINCT as NUM_DISTINCT " +
                " FROM USER_TAB_COLUMNS COL,USER_COL_COMMENTS CCOM," +
                "  ( SELECT AA.TABLE_NAME, AA.INDEX_NAME, AA.COLUMN_NAME, AA.COLUMN_POSITION" +
                " FROM USER_IND_COLUMNS AA, USER_CONSTRAINTS BB" +
                " WHERE BB.CONSTRAINT_TYPE = 'P'" +
                " AND AA.TABLE_NAME = BB.TABLE_NAME" +
                " AND AA.INDEX_NAME = BB.CONSTRAINT_NAME" +
                " AND AA.TABLE_NAME = ? " +
                " ) PKCOL" +
                " WHERE COL.TABLE_NAME = CCOM.TABLE_NAME" +
                " AND COL.COLUMN_NAME = CCOM.COLUMN_NAME" +
                " AND COL.TABLE_NAME = ? " +
                " AND COL.COLUMN_NAME = PKCOL.COLUMN_NAME(+)" +
                " AND COL.TABLE_NAME = PKCOL.TABLE_NAME(+)" +
                " ORDER BY COL.COLUMN_ID ";

        // The query has two positional ? markers, both for the table name, so the name appears
        // twice in marker order.
        GlobalParameter[] para = new GlobalParameter[] { new GlobalParameter(":tableName", tableName),new GlobalParameter(":tableName", tableName) };
		List<RowBase> schemaTable = null;
		try {
			schemaTable = getDataTable(sql, para);

		} catch (Exception e) {
            e.printStackTrace();
            // Any failure of the metadata query is rethrown as a RuntimeException whose message
            // includes the SQL text.
            throw new RuntimeException("获取" + tableName + "表元数据出错!"+sql);
		}
		IDataTypeConvert dataTypeConvert = new OracleDataTypeConvert();
		HashMap<String,Field> fields = new HashMap<String, Field>();

		if (schemaTable != null && schemaTable.size() > 0) {
			for (RowBase row : schemaTable) {
				Field field = new Field();
				field.setFieldName((String) DbValueConvertUtils.getRowObject(row, "COLUMNNAME"));
				field.setFieldID(StringUtils.objectToInt(DbValueConvertUtils.getRowObject(row, "COLORDER")));
				field.setAllowNull(StringUtils.getBool(DbValueConvertUtils.getRowObject(row, "CISNULL").toString()));
				field.setDataType(dataTypeConvert.convert(row.getByFieldName("TYPENAME").toString()));
				// Columns whose Oracle type has no mapping are hidden, and so are mapped columns
				// that RowBase treats as system fields.
				if (field.getDataType() == GlobalDataType.NoDefault) {
					field.setCanShow(false);
				}

				else {

					if (RowBase.isSystemField(field.getFieldName())) 
						field.setCanShow(false);
					else
						field.setCanShow(true);
				}
				// Null SCALE, DEFAULTVAL, ISIDENTITY and LENGTH values become 0, "", false and 0,
				// so a column without them still yields a complete Field.
				if(null == DbValueConvertUtils.getRowObject(row, "SCALE")){
					field.setDecimaldigits(0);
				}else{
					field.setDecimaldigits(StringUtils.objectToInt(DbValueConvertUtils.getRowObject(row, "SCALE")));
				}

				if(null == DbValueConvertUtils.getRowObject(row, "DEFAULTVAL")){
					field.setDefaultValue("");
				}else{
					field.setDefaultValue((String) DbValueConvertUtils.getRowObject(row, "DEFAULTVAL"));
				}
				field.setFieldAliasName(field.getFieldName());
				if(null == DbValueConvertUtils.getRowObject(row, "ISIDENTITY")){
					field.setIsAuto(false);
				}else {
					field.setIsAuto(StringUtils.getBool(DbValueConvertUtils.getRowObject(row, "ISIDENTITY").toString()));
				}

				field.setIsKey(StringUtils.getBool(DbValueConvertUtils.getRowObject(row, "ISPK").toString()));
				
				if(null == DbValueConvertUtils.getRowObject(row, "LENGTH")){
					field.setMaxLen(0);
				}else {
					field.setMaxLen(StringUtils.objectToInt(DbValueConvertUtils.getRowObject(row, "LENGTH")));
				}
				
				// Read-only follows the auto flag, so only identity columns are protected from
				// edits.
				field.setReadOnly(field.getIsAuto());
				// Fields are keyed by the trimmed upper-case name, so lookups into the map must
				// use that form.
				fields.put(field.getFieldName().toUpperCase().trim(), field);
			}
		}
		TableInfoClass tableMetadate = new TableInfoClass(fields);
		// The type is always Table, even when the object was resolved as a feature class.
		tableMetadate.setTableType(TableType.Table);
		return tableMetadate;
	}

	protected TableInfoClass getViewMetadate(String viewName) {

        String sql = " select  COL.COLUMN_ID as colorder," +
                "  COL.COLUMN_NAME as ColumnName," +
                " COL.DATA_TYPE as TypeName," +
                "  DECODE(COL.DATA_TYPE, 'NUMBER',COL.DATA_PRECISION, COL.DATA_LENGTH) as Length," +
                " COL.DATA_PRECISION as Preci," +
                " COL.DATA_SCALE as Scale," +
                " '' as IsIdentity," +
                " case when PKCOL.COLUMN_POSITION >0  then 'True'else 'False' end as isPK," +
                " case when COL.NULLABLE='Y'  then 'True'else 'False' end as cisNull," +
                "  COL.DATA_DEFAULT as defaultVal," +
                "  CCOM.COMMENTS as deText," +
                " COL.NUM_DISTINCT as NUM_DISTINCT " +
                " FROM USER_TAB_COLUMNS COL,USER_COL_COMMENTS CCOM," +
                "  ( SELECT AA.TABLE_NAME, AA.INDEX_NAME, AA.COLUMN_NAME, AA.COLUMN_POSITION" +
                " FROM USER_IND_COLUMNS AA, USER_CONSTRAINTS BB" +
                " WHERE BB.CONSTRAINT_TYPE = 'P'" +
                " AND AA.TABLE_NAME = BB.TABLE_NAME" +
                " AND AA.INDEX_NAME = BB.CONSTRAINT_NAME" +
                " AND AA.TABLE_NAME = ? " +
                " ) PKCOL" +
                " WHERE COL.TABLE_NAME = CCOM.TABLE_NAME" +
                " AND COL.COLUMN_NAME = CCOM.COLUMN_NAME" +
                " AND COL.TABLE_NAME = ? " +
                " AND COL.COLUMN_NAME = PKCOL.COLUMN_NAME(+)" +
                " AND COL.TABLE_NAME = PKCOL.TABLE_NAME(+)" +
                " ORDER BY COL.COLUMN_ID ";

		// Like the table query, the view query binds the view name twice to its two ? markers.
		GlobalParameter[] para = new GlobalParameter[] { new GlobalParameter(":viewName", viewName), new GlobalParameter(":viewName", viewName) };
		List<RowBase> schemaTable = null;
		try {
			schemaTable = getDataTable(sql, para);
		} catch (Exception e) {
            e.printStackTrace();
            throw new DataException("获取" + viewName + "视图元数据出错!");
		}
		IDataTypeConvert dataTypeConvert = new OracleDataTypeConvert();
		HashMap<String,Field> fields = new HashMap<String, Field>();

		if (schemaTable != null && schemaTable.size() > 0) {
			for (RowBase row : schemaTable) {
				Field field = new Field();
				field.setFieldName((String) DbValueConvertUtils.getRowObject(row, "COLUMNNAME"));
				field.setFieldID(StringUtils.objectToInt(DbValueConvertUtils.getRowObject(row, "COLORDER")));
				field.setAllowNull(StringUtils.getBool(DbValueConvertUtils.getRowObject(row, "CISNULL").toString()));
				field.setDataType(dataTypeConvert.convert(row.getByFieldName("TYPENAME").toString()));

				if (field.getDataType() == GlobalDataType.NoDefault) {
					field.setCanShow(false);
				} else {
					if (RowBase.isSystemField(field.getFieldName())) {
						field.setCanShow(false);
					} else {
						field.setCanShow(true);
					}
				}

				// Unlike the table reader, null SCALE, DEFAULTVAL and LENGTH values are passed
				// straight through, and ISIDENTITY goes through String.valueOf before parsing.
				field.setDecimaldigits(StringUtils.objectToInt(DbValueConvertUtils.getRowObject(row, "SCALE")));
				field.setDefaultValue((String) DbValueConvertUtils.getRowObject(row, "DEFAULTVAL"));
				field.setFieldAliasName(field.getFieldName());
				field.setIsAuto(StringUtils.getBool(String.valueOf(DbValueConvertUtils.getRowObject(row, "ISIDENTITY"))));
				field.setIsKey(StringUtils.getBool(DbValueConvertUtils.getRowObject(row, "ISPK").toString()));
				field.setMaxLen(StringUtils.objectToInt(DbValueConvertUtils.getRowObject(row, "LENGTH")));
				// Every view column is marked read-only regardless of its key or identity flags.
				field.setReadOnly(true);
				fields.put(field.getFieldName().toUpperCase().trim(), field);
			}
		}
		TableInfoClass tableMetadate = new TableInfoClass(fields);
		tableMetadate.setTableType(TableType.View);
		return tableMetadate;
	}

	protected String getStoredProceduresMetadate(String storedProceduresName) throws ServiceException {
		// ALL_SOURCE holds one row per source line, and ordering by line lets the callback rebuild
		// the procedure text in order.
		String sql = "SELECT text FROM ALL_SOURCE where TYPE='PROCEDURE' and name=? order by line";
		GlobalParameter[] para = new GlobalParameter[] { new GlobalParameter(":viewName", storedProceduresName) };
		String content = "";
			IDataReaderDelegate iDataReaderDelegate = new IDataReaderDelegate();
			try {
				// The callback is registered by method name and looked up at runtime, so renaming
				// getStoredProceduresMetadateDelegate breaks this call with NoSuchMethodException.
				iDataReaderDelegate.add(this, "getStoredProceduresMetadateDelegate");
			} catch (SecurityException e) {
				e.printStackTrace();
				throw new RuntimeException(e.getMessage());
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
				throw new RuntimeException(e.getMessage());
			}
			// getDataReader invokes the registered callback, which leaves the joined source text
			// in paramters[0] for the next line to read.
			this.getDataReader(sql, iDataReaderDelegate, para);
			content = (String) iDataReaderDelegate.paramters[0];
			return content;
	}

	/**
	 * Public so the delegate can find it by name. It appends each row's text column with no
	 * separator, disposes the reader, and only then publishes the result in slot 0.
	 */
	public void getStoredProceduresMetadateDelegate(AbstractDelegateBase delegateBase, IDataReader reader, Object tag)
			throws SQLException {
		IDataReaderDelegate dataReaderDelegate = (IDataReaderDelegate) delegateBase;
		Object[] paras = dataReaderDelegate.paramters;
		String content = "";
		while (reader.read()) {
			content += reader.getRow().getValue(GlobalDataType.String, "text");
		}
		reader.dispose();
		paras[0] = content;
	}

	@Override
	public boolean ObjectExist(String objName) throws ServiceException {
		objName = objName.trim().toUpperCase();
		long cmdresult;
		// TAB lists both tables and views, so a positive count of either type means the object
		// exists.
		String sql = "select count(tname) from tab where tname = ? and (TABTYPE='VIEW' or TABTYPE='TABLE')";
		
		GlobalParameter[] para = new GlobalParameter[] { new GlobalParameter(":tableName", objName) };
		Object obj = this.getExecuteScalar(sql, para);
		if (obj.equals(null)) {
			sql = "SELECT count(name) FROM ALL_SOURCE where name=?";
			obj = this.getExecuteScalar(sql, para);
			if (null == obj) {
				cmdresult = 0;
			} else {
				cmdresult = Long.parseLong(obj.toString());
			}
		} else {
			cmdresult = Long.parseLong(obj.toString());
		}

		if (cmdresult == 0)
			return  false;
		else
			return  true;
	}

	@Override
	public TableType getObjectType(String objName) throws ServiceException {
		if (StringUtils.isSpace(objName))
			return TableType.UnDefine;
		// Unlike the other lookups, the name here is upper-cased but not trimmed, so surrounding
		// spaces make it miss the cache and the TAB query.
		objName = objName.toUpperCase();
		if (this.tableTypeCache.containsKey(objName))
			return this.tableTypeCache.get(objName);
		
		String sql = "select TABTYPE from tab where tname=?";
		GlobalParameter[] para = new GlobalParameter[] { new GlobalParameter(":viewName", objName) };
		Object obj = this.getExecuteScalar(sql, para);
		if (obj == null) {
			return TableType.UnDefine;
	    }
		else {
			String typeStr = obj.toString().trim().toUpperCase();
			// Only VIEW and TABLE are recognised and cached; any other TABTYPE, or no row at all,
			// gives UnDefine.
			if (typeStr.equals("VIEW")) {
				this.tableTypeCache.put(objName, TableType.View);
				return TableType.View;
			} else if (typeStr.equals("TABLE")) {
				this.tableTypeCache.put(objName, TableType.Table);
				return TableType.Table;
			} else
				return TableType.UnDefine;
		}
	}

	@Override
	public String[] getObjects(TableType tableType) throws ServiceException {
		String sql = "";
		// The three feature-class types list plain tables; any other type leaves sql blank and the
		// method returns null.
		switch (tableType) {
		case Table:
		case PointFeatureClass:
		case PolylineFeatureClass:
		case PolygoneFeatureClass:
			sql = "select TNAME name from tab where TABTYPE='TABLE'";
			break;
		case View:
			sql = "select TNAME name from tab where TABTYPE='VIEW'";
			break;
		default:
			break;
		}
		if (StringUtils.isSpace(sql)) {
			return null;
		}
		List<String> tabNames = new ArrayList<String>();

			IDataReaderDelegate iDataReaderDelegate = new IDataReaderDelegate();
			try {
				iDataReaderDelegate.add(this, "getObjectsDelegate");
			} catch (SecurityException e) {
				e.printStackTrace();
				throw new RuntimeException(e.getMessage());
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
				throw new RuntimeException(e.getMessage());
			}
			// A one-slot array is created before the read so the callback has somewhere to store
			// its list.
			iDataReaderDelegate.paramters = new Object[1];
			this.getDataReader(sql, iDataReaderDelegate, null);
			tabNames = (List<String>) iDataReaderDelegate.paramters[0];
			return tabNames.toArray(new String[tabNames.size()]);
	}

	public void getObjectsDelegate(AbstractDelegateBase delegateBase, IDataReader reader, Object tag)
			throws SQLException {
		IDataReaderDelegate dataReaderDelegate = (IDataReaderDelegate) delegateBase;
		Object[] paras = dataReaderDelegate.paramters;
		List<String> tabNames = new ArrayList<String>();
		while (reader.read()) {
			// Names come from the NAME alias given to TNAME in the query.
			tabNames.add((String) reader.getRow().getValue(GlobalDataType.String, "NAME"));
		}
		reader.dispose();
		paras[0] = tabNames;
	}

	@Override
	public void deleteObject(TableType tableType, String objName) throws ServiceException {
		String sql = "";

			switch (tableType) {
			case Table:
			case PointFeatureClass:
			case PolylineFeatureClass:
			case PolygoneFeatureClass:
				sql = "drop table " + objName;
				break;
			case View:
				// A materialized view is listed as a table in TAB; the type is read afresh, as the object may have changed
				this.tableTypeCache.remove(objName.toUpperCase());
				tableType = this.getObjectType(objName);
				if (tableType == TableType.Table) {
					sql = "drop materialized view " + objName;
				} else if (tableType == TableType.View) {
					sql = "drop view " + objName;
				}
				break;
			default:
				break;
			}

		// Nothing runs when no statement was chosen, but the cache entry is cleared in both cases.
		if (StringUtils.isNotSpace(sql))
			this.executeSql(sql, null);
		// The dropped object's type is not kept
		this.tableTypeCache.remove(objName.toUpperCase());
	}

	@Override
	public void rename(String oldTableName, String newTableName) throws ServiceException {

		// Only plain tables are renamed; views and unknown names are left unchanged without error.
		TableType tableType = this.getObjectType(oldTableName);
		if (tableType == TableType.Table) {
			String sql = "alter table " + oldTableName + " rename to " + newTableName;
			this.executeSql(sql, null);
		}

	}

	@Override
	public void createTable(ITableInfo tableInfo, String tableName) throws ServiceException {
		if (StringUtils.isSpace(tableName))
			return;

		// An existing table or view of that name makes the call do nothing; there is no compare or
		// alter step.
		if (!this.ObjectExist(tableName)) {
			List<String> sqlList = new ArrayList<String>();
			String sql = this.getMetadataSql(tableInfo, tableName, sqlList);
			if (StringUtils.isSpace(sql))
				return;

			// Auto fields get one sequence named tableName_SE, counting 1 to 99999999 without
			// caching. It is queued after the CREATE TABLE and comment statements, so all run in
			// that order.
			Field[] autoFields = tableInfo.getAutoFields();
			if (autoFields.length > 0) {
				sqlList.add("create sequence " + tableName + "_SE minvalue 1 maxvalue 99999999 start with 1 increment by 1 nocache");
			}
			this.executeSqlListString(sqlList);
		}
	}

	protected String getMetadataSql(ITableInfo tableMetadata, String tableName, List<String> sqlList)
			throws ServiceException {
		// Only table and feature-class metadata produces DDL; any other type returns "" and
		// createTable stops.
		if (tableMetadata.getTableType() != TableType.Table
				&& tableMetadata.getTableType() != TableType.PointFeatureClass
				&& tableMetadata.getTableType() != TableType.PolygoneFeatureClass
				&& tableMetadata.getTableType() != TableType.PolylineFeatureClass) {
			return "";
		}

		IDataTypeConvert dataTypeConvert = new OracleDataTypeConvert();


		List<String> commentSql = new ArrayList<String>();
		StringBuilder sqlBuilder = new StringBuilder();
		sqlBuilder.append("Create Table " + tableName + "(");
		for (Field field : tableMetadata.getFields()) {
			sqlBuilder.append(field.getFieldName() + " ");
			// For strings with a positive MaxLen, the "254" in the converter's type text is
			// replaced by the field length; other types use the converter text unchanged.
			if ((field.getDataType()) == GlobalDataType.String && field.getMaxLen() > 0) {
				sqlBuilder.append(dataTypeConvert.convert(field.getDataType()).replace("254", String.valueOf(field.getMaxLen())) + ",");
			} else {
				sqlBuilder.append(dataTypeConvert.convert(field.getDataType()) + ",");
			}
			// Each column comment is set to the field's alias name and queued to run after the
			// CREATE TABLE.
			String commentStr = "comment on column " + tableName + "." + field.getFieldName()+" is '"+field.getFieldAliasName()+"'";
			commentSql.add(commentStr);
		}
		String sql = sqlBuilder.toString();
		Field[] keyFields = tableMetadata.getKeyNoAutoFields();
		if (keyFields.length != 0) {
			sqlBuilder.delete(0, sqlBuilder.length());
			sqlBuilder.append("constraint " + tableName + "_primary primary key(");
			for (Field field : keyFields) {
				sqlBuilder.append(field.getFieldName() + ",");
			}
			// Every column ends in a comma. With keys, the constraint follows the last comma and
			// ") )" closes both the key list and the table: fields A and B with key A give "Create
			// Table T(A t,B t,constraint T_primary primary key(A) )". Without keys, the final
			// comma becomes ")".
			sql += sqlBuilder.delete(sqlBuilder.length() - 1, sqlBuilder.length()).append(") )");
		} else {
			sql = sql.substring(0, sql.length() - 1) + ")";
		}
		// The CREATE statement is queued before the comments, since they need the table to exist;
		// it is also returned so callers can detect an empty result.
		sqlList.add(sql);
		sqlList.addAll(commentSql);
		return sql;
	}

	@Override
	public void updateTable(ITableInfo tableInfo, String tableName) throws ServiceException {
		if (StringUtils.isSpace(tableName))
			return;

		TableType tableType = this.getObjectType(tableName);
		// Only plain tables are altered; views and unknown names are left untouched.
		if (tableType == TableType.Table) {
			IDataTypeConvert dataTypeConvert = new OracleDataTypeConvert();
			List<String> sqlList = new ArrayList<String>();
			for (Field field : tableInfo.getFields()) {
				String sql = "";

				String stringFieldType = "";
				if (field.getDataType() == GlobalDataType.String) {
					// Unlike createTable, the "254" is replaced here whatever the length,
					// including zero.
					stringFieldType = dataTypeConvert.convert(field.getDataType()).replace("254", String.valueOf(field.getMaxLen()));
				} else {
					stringFieldType = dataTypeConvert.convert(field.getDataType());
				}
				// Existence is checked per field with one dictionary query each, choosing MODIFY
				// for existing columns and ADD for new ones. All statements then run together
				// after the loop.
				if (this.FieldExist(tableName, field.getFieldName())) {
					sql = "ALTER TABLE " + tableName + " modify " + field.getFieldName() + " " + stringFieldType;
				} else {
					sql = "ALTER TABLE " + tableName + " add " + field.getFieldName() + " " + stringFieldType;
				}
				sqlList.add(sql);
			}
			this.executeSqlListString(sqlList);
		}
	}

	@Override
	public void createOrUpdateView(String viewName, String selectSql, boolean isStatic) throws ServiceException {
		viewName = viewName.trim().toUpperCase();
		// deleteObject with View drops either an ordinary or a materialized view under this name,
		// so both kinds can be recreated freely.
		this.deleteObject(TableType.View, viewName);
		String sql = "";
		if (isStatic) {
			// The materialized view is filled at once and refreshed on demand, with a schedule of
			// SYSDATE + 1/12 of a day, which is every two hours.
			sql = "CREATE materialized view " + viewName + " build immediate refresh force on demand START WITH SYSDATE NEXT SYSDATE + 1/12 as "+ selectSql;
		} else {
			sql = "CREATE View " + viewName + " as " + selectSql;
		}
		this.executeSql(sql, null);
	}

	@Override
	public WorkspaceType getWorkspaceType() {
		return WorkspaceType.Oracle;
	}

}
