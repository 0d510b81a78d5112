/*
 * Base class for a table described by metadata. It splits a name that may carry a schema, builds
 * field and alias maps through subclass hooks, and offers filtered and sorted views of those
 * fields. Every data and edit operation goes to an ITable that getTable creates lazily through an
 * IMetadataTableToTable bean taken from the Spring BeanFactory. Either that bean or the factory
 * must be set before the first data call. The code-table helpers (captions, code checks, tree
 * children) build query filters from field-name hooks that subclasses override.
 */
package com.dradavo.data.metadata;

import com.dradavo.core.exception.ServiceException;
import com.dradavo.core.util.StringUtils;
import com.dradavo.data.common.delegate.AbstractDelegateBase;
import com.dradavo.data.common.delegate.FinshPageCountHander;
import com.dradavo.data.common.delegate.IDataReaderDelegate;
import com.dradavo.data.common.delegate.UniqueValueDelegate;
import com.dradavo.data.exception.DataException;
import com.dradavo.data.general.Field;
import com.dradavo.data.general.GlobalDataType;
import com.dradavo.data.general.GlobalParameter;
import com.dradavo.data.general.IDataReader;
import com.dradavo.data.general.IQueryFilter;
import com.dradavo.data.general.IRow;
import com.dradavo.data.general.ITable;
import com.dradavo.data.general.IUpdateFilter;
import com.dradavo.data.general.IWorkspace;
import com.dradavo.data.general.OrderByType;
import com.dradavo.data.general.PageInfo;
import com.dradavo.data.general.QueryFilter;
import com.dradavo.data.general.RowBase;
import com.dradavo.data.general.TableType;
import com.dradavo.data.metadata.entity.DataTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;

/**
 * 数据表
 */
public abstract class AbstractMetadataTable<T> implements IMetadataTable<T>,BeanFactoryAware {
	Logger logger = Logger.getLogger(AbstractMetadataTable.class);
	/** 模式 */
	protected String schemaName;
	/** 表的值。数据库 源读取后填入的原始表名称。 */
	protected String metadataTableName;
	/** 表原始Row */
	protected DataTable metadataTableRow;
	/** 字段 */
	protected HashMap<String, MetadataField> fields;
	/** 别名字段 */
	protected HashMap<String, MetadataField> aliasFields;
	/** 工作空间 */
	protected IMetadataWorkspace metadataWorkspace;
	/** 表之间关联关系 */
	protected RelationNode relationNode;

	/**
	 * Spring calls this on BeanFactoryAware beans; the factory is later used to look up the
	 * "MetadataTableToTable" and "MetadataWorkspace" beans when those fields are still null.
	 */
	public void setBeanFactory(BeanFactory objectFactory) {
		this.objectFactory = objectFactory;
	}
	/**
	 * Leaves every field unset, so initMetadataTable must be called explicitly before fields,
	 * names or relations are read.
	 */
	public AbstractMetadataTable()
	{}
	
	/**
	 * 初始化对象
	 * 
	 * @param metadataWorkspace 工作空间
	 * @param tableName 表名称
	 * @param relationNode 表之间关联关系
	 */
	public AbstractMetadataTable(IMetadataWorkspace metadataWorkspace, String tableName, RelationNode relationNode) {
		// Assertions run only with -ea; otherwise a null name fails later with a
		// NullPointerException at the first indexOf in initMetadataTable.
		assert (null != tableName) : "TableName";
		// A ServiceException from the init hooks is printed and swallowed, so the object can still
		// be built with null fields or aliasFields; the getters then return null instead of
		// failing.
		try {
			this.initMetadataTable(metadataWorkspace, tableName, relationNode);
		} catch (ServiceException e) {
			e.printStackTrace();
		}
	}

	public void initMetadataTable(IMetadataWorkspace metadataWorkspace, String tableName, RelationNode relationNode)
			throws ServiceException {
		// Only the first dot splits: "sde.parcel " gives schema "sde" and table "PARCEL",
		// ".parcel" gives no schema and "PARCEL", and "a.b.c" gives schema "a" and table "B.C".
		// The schema is trimmed but keeps its case; only the table part is upper-cased.
		if (tableName.indexOf(".") > -1) {
			if (tableName.indexOf(".") == 0) {
				metadataTableName = tableName.substring(1).toUpperCase().trim();
			} else {
				int splitIdx = tableName.indexOf(".");
				schemaName = tableName.substring(0, splitIdx).trim();
				metadataTableName = tableName.substring(splitIdx + 1).toUpperCase().trim();
			}
		} else {
			metadataTableName = tableName.toUpperCase().trim();
		}

		// The workspace is assigned before initRelation, initFields and initAliasFields run, so
		// those subclass hooks can use it. metadataTableRow is not set here, although several
		// getters below dereference it without a null check.
		this.metadataWorkspace = metadataWorkspace;

		// A null relation falls back to initRelation, which itself returns null unless a subclass
		// overrides it.
		if (relationNode == null) {
			this.relationNode = this.initRelation();
		} else {
			this.relationNode = relationNode;
		}
		// Fields are built before aliases, so an initAliasFields override can already read the
		// fields map.
		fields = initFields();
		aliasFields = initAliasFields();
	}

	/**
	 * getField upper-cases and trims the name before looking it up, so keys put into this map must
	 * already be upper-case and trimmed to be found.
	 */
	public abstract HashMap<String, MetadataField> initFields() throws ServiceException;

	/**
	 * getFieldByAlias normalises names the same way, so alias keys must be upper-case and trimmed.
	 */
	public abstract HashMap<String, MetadataField> initAliasFields() throws ServiceException;

	/**
	 * 初始化表之间的关系
	 * 
	 * @return
	 */
	public RelationNode initRelation() {
		return null;
	}

	public String getSchemaName() {
		return schemaName;
	}

	public String getMetadataTableName() {
		return metadataTableName;
	}

	public String getMetadataTableAliasName() {
		return this.metadataTableRow.getTableAliasName();
	}

	public TableType getTableType() {
		return TableType.getTableTypeByTypeId(metadataTableRow.getTableType());
	}

	/**
	 * Returns a fresh array sorted by ascending field ID (IDs 3, 1, 2 come back as 1, 2, 3), or
	 * null when the map was never built.
	 */
	public MetadataField[] getFields() {
		if (fields == null) {
			return null;
		}

		List<MetadataField> list = new ArrayList<MetadataField>(fields.values());
		Collections.sort(list, new Comparator<Field>() {
			public int compare(Field a, Field b) {
				if (a.getFieldID() >= b.getFieldID()) {
					return 1;
				} else {
					return -1;
				}
			}
		});
		return list.toArray(new MetadataField[list.size()]);
	}

	/**
	 * Same ID ordering as getFields, applied to the alias map.
	 */
	@SuppressWarnings("unused")
	public MetadataField[] getAliasFields() {
		if (aliasFields == null) {
			return null;
		}

		List<MetadataField> list = new ArrayList<MetadataField>(aliasFields.values());
		Collections.sort(list, new Comparator<Field>() {
			public int compare(Field a, Field b) {
				if (a.getFieldID() >= b.getFieldID()) {
					return 1;
				} else {
					return -1;
				}
			}
		});
		return list.toArray(new MetadataField[list.size()]);
	}

	/**
	 * Unlike the other accessors this has no null check, so it may only be called once fields have
	 * been built.
	 */
	public int getFieldCount() {
		return fields.size();
	}

	/**
	 * The lookup is case- and space-insensitive: " name " becomes "NAME". A null argument throws,
	 * because it is dereferenced before the lookup.
	 */
	public MetadataField getField(String fieldName) {
		if (fields == null) {
			return null;
		}
		fieldName = fieldName.toUpperCase().trim();
		if (fields.containsKey(fieldName)) {
			return fields.get(fieldName);
		} else {
			return null;
		}
	}

	public MetadataField getFieldByAlias(String fieldAliasName) {
		if (aliasFields == null) {
			return null;
		}
		fieldAliasName = fieldAliasName.toUpperCase().trim();
		if (aliasFields.containsKey(fieldAliasName)) {
			return aliasFields.get(fieldAliasName);
		} else {
			return null;
		}
	}

	/**
	 * Unlike getFields, this and the filters below keep HashMap iteration order, which is
	 * unspecified.
	 */
	public MetadataField[] getKeyFields() {
		if (fields == null) {
			return null;
		}
		List<MetadataField> keys = new ArrayList<MetadataField>();
		for (MetadataField item : fields.values()) {
			if (item.getIsKey()) {
				keys.add(item);
			}
		}
		return keys.toArray(new MetadataField[keys.size()]);
	}

	public MetadataField[] getKeyNoAutoFields() {
		if (fields == null) {
			return null;
		}
		List<MetadataField> keys = new ArrayList<MetadataField>();
		for (MetadataField item : fields.values()) {
			if (item.getIsKey() && (!item.getIsAuto())) {
				keys.add(item);
			}
		}
		return keys.toArray(new MetadataField[keys.size()]);
	}

	/**
	 * Union of key and auto fields, so a field that is both appears once.
	 */
	public MetadataField[] getKeyAndAutoFields() {
		if (fields == null) {
			return null;
		}
		List<MetadataField> keys = new ArrayList<MetadataField>();
		for (MetadataField item : fields.values()) {
			if (item.getIsKey() || item.getIsAuto()) {
				keys.add(item);
			}
		}
		return keys.toArray(new MetadataField[keys.size()]);
	}

	/**
	 * A field counts as unique when its unique group is not blank according to
	 * StringUtils.isSpace.
	 */
	public MetadataField[] getUniqueFields() {
		if (fields == null) {
			return null;
		}
		List<MetadataField> keys = new ArrayList<MetadataField>();
		for (MetadataField item : fields.values()) {
			if (!StringUtils.isSpace(item.getUniqueGroup())) {
				keys.add(item);
			}
		}
		return keys.toArray(new MetadataField[keys.size()]);
	}

	public MetadataField[] getAutoFields() {
		if (fields == null) {
			return null;
		}
		List<MetadataField> keys = new ArrayList<MetadataField>();
		for (MetadataField item : fields.values()) {
			if (item.getIsAuto()) {
				keys.add(item);
			}
		}
		return keys.toArray(new MetadataField[keys.size()]);
	}

	/**
	 * Fields with a non-empty code rule expression, sorted by ascending field ID like getFields.
	 */
	public MetadataField[] getCodeRuleFields() {
		if (fields == null) {
			return null;
		}
		List<MetadataField> keys = new ArrayList<MetadataField>();
		for (MetadataField item : fields.values()) {
			if (!StringUtils.isEmpty(item.getCodeRuleExp())) {
				keys.add(item);
			}
		}
		Collections.sort(keys, new Comparator<MetadataField>() {
			public int compare(MetadataField a, MetadataField b) {
				if (a.getFieldID() - b.getFieldID() >= 0) {
					return 1;
				} else {
					return -1;
				}
			}
		});
		return keys.toArray(new MetadataField[keys.size()]);
	}

	/**
	 * Builds a bracketed list such as "[NAME],[CODE]" in map order and then strips the trailing
	 * comma. When no field qualifies the result is the empty string, not null.
	 */
	public String getSelectFields(boolean onlyCanShow) {
		if (fields == null) {
			return null;
		}
		String selectFields = "";
		for (MetadataField item : fields.values()) {
			if (onlyCanShow) {
				if (item.getCanShow()) {
					selectFields += "[" + item.getFieldName() + "],";
				}
			} else {
				selectFields += "[" + item.getFieldName() + "],";
			}
		}

		if (!StringUtils.isSpace(selectFields)) {
			selectFields = selectFields.substring(0, selectFields.length() - 1);
		}

		return selectFields;
	}

	/**
	 * 是否为码表
	 * 
	 * @return
	 */
	@SuppressWarnings("unused")
	@Override
	public boolean getIsCodeTable() {
		// A tree table always counts as a code table; otherwise a non-blank code table field on
		// the table row decides.
		return this.getIsTreeTable() || !StringUtils.isSpace(metadataTableRow.getCodeTableField());
	}

	/**
	 * 是否为树形码表
	 * 
	 * @return
	 */
	public boolean getIsTreeTable() {
		return !StringUtils.isSpace(metadataTableRow.getTreeTableField());
	}

	/**
	 * Code代码字段名称
	 * 
	 * @return
	 */
	public String getCodeFieldName() {
		// This and the name hooks below return null by default. getCaption, getValues and
		// getNextChilds concatenate these names into where strings, so a subclass that reports a
		// code or tree table should override them.
		return null;
	}

	/**
	 * Caption描述字段名称
	 * 
	 * @return
	 */
	public String getCaptionFieldName() {
		return null;
	}

	/**
	 * ID字段名称
	 * 
	 * @return
	 */
	public String getIDFieldName() {
		return null;
	}

	/**
	 * PID字段名称
	 * 
	 * @return
	 */
	public String getPIDFieldName() {
		return null;
	}

	public String getOrderFieldName() {
		return null;
	}

	public String getIsUsedFieldName() {
		return null;
	}

	public String getIsEditFieldName() {
		return null;
	}

	public String getLevelFieldName() {
		return null;
	}

	public String getDomainFieldName() {
		return null;
	}

	/**
	 * 关联关系
	 * 
	 * @return
	 */
	public RelationNode getRelation() {
		return relationNode;
	}

	public String getSpatialReference() {
		return metadataTableRow.getSpatialReference();
	}

	public String getTableGroup() {
		return metadataTableRow.getTableGroup();
	}

	/** 内部扩展对象 */
	protected ITable pTable;

	/**
	 * The converter is asked once, and the resulting ITable is kept in pTable for later calls.
	 * When none is produced a DataException names the table by its alias, which reads
	 * metadataTableRow.
	 */
	@Override
	public ITable getTable() throws ServiceException {
		if (pTable == null && (getMetadataTableToTable() != null)) {
			pTable = getMetadataTableToTable().toTable(this);
		}
		if (null == pTable) {
			throw new DataException("表:【" + this.getMetadataTableAliasName() + "】 没进行注册。");
		}
		return pTable;
	}

	/**
	 * Setting the table directly bypasses the lazy conversion in getTable.
	 */
	public void setTable(ITable value) {
		pTable = value;
	}

	/**
	 * 元数据注册信息
	 */
	private IMetadataTableToTable metadataTableToTable;
	
	/**
	 * The lock on this makes concurrent first calls fetch the bean only once. Without a prior
	 * setMetadataTableToTable, objectFactory must already be set.
	 */
	public IMetadataTableToTable getMetadataTableToTable() {
		synchronized(this)
		{
		if (metadataTableToTable == null) {
			metadataTableToTable = (IMetadataTableToTable) this.objectFactory.getBean("MetadataTableToTable");
		}
		}
		return metadataTableToTable;
	}
	public void setMetadataTableToTable(IMetadataTableToTable value) {
		this.metadataTableToTable = value;
	}

	/**
	 * Selects rows whose parent column equals pid. For pid 5 the where string is "PID=?" with a
	 * parameter named ":PID" carrying 5, where PID is whatever getPIDFieldName returns.
	 */
	public List<RowBase> getNextChilds(int pid) throws ServiceException {
		if (!this.getIsTreeTable()) {
			throw new RuntimeException("不支持这个类型！");
		}
		IQueryFilter queryFilter = new QueryFilter();
		queryFilter.setWhereString(this.getPIDFieldName() + "=?");
		queryFilter.setWhereParameter(new GlobalParameter[] {
				new GlobalParameter(":" + this.getPIDFieldName(), pid) });
		return this.getDataTable(queryFilter);
	}

	/**
	 * Example: node 1 has children 2 and 3, and 2 has child 4. The result list becomes
	 * [[2,3],[4],[],[]] and is flattened to 2, 3, 4: direct children first, then deeper levels in
	 * depth-first order. One query is issued per visited node.
	 */
	public List<RowBase> getNextAllChilds(int pid) throws ServiceException {
		if (!this.getIsTreeTable()) {
			throw new RuntimeException("不支持这个类型！");
		}

		List<RowBase> dt = getNextChilds(pid);
		List<List<RowBase>> result = new ArrayList<List<RowBase>>();
		result.add(dt);

		getNextAllChilds(dt, result);
		return TableAdd(result);
	}

	/** 递归收集所有下级节点 */
	private void getNextAllChilds(List<RowBase> dt, List<List<RowBase>> result) throws ServiceException {
		if (dt == null) {
			return;
		}
		for (RowBase dr : dt) {
			// Each row's ID column becomes the parent id for the next query;
			// StringUtils.objectToInt does the conversion.
			int nPid = StringUtils.objectToInt(dr.getByFieldName(this.getIDFieldName()));
			List<RowBase> children = getNextChilds(nPid);
			result.add(children);
			getNextAllChilds(children, result);
		}
	}

	/**
	 * Appends every later list into the first one and returns that first list, which is therefore
	 * modified rather than copied.
	 */
	private static List<RowBase> TableAdd(List<List<RowBase>> result) {
		List<RowBase> dt = result.get(0);
		List<RowBase> rows;
		for (int i = 1; i < result.size(); i++) {
			rows = result.get(i);
			for (RowBase dr : rows) {
				dt.add(dr);
			}
		}
		return dt;
	}

	/**
	 * 转为描述
	 * 
	 * @param value
	 * @param queryFilter
	 * @return
	 */
	public String getCaption(Object value, IQueryFilter queryFilter) throws ServiceException {
		// The caller's filter is changed in place: its select fields, where string and parameters
		// are overwritten. An existing where "STATE=?" becomes "(STATE=?) and CODE=?", and the
		// code parameter is appended after the existing ones so the order of parameters matches
		// the order of placeholders.
		if (!this.getIsCodeTable()) {
			throw new RuntimeException("不支持这个类型！");
		}
		if (queryFilter == null) {
			queryFilter = new QueryFilter();
		}
		queryFilter.setSelectFields(getCaptionFieldName());
		if (StringUtils.isSpace(queryFilter.getWhereString())) {
			queryFilter.setWhereString(getCodeFieldName() + "=?");
			queryFilter
					.setWhereParameter(new GlobalParameter[] { new GlobalParameter(":" + this.getCodeFieldName(), value) });
		} else {
			queryFilter.setWhereString("(" + queryFilter.getWhereString() + ") and " + getCodeFieldName() + "=?");
			List<GlobalParameter> paras = null;
			if (queryFilter.getWhereParameter() != null) {
				paras = new ArrayList<GlobalParameter>(Arrays.asList(queryFilter.getWhereParameter()));
			} else {
				paras = new ArrayList<GlobalParameter>();
			}
			paras.add(new GlobalParameter(":" + this.getCodeFieldName(), value));
			queryFilter.setWhereParameter(paras.toArray(new GlobalParameter[paras.size()]));
		}

		// The reader calls getCaptionDesc by name through reflection, so that string must match
		// the public method below. The result comes back in the second slot of this call's own
		// parameters, not a return value, so concurrent calls do not share it.
		IDataReaderDelegate dataReaderDelegate = new IDataReaderDelegate();
		// Slot 0 holds the caption column name to read. Slot 1 starts as "", which stays the
		// result when the query returns no row.
		dataReaderDelegate.paramters = new Object[] { this.getCaptionFieldName(), "" };
		try {
			dataReaderDelegate.add(this, "getCaptionDesc");
		} catch (SecurityException e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		}
		this.getDataReader(queryFilter, dataReaderDelegate);
		return (String) dataReaderDelegate.paramters[1];
	}

	/**
	 * Only the first row is read and any further rows are ignored; the value is read with the
	 * String data type from the column named in slot 0.
	 */
	public void getCaptionDesc(AbstractDelegateBase delegateBase, IDataReader reader, Object tag) throws SQLException {
		IDataReaderDelegate dataReaderDelegate = (IDataReaderDelegate) delegateBase;
		Object[] paramters = dataReaderDelegate.paramters;
		String capDesc = "";
		if (reader.read()) {
			capDesc = (String) reader.getRow().getValue(GlobalDataType.String, (String) paramters[0]);
		}
		paramters[1] = capDesc;
	}

	/**
	 * 从caption获取code值
	 * 
	 * @param caption
	 * @param queryFilter
	 * @return
	 * @throws ServiceException
	 */
	public List<T> getValues(String caption, IQueryFilter queryFilter) throws ServiceException {
		// The reverse of getCaption: it selects the code column filtered by caption and also
		// changes the caller's filter in place. It returns a list because several codes can share
		// one caption.
		if (!this.getIsCodeTable()) {
			throw new RuntimeException("不支持这个类型！");
		}
		if (queryFilter == null) {
			queryFilter = new QueryFilter();
		}
		queryFilter.setSelectFields(getCodeFieldName());
		if (StringUtils.isSpace(queryFilter.getWhereString())) {
			queryFilter.setWhereString(getCaptionFieldName() + "=?");
			queryFilter.setWhereParameter(
					new GlobalParameter[] { new GlobalParameter(":" + this.getCaptionFieldName(), caption) });
		} else {
			queryFilter.setWhereString("(" + queryFilter.getWhereString() + ") and " + getCaptionFieldName() + "=?");
			List<GlobalParameter> paras = null;
			if (queryFilter.getWhereParameter() != null) {
				paras = new ArrayList<GlobalParameter>(Arrays.asList(queryFilter.getWhereParameter()));
			} else {
				paras = new ArrayList<GlobalParameter>();
			}
			paras.add(new GlobalParameter(":" + this.getCaptionFieldName(), caption));
			queryFilter.setWhereParameter(paras.toArray(new GlobalParameter[paras.size()]));
		}
		return this.getEntityList(queryFilter);
	}

	/**
	 * Code值存在
	 * 
	 * @param value
	 * @param queryFilter
	 * @return
	 * @throws ServiceException
	 */
	public boolean codeExist(Object value, IQueryFilter queryFilter) throws ServiceException {
		// A code whose caption is blank is reported as missing, the same as a code with no row.
		// The passed filter is changed by getCaption.
		if (!this.getIsCodeTable()) {
			throw new RuntimeException("不支持这个类型！");
		}
		String caption = this.getCaption(value, queryFilter);
		if (StringUtils.isSpace(caption)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Used only when no BeanFactory was set, as the fallback source for the metadata workspace.
	 */
	MetadataWorkspaceClass metadataWorkspaceClass;
	public BeanFactory objectFactory;

	/**
	 * Resolution order is the current field, then metadataWorkspaceClass when there is no factory,
	 * otherwise the "MetadataWorkspace" bean. The result is stored so the lookup happens once.
	 */
	public IMetadataWorkspace getMetadataWorkspace() {
		if (metadataWorkspace == null) {
			if (objectFactory == null) {
				metadataWorkspace = metadataWorkspaceClass.getMetadataWorkspace();
			} else {
				metadataWorkspace = (IMetadataWorkspace) this.objectFactory.getBean("MetadataWorkspace");
			}
		}
		return metadataWorkspace;
	}

	/**
	 * This is the ITable's workspace, which is a different object from the metadata workspace
	 * above.
	 */
	@Override
	public IWorkspace getWorkspace() throws ServiceException {
		return this.getTable().getWorkspace();
	}

	/**
	 * Editing state lives on the ITable's workspace, so startEditing, stopEditing and
	 * isBeingEdited all go through getTable and can throw DataException when the table has not
	 * been registered.
	 */
	@Override
	public void startEditing() throws ServiceException {
		this.getTable().getWorkspace().startEditing();
	}

	public void stopEditing(boolean saveEdits) throws ServiceException {
		this.getTable().getWorkspace().stopEditing(saveEdits);
	}

	public boolean isBeingEdited() throws ServiceException {
		return this.getTable().getWorkspace().isBeingEdited();
	}

	/**
	 * Schema changes are applied to the ITable as they are and do not change the local fields or
	 * aliasFields maps.
	 */
	public void addField(Field field) throws ServiceException {
		this.getTable().addField(field);
	}

	public void removeField(Field field) throws ServiceException {
		this.getTable().removeField(field);
	}

	@Override
	public void updateField(Field field) throws ServiceException {
		this.getTable().updateField(field);

	}

	/**
	 * This method and the query methods down to getEntityByRow forward unchanged to getTable. The
	 * casts to T are unchecked and depend on the ITable returning entities of this table's type.
	 */
	@Override
	public void getDataReader(IQueryFilter queryFilter, IDataReaderDelegate dataDelegate) throws ServiceException {
		this.getTable().getDataReader(queryFilter, dataDelegate);
	}

	@Override
	public List<RowBase> getDataTable(IQueryFilter queryFilter) throws ServiceException {
		return this.getTable().getDataTable(queryFilter);
	}

	@Override
	public Object getExecuteScalar(IQueryFilter queryFilter) throws ServiceException {
		return this.getTable().getExecuteScalar(queryFilter);
	}

	@Override
	public List<T> getEntityList(IQueryFilter queryFilter) throws ServiceException {
		return this.getTable().getEntityList(queryFilter);
	}

	@Override
	public T getEntity(IQueryFilter queryFilter) throws ServiceException {
		return (T)this.getTable().getEntity(queryFilter);
	}

	@Override
	public void pageSelect(IQueryFilter queryFilter, PageInfo pageInfo, IDataReaderDelegate dataDelegate)
			throws ServiceException {
		this.getTable().pageSelect(queryFilter, pageInfo, dataDelegate);
	}

	@Override
	public void pageSelect(IQueryFilter queryFilter, PageInfo pageInfo, IDataReaderDelegate dataDelegate,
			FinshPageCountHander pageCountHander) throws ServiceException {
		this.getTable().pageSelect(queryFilter, pageInfo, dataDelegate, pageCountHander);
	}

	@Override
	public List<RowBase> pageSelect(IQueryFilter queryFilter, PageInfo pageInfo) throws ServiceException {
		return this.getTable().pageSelect(queryFilter, pageInfo);
	}

	@Override
	public List<RowBase> pageSelect(IQueryFilter queryFilter, PageInfo pageInfo, FinshPageCountHander pageCountHander)
			throws ServiceException {
		return this.getTable().pageSelect(queryFilter, pageInfo, pageCountHander);
	}

	@Override
	public List<String> getUniqueValue(String fieldName, boolean convertToCaption, String whereSql)
			throws ServiceException {
		return this.getTable().getUniqueValue(fieldName, convertToCaption, whereSql);
	}

	@Override
	public void getUniqueValue(String fieldName, boolean convertToCaption, UniqueValueDelegate drDelegate)
			throws ServiceException {
		this.getTable().getUniqueValue(fieldName, convertToCaption, drDelegate);
	}

	@Override
	public String convertToCaption(String fieldName, Object value) throws ServiceException {
		return this.getTable().convertToCaption(fieldName, value);
	}

	@Override
	public long getSpecFieldMaxValue(String fieldName, String otherCondition, GlobalParameter[] paras)
			throws ServiceException {
		return this.getTable().getSpecFieldMaxValue(fieldName, otherCondition, paras);
	}

	@Override
	public long getSpecFieldMinValue(String fieldName, String otherCondition, GlobalParameter[] paras)
			throws ServiceException {
		return this.getTable().getSpecFieldMinValue(fieldName, otherCondition, paras);
	}

	@Override
	public T getNextEntity(T t, String byFieldName, String whereString, OrderByType orderByType)
			throws ServiceException {
		return (T)this.getTable().getNextEntity(t, byFieldName, whereString, orderByType);
	}

	@Override
	public T getNextEntity(T t, String byFieldName, String whereString, OrderByType orderByType,
			boolean addCaptionField) throws ServiceException {
		return (T)this.getTable().getNextEntity(t, byFieldName, whereString, orderByType, addCaptionField);
	}

	@Override
	public T getPerEntity(T t, String byFieldName, String whereString, OrderByType orderByType)
			throws ServiceException {
		return (T)this.getTable().getPerEntity(t, byFieldName, whereString, orderByType);
	}

	@Override
	public T getPerEntity(T t, String byFieldName, String whereString, OrderByType orderByType,
			boolean addCaptionField) throws ServiceException {
		return (T)this.getTable().getPerEntity(t, byFieldName, whereString, orderByType, addCaptionField);
	}

	@Override
	public void getDataReaderByRow(IRow queryFilter, IDataReaderDelegate dataDelegate) throws ServiceException {
		this.getTable().getDataReaderByRow(queryFilter, dataDelegate);
	}

	@Override
	public List<RowBase> getDataTableByRow(IRow queryFilter) throws ServiceException {
		return this.getTable().getDataTableByRow(queryFilter);
	}

	@Override
	public List<T> getEntityListByRow(IRow queryFilter) throws ServiceException {
		return (List<T>) this.getTable().getEntityListByRow(queryFilter);
	}

	@Override
	public T getEntityByRow(IRow queryFilter) throws ServiceException {
		return (T)this.getTable().getEntityByRow(queryFilter);
	}

	/**
	 * Before saving, code values on every field of the ITable are reset to null. The cast needs
	 * getFields to return a MetadataField array, otherwise a ClassCastException is thrown before
	 * anything is written.
	 */
	@Override
	public IRow save(IRow entity) throws ServiceException {
		ITable iTable = this.getTable();
		MetadataField[] fields = (MetadataField[]) iTable.getFields();
		for(MetadataField field:fields)
		{
			field.setCodeValues(null);
		}
		return iTable.save(entity);
	}

	/**
	 * Performs the same code-value reset as save, done once for the whole list before the batch is
	 * written.
	 */
	@Override
	public List<IRow> saveList(List<IRow> entitys) throws ServiceException {
		ITable iTable = this.getTable();
		MetadataField[] fields = (MetadataField[]) iTable.getFields();
		for(MetadataField field:fields)
		{
			field.setCodeValues(null);
		}
		return (List<IRow>)iTable.saveList(entitys);
	}

	/**
	 * Resets code values the same way before deleting. deleteByRow and update below do not reset
	 * them.
	 */
	@Override
	public void delete(IQueryFilter queryFilter) throws ServiceException {
		
		ITable iTable = this.getTable();
		MetadataField[] fields = (MetadataField[]) iTable.getFields();
		for(MetadataField field:fields)
		{
			field.setCodeValues(null);
		}
		this.getTable().delete(queryFilter);
	}

	@Override
	public void deleteByRow(IRow row) throws ServiceException {
		this.getTable().deleteByRow(row);
	}

	@Override
	public void update(IUpdateFilter updateFilter) throws ServiceException {
		this.getTable().update(updateFilter);
	}

	/**
	 * Without a table row both partition flags report false.
	 */
	@Override
	public boolean isPartitionSchema() {
		if (null == metadataTableRow) {
			return false;
		}
		return metadataTableRow.isPartitionSchema();
	}

	@Override
	public boolean isPartitionTable() {
		if (null == metadataTableRow) {
			return false;
		}
		return metadataTableRow.isPartitionTable();
	}
	/**
	 * A missing flag counts as managed, "Y" counts as managed, and any other value, including
	 * lower-case "y", does not.
	 */
	@Override
	public boolean isManageCodeTable() {
		if (null == metadataTableRow) {
			return false;
		}
		
		String isManage = metadataTableRow.getManagerCodeTable();
		return isManage == null ? true : "Y".equals(isManage);
	}
	private boolean disposed = false;

	/**
	 * System.gc is only a request to the JVM. After disposal, field lookups return null and
	 * getFieldCount throws.
	 */
	public void dispose() {
		dispose(true);
		System.gc();
	}

	/**
	 * Clears the row and the field map but leaves aliasFields and pTable in place; calls after the
	 * first do nothing.
	 */
	private void dispose(boolean disposing) {
		if (!this.disposed) {
			metadataTableRow = null;
			if (null != fields) {
				fields.clear();
				fields = null;
			}
		}
		this.disposed = true;
	}

}
