/*
 * Presents up to two tables, a spatial one and an attribute one, as one table and forwards each
 * call to one of them. Metadata setters write to both tables. Schema and field calls go through
 * getTable, which picks the spatial table whenever it exists. Data reads and writes go through
 * getTable2, which picks the attribute table whenever it exists, except that filter-based queries
 * with a spatial filter go to the spatial table. dispose releases both tables and nulls them, so
 * it must be the last call made on an instance.
 */
package com.dradavo.data.general.workspacesupper;

import com.dradavo.core.exception.ServiceException;
import com.dradavo.data.common.delegate.FinshPageCountHander;
import com.dradavo.data.common.delegate.IDataReaderDelegate;
import com.dradavo.data.common.delegate.UniqueValueDelegate;
import com.dradavo.data.general.Field;
import com.dradavo.data.general.GlobalDataType;
import com.dradavo.data.general.GlobalParameter;
import com.dradavo.data.general.IQueryFilter;
import com.dradavo.data.general.IRow;
import com.dradavo.data.general.ITable;
import com.dradavo.data.general.ITableToMetadataTable;
import com.dradavo.data.general.IUpdateFilter;
import com.dradavo.data.general.IWorkspace;
import com.dradavo.data.general.OrderByType;
import com.dradavo.data.general.PageInfo;
import com.dradavo.data.general.QueryFilter;
import com.dradavo.data.general.RowBase;
import com.dradavo.data.general.TableType;
import com.dradavo.data.metadata.IMetadataTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Registered as the Spring bean "MixedTable" with prototype scope, so each lookup from the
 * container builds a new instance.
 */
@Component(value = "MixedTable")
@Scope("prototype")
public class MixedTableClass<T> implements IMixedTable<T> {
	/**
	 * Spatial table, null when the data has only attributes; the constructor forbids it being null
	 * together with adoTable.
	 */
	private ITable gisTable;
	/**
	 * Attribute table; when both tables exist, getTable2 routes data operations here rather than
	 * to gisTable.
	 */
	private ITable adoTable;
	/**
	 * Returned by getWorkspace only; routing checks the edit state of adoTable's own workspace,
	 * not this one.
	 */
	private IMixedWorkspace pWorkspace;



	/**
	 * Constructor for the container: both tables stay null and the both-null check in the other
	 * constructor is never run.
	 */
	public MixedTableClass() {
	}

	/**
	 * 同时维护adoTable 和 gisTable 保证两种类型的数据都能交互
	 * 
	 * @param gisTable
	 *            该表为一个空间表 如果该表为属性表则为NULL
	 * @param adoTable
	 *            该表为属性表(空间表的属性表也是) 如果该表为非空间表则为NULL
	 * @param pWorkspace
	 */
	public MixedTableClass(ITable gisTable, ITable adoTable,
			IMixedWorkspace pWorkspace) {
		this.gisTable = gisTable;
		this.adoTable = adoTable;
			// Rejecting the case where both tables are null guarantees that getTable and getTable2
			// each return a non-null table until dispose runs.
			this.pWorkspace = pWorkspace;
			// 不允许两个都为空
			if (this.gisTable == null && adoTable == null) {
				throw new RuntimeException("表对象为空!");
			}
		
	}

	/**
	 * 返回GIS表对象 如果该对象为属性表 返回Null
	 * 
	 * @return
	 */
	public ITable getGISTable() {
		return gisTable;
	}

	/**
	 * 返回ADO表对象
	 * 
	 * @return
	 */
	public ITable getADOTable() {
		return adoTable;
	}

	/**
	 * 返回所属的工作空间对象
	 */
	public final IWorkspace getWorkspace() {
		return this.pWorkspace;
	}

	/**
	 * 获取元数据表对象
	 * 
	 * @return
	 * @throws ServiceException
	 */
	public IMetadataTable getMetadataTable() throws ServiceException {
		// Reads from the spatial table when present, else from the attribute table;
		// setMetadataTable writes to both, so either read sees the same value.
		return getTable().getMetadataTable();
	}

	/**
	 * 设置元数据表对象
	 * 
	 * @return
	 */
	public void setMetadataTable(IMetadataTable value) {
		// Both existing tables get the value, because getTable and getTable2 may pick different
		// tables for the same instance.
		if (adoTable != null) {
			adoTable.setMetadataTable(value);
		}
		if (gisTable != null) {
			gisTable.setMetadataTable(value);
		}
	}
	/**
	 * 获取元数据表对象
	 * 
	 * @return
	 * @throws ServiceException
	 */
	public ITableToMetadataTable getTableToMetadataTable() throws ServiceException {
		return getTable().getTableToMetadataTable();
	}

	/**
	 * 设置元数据表对象
	 * 
	 * @return
	 */
	public void setTableToMetadataTable(ITableToMetadataTable value) {
		// Kept on both tables for the same reason as setMetadataTable.
		if (adoTable != null) {
			adoTable.setTableToMetadataTable(value);
		}
		if (gisTable != null) {
			gisTable.setTableToMetadataTable(value);
		}
	}
	
	/**
	 * Schema routing: the spatial table wins whenever it exists. This is the opposite preference
	 * from getTable2, so field metadata and data rows can come from different tables when both
	 * exist.
	 */
	protected ITable getTable() {
		if(gisTable == null) {
			return adoTable;
		}else {
			return gisTable;
		}
	}
	
	/**
	 * 元数据表中的表名
	 * 
	 * @return
	 */ 
	public String getTableName() {
		return getTable().getTableName();
	}

	/**
	 * 获取表类型
	 * 
	 * @return
	 */
	public TableType getTableType() {
		return getTable().getTableType();
	}

	// ///////////////////////////////////字段操作

	/**
	 * 表上的所有字段
	 * 
	 * @return
	 */
	public Field[] getFields() {
		return getTable().getFields();
	}

	/**
	 * 字段数量
	 * 
	 * @return
	 */
	public int getFieldCount() throws ServiceException {
		return getTable().getFieldCount();
	}

	/**
	 * 根据字段的名称获取字段
	 * 
	 * @param fieldName
	 * @return
	 */
	public Field getField(String fieldName) throws ServiceException {
		return getTable().getField(fieldName);
	}

	/**
	 * 根据字段的别名获取字段
	 * 
	 * @param fieldAliasName
	 * @return
	 */
	public Field getFieldByAlias(String fieldAliasName) throws ServiceException {
		return getTable().getFieldByAlias(fieldAliasName);
	}

	/**
	 * 所有主键字段
	 * 
	 * @return
	 */
	public Field[] getKeyFields() throws ServiceException {
		return getTable().getKeyFields();
	}

	/**
	 * 主键字段 非自动编号
	 * 
	 * @return
	 */
	public Field[] getKeyNoAutoFields() throws ServiceException {
		return getTable().getKeyNoAutoFields();
	}

	/**
	 * 获取唯一的字段
	 * 
	 * @return
	 */
	public Field[] getUniqueFields() throws ServiceException {
		return getTable().getUniqueFields();
	}

	/**
	 * 获取自动编号字段 一般为主键 该字段的值在插入数据时 自动生成 不需要传入
	 * 
	 * @return
	 */
	public Field[] getAutoFields() throws ServiceException {
		return getTable().getAutoFields();
	}

	/**
	 * 获取编码规则字段
	 * 
	 * @return
	 */
	public Field[] getCodeRuleFields() throws ServiceException {
		return getTable().getCodeRuleFields();
	}

	/**
	 * 用逗号分割的select 的列列表 如：字段1,字段2,字段3
	 * 
	 * @param onlyCanShow
	 *            是否只包含可以显示出来的字段
	 * @return
	 */
	public String getSelectFields(boolean onlyCanShow)
			throws ServiceException {
		return getTable().getSelectFields(onlyCanShow);
	}

	/**
	 * 增加字段
	 * 
	 * @param field
	 */
	public void addField(Field field) throws ServiceException {
		// Only the table picked by getTable receives the field; when both tables exist, the
		// attribute table is not changed here.
		getTable().addField(field);
	}

	/**
	 * 删除字段
	 * 
	 * @param field
	 */
	public void removeField(Field field) throws ServiceException {
		getTable().removeField(field);
	}

	/**
	 * 更新字段
	 * 
	 * @param field
	 */
	public void updateField(Field field) throws ServiceException {
		getTable().updateField(field);
	}

	// ///////////////////////////////////////////////////////////数据库直接操作

	protected final ITable getTable2() throws ServiceException {
		// Trace: both tables present gives adoTable; only adoTable gives adoTable; only gisTable
		// gives gisTable. The result is adoTable whenever it is non-null. The edit-state check
		// only adds a call to the attribute workspace, which may throw ServiceException, before
		// reaching that result.
		if (adoTable != null && adoTable.getWorkspace().isBeingEdited()) {
			return adoTable;
		}
		if (gisTable != null && adoTable != null) {
			// 都不空 优先执行属性数据 不管是不是编辑状态
			return adoTable;
		}
		if (gisTable == null) {
			// 没有空间数据 只能用属性
			return adoTable;
		}
		return gisTable;

	}
	/**
	 * 根据查询条件是否为空间查询选择空间表或属性表
	 * @param queryFilter
	 * @return
	 * @throws ServiceException
	 */
	protected final ITable getTable2(IQueryFilter queryFilter)
			throws ServiceException {
		// With no filter there is nothing to mark the query as spatial, so the plain data routing
		// applies.
		if(queryFilter == null) {
			return this.getTable2();
		}
		// Spatial filters always go to the spatial table. Every other filter goes to adoTable, or
		// to the spatial table when only a spatial table exists.
		if (null != queryFilter && queryFilter.getIsSpaceQueryFilter()) {
			// A spatial filter on an attribute-only table cannot be served, so it fails with a
			// message naming the metadata table.
			if(null == this.gisTable && null != this.adoTable) {
				throw new RuntimeException(this.adoTable.getMetadataTable().getMetadataTableName()+":在FS_DATA_DATAREG表的S_SERVICEID没有配置信息");
			}
			return this.gisTable;
		} else {
			return this.getTable2();
		}
	}
	/**
	 * 通过select 语句来获取 IDataReader
	 * 
	 * @return
	 * @throws ServiceException
	 */
	public void getDataReader(IQueryFilter queryFilter,
			IDataReaderDelegate dataDelegate) throws ServiceException {
		getTable2(queryFilter).getDataReader(queryFilter, dataDelegate);
	}

	/**
	 * Routed like getDataReader. For spatial filters, callers must expect null rather than an
	 * empty list when nothing matches.
	 */
	public List<RowBase> getDataTable(IQueryFilter queryFilter)
			throws ServiceException {
		
		List<RowBase> spaceData = getTable2(queryFilter).getDataTable(queryFilter);
		// Non-spatial filters, and no filter at all, return the table's result unchanged, including
		// an empty list.
		if(null == queryFilter || !queryFilter.getIsSpaceQueryFilter()) {
			return spaceData;
		}
		// 空间查询没有结果时返回null
		if(null != spaceData && spaceData.size() != 0) {
			return spaceData;
		}else {
			return null;
		}

	}

	/**
	 * 获取一个只读的select结果集的某个标量值 第一行第一列
	 * 
	 * @param queryFilter
	 * @return
	 * @throws ServiceException
	 */
	public Object getExecuteScalar(IQueryFilter queryFilter)
			throws ServiceException {
		// Uses the same filter-aware routing as getDataTable, so a spatial filter reads its scalar
		// from gisTable.
		return getTable2(queryFilter).getExecuteScalar(queryFilter);
	}

	/**
	 * 通过select语句获取结果集列表 并封装成实体对象 该实体对象在BeanUtility中定义，或扩展BaseEntity，其中的字段和表的字段对应
	 * 
	 * @param queryFilter
	 *            查询的条件，字段列表由实体对象定义
	 * @return
	 */
	public List<T> getEntityList(IQueryFilter queryFilter)
			throws ServiceException {
		return getTable2(queryFilter).getEntityList(queryFilter);
	}

	/**
	 * 通过select语句获取一条结果 并封装成实体对象 该实体对象在BeanUtility中定义，或扩展BaseEntity，其中的字段和表的字段对应
	 * 
	 * @param queryFilter
	 *            查询的条件，字段列表由实体对象定义
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public T getEntity(IQueryFilter queryFilter) throws ServiceException {
		// Routed by getTable2() without the filter, so a spatial filter still goes to adoTable
		// whenever it exists, unlike getEntityList.
		return (T) getTable2().getEntity(queryFilter);
	}

	public void getDataReaderByRow(IRow row,
			IDataReaderDelegate dataDelegate) throws ServiceException {
		// Row-based reads ignore any spatial routing and use the attribute table whenever it
		// exists.
		getTable2().getDataReaderByRow(row, dataDelegate);
	}

	public List<RowBase> getDataTableByRow(IRow row)
			throws ServiceException {
		return getTable2().getDataTableByRow(row);
	}

	public List<T> getEntityListByRow(IRow row)
			throws ServiceException {
		return getTable2().getEntityListByRow(row);
	}

	@SuppressWarnings("unchecked")
	public T getEntityByRow(IRow row) throws ServiceException {
		return (T) getTable2().getEntityByRow(row);
	}

	/**
	 * 分页查询 如果要统计 需要处理
	 * 
	 * @param queryFilter
	 * @param pageInfo
	 * @param dataDelegate
	 */
	public void pageSelect(IQueryFilter queryFilter, PageInfo pageInfo,
			IDataReaderDelegate dataDelegate) throws ServiceException {
		getTable2(queryFilter).pageSelect(queryFilter, pageInfo, dataDelegate);
	}

	/**
	 * 分页信息
	 * 
	 * @param queryFilter
	 * @param pageInfo
	 * @param dataDelegate
	 * @param pageCountHander
	 * @throws ServiceException
	 */
	public void pageSelect(IQueryFilter queryFilter, PageInfo pageInfo,
			IDataReaderDelegate dataDelegate,
			FinshPageCountHander pageCountHander) throws ServiceException {
		getTable2(queryFilter).pageSelect(queryFilter, pageInfo, dataDelegate,
				pageCountHander);

	}

	public List<RowBase> pageSelect(IQueryFilter queryFilter, PageInfo pageInfo)
			throws ServiceException {
		return getTable2(queryFilter).pageSelect(queryFilter, pageInfo);
	}

	public List<RowBase> pageSelect(IQueryFilter queryFilter,
			PageInfo pageInfo, FinshPageCountHander pageCountHander)
			throws ServiceException {
		return getTable2(queryFilter).pageSelect(queryFilter, pageInfo,
				pageCountHander);
	}

	/**
	 * 获取指定字段的唯一值列表
	 * 
	 * @param fieldName
	 * @param convertToCaption
	 *            是否将属性转发成汉字
	 * @param whereString
	 *            可以为空
	 * @return
	 */
	public List<String> getUniqueValue(String fieldName,
			boolean convertToCaption, String whereString)
			throws ServiceException {
		// Unique values and captions come from the attribute table whenever it exists.
		return getTable2().getUniqueValue(fieldName, convertToCaption,
				whereString);

	}

	public void getUniqueValue(String fieldName, boolean convertToCaption,
			UniqueValueDelegate drDelegate) throws ServiceException {
		getTable2().getUniqueValue(fieldName, convertToCaption, drDelegate);
	}

	/**
	 * 把某些字段内容转换成汉字(如果相应的字段定义有captionField,则用captionField替换,否则为value本身)
	 * 
	 * @param fieldName
	 * @param value
	 * @return
	 */
	public String convertToCaption(String fieldName, Object value)
			throws ServiceException {
		return getTable2().convertToCaption(fieldName, value);
	}

	/**
	 * 获取指定字段数值最大值
	 * 
	 * @param fieldName
	 * @param otherCondition
	 * @param paras
	 * @return
	 */
	public long getSpecFieldMaxValue(String fieldName, String otherCondition,
			GlobalParameter[] paras) throws ServiceException {
		// The max and min lookups follow data routing, while the unused-value and string-min
		// variants further down use getTable.
		return getTable2().getSpecFieldMaxValue(fieldName, otherCondition,
				paras);
	}

	/**
	 * 获取指定字段数值最小值
	 * 
	 * @param fieldName
	 * @param otherCondition
	 * @param paras
	 * @return
	 */
	public long getSpecFieldMinValue(String fieldName, String otherCondition,
			GlobalParameter[] paras) throws ServiceException {
		return getTable2().getSpecFieldMinValue(fieldName, otherCondition,
				paras);
	}

	/**
	 * 取下一条数据
	 * 
	 * @param currentItem
	 * @param byFieldName
	 * @param whereString
	 * @param orderByType
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public T getNextEntity(T currentItem, String byFieldName,
			String whereString, OrderByType orderByType)
			throws ServiceException {
		return (T) getTable2().getNextEntity(currentItem, byFieldName,
				whereString, orderByType);
	}

	@SuppressWarnings("unchecked")
	public T getNextEntity(T currentItem, String byFieldName,
			String whereString, OrderByType orderByType,
			boolean addCaptionField) throws ServiceException {
		return (T) getTable2().getNextEntity(currentItem, byFieldName,
				whereString, orderByType, addCaptionField);
	}

	/**
	 * 取上一条数据
	 * 
	 * @param currentItem
	 * @param byFieldName
	 * @param whereString
	 * @param orderByType
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public T getPerEntity(T currentItem, String byFieldName,
			String whereString, OrderByType orderByType)
			throws ServiceException {
		return (T) getTable2().getPerEntity(currentItem, byFieldName,
				whereString, orderByType);
	}

	@SuppressWarnings("unchecked")
	public T getPerEntity(T currentItem, String byFieldName,
			String whereString, OrderByType orderByType,
			boolean addCaptionField) throws ServiceException {
		return (T) getTable2().getPerEntity(currentItem, byFieldName,
				whereString, orderByType, addCaptionField);
	}

	/**
	 * 保存一条数据 该方法可以保存属性表和空间表的数据
	 * 
	 * @param entity
	 *            要求属性中的字段个数要和Row中的字段一一对应则为插入 否则为更新：更新时PrimaryValues中必须是Row中对应表的值
	 * @throws ServiceException
	 */
	public IRow save(IRow entity) throws ServiceException {

		// Writes go to adoTable whenever it exists; gisTable receives writes only when it is the
		// sole table.
		return getTable2().save(entity);

	}

	/**
	 * 保存多条数据
	 * 
	 * @param entity
	 * @throws ServiceException
	 */
	public List<IRow> saveList(List<IRow> entity) throws ServiceException {
		return getTable2().saveList(entity);
	}

	/**
	 * 删除表中的数据
	 * @param queryFilter
	 * @throws ServiceException
	 */
	public void delete(IQueryFilter queryFilter) throws ServiceException {
		// The filter is not used for routing here, so a spatial delete filter is still sent to
		// adoTable when that table exists.
		getTable2().delete(queryFilter);
	}

	/**
	 * 按照相关的主键删除数据
	 * @param row
	 * @throws ServiceException
	 */
	public void deleteByRow(IRow row) throws ServiceException {
		getTable2().deleteByRow(row);
	}

	/**
	 * 更新表的数据
	 * @param updateFilter
	 * @throws ServiceException
	 */
	public void update(IUpdateFilter updateFilter) throws ServiceException {
		getTable2().update(updateFilter);
	}

	/**
	 * Set after the first dispose so that repeated calls do not dispose the tables again.
	 */
	private boolean disposed = false;

	/**
	 * 清理对象
	 */
	public final void dispose() {
		dispose(true);
		// Requests a garbage collection right after the wrapped tables have been released.
		System.gc();
	}

	/**
	 * Disposes each non-null table and clears the field. After this, getTable and getTable2 return
	 * null, and every delegating method fails.
	 */
	protected final void dispose(boolean disposing) {
		if (!disposed) {
			if (gisTable != null) {
				gisTable.dispose();
				gisTable = null;
			}
			if (adoTable != null) {
				adoTable.dispose();
				adoTable = null;
			}
		}
		disposed = true;

	}
	
	/**
	 * 返回物理表名
	 * @return
	 */
	public String getPhysicsTableName() {
		return null;
	}
	
	/**
	 *查询最大值的字段字符(按字符类型排序) 
	 *将该字符进行数字排序 获取其最大值(该方法会不稳定)
	 * 
	 */
	
	@SuppressWarnings("unchecked")
	public long getSpecFieldMaxValueStrByInt(String fieldName,String otherCondition,GlobalParameter[] paras) throws ServiceException {
		// Returns -1 when the field is not found. An empty result gives 0 instead, so callers can
		// tell the two cases apart.
		long result=-1;
		Field sortField = getField(fieldName);
		if(sortField==null) {
			return result;
		}
		//如果不是字符类型
		if((sortField.getDataType()!=GlobalDataType.Char)&&(sortField.getDataType()!=GlobalDataType.String)&&(sortField.getDataType()!=GlobalDataType.Text)) {
			result = getSpecFieldMaxValue(fieldName,otherCondition,paras);
		} else {
			// Text fields are read one column at a time under the caller's condition and compared
			// as numbers in memory. A string max would rank "9" above "10".
			IQueryFilter queryFilter = new QueryFilter();
			queryFilter.setSelectFields(fieldName);
			queryFilter.setWhereString(otherCondition);
			queryFilter.setWhereParameter(paras);
			// Builds the SQL against this table before the query runs; getEntityList then routes
			// it through getTable2 with the filter.
			QueryFilter.convertToSql(this,queryFilter);
			List<Long> maxList=new ArrayList<>();
			long itemValue = 0;
			Object fieldValue = null;
			// The cast assumes getEntityList yields RowBase rows for this filter.
			List<RowBase> rbs = (List<RowBase>) getEntityList(queryFilter);
			for(RowBase pRow:rbs) {
				fieldValue = pRow.getValue(GlobalDataType.String, fieldName);
				// A null value counts as 0 in the comparison.
				if(fieldValue == null) {
					maxList.add((long)0);
				} else {
					// When parsing fails, itemValue keeps its prior value: 0 before any successful
					// parse, otherwise the last parsed number. For example, "12", "ab", "7" yields
					// 12, 12, 7.
					try {
						itemValue=Long.parseLong(fieldValue.toString());
					} catch (Exception e) {
					}
					maxList.add(itemValue);
				}
			}
			if(maxList.size() <= 0) {
				result = 0;
			} else {
				// Sorting in descending order puts the largest value first. For example, "9",
				// "10", "2" becomes 10, 9, 2, so the result is 10.
				Collections.sort(maxList,new Comparator<Long> (){
				    @Override
				    public int compare(Long a, Long b) {
				        return b.compareTo(a);
				    }
				});
				result = maxList.get(0);
			}
		}
		return result;
	}
	
	public long getSpecFieldMinValueStrByInt(String fieldName,String otherCondition,GlobalParameter[] paras) throws ServiceException {
		// Unlike the max variant above, the min lookup goes to getTable, which is the spatial
		// table when it exists.
		return getTable().getSpecFieldMinValueStrByInt(fieldName, otherCondition, paras);
	}

	public long getSpecFieldMaxUnuseValue(String fieldName,
			String otherCondition, GlobalParameter[] paras)
			throws ServiceException {
		// The unused-value lookups all delegate to getTable, so they follow schema routing rather
		// than data routing.
		return getTable().getSpecFieldMaxUnuseValue(fieldName, otherCondition, paras);
	}

	@Override
	public long getSpecFieldMinUnuseValue(String fieldName,
			String otherCondition, GlobalParameter[] paras)
			throws ServiceException {
		return getTable().getSpecFieldMinUnuseValue(fieldName, otherCondition, paras);
	}

	@Override
	public long getSpecFieldMaxUnuseValueStrByInt(String fieldName,
			String otherCondition, GlobalParameter[] paras)
			throws ServiceException {
		return getTable().getSpecFieldMaxUnuseValueStrByInt(fieldName, otherCondition, paras);
	}

	@Override
	public long getSpecFieldMinUnuseValueStrByInt(String fieldName,
			String otherCondition, GlobalParameter[] paras)
			throws ServiceException {
		
		return getTable().getSpecFieldMinUnuseValueStrByInt(fieldName, otherCondition, paras);
	}
	
	
}
