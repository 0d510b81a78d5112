/*
 * Implements the PostgreSQL workspace: it rewrites neutral SQL markers into PostgreSQL syntax,
 * builds paged and counting queries, reads column metadata from information_schema, and creates,
 * alters, renames and drops tables and views. Paging takes two steps: getSimpleSelect or
 * getComplexSelect returns a cached PageStruct holding a count query and a select template with
 * %MaxRow% and %MinRow% placeholders, and getPageSql fills those placeholders for one page.
 * Metadata lookups first go through getObjectType, whose answer is cached per upper-cased name and
 * decides whether the table or the view reader runs. Catalog reads that return several rows pass
 * the open reader to a public method of this class, found by name, which hands its result back
 * through the delegate's parameter array.
 */
package com.dradavo.data.dao.postgresql;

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
 * Prototype scope gives every injection point its own instance, so the three caches below belong
 * to one workspace object and are not shared between instances.
 */
@Component("Workspace_ADO_PostgreSQL")
@Scope("prototype")
public class PostgreSQLWorkspaceClass extends AbstractWorkspace{

	/**
	 * Paging structures keyed by PageParameter.toString() for simple selects, or by the SQL text
	 * plus each parameter name and value for complex ones; this class only adds entries and never
	 * removes them.
	 */
	private Map<String, PageStruct> pageStructCache = new ConcurrentHashMap<String, PageStruct>();
	/**
	 * 表元数据缓存池，键值表名称（大写）。
	 */
	private final Map<String, TableInfoClass> metadataCache = new HashMap<String, TableInfoClass>();

	/**
	 * 对象类型缓存池，键值对象名称（大写）。
	 */
	private final Map<String, TableType> tableTypeCache = new HashMap<String, TableType>();
	
	Logger logger = Logger.getLogger(PostgreSQLWorkspaceClass.class);

	/**
	 * Column metadata of a table or view from PostgreSQL's catalog, found by its upper-cased name.
	 */
	private static final String COLUMNS_SQL = "select c.ordinal_position as COLORDER, c.column_name as COLUMNNAME, "
			+ " upper(c.data_type) as TYPENAME, coalesce(c.character_maximum_length, c.numeric_precision) as LENGTH, "
			+ " c.numeric_precision as PRECI, c.numeric_scale as SCALE, '' as ISIDENTITY, "
			+ " case when exists (select 1 from information_schema.table_constraints tc "
			+ " join information_schema.key_column_usage k on k.constraint_schema = tc.constraint_schema and k.constraint_name = tc.constraint_name "
			+ " where tc.constraint_type = 'PRIMARY KEY' and tc.table_schema = c.table_schema and tc.table_name = c.table_name "
			+ " and k.column_name = c.column_name) then 'True' else 'False' end as ISPK, "
			+ " case when c.is_nullable = 'YES' then 'True' else 'False' end as CISNULL, c.column_default as DEFAULTVAL, "
			+ " col_description(cast(quote_ident(c.table_schema) || '.' || quote_ident(c.table_name) as regclass), c.ordinal_position) as DETEXT, "
			+ " 0 as NUM_DISTINCT from information_schema.columns c "
			+ " where upper(c.table_name) = ? and c.table_schema = current_schema() order by c.ordinal_position";
	
	/**
	 * No-argument form for the Spring container; it builds no connection string here.
	 */
	public PostgreSQLWorkspaceClass() {
	}

	public PostgreSQLWorkspaceClass(ConnectionInfo connInfo) {
		super(connInfo);
		// Server and database are both required, otherwise a RuntimeException is thrown. The
		// session factory name is taken from the configured connection string, not from the string
		// assembled here.
		if (connInfo.getServer() != null && connInfo.getDatabase() != null) {
			this.connectionString = "Provider=" + connInfo.getServer() + ";Data Source=" + connInfo.getDatabase()
					+ ";User Id=" + connInfo.getUserID() + ";Password=" + connInfo.getPassword();
			this.sessionFacotryName=connInfo.getConnectionStr();
		} else {
			throw new RuntimeException("PostgreSQL 数据库连接信息配置错误。");
		}
	}
	
	/**
	 * Rewrites the neutral markers of shared SQL into PostgreSQL syntax; blank input is returned
	 * unchanged. @ parameter prefixes become :, #SYSDATETIME# becomes localtimestamp,
	 * #BDATEx#EDATETIME becomes to_timestamp('x','yyyy-mm-dd hh24:mi:ss') and #BDATEx#EDATE
	 * becomes to_date('x','yyyy-mm-dd'). The regex must run before the plain #BDATE and #EDATE
	 * replacements, because #EDATE is a prefix of #EDATETIME. Its [^#]* means the date text itself
	 * cannot contain #.
	 */
	@Override
	protected String replaceSql(String sqlString) {
		if (StringUtils.isSpace(sqlString)) {
			return sqlString;
		}
		// This has to come before brackets are stripped; otherwise only #COMBSTR# would be left
		// and it would never become the || concatenation operator.
		sqlString = sqlString.replace("[#COMBSTR#]", "||");
		//删除字段名的[]。
		// A date-time keeps its time through to_timestamp; to_date would drop it.
		sqlString = sqlString.replace("[", "").replace("]", "").replace("@", ":")
				.replaceAll("#BDATE([^#]*)#EDATETIME", "to_timestamp('$1','yyyy-mm-dd hh24:mi:ss')")
				.replace("#BDATE", "to_date('").replace("#EDATE", "','yyyy-mm-dd')").replace("#SYSDATETIME#", "localtimestamp");
		return sqlString;
	}
	
	/**
	 * Builds, or takes from cache, the count query and the paged select template for one table
	 * with an optional filter and sort. The count query ignores SelectFields and OrderByString,
	 * because neither changes the number of rows.
	 */
	@Override
	protected PageStruct getSimpleSelect(PageParameter parameter) {
		// A null parameter, a blank table name and a blank field list all raise the same
		// RuntimeException.
		if (parameter == null) {
			throw new RuntimeException("参数不能为空！");
		}
		if (StringUtils.isSpace(parameter.TableName) || StringUtils.isSpace(parameter.SelectFields)) {
			throw new RuntimeException("参数不能为空！");
		}
		// The key is the parameter's string form, so two parameters that print the same share one
		// cached PageStruct.
		String key = parameter.toString();
		if (!pageStructCache.containsKey(key)) {
			PageStruct pageStruct = new PageStruct();
			pageStruct.SelectCountSql = "Select count(1) FROM " + parameter.TableName;
			if (StringUtils.isNotSpace(parameter.WhereStr)) {
				pageStruct.SelectCountSql += " where " + parameter.WhereStr;
			}
			pageStruct.Parameters = parameter.Parameter;

			if ("*".equals(parameter.SelectFields))
				pageStruct.FirstPageSelect = "SELECT * FROM " + parameter.TableName;
			else
				pageStruct.FirstPageSelect = "SELECT " + parameter.SelectFields + " FROM " + parameter.TableName;
			if (StringUtils.isNotSpace(parameter.WhereStr)) {
				pageStruct.FirstPageSelect += " WHERE (" + parameter.WhereStr + ")  ";
			}
			if (StringUtils.isNotEmpty(parameter.OrderByString)) {
				pageStruct.FirstPageSelect += " ORDER BY " + parameter.OrderByString;
			}
			// The placeholders are filled by getPageSql: the limit (max - min) works out to the
			// page size, and the offset min skips the earlier pages.
			pageStruct.FirstPageSelect += "  limit (%MaxRow% - %MinRow%) offset %MinRow% ";
			pageStruct.Parameters = parameter.Parameter;
			pageStructCache.put(key, pageStruct);
			return pageStruct;
		} else {
			return pageStructCache.get(key);
		}
	}

	/**
	 * Fills the placeholders for a page index that starts at 1. With page 3 and size 20, maxRow is
	 * 60 and minRow is 40, so the query ends limit (60 - 40) offset 40 and returns rows 41 to 60.
	 * Page 1 gives offset 0.
	 */
	@Override
	protected String getPageSql(PageStruct pageStruct, PageInfo pageInfo) {
		int maxRow = pageInfo.getPageIndex() * pageInfo.getPageSize();
		int minRow = (pageInfo.getPageIndex() - 1) * pageInfo.getPageSize();
		String sql = pageStruct.FirstPageSelect;
		sql = sql.replace("%MaxRow%", String.valueOf(maxRow));
		sql = sql.replace("%MinRow%", String.valueOf(minRow));
		return sql;
	}

	/**
	 * Accepts any SELECT statement, converts its markers with replaceSql and derives a count query
	 * from it. The result is cached, so the conversion and keyword search run only on a cache
	 * miss.
	 */
	@Override
	protected PageStruct getComplexSelect(String sqlString, GlobalParameter[] parameter) {
		if (StringUtils.isSpace(sqlString)) {
			throw new RuntimeException("参数不能为空！");
		}
		// The key uses the unconverted SQL followed by every parameter name and value in array
		// order, so the same values in a different order make a separate entry.
		String key = sqlString;
		if (parameter != null) {
			for (GlobalParameter item : parameter) {
				key += item.getParaName();
				key += String.valueOf(item.getParaValue());
			}
		}
		if (!pageStructCache.containsKey(key)) {
			sqlString=replaceSql(sqlString);
			// The upper-cased copy is used only to find keywords. Substrings are cut from the
			// converted SQL at the same positions, so both strings must stay aligned.
			String tempSql = sqlString.toUpperCase();
			int fromIndex = tempSql.lastIndexOf("FROM ");
			if (fromIndex != -1) {
				PageStruct pageStruct = new PageStruct();
				int orderIndex = tempSql.lastIndexOf("ORDER ");
				// With GROUP, UNION or a second FROM (first and last positions differ, as in a
				// subquery), a count over the FROM tail would be wrong, so the whole statement is
				// wrapped and counted. Otherwise the tail from FROM is reused and cut before
				// ORDER: select a from t where x=1 order by a gives Select count(1) from t where
				// x=1. Each keyword is matched only with a trailing space.
				if (tempSql.indexOf("GROUP ") != -1 || tempSql.indexOf("UNION ") != -1 || tempSql.indexOf("FROM ") != fromIndex) {
					pageStruct.SelectCountSql = "select count(1) from (" + sqlString + ")temptable";
				} else if (orderIndex != -1) {
					pageStruct.SelectCountSql = "Select count(1) " + sqlString.substring(fromIndex, orderIndex);
				} else {
					pageStruct.SelectCountSql = "Select count(1) " + sqlString.substring(fromIndex);
				}

				pageStruct.Parameters = parameter;

				// Wrapping the statement as a derived table lets the paging clause be appended
				// whatever the statement ends with.
				pageStruct.FirstPageSelect = "select * from (" + sqlString + ") a limit (%MaxRow% - %MinRow%) offset %MinRow% ";

				pageStructCache.put(key, pageStruct);
				return pageStruct;
			} else {
				// SQL with no "FROM " cannot be counted, so it is rejected and nothing is cached.
				throw new ArgumentException("参数：查询语句错误！");
			}
		} else {
			return pageStructCache.get(key);
		}
	}
	
	/**
	 * Tests whether a table has a column, ignoring case. Both names are trimmed and upper-cased
	 * and compared with upper() of the catalog names, because PostgreSQL stores unquoted
	 * identifiers in lower case. The query has no schema filter, so a match in any visible schema
	 * counts. A null scalar is read as zero, which means false.
	 */
	@Override
	public boolean FieldExist(String name, String fieldName) throws ServiceException {
		name = name.trim().toUpperCase();
		fieldName = fieldName.trim().toUpperCase();
		String sql = "select count(column_name) from information_schema.columns where upper(table_name)=:TABLE_NAME and upper(column_name)=:COLUMN_NAME";
		GlobalParameter[] para = { new GlobalParameter(":TABLE_NAME", name),
				new GlobalParameter(":COLUMN_NAME", fieldName) };
		Object obj = this.getExecuteScalar(sql, para);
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
	 * Returns a table's or view's column metadata and caches it under the trimmed, upper-cased
	 * name. Blank names return null at once, and unknown or raster objects also return null;
	 * neither is cached, so they are looked up again on each call.
	 */
	@Override
	public ITableInfo getTableMetadate(String objName) throws ServiceException {
		if (StringUtils.isSpace(objName)) {
			return null;
		}
		objName = objName.trim().toUpperCase();
		// 取出元数据信息后，缓存在元数据缓存池中。
		if (metadataCache.containsKey(objName)) {
			return metadataCache.get(objName);
		}
		TableType tableType = this.getObjectType(objName);
		if (tableType == TableType.UnDefine || tableType==TableType.Raster) {
			return null;
		}

		TableInfoClass objMetadata = null;
		// The feature-class types share the table reader, which labels its result TableType.Table.
		// Any other type leaves objMetadata null, and that null is still cached below.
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
		default:
			break;
		}
		metadataCache.put(objName, objMetadata);
		return objMetadata;
	}
	
	/**
	 * Runs COLUMNS_SQL, which is limited to the current schema, and maps each returned row to a
	 * Field. Each field is keyed by its upper-cased, trimmed name, so every casing of a column
	 * name reaches the same entry. A query failure is printed and rethrown as a RuntimeException
	 * that carries the SQL text.
	 */
	protected TableInfoClass getTableMetadata(String tableName) {
		// 查询所有字段名称和属性
		String sql = COLUMNS_SQL;
		GlobalParameter[] para = { new GlobalParameter(":tableName", tableName) };
		List<RowBase> schemaTable = null;
		try {
			schemaTable = getDataTable(sql, para);
		} catch (Exception e) {
			// 如果打开数据表出错，则抛出异常。
			e.printStackTrace();
			throw new RuntimeException("获取" + tableName + "表元数据出错!" + sql);
		}
		// 进行字段类型转换。
		IDataTypeConvert dataTypeConvert =new PostgreSQLDataTypeConvert();
		HashMap<String, Field> fields = new HashMap<String, Field>();
		// 获取数据库表字段元数据。
		if (schemaTable != null && schemaTable.size() > 0) {
			
			for (RowBase row : schemaTable) {
				Field field = new Field();
				// 取值
				field.setFieldName((String) DbValueConvertUtils.getRowObject(row,"COLUMNNAME"));
				field.setFieldID(StringUtils.objectToInt(DbValueConvertUtils.getRowObject(row,"COLORDER")));
				field.setAllowNull(StringUtils.getBool(DbValueConvertUtils.getRowObject(row,"CISNULL").toString()));
				field.setDataType(dataTypeConvert.convert(row.getByFieldName("TYPENAME").toString()));
				
				// Columns whose type the converter maps to NoDefault, and system fields, are
				// hidden from display.
				if (field.getDataType() == GlobalDataType.NoDefault) {
					field.setCanShow(false);
				} else if (RowBase.isSystemField(field.getFieldName())) {
					field.setCanShow(false);
				} else {
					field.setCanShow(true);
				}

				
				// SCALE, DEFAULTVAL, ISIDENTITY and LENGTH can each be null; LENGTH, for example,
				// is null when a column has neither a character length nor a numeric precision.
				// Each then falls back to 0, empty text or false.
				if(null==DbValueConvertUtils.getRowObject(row,"SCALE")) {
					field.setDecimaldigits(0);
				}else {
					field.setDecimaldigits(StringUtils.objectToInt(DbValueConvertUtils.getRowObject(row,"SCALE")));
				}
				
				
				if(null==DbValueConvertUtils.getRowObject(row,"DEFAULTVAL")) {
					field.setDefaultValue("");
				}else {
					field.setDefaultValue((String) DbValueConvertUtils.getRowObject(row,"DEFAULTVAL"));
				}
				
				
				// The alias starts out as the column name; the DETEXT column comment returned by
				// the query is not read.
				field.setFieldAliasName(field.getFieldName());
				
				
				if(null==DbValueConvertUtils.getRowObject(row,"ISIDENTITY")) {
					field.setIsAuto(false);
				}else {
					field.setIsAuto(StringUtils.getBool(DbValueConvertUtils.getRowObject(row,"ISIDENTITY").toString()));
				}
				field.setIsKey(StringUtils.getBool(DbValueConvertUtils.getRowObject(row,"ISPK").toString()));
				
				if(null==DbValueConvertUtils.getRowObject(row,"LENGTH")) {
					field.setMaxLen(0);
				}else {
					field.setMaxLen(StringUtils.objectToInt(DbValueConvertUtils.getRowObject(row,"LENGTH")));
				}
				field.setReadOnly(field.getIsAuto());
				fields.put(field.getFieldName().toUpperCase().trim(), field);
			}
		}
		TableInfoClass tableMetadate = new TableInfoClass(fields);
		tableMetadate.setTableType(TableType.Table);
		return tableMetadate;
	}
	
	/**
	 * Uses the same catalog query and row mapping as getTableMetadata, but marks every field
	 * read-only, types the result as a view and reports failures as a DataException.
	 */
	protected TableInfoClass getViewMetadate(String viewName) {
		// 查询所有字段名称和属性
		String sql = COLUMNS_SQL;
		GlobalParameter[] para = { new GlobalParameter(":viewName", viewName) };
		List<RowBase> schemaTable = null;
		try {
			schemaTable = this.getDataTable(sql, para);
		} catch (Exception e) {
			// 如果打开数据表出错，则抛出异常。
			e.printStackTrace();
			throw new DataException("获取" + viewName + "视图元数据出错!");
		}
		IDataTypeConvert dataTypeConvert =new PostgreSQLDataTypeConvert();
		HashMap<String, Field> fields = new HashMap<String, Field>();
		// 获取数据库视图字段元数据。
		if (schemaTable != null && schemaTable.size() > 0) {
			for (RowBase row : schemaTable) {
				Field field = new Field();
				// 取值
				field.setFieldName((String) DbValueConvertUtils.getRowObject(row,"COLUMNNAME"));
				field.setFieldID(StringUtils.objectToInt(DbValueConvertUtils.getRowObject(row,"COLORDER")));
				field.setAllowNull(StringUtils.getBool(DbValueConvertUtils.getRowObject(row,"CISNULL").toString()));
				
				field.setDataType(dataTypeConvert.convert(row.getByFieldName("TYPENAME").toString()));
				
				if (field.getDataType() == GlobalDataType.NoDefault) {
					field.setCanShow(false);
				} else if (RowBase.isSystemField(field.getFieldName())) {
					field.setCanShow(false);
				} else {
					field.setCanShow(true);
				}

				field.setDecimaldigits(StringUtils.objectToInt(DbValueConvertUtils.getRowObject(row,"SCALE")));
				field.setDefaultValue((String)DbValueConvertUtils.getRowObject(row,"DEFAULTVAL"));
				
				field.setFieldAliasName(field.getFieldName());
				field.setIsAuto(StringUtils.getBool(DbValueConvertUtils.getRowObject(row,"ISIDENTITY").toString()));
				
				field.setIsKey(StringUtils.getBool(DbValueConvertUtils.getRowObject(row,"ISPK").toString()));
				
				field.setMaxLen(StringUtils.objectToInt(DbValueConvertUtils.getRowObject(row,"LENGTH")));
				
				field.setReadOnly(true);
				fields.put(field.getFieldName().toUpperCase().trim(), field);
			}
		}
		TableInfoClass tableMetadate = new TableInfoClass(fields);
		tableMetadate.setTableType(TableType.View);
		return tableMetadate;
	}
	
	/**
	 * Collects a procedure's source text. The reader callback is looked up by method name, so
	 * renaming getStoredProceduresMetadateDelegate makes add fail with NoSuchMethodException,
	 * which is rethrown as a RuntimeException. The text comes back in the delegate's first
	 * parameter slot.
	 */
	protected String getStoredProceduresMetadate(String storedProceduresName)  throws ServiceException{
		String sql = "SELECT text FROM ALL_SOURCE where TYPE='PROCEDURE' and name=? order by line";
		GlobalParameter[] para = { new GlobalParameter(":viewName", storedProceduresName) };
		String content="";
		IDataReaderDelegate iDataReaderDelegate = new IDataReaderDelegate();
		try {
			iDataReaderDelegate.add(this, "getStoredProceduresMetadateDelegate");
		} catch (SecurityException e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		}
		this.getDataReader(sql, iDataReaderDelegate, para);
		content = (String) iDataReaderDelegate.paramters[0];
		return content;
	}
	
	/**
	 * Reader callback: joins the text column of every row in line order with no separator,
	 * disposes the reader and writes the result to slot 0. An empty result gives empty text.
	 */
	public void getStoredProceduresMetadateDelegate(AbstractDelegateBase delegateBase, IDataReader reader, Object tag)
			throws SQLException {
		IDataReaderDelegate dataReaderDelegate = (IDataReaderDelegate) delegateBase;
		Object[] paras = dataReaderDelegate.paramters;
		String content="";
		while (reader.read()) {
			content+=reader.getRow().getValue(GlobalDataType.String, "text");
		}
		reader.dispose();
		paras[0] = content;
	}

	/**
	 * True when a base table or view of that name exists in any visible schema, ignoring case.
	 * Materialized views are not listed in information_schema.tables, so they report false.
	 */
	@Override
	public boolean ObjectExist(String objName) throws ServiceException {
		objName = objName.trim().toUpperCase();
		String sql = "select count(table_name) from information_schema.tables where upper(table_name) = ? and (table_type='VIEW' or table_type='BASE TABLE')";
		GlobalParameter[] para = { new GlobalParameter(":tableName", objName) };
		Object obj = this.getExecuteScalar(sql, para);
		long cmdresult;
		if (null == obj) {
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
	 * Maps the catalog's table_type to View or Table and caches only those two answers. Unknown
	 * names and other types, such as foreign or temporary tables, return UnDefine uncached and are
	 * queried again each time. The name is upper-cased but not trimmed, so surrounding spaces give
	 * a different cache key than in getTableMetadate.
	 */
	@Override
	public TableType getObjectType(String objName) throws ServiceException {
		if (StringUtils.isSpace(objName)) {
			return TableType.UnDefine;
		}
		objName = objName.toUpperCase();
		// 类型缓存中如果含有，直接返回，提高运行效率。
		if (tableTypeCache.containsKey(objName)) {
			return tableTypeCache.get(objName);
		}
		String sql = "select table_type from information_schema.tables where upper(table_name)=?";
		GlobalParameter[] para = { new GlobalParameter(":viewName", objName) };
		Object obj = this.getExecuteScalar(sql, para);
		if (obj == null) {
			return TableType.UnDefine;
		}
		String typeStr = obj.toString().trim().toUpperCase();
		if (typeStr.equals("VIEW")) {
			tableTypeCache.put(objName, TableType.View);
			return TableType.View;
		} else if (typeStr.equals("BASE TABLE")) {
			tableTypeCache.put(objName, TableType.Table);
			return TableType.Table;
		} else {
			return TableType.UnDefine;
		}
	}

	/**
	 * Returns base-table names for the table and feature-class types, view names for View, and
	 * null for every other type. Names are returned as the catalog stores them, from every visible
	 * schema.
	 */
	@Override
	public String[] getObjects(TableType tableType) throws ServiceException {
		String sql = "";
		switch (tableType) {
		case Table:
		case PointFeatureClass:
		case PolylineFeatureClass:
		case PolygoneFeatureClass:
			sql = "select table_name from information_schema.tables where table_type='BASE TABLE'";
			break;
		case View:
			sql = "select table_name from information_schema.tables where table_type='VIEW'";
			break;
		default:
			break;
		}
		
		if(StringUtils.isSpace(sql)) {
			return  null;
		}
		List<String> tabNames=new ArrayList<String>();
		IDataReaderDelegate iDataReaderDelegate=new IDataReaderDelegate();
		try {
			iDataReaderDelegate.add(this, "getObjectsDelegate");
		} catch (SecurityException e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		}
		// The one-slot array must exist before the read, because getObjectsDelegate writes its
		// list into slot 0.
		iDataReaderDelegate.paramters = new Object[1];
		this.getDataReader(sql, iDataReaderDelegate,null);
		tabNames=(List<String>) iDataReaderDelegate.paramters[0];
		return tabNames.toArray(new String[tabNames.size()]);
	}
	
	/**
	 * Reader callback for getObjects, looked up by name: gathers table_name from every row,
	 * disposes the reader and stores the list in slot 0.
	 */
	public void getObjectsDelegate(AbstractDelegateBase delegateBase, IDataReader reader, Object tag)
			throws SQLException {
		IDataReaderDelegate dataReaderDelegate = (IDataReaderDelegate) delegateBase;
		Object[] paras = dataReaderDelegate.paramters;
		List<String> tabNames=new ArrayList<String>();
		while (reader.read()) {
			tabNames.add((String)reader.getRow().getValue(GlobalDataType.String, "table_name"));
		}
		reader.dispose();
		paras[0] = tabNames;
	}
	
	

	/**
	 * Table-like types are dropped directly with drop table. The view branch clears the cached
	 * type, reads it again and checks pg_matviews in the current schema, because a materialized
	 * view needs drop materialized view and getObjectType cannot see it. If neither kind is found,
	 * no statement runs. The type cache entry is removed afterwards in every case, so a later
	 * object with that name is looked up afresh.
	 */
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
			// 对象可能已变化，重新读取类型；物化视图不在 information_schema.tables 中，从 pg_matviews 查找
			tableTypeCache.remove(objName.toUpperCase());
			tableType = getObjectType(objName);
			GlobalParameter[] para = { new GlobalParameter(":viewName", objName.trim().toUpperCase()) };
			if (!"0".equals(String.valueOf(this.getExecuteScalar("select count(1) from pg_matviews where upper(matviewname)=? and schemaname=current_schema()", para)))) {
				sql = "drop materialized view " + objName;
			} else if (tableType == TableType.View) {
				sql = "drop view " + objName;
			}
			break;
		default:
			break;
		}
		if(StringUtils.isNotSpace(sql)) {
			this.executeSql(sql,null);
		}
		// 删除后不保留该对象的类型缓存
		tableTypeCache.remove(objName.toUpperCase());
		
	}

	/**
	 * Only base tables are renamed; views, unknown names and other types are left as they are
	 * without an error.
	 */
	@Override
	public void rename(String oldTableName, String newTableName) throws ServiceException {
		TableType tableType = getObjectType(oldTableName);
		if (tableType == TableType.Table) {
			String sql = "alter table " + oldTableName + " rename to " + newTableName;
			this.executeSql(sql,null);
		}
		
	}

	/**
	 * Does nothing when the name is blank, when ObjectExist already finds a table or view with
	 * that name, or when the metadata is not a table type. Otherwise one list of statements is
	 * run: create table, then a comment for each column, which needs the table to exist, then the
	 * _SE sequence when there are auto fields.
	 */
	@Override
	public void createTable(ITableInfo tableInfo, String tableName) throws ServiceException {
		if (StringUtils.isSpace(tableName)) {
			return;
		}
		if (this.ObjectExist(tableName)) {
			return;
		}

		List<String> sqlList = new ArrayList<String>();
		// 获取表元数据对应的SQL语句，建表和注释语句按单条语句放入集合。
		String sql = getMetadataSql(tableInfo, tableName, sqlList);
		if (StringUtils.isSpace(sql)) {
			return;
		}

		// 建立自增长序列，处理自增长字段
		Field[] autoFields = tableInfo.getAutoFields();
		if (autoFields.length > 0) { // 建立自增长序列
			sqlList.add("create sequence " + tableName
					+ "_SE minvalue 1 maxvalue 99999999 start 1 increment 1 cache 10");
		}
		this.executeSqlListString(sqlList);
	}
	
	/**
	 * Adds the create statement and then the column comment statements to sqlList, and returns the
	 * create statement, or empty text for non-table types. Each column is written as its name and
	 * type followed by a comma. When there are key fields that are not auto fields, that trailing
	 * comma stays and " primary key(k1,k2) )" closes the statement; otherwise the last comma is
	 * cut and ")" is appended. For fields ID and NAME with key ID this gives create table T(ID
	 * type,NAME type, primary key(ID) ).
	 */
	protected String getMetadataSql(ITableInfo tableMetadata, String tableName, List<String> sqlList) throws ServiceException {
		if (tableMetadata.getTableType() != TableType.Table
				&& tableMetadata.getTableType() != TableType.PointFeatureClass
				&& tableMetadata.getTableType() != TableType.PolygoneFeatureClass
				&& tableMetadata.getTableType() != TableType.PolylineFeatureClass) {
			return "";
		}

		IDataTypeConvert dataTypeConvert =new PostgreSQLDataTypeConvert();

		List<String> commentSql = new ArrayList<String>();
		StringBuilder sqlBuilder = new StringBuilder();
		sqlBuilder.append("create table " + tableName + "(");

		for (Field field : tableMetadata.getFields()) {
			sqlBuilder.append(field.getFieldName() + " ");
			// 字段类型通过转换类获取。
			if (field.getDataType() == GlobalDataType.String && field.getMaxLen() > 0) {
				sqlBuilder.append(dataTypeConvert.convert(field.getDataType()).replace("254", String.valueOf(field.getMaxLen())) + ",");
			} else {
				sqlBuilder.append(dataTypeConvert.convert(field.getDataType()) + ",");
			}

			// Each column's alias becomes its database comment.
			String commentStr = "comment on column " + tableName + "." + field.getFieldName() + " is '"
					+ field.getFieldAliasName() + "'";
			commentSql.add(commentStr);
		}

		String sql = sqlBuilder.toString();
		Field[] keyFields = tableMetadata.getKeyNoAutoFields();
		if (keyFields.length != 0) {
			// The builder is reused for the key list; sql already holds the column part, including
			// its trailing comma.
			sqlBuilder.delete(0, sqlBuilder.length());
			sqlBuilder.append(" primary key(");
			for (Field field : keyFields) {
				sqlBuilder.append(field.getFieldName() + ",");
			}
			sql += sqlBuilder.delete(sqlBuilder.length() - 1, sqlBuilder.length()).append(") )");
		} else {
			sql = sql.substring(0, sql.length() - 1) + ")";
		}

		sqlList.add(sql);
		sqlList.addAll(commentSql);
		return sql;
	}

	/**
	 * Brings an existing base table into line with tableInfo: each field is changed to its
	 * converted type if it exists, or added otherwise. Columns missing from tableInfo stay, and
	 * objects that are not base tables are ignored. All statements are built before any runs, so
	 * FieldExist always sees the table as it was before the update.
	 */
	@Override
	public void updateTable(ITableInfo tableInfo, String tableName) throws ServiceException {
		if (StringUtils.isSpace(tableName)) {
			return;
		}

		TableType tableType = this.getObjectType(tableName);
		if (tableType == TableType.Table) {
			IDataTypeConvert dataTypeConvert =new PostgreSQLDataTypeConvert();
			List<String> sqlList = new ArrayList<String>();
			for (Field field : tableInfo.getFields()) {
				String sql = "";
				String stringFieldType="";
				if (field.getDataType() == GlobalDataType.String) {
					stringFieldType=dataTypeConvert.convert(field.getDataType()).replace("254", String.valueOf(field.getMaxLen()));
				}else {
					stringFieldType=dataTypeConvert.convert(field.getDataType());
				}
				if (FieldExist(tableName, field.getFieldName())) {
					sql = "alter table " + tableName + " alter column " + field.getFieldName() + " type " + stringFieldType;
				} else {
					sql = "alter table " + tableName + " add column " + field.getFieldName() + " " + stringFieldType;
				}
				sqlList.add(sql);
			}
			this.executeSqlListString(sqlList);
		}
	}

	/**
	 * Drops any existing view or materialized view of that name through deleteObject, then creates
	 * a materialized view when isStatic is true and a plain view otherwise. The name is
	 * upper-cased but not quoted, so PostgreSQL stores it in lower case. The select text is used
	 * as given, without replaceSql.
	 */
	@Override
	public void createOrUpdateView(String viewName, String selectSql, boolean isStatic) throws ServiceException {
		viewName = viewName.trim().toUpperCase();
		deleteObject(TableType.View, viewName);

		String sql = "";
		if (isStatic) {
			sql = "create materialized view " + viewName + " as " + selectSql;
		} else {
			sql = "create view " + viewName + " as " + selectSql;
		}
		this.executeSql(sql,null);
		
	}

	@Override
	public WorkspaceType getWorkspaceType() {
		return WorkspaceType.PostgreSQL;
	}

}
