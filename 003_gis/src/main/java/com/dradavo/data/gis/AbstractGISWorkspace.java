/*
 * Serves as an abstract GIS workspace that opens tables as Spring beans and pages query results
 * through a fixed pipeline, while leaving SQL execution and metadata work to subclasses. openTable
 * normalizes the name, checks a shared concurrent cache, and asks the injected bean factory for a
 * "Gis_InterceptorTable" built from this workspace and the connection's map URL and WFS query
 * type. Every paging overload runs the same steps in the same order: build a PageStruct
 * (getSimpleSelect, or replaceSql then getComplexSelect), hand it to PageHelper.OptionPageInfo,
 * render it with getPageSql, then run it through getDataReader/getDataTable or their Cache
 * variants. In this class those runners and the other SQL methods do nothing or return null/0, so
 * results come only from subclass overrides. setBeanFactory must run before openTable, and the
 * one-argument constructor must have supplied connInfo before any getter or openTable is used.
 */
package com.dradavo.data.gis;

import com.dradavo.core.exception.ServiceException;
import com.dradavo.data.common.delegate.FinshPageCountHander;
import com.dradavo.data.common.delegate.IDataReaderDelegate;
import com.dradavo.data.general.ConnectionInfo;
import com.dradavo.data.general.GlobalParameter;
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

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;

/**
 * GIS 工作空间抽象类
 *
 */
public abstract class AbstractGISWorkspace implements IWorkspace, BeanFactoryAware {
	// log4j 日志
	Logger log = Logger.getLogger(AbstractGISWorkspace.class);

	/**数据库链接字符串*/
	protected String connectionString;
	/**
	 * Connection settings shared by all getters and by openTable, which passes its map URL and WFS
	 * query type to each table it creates; it is assigned only by the one-argument constructor.
	 */
	protected ConnectionInfo connInfo;

	/**
	 * Open tables keyed by the upper-cased, trimmed name; one instance per key is shared by every
	 * caller of openTable, and the map is created only in the one-argument constructor.
	 */
	private Map<String, ITable> tableCache;
	/**spring容器*/
	private BeanFactory objectFactory;

	/**
	 * Leaves connInfo and tableCache unassigned; openTable and the connection getters read both,
	 * so they depend on instances built with the other constructor.
	 */
	public AbstractGISWorkspace() {}

	/**
	 * Keeps the caller's ConnectionInfo by reference and creates a ConcurrentHashMap so cache
	 * lookups in openTable can run without locking.
	 */
	public AbstractGISWorkspace(ConnectionInfo connInfo) {
		this.connInfo = connInfo;

		tableCache = new ConcurrentHashMap<String, ITable>();
	}

	/**
	 * Spring calls this when the workspace is managed as a bean; the stored factory is what
	 * openTable uses to create tables, so it must be set before the first openTable call.
	 */
	@Override
	public void setBeanFactory(BeanFactory objectFactory) {
		this.objectFactory = objectFactory;
	}

	/********************************************************************************************************************************************************************************************
	 * 分页相关方法
	 ********************************************************************************************************************************************************************************************/
	/**
	 * 将P_TABLE_NAME变为实体名
	 * @param sqlString
	 */
	protected abstract String replaceSql(String sqlString);

	/**
	 * 获得简单sql查询语句
	 *
	 * @param parameter
	 *            查询参数
	 * @return PageStruct
	 */
	protected abstract PageStruct getSimpleSelect(PageParameter parameter);

	/**
	 * 构造分页查询语句
	 *
	 * @param pageStruct
	 * @param pageInfo
	 * @return String
	 */
	protected abstract String getPageSql(PageStruct pageStruct, PageInfo pageInfo);

	/**
	 * 获得复杂查询分页信息参数,其实就是由提供的简单Sql语句,组成COUNT
	 *
	 * @param sqlString
	 *            不带任何修饰的简单查询语句,比如: SELECT * FROM LOGIN WHERE USERID=@USERID;
	 * @param parameter
	 *            语句参数
	 * @return 带有分页基本信息的分页结构集
	 */
	protected abstract PageStruct getComplexSelect(String sqlString, GlobalParameter[] parameter);

	/**
	 * 打开表，按大写表名缓存
	 */
	public ITable openTable(String tableName) {
		// The assert runs only with assertions enabled; otherwise a null name fails with a
		// NullPointerException at toUpperCase below.
		assert null != tableName : "TableName";

		// Upper-cases then trims, so " road" and "ROAD " both become the key "ROAD" and share one
		// table; the bean is still created with the caller's untouched tableName.
		String tName = tableName.toUpperCase().trim();
		// 返回缓存中的表
		if (tableCache.containsKey(tName))
			return tableCache.get(tName);

		// 打开表
		ITable<RowBase> pTable = (ITable<RowBase>) objectFactory.getBean("Gis_InterceptorTable", this, tableName, connInfo.getMapUrl(), connInfo.getWFSQueryType());

		// 缓存打开的表
		synchronized (this) {
			// Two threads missing the cache may both create a table outside the lock; this
			// re-check under the lock stores only the first, and the later instance is dropped
			// when the method returns the cached one.
			if (!tableCache.containsKey(tName))
				tableCache.put(tName, pTable);
		}

		// Returns the cached instance, so every caller gets the table stored first for the key.
		return tableCache.get(tName);

	}

	/*********************************************************************** 事务 ***********************************************************************************************/
	public void startEditing() {

	}

	/**
	 * Like startEditing, does nothing here: saveEdits is ignored and no edit state is kept, so
	 * nothing is committed or rolled back by this class.
	 */
	public void stopEditing(boolean saveEdits) {

	}



	/********************************************************************************************************************************************************************************************
	 * 执行Sql语句(GIS 工作空间中不执行,均为空实现)
	 ********************************************************************************************************************************************************************************************/

	/**
	 * 查询结果的第一行第一列，此处始终返回 null
	 * @param sqlString
	 * @param para
	 * @return Object
	 */
	public Object getExecuteScalar(String sqlString, GlobalParameter[] para) {
		return null;
	}

	/**
	 * 查询结果的第一行第一列，此处始终返回 null
	 * @param sqlString
	 * @param para
	 * @param queryPara
	 * @return Object
	 */
	public Object getExecuteScalarCache(String sqlString, GlobalParameter[] para, QueryParameter[] queryPara) {
		return null;
	}

	/**
	 * Returns true whether or not startEditing or stopEditing were called, since neither records
	 * any state.
	 */
	public boolean isBeingEdited() {
		return true;
	}

	/**
	 * Does nothing here, so dataDelegate is never invoked; every reader-style paging overload ends
	 * in this call or its Cache variant and produces no rows unless a subclass overrides it.
	 */
	public void getDataReader(String strSql, IDataReaderDelegate dataDelegate, GlobalParameter[] para) {

	}

	/**
	 * Same as getDataReader; queryPara is accepted but not used in this class.
	 */
	public void getDataReaderCache(String strSql, IDataReaderDelegate dataDelegate, GlobalParameter[] para, QueryParameter[] queryPara) {

	}
	/**
	 * 通过存储过程获取数据，此处为空实现
	 * @param storedProcName
	 * @param dataDelegate
	 * @param queryPara
	 */
	public void getDataReaderByProcedure(String storedProcName, IDataReaderDelegate dataDelegate, GlobalParameter[] queryPara) {

	}

	/**
	 * 取出查询数据，此处始终返回 null
	 * @param strSql
	 * @param para 为值对象
	 * @return List
	 */
	public List<RowBase> getDataTable(String strSql, GlobalParameter[] para) {
		// The table-style paging overloads return this value directly, so without an override they
		// hand back null rather than an empty list.
		return null;
	}

	/**
	 * Returns null like getDataTable; queryPara is not consulted.
	 */
	public List<RowBase> getDataTableCache(String strSql, GlobalParameter[] para, QueryParameter[] queryPara) {
		return null;
	}
	/**
	 * 执行存储过程并返回结果，此处始终返回 null
	 * @param storedProcName
	 * @param queryPara
	 * @return
	 */
	public List<RowBase> getDataTableByProcedure(String storedProcName, GlobalParameter[] queryPara) {
		// Callers get null here for any procedure name and arguments.
		return null;
	}

	/**
	 * 执行一条sql语句并返回影响的行数，此处始终返回 0
	 * @param sqlString
	 * @param para 为值对象
	 * @return int
	 */
	public int executeSql(String sqlString, GlobalParameter[] para) {
		// A result of 0 does not mean the statement ran and matched nothing; no statement is
		// executed in this class.
		return 0;
	}

	/**
	 * 执行系列sql语句，此处为空实现
	 * @param sqlList List(String)
	 */
	public void executeSqlListString(List<String> sqlList) {

	}

	/**
	 * 执行系列sql语句,条件参数值对对象组成，此处为空实现
	 * @param sqlList
	 */
	public void executeSqlListSqlItem(List<ListSqlItem> sqlList) {

	}

	/**
	 * 执行存储过程返回影响的行数，此处始终返回 0
	 * @param storedProcName
	 * @param para
	 * @return int
	 */
	public int executeStoredProc(String storedProcName, GlobalParameter[] para) {
		return 0;
	}


	/********************************************************************************************************************************************************************************************
	 * 简单分页查询
	 ********************************************************************************************************************************************************************************************/

	/**
	 * 简单分页查询返回DataReader
	 *
	 * @param parameter
	 *            查询参数
	 * @param pageInfo
	 *            分页相关信息
	 * @param dataDelegate
	 *            业务实现代理类
	 */
	public void pageSelect(PageParameter parameter, PageInfo pageInfo, IDataReaderDelegate dataDelegate) throws ServiceException {
		// Passes a null page-count handler, so OptionPageInfo receives null for it and the caller
		// gets no page-count callback.
		this.pageSelect(parameter, pageInfo, dataDelegate, null);
	}

	/**
	 * 简单分页查询返回DataReader
	 *
	 * @param parameter
	 *            查询参数
	 * @param pageInfo
	 *            分页相关信息
	 * @param dataDelegate
	 *            业务实现代理类
	 */
	public void pageSelectCache(PageParameter parameter, PageInfo pageInfo, IDataReaderDelegate dataDelegate, QueryParameter[] queryPara) throws ServiceException {
		// Cache counterpart of the overload above, forwarding queryPara with a null page-count
		// handler.
		this.pageSelectCache(parameter, pageInfo, dataDelegate, null, queryPara);
	}

	/**
	 * 简单分页查询返回DataReader
	 *
	 * @param parameter
	 *            查询参数
	 * @param pageInfo
	 *            分页相关信息
	 * @param dataDelegate
	 *            业务实现代理类
	 * @param pageCountHander
	 *            分页信息返回代理类
	 */
	public void pageSelect(PageParameter parameter, PageInfo pageInfo, IDataReaderDelegate dataDelegate, FinshPageCountHander pageCountHander) throws ServiceException {

		// The steps must stay in this order: OptionPageInfo receives the struct, pageInfo, this
		// workspace and the handler before getPageSql reads pageInfo, so anything the helper sets
		// on pageInfo is visible when the page statement is built.
		PageStruct pageStruct = getSimpleSelect(parameter);

		PageHelper.OptionPageInfo(pageStruct, pageInfo, this, pageCountHander);

		String sql = this.getPageSql(pageStruct, pageInfo);

		// Binds pageStruct.Parameters, the parameters produced by getSimpleSelect, not anything
		// taken directly from the caller.
		this.getDataReader(sql, dataDelegate, pageStruct.Parameters);
	}

	/**
	 * 简单分页查询返回DataReader
	 *
	 * @param parameter
	 *            查询参数
	 * @param pageInfo
	 *            分页相关信息
	 * @param dataDelegate
	 *            业务实现代理类
	 * @param pageCountHander
	 *            分页信息返回代理类
	 */
	public void pageSelectCache(PageParameter parameter, PageInfo pageInfo, IDataReaderDelegate dataDelegate, FinshPageCountHander pageCountHander, QueryParameter[] queryPara) throws ServiceException {

		PageStruct pageStruct = getSimpleSelect(parameter);

		PageHelper.OptionPageInfo(pageStruct, pageInfo, this, pageCountHander);

		String sql = this.getPageSql(pageStruct, pageInfo);

		this.getDataReaderCache(sql, dataDelegate, pageStruct.Parameters, queryPara);
	}

	/**
	 * 简单分页查询返回DataTable
	 *
	 * @param parameter
	 *            查询参数
	 * @param pageInfo
	 *            分页相关信息
	 */
	public List<RowBase> pageSelect(PageParameter parameter, PageInfo pageInfo) throws ServiceException {
		// Same pipeline as the reader overload, but with no page-count handler and the rows
		// returned to the caller.
		PageStruct pageStruct = getSimpleSelect(parameter);

		PageHelper.OptionPageInfo(pageStruct, pageInfo, this, null);

		String sql = this.getPageSql(pageStruct, pageInfo);
		// Only getDataTable is inside the try; a ServiceException from getSimpleSelect,
		// OptionPageInfo or getPageSql propagates unchanged.
		try {
			return this.getDataTable(sql, pageStruct.Parameters);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure in getDataTable becomes a RuntimeException carrying only the original
			// message; the stack trace goes to standard error through printStackTrace, not to the
			// log4j logger.
			throw new RuntimeException(e.getMessage());
		}
	}

	/**
	 * 简单分页查询返回DataTable
	 *
	 * @param parameter
	 *            查询参数
	 * @param pageInfo
	 *            分页相关信息
	 */
	public List<RowBase> pageSelectCache(PageParameter parameter, PageInfo pageInfo, QueryParameter[] queryPara) throws ServiceException {
		// Cache variant of the pipeline above: identical steps, with queryPara forwarded only to
		// getDataTableCache.
		PageStruct pageStruct = getSimpleSelect(parameter);

		PageHelper.OptionPageInfo(pageStruct, pageInfo, this, null);

		String sql = this.getPageSql(pageStruct, pageInfo);
		try {
			return this.getDataTableCache(sql, pageStruct.Parameters, queryPara);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		}
	}

	/**
	 * 简单分页查询返回DataTable
	 *
	 * @param parameter
	 *            查询参数
	 * @param pageInfo
	 *            分页相关信息
	 */
	public List<RowBase> pageSelect(PageParameter parameter, PageInfo pageInfo, FinshPageCountHander pageCountHander) throws ServiceException {
		// Same as the two-argument table overload, except pageCountHander is passed through to
		// OptionPageInfo.
		PageStruct pageStruct = getSimpleSelect(parameter);

		PageHelper.OptionPageInfo(pageStruct, pageInfo, this, pageCountHander);

		String sql = this.getPageSql(pageStruct, pageInfo);
		try {
			return this.getDataTable(sql, pageStruct.Parameters);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		}
	}

	/**
	 * 简单分页查询返回DataTable
	 *
	 * @param parameter
	 *            查询参数
	 * @param pageInfo
	 *            分页相关信息
	 */
	public List<RowBase> pageSelectCache(PageParameter parameter, PageInfo pageInfo, FinshPageCountHander pageCountHander, QueryParameter[] queryPara) throws ServiceException {
		// Combines the handler of the overload above with the cache runner; failures are wrapped
		// the same way.
		PageStruct pageStruct = getSimpleSelect(parameter);

		PageHelper.OptionPageInfo(pageStruct, pageInfo, this, pageCountHander);

		String sql = this.getPageSql(pageStruct, pageInfo);
		try {
			return this.getDataTableCache(sql, pageStruct.Parameters, queryPara);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		}
	}

	/********************************************************************************************************************************************************************************************
	 * 含参自定义Sql语句分页查询
	 ********************************************************************************************************************************************************************************************/

	/****************************************************************************************************************************************************
	 * 返回DataReader
	 *
	 * @param String
	 *            sqlString
	 * @param PageInfo
	 *            pageInfo
	 * @param IDataReaderDelegate
	 *            dataDelegate
	 * @param GlobalParameter[]
	 *            parameter
	 ****************************************************************************************************************************************************/

	public void pageSelect(String sqlString, PageInfo pageInfo, IDataReaderDelegate dataDelegate, GlobalParameter[] parameter) throws ServiceException {
		// Custom-SQL entry point; delegates with a null page-count handler, exactly as the
		// PageParameter overloads do.
		this.pageSelect(sqlString, pageInfo, dataDelegate, null, parameter);
	}

	public void pageSelectCache(String sqlString, PageInfo pageInfo, IDataReaderDelegate dataDelegate, GlobalParameter[] parameter, QueryParameter[] queryPara) throws ServiceException {
		// Cache form of the delegation above, keeping the same argument order and adding queryPara
		// last.
		this.pageSelectCache(sqlString, pageInfo, dataDelegate, null, parameter, queryPara);
	}

	/****************************************************************************************************************************************************
	 * 返回DataReader
	 *
	 * @param String
	 *            sqlString
	 * @param PageInfo
	 *            pageInfo
	 * @param IDataReaderDelegate
	 *            dataDelegate
	 * @param FinshPageCountHander
	 *            pageCountHander
	 * @param GlobalParameter[]
	 *            parameter
	 ****************************************************************************************************************************************************/

	public void pageSelect(String sqlString, PageInfo pageInfo, IDataReaderDelegate dataDelegate, FinshPageCountHander pageCountHander, GlobalParameter[] parameter)
			throws ServiceException {
		// replaceSql must run before getComplexSelect so the count structure and the final page
		// statement are both built from the rewritten text rather than the caller's original
		// string.
		sqlString = replaceSql(sqlString);

		// The caller's parameter array goes only to getComplexSelect; the statement run later is
		// bound with pageStruct.Parameters, whatever the subclass places there.
		PageStruct pageStruct = getComplexSelect(sqlString, parameter);

		PageHelper.OptionPageInfo(pageStruct, pageInfo, this, pageCountHander);

		String sql = this.getPageSql(pageStruct, pageInfo);

		// With the base getDataReader this call does nothing, so dataDelegate sees no rows.
		this.getDataReader(sql, dataDelegate, pageStruct.Parameters);
	}

	/**
	 * Mirrors the reader overload above step for step, swapping in getDataReaderCache so queryPara
	 * reaches the runner.
	 */
	public void pageSelectCache(String sqlString, PageInfo pageInfo, IDataReaderDelegate dataDelegate, FinshPageCountHander pageCountHander, GlobalParameter[] parameter,
			QueryParameter[] queryPara) throws ServiceException {
		sqlString = replaceSql(sqlString);

		PageStruct pageStruct = getComplexSelect(sqlString, parameter);

		PageHelper.OptionPageInfo(pageStruct, pageInfo, this, pageCountHander);

		String sql = this.getPageSql(pageStruct, pageInfo);

		this.getDataReaderCache(sql, dataDelegate, pageStruct.Parameters, queryPara);
	}

	/****************************************************************************************************************************************************
	 * 返回DataTable
	 *
	 * @param String
	 *            sqlString
	 * @param PageInfo
	 *            pageInfo
	 * @param GlobalParameter[]
	 *            parameter
	 ****************************************************************************************************************************************************/

	public List<RowBase> pageSelect(String sqlString, PageInfo pageInfo, GlobalParameter[] parameter) throws ServiceException {
		// Table form of the custom-SQL pipeline: rewrite, build the complex struct, apply page
		// info with no handler, render, then run.
		sqlString = replaceSql(sqlString);

		PageStruct pageStruct = getComplexSelect(sqlString, parameter);

		PageHelper.OptionPageInfo(pageStruct, pageInfo, this, null);

		String sql = this.getPageSql(pageStruct, pageInfo);
		try {
			return this.getDataTable(sql, pageStruct.Parameters);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		}
	}

	/**
	 * Cache table form; apart from getDataTableCache receiving queryPara, it matches the overload
	 * above.
	 */
	public List<RowBase> pageSelectCache(String sqlString, PageInfo pageInfo, GlobalParameter[] parameter, QueryParameter[] queryPara) throws ServiceException {
		sqlString = replaceSql(sqlString);

		PageStruct pageStruct = getComplexSelect(sqlString, parameter);

		PageHelper.OptionPageInfo(pageStruct, pageInfo, this, null);

		String sql = this.getPageSql(pageStruct, pageInfo);
		try {
			return this.getDataTableCache(sql, pageStruct.Parameters, queryPara);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		}
	}

	/****************************************************************************************************************************************************
	 * 返回DataTable
	 *
	 * @param String
	 *            sqlString
	 * @param PageInfo
	 *            pageInfo
	 * @param FinshPageCountHander
	 *            pageCountHander
	 * @param GlobalParameter[]
	 *            parameter
	 ****************************************************************************************************************************************************/

	public List<RowBase> pageSelect(String sqlString, PageInfo pageInfo, FinshPageCountHander pageCountHander, GlobalParameter[] parameter) throws ServiceException {
		// Same as the three-argument custom-SQL table overload, but the caller's pageCountHander
		// reaches OptionPageInfo.
		sqlString = replaceSql(sqlString);

		PageStruct pageStruct = getComplexSelect(sqlString, parameter);

		PageHelper.OptionPageInfo(pageStruct, pageInfo, this, pageCountHander);

		String sql = this.getPageSql(pageStruct, pageInfo);
		try {
			return this.getDataTable(sql, pageStruct.Parameters);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		}
	}

	/**
	 * The fullest custom-SQL overload: rewritten SQL, page-count handler and cache parameters all
	 * together; only the final data call is wrapped into a RuntimeException.
	 */
	public List<RowBase> pageSelectCache(String sqlString, PageInfo pageInfo, FinshPageCountHander pageCountHander, GlobalParameter[] parameter, QueryParameter[] queryPara)
			throws ServiceException {
		sqlString = replaceSql(sqlString);

		PageStruct pageStruct = getComplexSelect(sqlString, parameter);

		PageHelper.OptionPageInfo(pageStruct, pageInfo, this, pageCountHander);

		String sql = this.getPageSql(pageStruct, pageInfo);
		try {
			return this.getDataTableCache(sql, pageStruct.Parameters, queryPara);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		}
	}

	// 以下实现会根据用户选择数据库实例的不同而有不同实现
	/**
	 * 判断域是否存在
	 *
	 * @param tableName
	 * @param fieldName
	 * @return bool：true
	 */
	public abstract boolean FieldExist(String tableName, String fieldName);

	/**
	 * 获取表元数据
	 *
	 * @param tableName
	 * @return ITableInfo
	 */
	public abstract ITableInfo getTableMetadate(String tableName);

	/**
	 * 判断对象(表,视图等)是否存在
	 *
	 * @param objectName
	 * @return bool true
	 */
	public abstract boolean ObjectExist(String objectName);

	/**
	 * 获取对象类型
	 *
	 * @param objectName
	 * @return TableType
	 */
	public abstract TableType getObjectType(String objectName);

	/**
	 * 获取指定类型的对象
	 *
	 * @param tableType
	 * @return String[]
	 */
	public abstract String[] getObjects(TableType tableType);

	/**
	 * 删除表(视图,过程等)
	 *
	 * @param tableType
	 * @param objectName
	 */
	public abstract void deleteObject(TableType tableType, String objectName);

	/**
	 * 表（或视图）重命名
	 *
	 * @param oldName
	 * @param newName
	 */
	public abstract void rename(String oldName, String newName);

	/**
	 * ITableInfo 创建表
	 *
	 * @param tableInfo
	 * @param tableName
	 */
	public abstract void createTable(ITableInfo tableInfo, String tableName);

	/**
	 * update表
	 *
	 * @param tableInfo
	 * @param tableName
	 */
	public abstract void updateTable(ITableInfo tableInfo, String tableName);

	/**
	 * 创建视图
	 *
	 * @param viewName
	 * @param sqlString
	 * @param replace
	 */
	public abstract void createOrUpdateView(String viewName, String sqlString, boolean replace);
	/**
	 * Subclasses report which kind of workspace they are; nothing in this class branches on the
	 * value.
	 */
	public abstract WorkspaceType getWorkspaceType();
	/********************************************************************************************************************************************************************************************
	 * Get Only 数据库实例相关信息(在IWorkspace中实现)
	 ********************************************************************************************************************************************************************************************/

	/**
	 * 数据库名称
	 */
	public String getDatabase() {
		// Each getter reads connInfo on every call, so changes made to the shared ConnectionInfo
		// object show up here without reopening the workspace.
		return connInfo.getDatabase();
	}

	/**
	 * 网络名称
	 */
	public String getNetName() {
		return  connInfo.getNetName();
	}

	/**
	 * 服务器名称
	 */
	public String getServer() {
		return  connInfo.getServer();
	}

	/**
	 * 数据库登入用户名
	 */
	public String getUserID() {
		return  connInfo.getUserID();
	}

	/**
	 * 数据库登入密码
	 */
	public String getPassword() {
		// Returned as held in connInfo; this class does no masking or transformation.
		return  connInfo.getPassword();
	}

	/**
	 * 数据库用户登入端口号
	 */
	public String getPort() {
		return  connInfo.getPort();
	}

	/**
	 * 数据库版本
	 */
	public String getVersion() {
		return  connInfo.getVersion();
	}

	/**
	 * 数据库连接字符串
	 */
	public String getConnectionString() {
		// Reads connInfo.getConnectionStr(), not the protected connectionString field, which
		// nothing in this class assigns.
		return connInfo.getConnectionStr();
	}

	/**
	 * Does nothing: cached tables stay in tableCache and the bean factory reference is kept.
	 */
	public void dispose() {

	}

}
