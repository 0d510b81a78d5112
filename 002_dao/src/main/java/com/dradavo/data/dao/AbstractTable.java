/*
 * Gives typed table access over a workspace: each concrete subclass fixes the row type T as the
 * type argument of its direct superclass, and this base class supplies field metadata, reads,
 * paging, distinct values, min/max lookups, inserts, updates and deletes for one named table.
 * Field metadata comes from an attached metadata table once it has at least one field, otherwise
 * from table info loaded lazily from the workspace. Reads convert a query filter to SQL and pass
 * rows to IDataReaderDelegate callbacks, which are public methods of this class looked up by name
 * and share state through the delegate's paramters array. Writes build SQL with bracketed column
 * names and positional parameters, and for a single auto field obtain the generated value by
 * workspace type and write it back to the row. Every statement targets getPhysicsTableName, which
 * adds a session suffix for partition tables.
 */
package com.dradavo.data.dao;

import com.dradavo.core.exception.ServiceException;
import com.dradavo.core.license.LicenseManager;
import com.dradavo.core.session.SessionFactory;
import com.dradavo.core.util.StringUtils;
import com.dradavo.data.common.delegate.AbstractDelegateBase;
import com.dradavo.data.common.delegate.FinshPageCountHander;
import com.dradavo.data.common.delegate.IDataReaderDelegate;
import com.dradavo.data.common.delegate.UniqueValueDelegate;
import com.dradavo.data.exception.ArgumentException;
import com.dradavo.data.general.DataVersion;
import com.dradavo.data.general.Field;
import com.dradavo.data.general.GlobalDataType;
import com.dradavo.data.general.GlobalParameter;
import com.dradavo.data.general.IDataReader;
import com.dradavo.data.general.IQueryFilter;
import com.dradavo.data.general.IRow;
import com.dradavo.data.general.ITable;
import com.dradavo.data.general.ITableInfo;
import com.dradavo.data.general.ITableToMetadataTable;
import com.dradavo.data.general.IUpdateFilter;
import com.dradavo.data.general.IWorkspace;
import com.dradavo.data.general.ListSqlItem;
import com.dradavo.data.general.OrderByType;
import com.dradavo.data.general.PageInfo;
import com.dradavo.data.general.PageParameter;
import com.dradavo.data.general.QueryFilter;
import com.dradavo.data.general.RowBase;
import com.dradavo.data.general.TableInfoClass;
import com.dradavo.data.general.TableType;
import com.dradavo.data.general.UpdateFilter;
import com.dradavo.data.general.WorkspaceType;
import com.dradavo.data.hibernate.cache.QueryParameter;
import com.dradavo.data.hibernate.cache.QueryParameterUtil;
import com.dradavo.data.metadata.DbValueConvertUtils;
import com.dradavo.data.metadata.IMetadataTable;
import com.dradavo.data.util.QueryFilterConverter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

@SuppressWarnings("all")
public abstract class AbstractTable<T> implements ITable<T> {

	/**
	 * Answers every metadata lookup and runs every SQL statement built in this class.
	 */
	private IWorkspace adoWorkspace;

	/**
	 * Loaded on first use by getTableInfo; stays null while loading keeps failing.
	 */
	private ITableInfo tableInfo;

	/**
	 * Logical table name; SQL uses getPhysicsTableName, which may add a partition suffix to it.
	 */
	private String tableName;

	/**
	 * Resolved once in the constructor from the subclass's type argument; each entity callback
	 * instantiates it through its no-arg constructor.
	 */
	private Class<T> beanClass;

	/**
	 * Once set and holding at least one field, it overrides table info for the field getters;
	 * getTableType uses it whenever it is non-null.
	 */
	private IMetadataTable metadataTable;

	/**
	 * Converter that getMetadataTable calls on first need to build metadataTable from this table.
	 */
	private ITableToMetadataTable tableToMetadataTable;

	/**
	 * Leaves workspace, table name and bean class null.
	 */
	public AbstractTable() {

	}

	/**
	 * Checks that the name refers to a usable table in the workspace before resolving the row
	 * type.
	 */
	public AbstractTable(IWorkspace pWorkspace, String tableName) throws ServiceException {
		this.adoWorkspace = pWorkspace;
		this.tableName = tableName;
		TableType tableType = this.adoWorkspace.getObjectType(tableName);
		// Raster objects and undefined names are rejected with a RuntimeException whose message
		// includes the table name.
		if (tableType == TableType.Raster || tableType == TableType.UnDefine) {
			throw new RuntimeException("数据表：" + tableName + "不存在！");
		}
		// getClass() is the concrete subclass, so its direct generic superclass must be
		// AbstractTable<X> with X a class: for class UserTable extends AbstractTable<User>,
		// beanClass becomes User.class. A raw subclass, or one that extends another subclass, has
		// a non-parameterized superclass and the cast throws ClassCastException.
		ParameterizedType parameterizedType = ((ParameterizedType) getClass().getGenericSuperclass());
		Type[] types = parameterizedType.getActualTypeArguments();
		this.beanClass = (Class) types[0];
	}

	protected ITableInfo getTableInfo() {
		// Loads metadata only once it succeeds; a ServiceException is printed, null is returned,
		// and the next call tries again because the field is still null.
		if (tableInfo == null) {
			try {
				tableInfo = adoWorkspace.getTableMetadate(tableName);
			} catch (ServiceException e) {
				e.printStackTrace();
			}
		}
		return tableInfo;
	}

	public IWorkspace getAdoWorkspace() {
		return adoWorkspace;
	}

	public IMetadataTable getMetadataTable() {
		try {
			// Conversion happens only when a converter is set and no metadata table exists yet.
			// While it runs, metadataTable is still null, so any getter the converter calls on
			// this table answers from table info. A ServiceException is printed and null returned.
			if (metadataTable == null && getTableToMetadataTable() != null) {
				metadataTable = getTableToMetadataTable().toMetadataTable(this);
			}
		} catch (ServiceException ex) {
			ex.printStackTrace();
		}
		return metadataTable;
	}

	/**
	 * A table set here with at least one field takes precedence over table info in every field
	 * getter below.
	 */
	public void setMetadataTable(IMetadataTable metadataTable) {
		this.metadataTable = metadataTable;
	}

	public ITableToMetadataTable getTableToMetadataTable() {
		return this.tableToMetadataTable;
	}

	public void setTableToMetadataTable(ITableToMetadataTable tableToMetadataTable) {
		this.tableToMetadataTable = tableToMetadataTable;
	}

	public String getTableName() {
		return this.tableName;
	}

	public TableType getTableType() {
		// Unlike the field getters, the field count is not checked: a set metadata table decides
		// the type even when it has no fields.
		if (this.metadataTable != null) {
			return this.metadataTable.getTableType();
		}
		return getTableInfo().getTableType();
	}

	public Field[] getFields() {
		// Reads the field directly, so this getter never triggers the lazy conversion; only an
		// already present, non-empty metadata table wins over table info.
		if (this.metadataTable != null && this.metadataTable.getFieldCount() > 0) {
			return this.metadataTable.getFields();
		}
		return getTableInfo().getFields();
	}

	public int getFieldCount() throws ServiceException {
		if (this.metadataTable != null && this.metadataTable.getFieldCount() > 0) {
			return this.metadataTable.getFieldCount();
		}
		return getTableInfo().getFieldCount();
	}

	public Field getField(String fieldName) throws ServiceException {
		// The direct null check runs first, so getMetadataTable only returns the existing table
		// here and starts no conversion.
		if (this.metadataTable != null && getMetadataTable().getFieldCount() > 0) {
			return this.metadataTable.getField(fieldName);
		}
		return getTableInfo().getField(fieldName);
	}

	public Field getFieldByAlias(String fieldAliasName) throws ServiceException {
		// Both sources are queried through getField with the alias string, so the alias is
		// resolved only if getField itself accepts it.
		if (this.metadataTable != null && getMetadataTable().getFieldCount() > 0) {
			return this.metadataTable.getField(fieldAliasName);
		}
		return getTableInfo().getField(fieldAliasName);
	}

	public Field[] getKeyFields() throws ServiceException {
		if (this.metadataTable != null && this.metadataTable.getFieldCount() > 0) {
			return this.metadataTable.getKeyFields();
		}
		return getTableInfo().getKeyFields();
	}

	public Field[] getKeyNoAutoFields() throws ServiceException {
		// Unlike the neighbouring getters it calls getMetadataTable first, so this is the getter
		// that can build the metadata table through the converter before answering.
		if (getMetadataTable() != null && getMetadataTable().getFieldCount() > 0) {
			return getMetadataTable().getKeyNoAutoFields();
		}
		return getTableInfo().getKeyNoAutoFields();
	}

	public Field[] getUniqueFields() throws ServiceException {
		if (this.metadataTable != null && getMetadataTable().getFieldCount() > 0) {
			return this.metadataTable.getUniqueFields();
		}
		return getTableInfo().getUniqueFields();
	}

	public Field[] getAutoFields() throws ServiceException {
		if (this.metadataTable != null && getMetadataTable().getFieldCount() > 0) {
			return this.metadataTable.getAutoFields();
		}
		return getTableInfo().getAutoFields();
	}

	public Field[] getCodeRuleFields() throws ServiceException {
		if (this.metadataTable != null && getMetadataTable().getFieldCount() > 0) {
			return this.metadataTable.getCodeRuleFields();
		}
		return getTableInfo().getCodeRuleFields();
	}

	/**
	 * Returns the select list as text from whichever source is active; onlyCanShow is passed
	 * through unchanged.
	 */
	public String getSelectFields(boolean onlyCanShow) throws ServiceException {
		if (this.metadataTable != null && getMetadataTable().getFieldCount() > 0) {
			return this.metadataTable.getSelectFields(onlyCanShow);
		}
		return getTableInfo().getSelectFields(onlyCanShow);
	}

	public void addField(Field field) throws ServiceException {
		// Schema edits go to table info only; the cast throws ClassCastException for any other
		// ITableInfo implementation, and null info is rejected before any change.
		TableInfoClass pInfo = (TableInfoClass) getTableInfo();
		if (pInfo == null) {
			throw new RuntimeException("参数为空");
		}
		// A null field or a blank field name is ignored without error.
		if (field == null || StringUtils.isNotSpace(field.getFieldName()) == false) {
			return;
		}
		// Fields are keyed by the upper-cased, trimmed name, so "name " and "NAME" are the same
		// key.
		if (pInfo.getInnerFields().containsKey(field.getFieldName().toUpperCase().trim())) {
			try {
				// A duplicate name only prints a stack trace here; execution continues and the put
				// below replaces the existing entry.
				throw new Exception();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		pInfo.getInnerFields().put(field.getFieldName().toUpperCase().trim(), field);
		// Pushes the whole changed table info to the workspace under the physical name, so a
		// partition table updates its suffixed table.
		adoWorkspace.updateTable(getTableInfo(), getPhysicsTableName());
	}

	public void removeField(Field field) throws ServiceException {
		TableInfoClass pInfo = (TableInfoClass) getTableInfo();
		if (pInfo == null) {
			throw new RuntimeException("参数为空");
		}
		if (field == null || StringUtils.isNotSpace(field.getFieldName()) == false) {
			return;
		}
		// Removing a name that is not present changes nothing and sends no update to the
		// workspace.
		if (pInfo.getInnerFields().containsKey(field.getFieldName().toUpperCase().trim())) {
			pInfo.getInnerFields().remove(field.getFieldName().toUpperCase().trim());
			adoWorkspace.updateTable(getTableInfo(), getPhysicsTableName());
		}
	}

	public void updateField(Field field) throws ServiceException {
		TableInfoClass pInfo = (TableInfoClass) getTableInfo();
		if (pInfo == null) {
			throw new RuntimeException("参数为空");
		}
		if (field == null || StringUtils.isNotSpace(field.getFieldName()) == false) {
			return;
		}
		// Only an existing field is replaced and sent to the workspace.
		if (pInfo.getInnerFields().containsKey(field.getFieldName().toUpperCase().trim())) {
			pInfo.getInnerFields().put(field.getFieldName().toUpperCase().trim(), field);
			adoWorkspace.updateTable(getTableInfo(), getPhysicsTableName());
		} else {
			// An unknown name prints a stack trace and leaves both table info and the workspace
			// untouched.
			try {
				throw new Exception();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void getDataReader(IQueryFilter queryFilter, IDataReaderDelegate dataDelegate) throws ServiceException {
		// A null delegate returns before any SQL is built.
		if (dataDelegate == null)
			return;
		java.lang.String sql = QueryFilter.convertToSql(this, queryFilter);
		String selectFilds = QueryFilter.convertToSelectField(this, queryFilter);
		// Builds cache parameters from the resolved select list and the table's fields; they
		// accompany the SQL to the workspace's cache-aware reader.
		QueryParameter[] queryPara = QueryParameterUtil.getQueryParaArr(selectFilds, getFields());
		// A null filter sends no where parameters; otherwise the filter's parameters are passed in
		// the order of its placeholders.
		if (queryFilter == null) {
			adoWorkspace.getDataReaderCache(sql, dataDelegate, null, queryPara);
		} else {
			adoWorkspace.getDataReaderCache(sql, dataDelegate, queryFilter.getWhereParameter(), queryPara);
		}
	}

	public Object getExecuteScalar(IQueryFilter queryFilter) throws ServiceException {
		java.lang.String sql = QueryFilter.convertToSql(this, queryFilter);
		String selectFilds = QueryFilter.convertToSelectField(this, queryFilter);
		QueryParameter[] queryPara = QueryParameterUtil.getQueryParaArr(selectFilds, getFields());
		// Calls getWhereParameter on the filter, so this method needs a non-null filter.
		return adoWorkspace.getExecuteScalarCache(sql, queryFilter.getWhereParameter(), queryPara);
	}

	/**
	 * Same SQL and cache parameters as getDataReader, but the workspace returns the rows as a list
	 * instead of calling a delegate.
	 */
	public List<RowBase> getDataTable(IQueryFilter queryFilter) throws ServiceException {
		java.lang.String sql = QueryFilter.convertToSql(this, queryFilter);
		List<RowBase> dt = null;
		String selectFilds = QueryFilter.convertToSelectField(this, queryFilter);
		QueryParameter[] queryPara = QueryParameterUtil.getQueryParaArr(selectFilds, getFields());
		if (queryFilter == null) {
			dt = adoWorkspace.getDataTableCache(sql, null, queryPara);
		} else {
			dt = adoWorkspace.getDataTableCache(sql, queryFilter.getWhereParameter(), queryPara);
		}
		return dt;
	}

	public List<T> getEntityList(IQueryFilter queryFilter) throws ServiceException {
		// The list is filled by the getEntityBaseList callback through paramters[0] and returned
		// after getDataReader completes.
		List<T> entityBaseList = new ArrayList<T>();
		// Runs the license check before anything is queried.
		LicenseManager.getInstance().isValidate(1102, true);

		IDataReaderDelegate dataReaderDelegate = new IDataReaderDelegate();
		// 设置参数
		dataReaderDelegate.paramters = new Object[] { entityBaseList };
		try {
			// Registers the public method getEntityBaseList of this object by name; a missing or
			// inaccessible method is rethrown as RuntimeException.
			dataReaderDelegate.add(this, "getEntityBaseList");
		} catch (SecurityException e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		}
		getDataReader(queryFilter, dataReaderDelegate);
		return entityBaseList;
	}

	/**
	 * Callback for getEntityList: expects paramters[0] to be the target list and adds one new T
	 * per row read.
	 */
	public void getEntityBaseList(AbstractDelegateBase delegateBase, IDataReader reader, Object tag)
			throws java.sql.SQLException {
		IDataReaderDelegate dataReaderDelegate = (IDataReaderDelegate) delegateBase;
		List<T> entityBaseList = (List<T>) dataReaderDelegate.paramters[0];
		T t = null;
		while (reader.read()) {
			try {
				// T needs an accessible no-arg constructor; instantiation failures become
				// RuntimeException with the original message.
				t = beanClass.newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
				throw new RuntimeException(e.getMessage());
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				throw new RuntimeException(e.getMessage());
			}
			try {
				// getMethod matches public methods whose parameter type is exactly HashMap, so T
				// must declare setOriginalObjects(HashMap) and setCurrentObjects(HashMap); both
				// value versions are copied so later change tracking can compare them.
				t.getClass().getMethod("setOriginalObjects", HashMap.class).invoke(t, reader.getRow().getOriginalObjects());
				t.getClass().getMethod("setCurrentObjects", HashMap.class).invoke(t, reader.getRow().getCurrentObjects());
				entityBaseList.add(t);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				throw new RuntimeException(e.getMessage());
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				throw new RuntimeException(e.getMessage());
			} catch (InvocationTargetException e) {
				e.printStackTrace();
				throw new RuntimeException(e.getMessage());
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
				throw new RuntimeException(e.getMessage());
			} catch (SecurityException e) {
				e.printStackTrace();
				throw new RuntimeException(e.getMessage());
			}
		}
		reader.dispose();
	}

	public T getEntity(IQueryFilter queryFilter) throws ServiceException {
		IDataReaderDelegate dataReaderDelegate = new IDataReaderDelegate();
		// The returned entity is read from paramters[0], which the getEntityDelegate callback sets
		// to the first row's entity, or to null when no row matches.
		T entity = null;
		LicenseManager.getInstance().isValidate(1102, true);

		try {
			dataReaderDelegate.add(this, "getEntityDelegate");
		} catch (SecurityException e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		}
		getDataReader(queryFilter, dataReaderDelegate);
		entity = (T) dataReaderDelegate.paramters[0];
		return entity;
	}

	/**
	 * Callback for getEntity: only the first row is turned into an entity; any further rows are
	 * left unread.
	 */
	public void getEntityDelegate(AbstractDelegateBase delegateBase, IDataReader reader, Object tag)
			throws java.sql.SQLException {
		IDataReaderDelegate dataReaderDelegate = (IDataReaderDelegate) delegateBase;
		Object[] paramters = dataReaderDelegate.paramters;
		T t = null;
		if (reader.read()) {
			try {
				t = beanClass.newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
				throw new RuntimeException(e.getMessage());
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				throw new RuntimeException(e.getMessage());
			}
			try {
				t.getClass().getMethod("setOriginalObjects", HashMap.class).invoke(t, reader.getRow().getOriginalObjects());
				t.getClass().getMethod("setCurrentObjects", HashMap.class).invoke(t, reader.getRow().getCurrentObjects());
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				throw new RuntimeException(e.getMessage());
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				throw new RuntimeException(e.getMessage());
			} catch (InvocationTargetException e) {
				e.printStackTrace();
				throw new RuntimeException(e.getMessage());
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
				throw new RuntimeException(e.getMessage());
			} catch (SecurityException e) {
				e.printStackTrace();
				throw new RuntimeException(e.getMessage());
			}
		}
		reader.dispose();
		// Replaces the delegate's array with a new one holding the result, so the caller reads the
		// entity from the new array, not from any array set earlier.
		paramters = new Object[] { t };
		dataReaderDelegate.paramters = paramters;
	}

	public void getDataReaderByRow(IRow queryFilter, IDataReaderDelegate dataDelegate) throws ServiceException {
		// Turns the row's non-null current values into equality conditions before reading.
		getDataReader(RowToQueryFilter(queryFilter), dataDelegate);
	}

	/**
	 * Builds an AND of equalities from the row's non-null current values, in map iteration order,
	 * with parameters added in that same order to match the positional placeholders. Example:
	 * {ID=5, NAME=null, CODE="A"} gives "ID=? and CODE=? " with parameters :ID=5 and :CODE="A". A
	 * null row, or one whose values are all null, gives a null filter, which queries without
	 * conditions.
	 */
	private IQueryFilter RowToQueryFilter(IRow entity) {
		if (entity == null) {
			return null;
		}
		String strWhere = "";
		java.util.List<GlobalParameter> paraList = new ArrayList<GlobalParameter>();
		Set<String> keys = entity.getCurrentObjects().keySet();
		for (String key : keys) {
			if (entity.getCurrentObjects().get(key) == null) {
				continue;
			}
			strWhere += (key + "=?" + " and ");
			paraList.add(new GlobalParameter(":" + key, entity.getCurrentObjects().get(key)));
		}
		// strWhere starts as the literal "" and any append creates a new string object, so this
		// reference test is true exactly when at least one condition was added.
		if (strWhere != "") {
			IQueryFilter queryFilter = new QueryFilter();
			// Dropping the last four characters removes the trailing "and " but leaves one space,
			// which is harmless in SQL.
			queryFilter.setWhereString(strWhere.substring(0, strWhere.length() - 4));
			queryFilter.setWhereParameter(paraList.toArray(new GlobalParameter[paraList.size()]));
			return queryFilter;
		}
		return null;
	}

	public List<RowBase> getDataTableByRow(IRow queryFilter) throws ServiceException {
		return getDataTable(RowToQueryFilter(queryFilter));
	}

	/**
	 * A row with no non-null values becomes a null filter, so the whole table is read.
	 */
	public List<T> getEntityListByRow(IRow queryFilter) throws ServiceException {
		return getEntityList(RowToQueryFilter(queryFilter));
	}

	public T getEntityByRow(IRow queryFilter) throws ServiceException {
		return getEntity(RowToQueryFilter(queryFilter));
	}

	public void pageSelect(IQueryFilter queryFilter, com.dradavo.data.general.PageInfo pageInfo,
			IDataReaderDelegate dataDelegate) throws ServiceException {
		// Same as the full overload with no page-count handler.
		pageSelect(queryFilter, pageInfo, dataDelegate, null);
	}

	public void pageSelect(IQueryFilter queryFilter, com.dradavo.data.general.PageInfo pageInfo,
			IDataReaderDelegate dataDelegate, FinshPageCountHander pageCountHander) throws ServiceException {
		// A null delegate returns before the license check and before any SQL is built.
		if (dataDelegate == null) {
			return;
		}
		LicenseManager.getInstance().isValidate(1102, true);
		// Paging is described by a PageParameter built from this table and the filter; the page
		// position and size come in pageInfo.
		PageParameter pageParameter = PageParameter.toPageParameter(this, queryFilter);
		String selectFilds = QueryFilter.convertToSelectField(this, queryFilter);
		QueryParameter[] queryPara = QueryParameterUtil.getQueryParaArr(selectFilds, getFields());
		adoWorkspace.pageSelectCache(pageParameter, pageInfo, dataDelegate, pageCountHander, queryPara);
	}

	public java.util.List<RowBase> pageSelect(IQueryFilter queryFilter, com.dradavo.data.general.PageInfo pageInfo)
			throws ServiceException {
		LicenseManager.getInstance().isValidate(1102, true);
		// Checks the license here because InnerPageSelect does not.
		return InnerPageSelect(queryFilter, pageInfo, null);
	}

	public java.util.List<RowBase> pageSelect(IQueryFilter queryFilter, com.dradavo.data.general.PageInfo pageInfo,
			FinshPageCountHander pageCountHander) throws ServiceException {
		LicenseManager.getInstance().isValidate(1102, true);
		return InnerPageSelect(queryFilter, pageInfo, pageCountHander);
	}

	/**
	 * Shared body of the list-returning pageSelect overloads; callers must run the license check
	 * first.
	 */
	private java.util.List<RowBase> InnerPageSelect(IQueryFilter queryFilter, com.dradavo.data.general.PageInfo pageInfo,
			FinshPageCountHander pageCountHander) throws ServiceException {
		PageParameter pageParameter = PageParameter.toPageParameter(this, queryFilter);
		String selectFilds = QueryFilter.convertToSelectField(this, queryFilter);
		QueryParameter[] queryPara = QueryParameterUtil.getQueryParaArr(selectFilds, getFields());
		return adoWorkspace.pageSelectCache(pageParameter, pageInfo, pageCountHander, queryPara);
	}

	/**
	 * 得到唯一值
	 * 
	 * @param convertToCaption 是否转换为前台显示内容
	 */
	public java.util.List<String> getUniqueValue(String fieldName, boolean convertToCaption, String whereSql)
			throws ServiceException {
		// Grouping and ordering by the same field makes the database return each distinct value
		// once, in sorted order; whereSql narrows the rows. An unknown field leaves fm null, and
		// the values are then returned as plain strings even when convertToCaption is true.
		Field fm = getField(fieldName);
		IQueryFilter queryFilter = new QueryFilter();
		queryFilter.setSelectFields(fieldName);
		queryFilter.setGroupByString(fieldName);
		queryFilter.setOrderByString(fieldName);
		queryFilter.setWhereString(whereSql);
		java.util.List<String> result = new java.util.ArrayList<String>();
		IDataReaderDelegate dataReaderDelegate = new IDataReaderDelegate();
		// Array layout {result list, field, field name, caption flag} must match what
		// getgetUniqueValue reads by index.
		dataReaderDelegate.paramters = new Object[] { result, fm, fieldName, convertToCaption };
		try {
			dataReaderDelegate.add(this, "getgetUniqueValue");
		} catch (SecurityException e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		}
		getDataReader(queryFilter, dataReaderDelegate);
		result = (java.util.List<String>) dataReaderDelegate.paramters[0];
		return result;
	}

	/**
	 * Callback for the list form of getUniqueValue: null values are skipped, and each other value
	 * becomes either its display caption or its toString text.
	 */
	public void getgetUniqueValue(AbstractDelegateBase delegateBase, IDataReader reader, Object tag)
			throws java.sql.SQLException {
		IDataReaderDelegate dataReaderDelegate = (IDataReaderDelegate) delegateBase;
		Object[] paramters = dataReaderDelegate.paramters;
		java.util.List<String> result = (java.util.List<String>) paramters[0];
		Field fm = (Field) paramters[1];
		String fieldName = (String) paramters[2];
		boolean convertToCaption = (Boolean) paramters[3];
		while (reader.read()) {
			Object obj = reader.getRow().getByFieldName(fieldName);
			if (obj != null) {
				if (fm != null && convertToCaption) {
					// The caption converter's result is cast to String, so it must return a String
					// for this field's data type.
					result.add((String) DbValueConvertUtils.convertToCaption(fm.getDataType(), obj));
				} else {
					result.add(obj.toString());
				}
			}
		}
		reader.dispose();
	}

	public void getUniqueValue(String fieldName, boolean convertToCaption, UniqueValueDelegate drDelegate)
			throws ServiceException {
		// Streaming form without a where condition; a null consumer returns before any metadata
		// lookup.
		if (drDelegate == null)
			return;
		Field fm = getField(fieldName);
		IQueryFilter queryFilter = new QueryFilter();
		queryFilter.setSelectFields(fieldName);
		queryFilter.setGroupByString(fieldName);
		queryFilter.setOrderByString(fieldName);
		IDataReaderDelegate dataReaderDelegate = new IDataReaderDelegate();
		// Same index layout as the list form, with the consumer in place of the list, as
		// getUniqueValueVoid expects.
		dataReaderDelegate.paramters = new Object[] { drDelegate, fm, fieldName, convertToCaption };
		try {
			dataReaderDelegate.add(this, "getUniqueValueVoid");
		} catch (SecurityException e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		}
		getDataReader(queryFilter, dataReaderDelegate);
	}

	/**
	 * Callback for the streaming form: passes each non-null value, converted or as text, to the
	 * consumer as it is read.
	 */
	public void getUniqueValueVoid(AbstractDelegateBase delegateBase, IDataReader reader, Object tag)
			throws java.sql.SQLException {
		IDataReaderDelegate dataReaderDelegate = (IDataReaderDelegate) delegateBase;
		Object[] paramters = dataReaderDelegate.paramters;
		UniqueValueDelegate drDelegate = (UniqueValueDelegate) paramters[0];
		Field fm = (Field) paramters[1];
		String fieldName = (String) paramters[2];
		boolean convertToCaption = (Boolean) paramters[3];
		while (reader.read()) {
			Object obj = reader.getRow().getByFieldName(fieldName);
			if (obj != null) {
				if (fm != null && convertToCaption) {
					try {
						// Reflective invocation failures of the consumer are rethrown as
						// RuntimeException carrying the original message.
						drDelegate.invoke((String) DbValueConvertUtils.convertToCaption(fm.getDataType(), obj));
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
						throw new RuntimeException(e.getMessage());
					} catch (IllegalAccessException e) {
						e.printStackTrace();
						throw new RuntimeException(e.getMessage());
					} catch (InvocationTargetException e) {
						e.printStackTrace();
						throw new RuntimeException(e.getMessage());
					}
				} else {
					try {
						drDelegate.invoke(obj.toString());
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
						throw new RuntimeException(e.getMessage());
					} catch (IllegalAccessException e) {
						e.printStackTrace();
						throw new RuntimeException(e.getMessage());
					} catch (InvocationTargetException e) {
						e.printStackTrace();
						throw new RuntimeException(e.getMessage());
					}
				}
			}
		}
		reader.dispose();
	}

	/**
	 * Null becomes an empty string; an unknown field falls back to toString; otherwise the value
	 * is converted by the field's data type.
	 */
	public String convertToCaption(String fieldName, Object value) throws ServiceException {
		if (value == null) {
			return "";
		}
		Field fm = getField(fieldName);
		if (fm != null) {
			return (String) DbValueConvertUtils.convertToCaption(fm.getDataType(), value);
		}
		return value.toString();
	}

	/**
	 * 得到满足条件的最大值
	 * 
	 * @param fieldName      需获得最大值的字段名称
	 * @param otherCondition 条件
	 * @param paras          条件中带入的参数
	 */
	public long getSpecFieldMaxValue(String fieldName, String otherCondition, GlobalParameter[] paras)
			throws ServiceException {
		// Computes the maximum in SQL through the alias MAXFIELDNAME that the callback reads back.
		// The paras are set on the filter for SQL building and passed again to the direct,
		// non-cached reader. Example: stored values 3, 7, 12 return 12; when no row matches, max
		// is NULL and the result is 0.
		long result = -1;
		IQueryFilter queryFilter = new QueryFilter();
		queryFilter.setSelectFields("max(" + fieldName + ") as MAXFIELDNAME");
		queryFilter.setWhereString(otherCondition);
		queryFilter.setWhereParameter(paras);
		String sql = QueryFilter.convertToSql(this, queryFilter);
		IDataReaderDelegate dataReaderDelegate = new IDataReaderDelegate();
		try {
			dataReaderDelegate.add(this, "getgetSpecFieldMaxValue");
			// The placeholder array must be in place before getDataReader runs, because the
			// callback writes its result into index 0 of this array.
			dataReaderDelegate.paramters = new Object[] { 0 };
		} catch (SecurityException e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		}
		adoWorkspace.getDataReader(sql, dataReaderDelegate, paras);
		Object[] objectArr = dataReaderDelegate.paramters;
		result = (Long) objectArr[0];
		return result;
	}

	/**
	 * Callback for getSpecFieldMaxValue: reads at most one row and stores a long, so the caller's
	 * cast to Long succeeds; a NULL maximum stays 0.
	 */
	public void getgetSpecFieldMaxValue(AbstractDelegateBase delegateBase, IDataReader reader, Object tag)
			throws java.sql.SQLException {
		IDataReaderDelegate dataReaderDelegate = (IDataReaderDelegate) delegateBase;
		Object[] paramters = dataReaderDelegate.paramters;
		long result = 0;
		if (reader.read()) {
			Object obj = reader.getRow().getValue(GlobalDataType.Int64, "MAXFIELDNAME");
			if (null != obj) {
				result = Long.parseLong(obj.toString());
			}
		}
		reader.dispose();
		paramters[0] = result;
	}

	/**
	 * 得到满足条件的最小值
	 * 
	 * @param fieldName      需获得最小值的字段名称
	 * @param otherCondition 条件
	 * @param paras          条件中带入的参数
	 */
	public long getSpecFieldMinValue(String fieldName, String otherCondition, GlobalParameter[] paras)
			throws ServiceException {
		// Mirror of the max version with alias MINFIELDNAME; unlike max, the callback reports a
		// NULL minimum as -1, not 0.
		long result = -1;
		IQueryFilter queryFilter = new QueryFilter();
		queryFilter.setSelectFields("min(" + fieldName + ") as MINFIELDNAME");
		queryFilter.setWhereString(otherCondition);
		queryFilter.setWhereParameter(paras);
		String sql = QueryFilter.convertToSql(this, queryFilter);
		IDataReaderDelegate dataReaderDelegate = new IDataReaderDelegate();
		try {
			dataReaderDelegate.add(this, "getgetSpecFieldMinValue");
			dataReaderDelegate.paramters = new Object[] { 0 };
		} catch (SecurityException e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		}
		adoWorkspace.getDataReader(sql, dataReaderDelegate, paras);
		Object[] objectArr = dataReaderDelegate.paramters;
		result = (Long) objectArr[0];
		return result;
	}

	/**
	 * Callback for getSpecFieldMinValue: a NULL or missing minimum leaves the result at -1.
	 */
	public void getgetSpecFieldMinValue(AbstractDelegateBase delegateBase, IDataReader reader, Object tag)
			throws java.sql.SQLException {
		IDataReaderDelegate dataReaderDelegate = (IDataReaderDelegate) delegateBase;
		Object[] paramters = dataReaderDelegate.paramters;
		long result = -1;
		if (reader.read()) {
			Object obj = reader.getRow().getValue(GlobalDataType.Int64, "MINFIELDNAME");
			if (null != obj) {
				result = Long.parseLong(obj.toString());
			}
		}
		reader.dispose();
		paramters[0] = result;
	}

	/**
	 * 得到满足条件的字段最大值
	 * 
	 * @param fieldName      需获得最大值的字段名称
	 * @param otherCondition 条件
	 * @param paras          条件中带入的参数
	 */
	public long getSpecFieldMaxValueStrByInt(String fieldName, String otherCondition, GlobalParameter[] paras)
			throws ServiceException {
		// An unknown field returns -1. Non-text fields use the SQL max directly; text fields are
		// parsed in Java, because SQL compares strings by character, so "9" would beat "10".
		long result = -1;
		Field sortField = getField(fieldName);
		if (sortField == null) {
			return result;
		}
		if (sortField.getDataType() != GlobalDataType.Char && sortField.getDataType() != GlobalDataType.String
				&& sortField.getDataType() != GlobalDataType.Text) {
			result = getSpecFieldMaxValue(fieldName, otherCondition, paras);
			return result;
		}
		IQueryFilter queryFilter = new QueryFilter();
		queryFilter.setSelectFields(fieldName);
		queryFilter.setWhereString(otherCondition);
		queryFilter.setWhereParameter(paras);
		List<Long> maxList = new ArrayList<Long>();
		long itemValue = 0;
		Object fieldValue = null;

		// Each element is cast to RowBase in the loop, so this path requires T to extend RowBase.
		List<RowBase> rbs = (List<RowBase>) getEntityList(queryFilter);
		for (RowBase pRow : rbs) {
			// Nulls count as 0 and unparseable values are skipped. Example: "9", "10", "abc", null
			// give [9, 10, 0] and the result 10; when nothing is collected the result is 0.
			fieldValue = pRow.getValue(GlobalDataType.String, fieldName);
			if (fieldValue == null) {
				maxList.add(0L);
				continue;
			}
			try {
				itemValue = Long.parseLong(fieldValue.toString());
				maxList.add(itemValue);
			} catch (Exception e) {

			}
		}
		if (maxList.size() <= 0) {
			return 0;
		}
		// Sorting descending and taking the first element yields the largest collected number.
		Collections.sort(maxList, new Comparator<Long>() {
			public int compare(Long a, Long b) {
				return b.compareTo(a);// 从大到小排
			}
		});
		return maxList.get(0);
	}

	/**
	 * 得到满足条件的字段最小值
	 * 
	 * @param fieldName      需获得最小值的字段名称
	 * @param otherCondition 条件
	 * @param paras          条件中带入的参数
	 */
	public long getSpecFieldMinValueStrByInt(String fieldName, String otherCondition, GlobalParameter[] paras)
			throws ServiceException {
		// Same rules as the max version with the order reversed. Example: "5", "12", null give [5,
		// 12, 0], so a single null makes the result 0; when nothing is collected it is also 0.
		long result = -1;
		Field sortField = getField(fieldName);
		if (sortField == null) {
			return result;
		}
		if (sortField.getDataType() != GlobalDataType.Char && sortField.getDataType() != GlobalDataType.String
				&& sortField.getDataType() != GlobalDataType.Text) {
			result = getSpecFieldMinValue(fieldName, otherCondition, paras);
			return result;
		}
		IQueryFilter queryFilter = new QueryFilter();
		queryFilter.setSelectFields(fieldName);
		queryFilter.setWhereString(otherCondition);
		queryFilter.setWhereParameter(paras);
		String sql = QueryFilter.convertToSql(this, queryFilter);
		List<Long> maxList = new ArrayList<Long>();
		long itemValue = 0;
		Object fieldValue = null;

		// As in the max version, T must extend RowBase for the element casts in this loop.
		List<RowBase> rbs = (List<RowBase>) getEntityList(queryFilter);
		for (RowBase pRow : rbs) {
			fieldValue = pRow.getValue(GlobalDataType.String, fieldName);
			if (fieldValue == null) {
				maxList.add(0L);
				continue;
			}
			try {
				itemValue = Long.parseLong(fieldValue.toString());
				maxList.add(itemValue);
			} catch (Exception e) {

			}
		}
		if (maxList.size() <= 0) {
			return 0;
		}
		Collections.sort(maxList, new Comparator<Long>() {
			public int compare(Long a, Long b) {
				return a.compareTo(b);// 从小到大排
			}
		});
		return maxList.get(0);
	}

	/**
	 * 得到满足条件的字段最大空值
	 * 
	 * @param fieldName      需获得字段名称
	 * @param otherCondition 条件
	 * @param paras          条件中带入的参数
	 */
	public long getSpecFieldMaxUnuseValue(String fieldName, String otherCondition, GlobalParameter[] paras) {
		throw new RuntimeException("未实现");
	}

	/**
	 * 得到满足条件的字段最小空值
	 * 
	 * @param fieldName      需获得字段名称
	 * @param otherCondition 条件
	 * @param paras          条件中带入的参数
	 */
	public long getSpecFieldMinUnuseValue(String fieldName, String otherCondition, GlobalParameter[] paras) {
		throw new RuntimeException("未实现");
	}

	/**
	 * 得到满足条件的字段最大空值
	 * 
	 * @param fieldName      需获得字段名称
	 * @param otherCondition 条件
	 * @param paras          条件中带入的参数
	 */
	public long getSpecFieldMaxUnuseValueStrByInt(String fieldName, String otherCondition, GlobalParameter[] paras) {
		throw new RuntimeException("未实现");
	}

	/**
	 * 得到满足条件的字段最小空值
	 * 
	 * @param fieldName      需获得字段名称
	 * @param otherCondition 条件
	 * @param paras          条件中带入的参数
	 */
	public long getSpecFieldMinUnuseValueStrByInt(String fieldName, String otherCondition, GlobalParameter[] paras)
			throws ServiceException {
		// Finds the lowest number not taken in a text field: unknown or non-text fields return -1,
		// and values are read by the getMaxList callback with the direct reader.
		long result = -1;
		Field sortField = getField(fieldName);
		if (sortField == null) {
			return result;
		}
		if (sortField.getDataType() != GlobalDataType.Char && sortField.getDataType() != GlobalDataType.String
				&& sortField.getDataType() != GlobalDataType.Text) {
			return result;
		}
		IQueryFilter queryFilter = new QueryFilter();
		queryFilter.setSelectFields(fieldName);
		queryFilter.setWhereString(otherCondition);
		queryFilter.setWhereParameter(paras);
		String sql = QueryFilter.convertToSql(this, queryFilter);
		List<Long> maxList = new ArrayList<Long>();
		IDataReaderDelegate dataReaderDelegate = new IDataReaderDelegate();
		// Layout {target list, field name} must match what getMaxList reads by index.
		dataReaderDelegate.paramters = new Object[] { maxList, fieldName };
		try {
			dataReaderDelegate.add(this, "getMaxList");
		} catch (SecurityException e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		}
		adoWorkspace.getDataReader(sql, dataReaderDelegate, paras);
		// When no readable value exists, 1 is free.
		if (maxList.size() <= 0) {
			return 1;
		}
		Collections.sort(maxList, new Comparator<Long>() {
			public int compare(Long a, Long b) {
				return a.compareTo(b);// 从小到大排
			}
		});
		long firstValue = maxList.get(0);
		// A smallest value above 1 means 1 itself is unused.
		if (firstValue > 1) {
			return 1;
		}
		long value = -1;
		// Walks the sorted values and returns the first successor that is absent. Example: "1",
		// "2", "4" sort to [1, 2, 4]; 2 is present, 3 is not, so the result is 3. A null value
		// counts as 0, so [0, 2] returns 1. contains scans the list, so the cost grows with the
		// square of the row count.
		for (int i = 0; i < maxList.size(); i++) {
			value = maxList.get(i);
			value++;
			if (maxList.contains(value) == false) {

				return value;
			}
		}
		return -1;
	}

	/**
	 * Callback shared by the unused-value search: null values are added as 0 and values that do
	 * not parse as long are skipped.
	 */
	public void getMaxList(AbstractDelegateBase delegateBase, IDataReader reader, Object tag)
			throws java.sql.SQLException {
		IDataReaderDelegate dataReaderDelegate = (IDataReaderDelegate) delegateBase;
		List<Long> maxList = (List<Long>) dataReaderDelegate.paramters[0];
		String fieldName = (String) dataReaderDelegate.paramters[1];
		Object fieldValue = null;
		long itemValue = 0;
		while (reader.read()) {
			fieldValue = reader.getRow().getByFieldName(fieldName);
			if (fieldValue == null) {
				maxList.add(0L);
				continue;
			}
			try {
				itemValue = Long.parseLong(fieldValue.toString());
				maxList.add(itemValue);
			} catch (Exception e) {

			}

		}
		reader.dispose();
	}

	public T getNextEntity(T t, String byFieldName, String whereString, OrderByType orderByType)
			throws ServiceException {
		// Defaults to not adding caption fields.
		return getNextEntity(t, byFieldName, whereString, orderByType, false);
	}

	/**
	 * Finds the neighbour of t after it in the given order: ASC keeps values above t's value and
	 * sorts ascending, DESC keeps values below and sorts descending, and getEntity takes the first
	 * row. Example: values 10, 20, 30 and current 20 with ASC return the row holding 30.
	 */
	public T getNextEntity(T t, String byFieldName, String whereString, OrderByType orderByType, boolean addCaptionField)
			throws ServiceException {
		// A null entity or an empty field name returns null without querying.
		if (t == null || StringUtils.isEmpty(byFieldName)) {
			return null;
		}
		IQueryFilter queryFilter = new QueryFilter();
		queryFilter.setAddCaptionField(addCaptionField);
		// orderByType must not be null, because a switch on a null enum throws
		// NullPointerException.
		switch (orderByType) {
		case ASC:
			queryFilter.setWhereString(byFieldName + " > @curvalue ");
			queryFilter.setOrderByString(byFieldName + " ASC ");
			break;
		case DESC:
			queryFilter.setWhereString(byFieldName + " < @curvalue ");
			queryFilter.setOrderByString(byFieldName + " DESC ");
			break;
		default:
			break;
		}
		// An extra condition is wrapped in parentheses and ANDed onto the ordering condition, so
		// an OR inside it cannot widen the neighbour search.
		if (StringUtils.isNotSpace(whereString)) {
			queryFilter.setWhereString(queryFilter.getWhereString() + " and (" + whereString + ") ");
		}
		// The current value is taken from t cast to RowBase, so t must be a RowBase.
		queryFilter.setWhereParameter(new GlobalParameter[] {
				new GlobalParameter(":curvalue", ((RowBase) t).getValue(GlobalDataType.String, byFieldName)) });

		return getEntity(queryFilter);
	}

	public T getPerEntity(T t, String byFieldName, String whereString, OrderByType orderByType)
			throws ServiceException {
		// Defaults to not adding caption fields.
		return getPerEntity(t, byFieldName, whereString, orderByType, false);
	}

	/**
	 * Finds the neighbour before t: comparison and sort are the reverse of getNextEntity, so with
	 * values 10, 20, 30, current 20 and ASC the result is the row holding 10.
	 */
	public T getPerEntity(T t, String byFieldName, String whereString, OrderByType orderByType, boolean addCaptionField)
			throws ServiceException {
		if (t == null || StringUtils.isEmpty(byFieldName)) {
			return null;
		}
		IQueryFilter queryFilter = new QueryFilter();
		queryFilter.setAddCaptionField(addCaptionField);
		switch (orderByType) {
		case ASC:
			queryFilter.setWhereString(byFieldName + " < @curvalue ");
			queryFilter.setOrderByString(byFieldName + " DESC ");
			break;
		case DESC:
			queryFilter.setWhereString(byFieldName + " > @curvalue ");
			queryFilter.setOrderByString(byFieldName + " ASC ");
			break;
		default:
			break;
		}
		if (StringUtils.isNotSpace(whereString)) {
			queryFilter.setWhereString(queryFilter.getWhereString() + " and (" + whereString + ") ");
		}
		queryFilter.setWhereParameter(new GlobalParameter[] {
				new GlobalParameter(":curvalue", ((RowBase) t).getValue(GlobalDataType.String, byFieldName)) });

		return getEntity(queryFilter);
	}

	/**
	 * Chooses insert or update by the row's new flag and returns the same instance, which an
	 * insert may have given a generated key.
	 */
	public IRow save(IRow entity) throws ServiceException {
		if (entity == null) {
			return null;
		}
		if (entity.getIsNew()) {
			insert(entity);
		} else {
			update(entity);
		}
		return entity;
	}

	/**
	 * Builds one statement per row and sends all collected statements to the workspace in a single
	 * call, in list order; each row gets its own parameter list. A null element throws when its
	 * new flag is read.
	 */
	public List<IRow> saveList(List<IRow> entitys) throws ServiceException {
		if (entitys == null) {
			return null;
		}
		ListSqlItem listSqlItem = null;
		List<ListSqlItem> saveResults = new ArrayList<ListSqlItem>();
		for (IRow entity : entitys) {
			List<GlobalParameter> whereParameter = new ArrayList<GlobalParameter>();
			String sql = "";
			if (entity.getIsNew()) {
				sql = insertSql(entity, whereParameter);
			} else {
				sql = updateSql(entity, whereParameter);
			}
			// An unchanged row, or a row already inserted by insertSql, leaves no statement.
			if (sql.length() > 0) {
				listSqlItem = new ListSqlItem(sql, whereParameter.toArray(new GlobalParameter[whereParameter.size()]));
				saveResults.add(listSqlItem);
			}
		}
		if (saveResults.size() > 0) {
			adoWorkspace.executeSqlListSqlItem(saveResults);
		}
		return entitys;
	}

	/**
	 * Inserts at once. On Oracle, MySql and PostgreSQL an auto field becomes an {AUTOFIELDVALUE}
	 * placeholder; on other types it is treated like any other field and included only if the row
	 * holds a value. A field is included only when its value is non-null and, for Date or
	 * DateTime, not an empty string. Example on MySql: ID auto, NAME "A", BIRTH "" as Date give
	 * "Insert into T ([ID],[NAME]) values ({AUTOFIELDVALUE},?)" with one parameter.
	 */
	protected void insert(IRow entity) throws ServiceException {
		List<GlobalParameter> whereParameter = new ArrayList<GlobalParameter>();
		Object obj = null;
		String sql = "";
		String fieldList = "";
		whereParameter.clear();

		for (Field item : getFields()) {
			if (item.getIsAuto() && (adoWorkspace.getWorkspaceType() == WorkspaceType.Oracle
					|| adoWorkspace.getWorkspaceType() == WorkspaceType.MySql
					|| adoWorkspace.getWorkspaceType() == WorkspaceType.PostgreSQL)) {
				fieldList += ("[" + item.getFieldName() + "],");
				sql += "{AUTOFIELDVALUE},";
			} else {
				obj = entity.getValue(item.getDataType(), item.getFieldName());
				if (obj != null && ((item.getDataType() == GlobalDataType.Date
						|| item.getDataType() == GlobalDataType.DateTime) && obj.toString().length() <= 0) == false) {
					fieldList += ("[" + item.getFieldName() + "],");
					sql += "?,";
					whereParameter.add(
							new GlobalParameter(":" + item.getFieldName(), obj, null, item.getDataType().toString()));

				}
			}
		}
		String _tableName = getPhysicsTableName();
		// With no columns collected nothing is executed.
		if (sql.length() > 0) {
			fieldList = fieldList.substring(0, fieldList.length() - 1);
			sql = sql.substring(0, sql.length() - 1);

			sql = "Insert into " + _tableName + " (" + fieldList + ") values (" + sql + ")";
			Field[] autoKey = getAutoFields();
			// Exactly one auto field selects handling by workspace type; with none or several the
			// plain statement below runs as built.
			if (autoKey.length == 1) {
				switch (adoWorkspace.getWorkspaceType()) {
				// Oracle asks for the next value with a select from dual, substitutes it into the
				// SQL as a literal, inserts, then stores it in the row.
				case Oracle:
					String autoSql = AdoHelper.getAutoFieldValueSql(this, autoKey[0]);
					autoSql = "select " + autoSql + " from dual";
					obj = adoWorkspace.getExecuteScalar(autoSql, null);
					sql = sql.replace("{AUTOFIELDVALUE}", obj.toString());
					adoWorkspace.executeSql(sql, whereParameter.toArray(new GlobalParameter[whereParameter.size()]));

					if (obj != null) {
						entity.setValue(autoKey[0].getFieldName(), obj);
					}
					break;
				case SqlServer:
				case SqlServerExpress:
					// Appending SCOPE_IDENTITY lets a single scalar call insert the row and return
					// the identity it generated.
					sql = sql + ";SELECT SCOPE_IDENTITY();";
					obj = adoWorkspace.getExecuteScalar(sql,
							whereParameter.toArray(new GlobalParameter[whereParameter.size()]));
					if (obj != null) {
						entity.setValue(autoKey[0].getFieldName(), obj);
					}
					break;
				case Access:
				case SqlLite:
					// Inserts first, then reads @@identity in a second call and stores it as the
					// row's auto value.
					adoWorkspace.executeSql(sql, whereParameter.toArray(new GlobalParameter[whereParameter.size()]));
					sql = "select @@identity as id";
					obj = adoWorkspace.getExecuteScalar(sql, null);
					if (obj != null) {
						entity.setValue(autoKey[0].getFieldName(), obj);
					}
					break;
				case MySql:
				case PostgreSQL:
					// MySql calls a `nextval` function with the table name; PostgreSQL calls
					// nextval on a sequence named after the table plus "_SE". Both use the
					// physical name, so ORDERS with suffix A on PostgreSQL queries
					// nextval('ORDERS_A_SE').
					String nextvalSql = adoWorkspace.getWorkspaceType() == WorkspaceType.MySql
							? "select `nextval`('" + _tableName + "')" : "select nextval('" + _tableName + "_SE')";
					obj = adoWorkspace.getExecuteScalar(nextvalSql, null);
					// The statement starts with "Insert", so the placeholder can never sit at
					// index 0 and > 0 means it is present.
					if (sql.indexOf("{AUTOFIELDVALUE}") > 0 && null == obj) {
						throw new RuntimeException("请设置表的主键.");
					}
					sql = sql.replace("{AUTOFIELDVALUE}", obj.toString());
					adoWorkspace.executeSql(sql, whereParameter.toArray(new GlobalParameter[whereParameter.size()]));
					if (obj != null) {
						entity.setValue(autoKey[0].getFieldName(), obj);
					}
					break;
				// Any other workspace type throws as soon as the table has exactly one auto field.
				default:
					throw new RuntimeException();
				}
			} else {
				adoWorkspace.executeSql(sql, whereParameter.toArray(new GlobalParameter[whereParameter.size()]));
			}
		}
	}

	/**
	 * Builds the same insert statement as insert for batching, filling whereParameter as an output
	 * list after clearing it. On Oracle, MySql and PostgreSQL the generated key is fetched and
	 * written to the row before the batch runs; on SqlServer, SqlServerExpress, Access and SqlLite
	 * the row is inserted immediately. Returns an empty string when no column has a value.
	 */
	protected String insertSql(IRow entity, List<GlobalParameter> whereParameter) throws ServiceException {
		Object obj = null;
		String sql = "";
		String _tableName = getPhysicsTableName();
		String fieldList = "";
		whereParameter.clear();
		for (Field item : getFields()) {
			if (item.getIsAuto() && (adoWorkspace.getWorkspaceType() == WorkspaceType.Oracle
					|| adoWorkspace.getWorkspaceType() == WorkspaceType.MySql
					|| adoWorkspace.getWorkspaceType() == WorkspaceType.PostgreSQL)) {
				fieldList += ("[" + item.getFieldName() + "],");
				sql += "{AUTOFIELDVALUE},";
			} else {
				obj = entity.getValue(item.getDataType(), item.getFieldName());
				if (obj != null && ((item.getDataType() == GlobalDataType.Date
						|| item.getDataType() == GlobalDataType.DateTime) && obj.toString().length() <= 0) == false) {
					fieldList += ("[" + item.getFieldName() + "],");
					sql += "?,";
					whereParameter.add(
							new GlobalParameter(":" + item.getFieldName(), obj, null, item.getDataType().toString()));
				}
			}
		}
		if (sql.length() > 0) {
			fieldList = fieldList.substring(0, fieldList.length() - 1);
			sql = sql.substring(0, sql.length() - 1);
			sql = "Insert into " + getPhysicsTableName() + " (" + fieldList + ") values (" + sql + ")";
			Field[] autoKey = getAutoFields();
			if (autoKey.length == 1) {
				switch (adoWorkspace.getWorkspaceType()) {
				case Oracle:
					String autoSql = AdoHelper.getAutoFieldValueSql(this, autoKey[0]);
					autoSql = "select " + autoSql + " from dual";
					obj = adoWorkspace.getExecuteScalar(autoSql, null);
					sql = sql.replace("{AUTOFIELDVALUE}", obj.toString());
					if (obj != null) {
						entity.setValue(autoKey[0].getFieldName(), obj);
					}
					break;
				case SqlServer:
				case SqlServerExpress:
					sql = sql + ";SELECT SCOPE_IDENTITY();";
					obj = adoWorkspace.getExecuteScalar(sql,
							whereParameter.toArray(new GlobalParameter[whereParameter.size()]));
					if (obj != null) {
						entity.setValue(autoKey[0].getFieldName(), obj);
					}
					// The row is inserted here to read its identity, so no statement is left.
					sql = "";
					break;
				case Access:
				// Access and SqlLite also insert immediately so the identity can be read back.
				case SqlLite:
					adoWorkspace.executeSql(sql, whereParameter.toArray(new GlobalParameter[whereParameter.size()]));
					sql = "select @@identity as id";
					obj = adoWorkspace.getExecuteScalar(sql, null);
					if (obj != null) {
						entity.setValue(autoKey[0].getFieldName(), obj);
					}
					sql = "";
					break;
				case MySql:
				case PostgreSQL:
					String nextvalSql = adoWorkspace.getWorkspaceType() == WorkspaceType.MySql
							? "select `nextval`('" + _tableName + "')" : "select nextval('" + _tableName + "_SE')";
					obj = adoWorkspace.getExecuteScalar(nextvalSql, null);
					if (sql.indexOf("{AUTOFIELDVALUE}") > 0 && null == obj) {
						throw new RuntimeException("请设置表的主键.");
					}
					sql = sql.replace("{AUTOFIELDVALUE}", obj.toString());
					if (obj != null) {
						entity.setValue(autoKey[0].getFieldName(), obj);
					}
					break;
				default:
					throw new RuntimeException();
				}
			}
		}

		return sql;
	}

	/**
	 * Updates one stored row. The WHERE uses original values, so a key changed in memory still
	 * matches the stored row: the first auto field when it has an original value, otherwise every
	 * non-auto key field. SET lists the changed fields that are neither auto nor read-only.
	 * Example: original ID 7 (auto) and a changed NAME give "update T set [NAME]=? where [ID]=?"
	 * with parameters :NAME, :ID=7.
	 */
	protected void update(IRow entity) throws ServiceException {

		String whereString = "";
		List<GlobalParameter> whereParameters = new ArrayList<GlobalParameter>();
		Object obj = null;
		String sql = "";

		Field[] autoFields = getAutoFields();
		int i = 0;
		if (autoFields != null && autoFields.length > 0) {
			obj = entity.getByFieldNameDataVersion(autoFields[0].getFieldName(), DataVersion.Original);
			if (obj != null) {
				whereString = "[" + autoFields[0].getFieldName() + "]=?";
				whereParameters
						.add(new GlobalParameter(":" + autoFields[0].getFieldName(), obj, null, autoFields[0].getDataType().toString()));
			}
			i++;
		}
		if (whereString.length() <= 0) {
			// With neither an auto value nor key fields there is no way to address the row, so an
			// ArgumentException is thrown.
			Field[] keys = getKeyNoAutoFields();
			if (keys == null || keys.length <= 0) {
				throw new ArgumentException("无法更新当前数据！原因：无法确定更新主键！");
			}
			for (Field item : keys) {
				obj = entity.getByFieldNameDataVersion(item.getFieldName(), DataVersion.Original);
				// Each key needs an original value; a null one throws an ArgumentException naming
				// the key field.
				if (obj == null) {
					throw new ArgumentException("主键[" + item.getFieldName() + "]取值错误！");
				}
				whereString += (whereString.length() > 0 ? " and [" : "[") + item.getFieldName() + "]=?";
				whereParameters.add(new GlobalParameter(":" + item.getFieldName(), obj, null, item.getDataType().toString()));
				i++;
			}
		}

		List<GlobalParameter> setParameter = new ArrayList<GlobalParameter>();
		for (Field item : getFields()) {
			if (entity.hasChange(item.getFieldName())) {
				obj = entity.getValue(item.getDataType(), item.getFieldName());

				if (item.getIsAuto() == false && item.getReadOnly() == false && ((item.getDataType() == GlobalDataType.Date
						|| item.getDataType() == GlobalDataType.DateTime) && null != obj && obj.toString().length() < 0) == false) {
					sql += "[" + item.getFieldName() + "]=?" + ",";
					setParameter.add(
							new GlobalParameter(":" + item.getFieldName(), obj, null, item.getDataType().toString()));
				}
			}
		}
		// A row with no eligible changes sends no statement.
		if (sql.length() > 0) {

			sql = sql.substring(0, sql.length() - 1);
			sql = "update " + getPhysicsTableName() + " set " + sql + " where " + whereString;
			// SET parameters come first and WHERE parameters after them, matching the order of the
			// placeholders in the statement.
			setParameter.addAll(whereParameters);
			adoWorkspace.executeSql(sql, setParameter.toArray(new GlobalParameter[setParameter.size()]));
		}

	}

	/**
	 * Builds the same statement as update without executing it; when nothing changed it returns an
	 * empty string and leaves returnParameters untouched.
	 */
	protected String updateSql(IRow entity, List<GlobalParameter> returnParameters) throws ServiceException {
		String whereString = "";
		List<GlobalParameter> whereParameters = new ArrayList<GlobalParameter>();
		Object obj = null;
		String sql = "";

		Field[] autoFields = getAutoFields();
		int i = 0;
		if (autoFields != null && autoFields.length > 0) {
			obj = entity.getByFieldNameDataVersion(autoFields[0].getFieldName(), DataVersion.Original);
			if (obj != null) {
				whereString = "[" + autoFields[0].getFieldName() + "]=?";
				whereParameters
						.add(new GlobalParameter(":" + autoFields[0].getFieldName(), obj, null, autoFields[0].getDataType().toString()));
			}
			i++;
		}
		if (whereString.length() <= 0) {
			Field[] keys = getKeyNoAutoFields();
			if (keys == null || keys.length <= 0) {
				throw new ArgumentException("无法更新当前数据！原因：无法确定更新主键！");
			}
			for (Field item : keys) {
				obj = entity.getByFieldNameDataVersion(item.getFieldName(), DataVersion.Original);
				if (obj == null) {
					throw new ArgumentException("主键[" + item.getFieldName() + "]取值错误！");
				}
				whereString += (whereString.length() > 0 ? " and [" : "[") + item.getFieldName() + "]=?";
				whereParameters.add(new GlobalParameter(":" + item.getFieldName(), obj, null, item.getDataType().toString()));
				i++;
			}
		}

		List<GlobalParameter> setParameter = new ArrayList<GlobalParameter>();
		for (Field item : getFields()) {
			if (entity.hasChange(item.getFieldName())) {
				obj = entity.getValue(item.getDataType(), item.getFieldName());

				if (item.getIsAuto() == false && item.getReadOnly() == false && ((item.getDataType() == GlobalDataType.Date
						|| item.getDataType() == GlobalDataType.DateTime) && null != obj && obj.toString().length() < 0) == false) {
					sql += "[" + item.getFieldName() + "]=?" + ",";
					setParameter.add(
							new GlobalParameter(":" + item.getFieldName(), obj, null, item.getDataType().toString()));
				}
			}
		}
		if (sql.length() > 0) {

			sql = sql.substring(0, sql.length() - 1);
			sql = "update " + getPhysicsTableName() + " set " + sql + " where " + whereString;
			setParameter.addAll(whereParameters);
			// hand the parameters back through the caller's list
			if (returnParameters != null) {
				returnParameters.clear();
				returnParameters.addAll(setParameter);
			}
		}
		return sql;
	}

	/**
	 * A null filter or a blank where string deletes every row of the physical table; otherwise the
	 * where text is appended as given, with its parameters.
	 */
	public void delete(IQueryFilter queryFilter) throws ServiceException {

		String sql = "delete from " + getPhysicsTableName();
		if (queryFilter == null || StringUtils.isNotSpace(queryFilter.getWhereString()) == false) {
			adoWorkspace.executeSql(sql, null);
		} else {
			sql += " where " + queryFilter.getWhereString();
			adoWorkspace.executeSql(sql, queryFilter.getWhereParameter());
		}
	}

	/**
	 * A null row deletes every row through delete(null). A new row is matched on its non-null
	 * current values, so a new row with only null values also deletes everything; a stored row is
	 * converted to a filter by QueryFilterConverter.
	 */
	public void deleteByRow(IRow row) throws ServiceException {
		if (row == null) {
			delete((IQueryFilter) null);
			return;
		}
		if (row.getIsNew()) {
			IQueryFilter queryFilter = RowToQueryFilter(row);
			delete(queryFilter);

		} else {
			IQueryFilter queryFilter = QueryFilterConverter.entityBaseToIQueryFilter(row, this);
			delete(queryFilter);
		}
	}

	/**
	 * Blank set fields return without touching the database; otherwise UpdateFilter builds the
	 * statement against the physical name.
	 */
	public void update(IUpdateFilter updateFilter) throws ServiceException {
		if (updateFilter == null || StringUtils.isSpace(updateFilter.getSetFields())) {
			return;
		}
		String sql = UpdateFilter.convertToSql(getPhysicsTableName(), updateFilter);
		adoWorkspace.executeSql(sql, updateFilter.getWhereParameter());
	}

	/**
	 * 获取分区表表名
	 *
	 */
	public String getPhysicsTableName() throws ServiceException {
		// Calls getMetadataTable, which may build the metadata table through the converter. A
		// partition table with a non-empty suffix from the current session maps ORDERS with suffix
		// A to ORDERS_A; otherwise the logical name is used.
		String _realTableName = this.tableName;
		IMetadataTable metadata = getMetadataTable();
		if (metadata != null && metadata.isPartitionTable()) {
			String suffix = SessionFactory.getSession().getTableSuffix();
			if (StringUtils.isNotEmpty(suffix)) {
				_realTableName = this.tableName + "_" + suffix;
			}
		}
		return _realTableName;
	}

	/**
	 * Set to true once dispose has run.
	 */
	private boolean disposed = false;

	/**
	 * Marks this instance disposed, then asks the JVM for a collection; System.gc is only a hint
	 * the JVM may ignore.
	 */
	public void dispose() {
		this.dispose(true);
		System.gc();
	}

	private void dispose(boolean disposing) {
		if (!this.disposed) {

		}
		this.disposed = true;
	}
}
