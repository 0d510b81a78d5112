/*
 * Runs native SQL through Hibernate sessions and leaves the SQL dialect, paging SQL and schema
 * operations to subclasses. Each query method follows the same path: get a DbInfo from
 * TransactionsBlock, rewrite the SQL with replaceSql, register scalar types through FunConvert,
 * bind GlobalParameter values with setPara, execute, and close the DbInfo in a finally block.
 * Failures go to processSql, which always throws a RuntimeException whose message holds the SQL
 * with the positional values filled in. Paged queries build a PageStruct, pass it and the PageInfo
 * to PageHelper, turn it into page SQL with getPageSql, and then reuse the reader or table
 * methods. Opened tables are cached per workspace under their upper-cased name.
 */
package com.dradavo.data.dao;

import com.dradavo.core.exception.ServiceException;
import com.dradavo.data.common.delegate.FinshPageCountHander;
import com.dradavo.data.common.delegate.IDataReaderDelegate;
import com.dradavo.data.general.ConnectionInfo;
import com.dradavo.data.general.GlobalDataType;
import com.dradavo.data.general.GlobalParameter;
import com.dradavo.data.general.IDataReader;
import com.dradavo.data.general.ITable;
import com.dradavo.data.general.ITableInfo;
import com.dradavo.data.general.IWorkspace;
import com.dradavo.data.general.ListSqlItem;
import com.dradavo.data.general.PageHelper;
import com.dradavo.data.general.PageInfo;
import com.dradavo.data.general.PageParameter;
import com.dradavo.data.general.PageStruct;
import com.dradavo.data.general.RowBase;
import com.dradavo.data.general.TableType;
import com.dradavo.data.general.WorkspaceType;
import com.dradavo.data.hibernate.cache.QueryParameter;
import com.dradavo.data.hibernate.util.FunConvert;
import com.dradavo.data.util.DateUtil;
import com.dradavo.data.util.MapUtil;

import java.lang.reflect.InvocationTargetException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.transform.Transformers;
import org.hibernate.type.StandardBasicTypes;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;

/**
 * Subclasses supply replaceSql, the three paging hooks and the schema operations declared abstract
 * at the end. openTable needs the Spring bean factory to have been set.
 */
public abstract class AbstractWorkspace implements BeanFactoryAware,
		IWorkspace {

	/**
	 * Every statement is logged at debug level with the session's hash code, so lines from one
	 * session can be grouped together.
	 */
	Logger logger = Logger.getLogger(AbstractWorkspace.class);

	protected String connectionString;
	/**
	 * This is the key that getDbInfo hands to TransactionsBlock for every query. Nothing in this
	 * class assigns it, so it must be set before any query runs.
	 */
	protected String sessionFacotryName;
	protected ConnectionInfo connInfo;
	/**
	 * Keys are trimmed and upper-cased. Only the ConnectionInfo constructor creates this map, so
	 * openTable needs an instance built that way.
	 */
	private Map<String, ITable> tableCache; // 表缓存
	/**
	 * Spring sets this through setBeanFactory. openTable builds its table objects from it.
	 */
	private BeanFactory objectFactory;
	
	/**
	 * This constructor leaves connInfo and tableCache null, so the connection getters and
	 * openTable would fail with a NullPointerException.
	 */
	public AbstractWorkspace(){
		
	}
	
	public AbstractWorkspace(ConnectionInfo connInfo){
		this.connInfo = connInfo;
		this.tableCache = new ConcurrentHashMap<String, ITable>();
	}

	@Override
	public void setBeanFactory(BeanFactory objectFactory) {
		this.objectFactory = objectFactory;
	}

	public BeanFactory getBeanFactory() {
		return objectFactory;
	}

	/**
	 * Each caller here closes the returned DbInfo in a finally block, whether or not its query
	 * succeeded.
	 */
	@SuppressWarnings("unchecked")
	protected DbInfo getDbInfo() throws ServiceException {
		return TransactionsBlock.getDbInfo(sessionFacotryName);
	}
	
	/**
	 * Dialect hook applied to SQL before it runs. executeStoredProc does not use it. The String
	 * paging overloads apply it to the caller's SQL and then again, through getDataReader or
	 * getDataTable, to the page SQL. It must therefore accept SQL it has already rewritten.
	 */
	protected abstract String replaceSql(String sqlString);
	
	/**
	 * 获取简单查询的翻页sql结构
	 * @param parameter
	 * @return
	 */
	protected abstract PageStruct getSimpleSelect(
			PageParameter parameter);

	/**
	 * Builds the SQL for the page that pageInfo describes from a PageStruct made by
	 * getSimpleSelect or getComplexSelect. It runs after PageHelper.OptionPageInfo has seen the
	 * same pageInfo.
	 */
	protected abstract String getPageSql(PageStruct pageStruct,PageInfo pageInfo);
	
	/**
	 * The paging methods run the page with PageStruct.Parameters and not with the array passed in
	 * here. The struct must therefore carry every value that the page SQL binds.
	 */
	protected abstract  PageStruct getComplexSelect(String sqlString,GlobalParameter[] parameter);
	
	/*****************************************
	 * OpenTable（包含缓存机制和raster排除机制)
	 * 
	 * @param tableName
	 * @return
	 */
	public  ITable openTable(String tableName) throws ServiceException {
		// The assert only runs when assertions are enabled. Otherwise a null name fails on
		// toUpperCase with a NullPointerException.
		assert (null != tableName) : "TableName";		
		// A cache hit returns before the object type is checked. Raster and UnDefine objects
		// return null and are never cached, so each call looks them up again. getObjectType and
		// the bean get the name as passed, but " orders" and "ORDERS" share one cache entry.
		String tName = tableName.toUpperCase().trim();
		if (tableCache.containsKey(tName)) {
			return tableCache.get(tName);
		}
		TableType tableType = getObjectType(tableName);
		if (tableType == TableType.Raster || tableType == TableType.UnDefine) {
			return null;
		}
		// The bean is built with this workspace and the raw table name as its constructor
		// arguments.
		ITable pTable = (ITable) getBeanFactory().getBean("Ado_InterceptorTable",
				new Object[]{this,tableName});
		// The lookup above runs outside the lock, so two threads can each build a table. Only the
		// first one is stored, and every caller gets that cached instance.
		synchronized (this) {
			if (!tableCache.containsKey(tName)) {
				tableCache.put(tName, pTable);
			}
		}
		return tableCache.get(tName);
	}

	/**
	 * Editing state is kept by TransactionsBlock, not by this workspace.
	 */
	public void startEditing() {
		TransactionsBlock.startTransactions();
	}

	public void stopEditing(boolean saveEdits)  {
		try {
			// A failure while ending the transaction is printed and passed on to the caller.
			TransactionsBlock.stopTransactions(saveEdits);
		} catch (Exception e) {
			e.printStackTrace();			
			throw e;
		}
	}



	/**
	 * Returns the first row of the result, or null when there are no rows. For a single-column
	 * query that row is the column value itself; for several columns Hibernate returns an
	 * Object[]. Because replaceSql runs inside the try, its failures also reach processSql.
	 */
	public Object getExecuteScalar(String sqlString, GlobalParameter[] para) throws ServiceException {
		DbInfo dbInfo = getDbInfo();
		try {
			sqlString = replaceSql(sqlString);
			logger.debug(">>> SessionId="+dbInfo.session.hashCode()+" >> " + sqlString);
			SQLQuery q = dbInfo.session.createSQLQuery(sqlString);
			FunConvert.addSystemScalar(q, sqlString);
			FunConvert.addBusScalar(q, para);
			setPara(q, para);
			List lists = q.list();
			if (lists.size() <= 0)
				return null;
			return lists.get(0);
		} catch (Exception e) {			
			processSql(sqlString, para,e.getMessage());
			return null;
		}
		finally{
			dbInfo.Close();
		}
	}

	/**
	 * Works like getExecuteScalar, but marks the query cacheable and registers the scalar types
	 * from queryPara before the system and business scalars.
	 */
	public Object getExecuteScalarCache(String sqlString,
			GlobalParameter[] para, QueryParameter[] queryPara) throws ServiceException {
		DbInfo dbInfo = getDbInfo();
		try {
			sqlString = replaceSql(sqlString);
			logger.debug(">>> SessionId="+dbInfo.session.hashCode()+" >> " + sqlString);
			SQLQuery q = dbInfo.session.createSQLQuery(sqlString);
			q.setCacheable(true);
			FunConvert.addSelectScalar(q, queryPara);
			FunConvert.addSystemScalar(q, sqlString);
			FunConvert.addBusScalar(q, para);
			setPara(q, para);
			List lists = q.list();
			if (lists.size() <= 0)
				return null;
			return lists.get(0);
		} catch (Exception e) {			
			processSql(sqlString, para,e.getMessage());
			return null;
		}
		finally{
			dbInfo.Close();
		}
	}

	public boolean isBeingEdited() {
		return TransactionsBlock.hasNextTransactions();
	}

	/**
	 * Each row reaches the delegate as a Map from column alias to value, wrapped in AdoDataReader.
	 * replaceSql runs before the DbInfo is fetched and outside the try, so a failure there skips
	 * processSql.
	 */
	public void getDataReader(String strSql, IDataReaderDelegate dataDelegate,
			GlobalParameter[] para) throws ServiceException {
		strSql = replaceSql(strSql);
		DbInfo dbInfo = getDbInfo();
		try {
			logger.debug(">>> SessionId="+dbInfo.session.hashCode()+" >> " + strSql);
			SQLQuery q = null;
			q = dbInfo.session.createSQLQuery(strSql);
			FunConvert.addSystemScalar(q, strSql);
			FunConvert.addBusScalar(q, para);
			q.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
			setPara(q, para);
			@SuppressWarnings("unchecked")
			List<Map> lists = q.list();
			IDataReader dataReader = new AdoDataReader(lists);
			if (lists != null) {
				try {
					// Reflection failures are wrapped here with the SQL. The outer catch then
					// passes that message to processSql, which adds the SQL again, giving
					// "sql:sql:cause".
					dataDelegate.invoke(dataReader, para);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					throw new RuntimeException(strSql + ":" + e.getMessage());
				} catch (IllegalAccessException e) {
					e.printStackTrace();
					throw new RuntimeException(strSql + ":" + e.getMessage());
				} catch (InvocationTargetException e) {
					e.printStackTrace();
					throw new RuntimeException(strSql + ":" + e.getMessage());
				}
			}
		}catch(Exception e){
			processSql(strSql, para,e.getMessage());
		} finally {
			dbInfo.Close();
		}
	}

	/**
	 * Cacheable form of getDataReader. The queryPara scalars are registered first, and a failure
	 * is printed before processSql throws.
	 */
	public void getDataReaderCache(String strSql,
			IDataReaderDelegate dataDelegate, GlobalParameter[] para,
			QueryParameter[] queryPara) throws ServiceException {
		strSql = replaceSql(strSql);
		DbInfo dbInfo = getDbInfo();
		try {
			logger.debug(">>> SessionId="+dbInfo.session.hashCode()+" >> " + strSql);
			SQLQuery q = null;
			q = dbInfo.session.createSQLQuery(strSql);
			q.setCacheable(true);
			FunConvert.addSelectScalar(q, queryPara);
			FunConvert.addSystemScalar(q, strSql);
			FunConvert.addBusScalar(q, para);
			q.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
			setPara(q, para);
			@SuppressWarnings("unchecked")
			List<Map> lists = q.list();
			IDataReader dataReader = new AdoDataReader(lists);
			if (lists != null) {
				try {
					dataDelegate.invoke(dataReader, para);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					throw new RuntimeException(strSql + ":" + e.getMessage());
				} catch (IllegalAccessException e) {
					e.printStackTrace();
					throw new RuntimeException(strSql + ":" + e.getMessage());
				} catch (InvocationTargetException e) {
					e.printStackTrace();
					throw new RuntimeException(strSql + ":" + e.getMessage());
				}
			}
		} catch (Exception e) {		
			e.printStackTrace();
			processSql(strSql, para,e.getMessage());
		} finally {
			dbInfo.Close();
		}

	}

	/**
	 * Always throws. In this class, stored procedures run only through executeStoredProc.
	 */
	public void getDataReaderByProcedure(String storedProcName,
		IDataReaderDelegate dataDelegate, GlobalParameter[] para) {
		throw new RuntimeException("暂未实现");
	}

	/**
	 * Each row becomes a RowBase holding the map from MapUtil.getMapKeyUpper, so callers read a
	 * column as "NAME" whatever case the database returns. The HashMap cast needs that method to
	 * return a HashMap. Otherwise the ClassCastException is routed to processSql.
	 */
	@SuppressWarnings("unchecked")
	public List<RowBase> getDataTable(String sqlString, GlobalParameter[] para) throws ServiceException {
		DbInfo dbInfo = getDbInfo();
		try{
			try {
				sqlString = replaceSql(sqlString);
				logger.debug(">>> SessionId="+dbInfo.session.hashCode()+" >> " + sqlString);
				SQLQuery q = dbInfo.session.createSQLQuery(sqlString);
				q.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
				FunConvert.addSystemScalar(q, sqlString);
				FunConvert.addBusScalar(q, para);
				setPara(q, para);
				List<Map> lists = q.list();
				List<RowBase> results = new ArrayList<RowBase>();
				for (Map map : lists) {
					// 将map的键转换为大写
					RowBase rowBase = new RowBase();
					map = MapUtil.getMapKeyUpper(map);
					rowBase.setOriginalObjects((HashMap) map);
					results.add(rowBase);
				}
				return results;
			} catch (Exception e) {
				e.printStackTrace();
				processSql(sqlString, para,e.getMessage());
				return null;
			}
		}
		finally{
			dbInfo.Close();
		}
	}

	/**
	 * Cacheable form of getDataTable, with the queryPara scalars registered before the others.
	 */
	@SuppressWarnings("unchecked")
	public List<RowBase> getDataTableCache(String sqlString,
			GlobalParameter[] para, QueryParameter[] queryPara) throws ServiceException {
		DbInfo dbInfo = getDbInfo();
		try{
			try {
				sqlString = replaceSql(sqlString);
				logger.debug(">>> SessionId="+dbInfo.session.hashCode()+" >> " + sqlString);
				SQLQuery q = dbInfo.session.createSQLQuery(sqlString);
				q.setCacheable(true);
				FunConvert.addSelectScalar(q, queryPara);
				FunConvert.addSystemScalar(q, sqlString);
				FunConvert.addBusScalar(q, para);
				q.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
				setPara(q, para);
				List<Map> lists = q.list();
				List<RowBase> results = new ArrayList<RowBase>();
				for (Map map : lists) {
					// 将map的键转换为大写
					RowBase rowBase = new RowBase();
					map = MapUtil.getMapKeyUpper(map);
					rowBase.setOriginalObjects((HashMap) map);
					results.add(rowBase);
				}
				return results;
			} catch (Exception e) {			
				e.printStackTrace();
				processSql(sqlString, para,e.getMessage());
				return null;
			}
		}
		finally{
			dbInfo.Close();
		}
	}

	/**
	 * Always throws, like getDataReaderByProcedure.
	 */
	public List<RowBase> getDataTableByProcedure(String storedProcName,
			GlobalParameter[] para) {
		throw new RuntimeException("暂未实现！");
	}

	/**
	 * Returns the row count from executeUpdate.
	 */
	public int executeSql(String sqlString, GlobalParameter[] para) throws ServiceException {
		DbInfo dbInfo = getDbInfo();
		try {			
			sqlString = replaceSql(sqlString);
			logger.debug(">>> SessionId="+dbInfo.session.hashCode()+" >> " + sqlString);
			SQLQuery q = dbInfo.session.createSQLQuery(sqlString);
			FunConvert.addSystemScalar(q, sqlString);
			FunConvert.addBusScalar(q, para);
			setPara(q, para);
			return q.executeUpdate();
		} catch (Exception e) {						
			e.printStackTrace();
			processSql(sqlString, para,e.getMessage());
			return 0;
		}finally{
			// This runs even when the statement failed: pending session changes are written and
			// the first-level cache is emptied before the DbInfo is closed.
			dbInfo.session.flush();
            dbInfo.session.clear();
			dbInfo.Close();
		}
	}

	/**
	 * Binds the parameters in array order. A parameter whose name, after dropping a leading ':' or
	 * '@', is a named parameter of the SQL is bound by name and uses no position. Other parameters
	 * fill 0-based positional slots, but only when their field name is null or empty; a parameter
	 * with a field name that matches no named parameter is skipped and takes no slot. For example,
	 * "a=:id and b=?" with ":id"=5 and an unnamed Double "3.5" binds id to 5 and slot 0 to 3.5.
	 */
	private void setPara(SQLQuery q, GlobalParameter[] para) {
		int i = 0;
		List<String> namedParameters = java.util.Arrays.asList(q.getNamedParameters());
		if (null != para) {
			for (GlobalParameter p : para) {
				// A parameter named ":X" or "@X" binds to the SQL's named parameter :X.
				String name = p.getParaName() == null ? "" : p.getParaName().replaceFirst("^[:@]", "");
				if (namedParameters.contains(name)) {
					q.setParameter(name, p.getParaValue());
					continue;
				}
				// 如果使用命名参数，则不设置
				if ("".equals(p.getFieldName()) || null == p.getFieldName()) {
					// Date values bind as java.sql.Date. Any other value is turned into a string
					// and parsed by DateUtil.convertStringToDate; an exception from that parse
					// reaches the caller's processSql.
					if (p.getFieldType() != null
							&& GlobalDataType.Date.toString().equals(
									p.getFieldType())) {
						if (null == p.getParaValue()) {
							q.setDate(i++, null);
							continue;
						}
						if (p.getParaValue() instanceof java.util.Date) {
							q.setDate(i++, new java.sql.Date(((java.util.Date) p.getParaValue()).getTime()));
						} else {
							java.util.Date date = DateUtil.convertStringToDate(p.getParaValue().toString());
							q.setDate(i++, new java.sql.Date(date.getTime()));
						}
					} else if (p.getFieldType() != null
							&& GlobalDataType.DateTime.toString().equals(
									p.getFieldType())) {
						// A null DateTime binds through setTime. A string value is parsed by
						// DateUtil.convertStringToDateTime and bound as a timestamp.
						if (null == p.getParaValue()) {
							q.setTime(i++, null);
							continue;
						}
						if (p.getParaValue() instanceof java.util.Date) {
							q.setTimestamp(i++, new java.sql.Date(((java.util.Date) p.getParaValue()).getTime()));
						} else {
							java.util.Date date = DateUtil
									.convertStringToDateTime(p.getParaValue().toString());
							q.setTimestamp(i++, date);
						}
					} else if (p.getFieldType() != null
							&& (GlobalDataType.Int32.toString().equals(
									p.getFieldType())
									|| GlobalDataType.Int16.toString().equals(
											p.getFieldType()) || GlobalDataType.Int64
									.toString().equals(p.getFieldType()))
							&& null == p.getParaValue()) {
						// Only null values get here, because the branch condition requires a null
						// value. They bind as a null INTEGER for all three integer types. A
						// non-null Int16, Int32 or Int64 value skips this branch and is bound by
						// the generic setParameter at the end.
						if (null == p.getParaValue())
							q.setParameter(i++, null, StandardBasicTypes.INTEGER);
						else
							q.setInteger(i++, (Integer) p.getParaValue());
					} else if (p.getFieldType() != null
							&& GlobalDataType.Double.toString().equals(
									p.getFieldType())) {
						// A null Double binds as 0.0, not as SQL null. Other values go through
						// toString and Double.parseDouble, so "3.5" and 3.5 both bind 3.5, while
						// "abc" throws NumberFormatException.
						if (null == p.getParaValue()) {
							q.setDouble(i++, 0.0);
						} else
							q.setDouble(i++, Double.parseDouble(p
									.getParaValue().toString()));

					} else if (p.getFieldType() != null
							&& GlobalDataType.ByteArray.toString().equals(
									p.getFieldType())) {
						// The value must be a byte[]; any other type fails this cast.
						byte[] bytes = (byte[])p.getParaValue();
						String string = new String(bytes);
						q.setBinary(i++, (byte[])p.getParaValue());
					} else if (null == p.getParaValue() && FunConvert.dataTypeToHibernateType(p.getFieldType()) != null) {
						// A null of a known field type is bound as that type.
						q.setParameter(i++, null, FunConvert.dataTypeToHibernateType(p.getFieldType()));
					} else {
						// Everything left over, including non-null integers and values with no
						// field type, is bound with the type Hibernate infers from the value.
						q.setParameter(i++, p.getParaValue());
					}
				}
			}

		}
	}

	/**
	 * Follows setPara for a JDBC CallableStatement, whose positions start at 1. There is no
	 * named-parameter lookup, so a parameter with a non-empty field name is skipped and takes no
	 * position.
	 */
	private void setProcedurePara(CallableStatement q,
			GlobalParameter[] para) throws Exception{
		int i = 1;
		if (null != para) {
			for (GlobalParameter p : para) {
				// 如果使用命名参数，则不设置
				if ("".equals(p.getFieldName()) || null == p.getFieldName()) {
					if (p.getFieldType() != null
							&& GlobalDataType.Date.toString().equals(
									p.getFieldType())) {
						if (null == p.getParaValue()) {
							q.setDate(i++, null);
							continue;
						}
						if (p.getParaValue() instanceof java.util.Date) {
							q.setDate(i++, new java.sql.Date(((java.util.Date) p.getParaValue()).getTime()));
						} else {
							java.util.Date date = DateUtil.convertStringToDate(p.getParaValue().toString());
							q.setDate(i++, new java.sql.Date(date.getTime()));
						}
					} else if (p.getFieldType() != null
							&& GlobalDataType.DateTime.toString().equals(
									p.getFieldType())) {
						// A string value is parsed by DateUtil.convertStringToDateTime and bound as a
						// timestamp.
						if (null == p.getParaValue()) {
							q.setTime(i++, null);
							continue;
						}
						if (p.getParaValue() instanceof java.util.Date) {
							q.setTimestamp(i++, new java.sql.Timestamp(((java.util.Date) p.getParaValue()).getTime()));
						} else {
							java.util.Date date = DateUtil
									.convertStringToDateTime(p.getParaValue().toString());
							q.setTimestamp(i++, new java.sql.Timestamp(date.getTime()));
						}
					} else if (p.getFieldType() != null
							&& (GlobalDataType.Int32.toString().equals(
									p.getFieldType())
									|| GlobalDataType.Int16.toString().equals(
											p.getFieldType()) || GlobalDataType.Int64
									.toString().equals(p.getFieldType()))
							&& null == p.getParaValue()) {
						// Only null values reach this branch, and they bind as an SQL null
						// INTEGER. Non-null integers fall through to the final branch and are
						// bound as strings.
						if (null == p.getParaValue())
							q.setNull(i++, java.sql.Types.INTEGER);
						else
							q.setInt(i++, (Integer) p.getParaValue());
					} else if (p.getFieldType() != null
							&& GlobalDataType.Double.toString().equals(
									p.getFieldType())) {
						// A null Double binds as 0.0 here too, matching setPara.
						if (null == p.getParaValue()) {
							q.setDouble(i++, 0.0);
						} else
							q.setDouble(i++, Double.parseDouble(p
									.getParaValue().toString()));
					} else {
						// The final branch binds every remaining type as a string, and a null
						// value as SQL null.
						q.setString(i++, null == p.getParaValue() ? null : p.getParaValue().toString());
					}
				}
			}

		}
	}

	/***************************************
	 * 支持insert,delete,update脚本列表
	 * 
	 * @param sqlList
	 */
	public void executeSqlListString(List<String> sqlList) throws ServiceException {
		// Runs each statement in list order, without parameters, on one session. Processing stops
		// at the first failure, after the earlier statements have been executed. sql holds the
		// current statement, so the error names the one that failed.
		DbInfo dbInfo = getDbInfo();
		// If replaceSql fails on the first item, sql is still empty and processSql throws only the
		// bare error message.
		String sql = "";		
		try {
			for (String item : sqlList) {
				sql = replaceSql(item);
				logger.debug(sql);
				Query q = dbInfo.session.createSQLQuery(sql);
				q.executeUpdate();
			}
		} catch (Exception e) {
			e.printStackTrace();
			processSql(sql, null,e.getMessage());
		}finally{
			dbInfo.Close();
		}
	}

	/***************************************
	 * 支持insert,delete,update脚本列表
	 * 
	 * @param sqlList
	 */
	public void executeSqlListSqlItem(List<ListSqlItem> sqlList) throws ServiceException {
		// Each ListSqlItem carries its own SQL and parameters. processSql receives no parameters
		// here, so the reported statement keeps its '?' placeholders.
		DbInfo dbInfo = getDbInfo();
		String sql = "";
		int rows=0;
		try {
			for (ListSqlItem item : sqlList) {
				rows++;
				sql = item.Sql;
				GlobalParameter[] para = item.Parameter;
				sql = replaceSql(sql);
				logger.debug(sql);
				SQLQuery q = dbInfo.session.createSQLQuery(sql);
				FunConvert.addSystemScalar(q, sql);
				FunConvert.addBusScalar(q, para);
				if(null!=para)
					setPara(q, para);
				q.executeUpdate();
				// Every 1000 statements the session is flushed and cleared so it does not grow
				// with the batch. With 2500 items this happens after items 1000 and 2000, and the
				// finally block flushes the last 500.
				if (rows % 1000 == 0) {
		            dbInfo.session.flush();
		            dbInfo.session.clear();
		        }
			}
		} catch (Exception e) {
			e.printStackTrace();
			processSql(sql, null,e.getMessage());
			return;
		}
		finally{
			dbInfo.session.flush();
            dbInfo.session.clear();
			dbInfo.Close();
		}
	}

	/**
	 * The call is written as "{call NAME }" with no placeholders added, so storedProcName must
	 * carry its own parameter list. For example, "proc(?,?)" takes two GlobalParameters, bound
	 * from position 1. replaceSql is not applied. The method returns 1 once execute completes; a
	 * failure goes to processSql, which throws.
	 */
	public int executeStoredProc(String storedProcName, GlobalParameter[] para) throws ServiceException {
		DbInfo dbInfo = getDbInfo();
		int result=0;
		String sqlString="{call "+storedProcName+" }";
		try {			
			logger.debug(">>> SessionId="+dbInfo.session.hashCode()+" >> " + sqlString);
			Connection conn=dbInfo.session.connection();
			CallableStatement cs=conn.prepareCall(sqlString);
			setProcedurePara(cs,para);				
			cs.execute();			
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
			processSql(sqlString, para,e.getMessage());	
		}
		finally{
			dbInfo.Close();
		}
		return result;		
	}

	public void pageSelect(PageParameter parameter, PageInfo pageInfo,
			IDataReaderDelegate dataDelegate) throws ServiceException {
		// 以空的总数回调调用重载方法
		FinshPageCountHander finshPageCountHander=null;
		pageSelect(parameter, pageInfo, dataDelegate, finshPageCountHander);
	}
	
	public void pageSelectCache(PageParameter parameter, PageInfo pageInfo,
			IDataReaderDelegate dataDelegate, QueryParameter[] queryPara) throws ServiceException {
		// 以空的总数回调调用重载方法
		FinshPageCountHander finshPageCountHander=null;
		pageSelectCache(parameter, pageInfo, dataDelegate, finshPageCountHander, queryPara);
	}

	/**
	 * OptionPageInfo gets this workspace and the count handler before getPageSql reads the same
	 * pageInfo. The rows then reach the delegate through getDataReader with PageStruct.Parameters.
	 */
	public void pageSelect(PageParameter parameter, PageInfo pageInfo,
			IDataReaderDelegate dataDelegate, FinshPageCountHander pageCountHander) throws ServiceException {
		PageStruct pageStruct=getSimpleSelect(parameter);
		PageHelper.OptionPageInfo(pageStruct, pageInfo, this, pageCountHander);
		String sql=getPageSql(pageStruct,pageInfo);
		getDataReader(sql, dataDelegate, pageStruct.Parameters);
	}
	
	public void pageSelectCache(PageParameter parameter, PageInfo pageInfo,
			IDataReaderDelegate dataDelegate, FinshPageCountHander pageCountHander, QueryParameter[] queryPara) throws ServiceException {
		PageStruct pageStruct=getSimpleSelect(parameter);
		PageHelper.OptionPageInfo(pageStruct, pageInfo, this, pageCountHander);
		String sql=getPageSql(pageStruct,pageInfo);
		getDataReaderCache(sql, dataDelegate, pageStruct.Parameters, queryPara);
	}

	/**
	 * getDataTable already turns a failure into a RuntimeException. This catch passes that
	 * exception through processSql again, so the paged SQL appears twice in the message.
	 */
	public List<RowBase> pageSelect(PageParameter parameter, PageInfo pageInfo) throws ServiceException {
		PageStruct pageStruct=getSimpleSelect(parameter);
		PageHelper.OptionPageInfo(pageStruct, pageInfo, this,null);
		String sql=getPageSql(pageStruct,pageInfo);
		try{
			return getDataTable(sql,pageStruct.Parameters);
		}catch(Exception e){
			e.printStackTrace();			
			processSql(sql, pageStruct.Parameters,e.getMessage());
			return null;
		}
	}

	public List<RowBase> pageSelectCache(PageParameter parameter,
			PageInfo pageInfo, QueryParameter[] queryPara) throws ServiceException {
		PageStruct pageStruct=getSimpleSelect(parameter);
		PageHelper.OptionPageInfo(pageStruct, pageInfo, this, null);
		String sql=getPageSql(pageStruct,pageInfo);
		try{
			return getDataTableCache(sql,pageStruct.Parameters, queryPara);
		}catch(Exception e){
			e.printStackTrace();			
			processSql(sql, pageStruct.Parameters,e.getMessage());
			return null;
		}
	}


	public List<RowBase> pageSelect(PageParameter parameter,
			PageInfo pageInfo, FinshPageCountHander pageCountHander)
			throws ServiceException {
		PageStruct pageStruct=getSimpleSelect(parameter);
		PageHelper.OptionPageInfo(pageStruct, pageInfo, this, pageCountHander);
		String sql=getPageSql(pageStruct,pageInfo);
		try{
			return getDataTable(sql,pageStruct.Parameters);
		}catch(Exception e){
			e.printStackTrace();			
			processSql(sql, pageStruct.Parameters,e.getMessage());
			return null;
		}
	}

	public List<RowBase> pageSelectCache(PageParameter parameter,
			PageInfo pageInfo, FinshPageCountHander pageCountHander,
			QueryParameter[] queryPara) throws ServiceException {
		PageStruct pageStruct=getSimpleSelect(parameter);
		PageHelper.OptionPageInfo(pageStruct, pageInfo, this, pageCountHander);
		String sql=getPageSql(pageStruct,pageInfo);
		try{
			return getDataTableCache(sql,pageStruct.Parameters, queryPara);
		}catch(Exception e){
			e.printStackTrace();			
			processSql(sql, pageStruct.Parameters,e.getMessage());
			return null;
		}
	}

	/**
	 * Delegates with a null count handler.
	 */
	public void pageSelect(String sqlString, PageInfo pageInfo, IDataReaderDelegate dataDelegate, 
			GlobalParameter[] parameter) throws ServiceException {
		pageSelect(sqlString, pageInfo, dataDelegate,null,parameter);
	}
	
	public void pageSelectCache(String sqlString, PageInfo pageInfo,
			IDataReaderDelegate dataDelegate, GlobalParameter[] parameter, QueryParameter[] queryPara) throws ServiceException {
		pageSelectCache(sqlString, pageInfo, dataDelegate,null,parameter, queryPara);
	}

	/**
	 * getComplexSelect receives SQL that has already been through replaceSql, and getDataReader
	 * rewrites the page SQL once more.
	 */
	public void pageSelect(String sqlString,
			PageInfo pageInfo, IDataReaderDelegate dataDelegate,FinshPageCountHander pageCountHander, GlobalParameter[] parameter) throws ServiceException {
		sqlString=replaceSql(sqlString);
		PageStruct pageStruct=getComplexSelect(sqlString,parameter);
		PageHelper.OptionPageInfo(pageStruct, pageInfo, this, pageCountHander);
		String sql=getPageSql(pageStruct,pageInfo);
		getDataReader(sql, dataDelegate, pageStruct.Parameters);
	}
	
	public void pageSelectCache(String sqlString,
			PageInfo pageInfo, IDataReaderDelegate dataDelegate,FinshPageCountHander pageCountHander, GlobalParameter[] parameter, QueryParameter[] queryPara) throws ServiceException {
		sqlString=replaceSql(sqlString);
		PageStruct pageStruct=getComplexSelect(sqlString,parameter);
		PageHelper.OptionPageInfo(pageStruct, pageInfo, this, pageCountHander);
		String sql=getPageSql(pageStruct,pageInfo);
		getDataReaderCache(sql, dataDelegate, pageStruct.Parameters, queryPara);
	}

	/**
	 * The error report here uses the caller's rewritten SQL rather than the page SQL.
	 */
	public List<RowBase> pageSelect(String sqlString, PageInfo pageInfo,GlobalParameter[] parameter) throws ServiceException {
		sqlString=replaceSql(sqlString);
		PageStruct pageStruct=getComplexSelect(sqlString,parameter);
		PageHelper.OptionPageInfo(pageStruct, pageInfo, this, null);
		String sql=getPageSql(pageStruct,pageInfo);
		try{
			return getDataTable(sql,pageStruct.Parameters);
		}catch(Exception e){
			e.printStackTrace();			
			processSql(sqlString, pageStruct.Parameters,e.getMessage());
			return null;
		}
	}

	public List<RowBase> pageSelectCache(String sqlString,
			PageInfo pageInfo, GlobalParameter[] parameter, QueryParameter[] queryPara) throws ServiceException {
		sqlString=replaceSql(sqlString);
		PageStruct pageStruct=getComplexSelect(sqlString,parameter);
		PageHelper.OptionPageInfo(pageStruct, pageInfo, this, null);
		String sql=getPageSql(pageStruct,pageInfo);
		try{
			return getDataTableCache(sql,pageStruct.Parameters, queryPara);
		}catch(Exception e){
			e.printStackTrace();			
			processSql(sqlString, pageStruct.Parameters,e.getMessage());
			return null;
		}
	}

	public List<RowBase> pageSelect(String sqlString, PageInfo pageInfo,
			FinshPageCountHander pageCountHander,
			GlobalParameter[] parameter) throws ServiceException {
		sqlString=replaceSql(sqlString);
		PageStruct pageStruct=getComplexSelect(sqlString,parameter);
		PageHelper.OptionPageInfo(pageStruct, pageInfo, this, pageCountHander);
		String sql=getPageSql(pageStruct,pageInfo);
		try{
			return getDataTable(sql,pageStruct.Parameters);
		}catch(Exception e){
			e.printStackTrace();			
			processSql(sql, pageStruct.Parameters,e.getMessage());
			return null;
		}
	}

	public List<RowBase> pageSelectCache(String sqlString,
			PageInfo pageInfo, FinshPageCountHander pageCountHander,
			GlobalParameter[] parameter, QueryParameter[] queryPara) throws ServiceException {
		sqlString=replaceSql(sqlString);
		PageStruct pageStruct=getComplexSelect(sqlString,parameter);
		PageHelper.OptionPageInfo(pageStruct, pageInfo, this, pageCountHander);
		String sql=getPageSql(pageStruct,pageInfo);
		try{
			return getDataTableCache(sql,pageStruct.Parameters, queryPara);
		}catch(Exception e){
			e.printStackTrace();			
			processSql(sql, pageStruct.Parameters,e.getMessage());
			return null;
		}
	}

	/**
	 * 判断表字段是否存在
	 * @param tableName
	 * @param fieldName
	 * @return
	 */
	abstract public boolean FieldExist(String tableName, String fieldName) throws ServiceException;

	abstract public ITableInfo getTableMetadate(String tableName) throws ServiceException;

	abstract public boolean ObjectExist(String objectName) throws ServiceException;

	/**
	 * openTable relies on this value to return null for Raster and UnDefine objects.
	 */
	abstract public TableType getObjectType(String tableName) throws ServiceException;

	abstract public String[] getObjects(TableType tableType) throws ServiceException;

	abstract public void deleteObject(TableType tableType, String objectName) throws ServiceException;
	
	abstract public void rename(String oldName, String newName) throws ServiceException;
	
	abstract public void createTable(ITableInfo tableInfo, String tableName) throws ServiceException;

	abstract public void updateTable(ITableInfo tableInfo, String tableName) throws ServiceException;

	abstract public void createOrUpdateView(String viewName, String sqlString, boolean update) throws ServiceException;
	
	abstract public WorkspaceType getWorkspaceType();

	
	
	/**
	 * These getters all read connInfo, so they need the ConnectionInfo constructor.
	 * getConnectionString returns connInfo's string, not the connectionString field.
	 */
	public String getDatabase() {		
		return connInfo.getDatabase();
	}

	public String getNetName() {		
		return connInfo.getNetName();
	}

	public String getServer() {		
		return connInfo.getServer();
	}

	public String getUserID() {
		return connInfo.getUserID();
	}

	public String getPassword() {
		return connInfo.getPassword();
	}

	public String getPort() {
		return connInfo.getPort();
	}

	public String getVersion() {
		return connInfo.getVersion();
	}

	public String getConnectionString() {
		return connInfo.getConnectionStr();
	}


	/**
	 * 捕捉并处理sql异常
	 * @param sql
	 * @param paras
	 * @param errorMsg
	 */
	private String processSql(String sql,GlobalParameter[] paras,String errorMsg){
		// Always throws, so the String return type never yields a value. A null or empty SQL gives
		// a message with only the error text.
		if(null==sql ||"".equals(sql)) throw new RuntimeException(errorMsg);
		if(null!=paras) {			
			try{
				for(GlobalParameter gp:paras){
					// Each value replaces the first remaining '?' from left to right: "a=? and
					// b=?" with 5 and "x" becomes "a=5 and b=x". Named ":id" markers are left
					// unfilled. If there are more values than '?' marks, indexOf returns -1 and
					// substring throws; the empty catch keeps the text substituted so far.
					int pos=sql.indexOf("?");
					sql=sql.substring(0,pos)+gp.getParaValue()+sql.substring(pos+1);				
				}
			}catch(Exception e){				
			}
		}
		throw new RuntimeException(sql+":"+errorMsg);
	}
	
	

	/**
	 * Releases nothing. Each query closes its own DbInfo, and tableCache is left as it is.
	 */
	public void dispose() {
		
	}
}
