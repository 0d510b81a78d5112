/*
 * Keeps child tables in step with edits to a parent table. It reads the parent metadata table's
 * relation node to find each child table, its relation strength and its foreign-key map from
 * parent field to child column. After an insert, submitted child rows take the parent's key values
 * and are saved. After an update, changed parent keys cascade into child rows, recursively down
 * the relation tree, and submitted child rows replace the stored ones. Before a delete, linked
 * child rows are removed by subquery. Each path commits on the parent's workspace with
 * stopEditing(true), or rolls back with stopEditing(false) when anything throws.
 */
package com.dradavo.data.general.interceptor;

import com.dradavo.core.exception.ServiceException;
import com.dradavo.core.util.StringUtils;
import com.dradavo.data.general.DataVersion;
import com.dradavo.data.general.Field;
import com.dradavo.data.general.GlobalDataType;
import com.dradavo.data.general.GlobalParameter;
import com.dradavo.data.general.IQueryFilter;
import com.dradavo.data.general.IRow;
import com.dradavo.data.general.ITable;
import com.dradavo.data.general.IUpdateFilter;
import com.dradavo.data.general.QueryFilter;
import com.dradavo.data.general.UpdateFilter;
import com.dradavo.data.interceptor.DbEditType;
import com.dradavo.data.metadata.IMetadataTable;
import com.dradavo.data.metadata.RelationInfo;
import com.dradavo.data.metadata.RelationNode;
import com.dradavo.data.metadata.RelationStrength;
import com.dradavo.data.util.QueryFilterConverter;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/** 子表拦截器 **/
public class ChildTableMetadataDbEditInterceptor extends AbstractDbEditInterceptor
{

	public ChildTableMetadataDbEditInterceptor()
	{
		// The index is fixed at 55; the other interceptors in this package use 50, -40, -90 and
		// -76.
		super.setIndex(55);
	}


	/** 新增语句执行后，同时保存子表(新增、修改、删除) 1.根据资源表的关系组织，在子表中修改外键值 2.根据子表主键信息，删除不存在的子表信息
	 * 3.判断主表以及子表关系强弱，关系弱的情况，不做操作，否则按子表记录进行保存处理
	 * 
	 * @param pTable
	 * @param entity */
	protected void InsertAfter(IMetadataTable pTable, IRow entity) throws ServiceException
	{

		// Every exit from this block closes the edit session opened on the next line:
		// stopEditing(true) on the early returns and at the end, and stopEditing(false) in the
		// catch, which prints the failure and rethrows it as a RuntimeException naming the table.
		try
		{
			pTable.getTable().getWorkspace().startEditing();
			// 1.子表记录的对象列表为空，或大小等于0，以及对应关系为空，此时无需其他操作
			if (entity.getChildValues() == null || entity.getChildValues().size() <= 0)
			{
				pTable.getTable().getWorkspace().stopEditing(true);
				return;
			}
			RelationNode curNode = pTable.getRelation();
			if (curNode == null)
				{
				pTable.getTable().getWorkspace().stopEditing(true);
				return;
				}

			// 2.拿到该资源表对照的子表以及子表的对象名称
			Set<String> keys = entity.getChildValues().keySet();
			for (String key : keys)
			{
				// Child map keys are trimmed and upper-cased before lookup, so ' order_item ' is
				// looked up as ORDER_ITEM in the relation map.
				String tablePK = key.trim().toUpperCase();
				if (!curNode.getChildRelationNode().containsKey(tablePK))
				{
					continue;
				}
				RelationInfo relationInfo = curNode.getChildRelationNode().get(tablePK);
				// UpdateRelation and OnlySelect children are not saved on insert, even when rows
				// for them were submitted.
				if (relationInfo.RelationStrength == RelationStrength.UpdateRelation || relationInfo.RelationStrength == RelationStrength.OnlySelect)
					continue;
				HashMap<String, String> forKeys = relationInfo.Foreignkey;
				// Rows are fetched with the untrimmed key, because that is the key the child map
				// stores them under.
				List<IRow> rows = (List<IRow>) entity.getChildValues().get(key);
				if (forKeys == null || forKeys.size() <= 0 || rows == null || rows.size() <= 0)
					continue;
				IMetadataTable childTable = pTable.getMetadataWorkspace().openTable(tablePK);
				if (childTable == null)
					continue;
				// 更新外键值
				Set<String> forKeySets = forKeys.keySet();
				for (String forKey : forKeySets)
				{
					// Each foreign-key entry maps a parent field to a child column: with {ID ->
					// ORDER_ID} and the parent's ID equal to 7, every submitted row gets ORDER_ID
					// = 7.
					Object obj = entity.<Object> getValue(GlobalDataType.String, forKey);
					for (IRow row : rows)
					{
						row.setValue(forKeys.get(forKey), obj);
					}
				}
				// 都保存更新吧～～
				for (IRow row : rows)
				{
					// Saving starts only after every foreign key is set, so each row is written
					// with its final link values.
					childTable.save(row);
				}
			}
			pTable.getTable().getWorkspace().stopEditing(true);
		} catch (Exception ex)
		{
			pTable.getTable().getWorkspace().stopEditing(false);
			ex.printStackTrace();
			throw new RuntimeException(pTable.getTable().getTableName() + ":保存报错!");
		}
	}

	/** 更新语句执行后，同时保存子表(新增、修改、删除) 1.根据资源表的关系组织，在子表中修改外键值 2.根据子表主键信息，删除不存在的子表信息
	 * 3.判断主表以及子表关系强弱，关系弱的情况，不做操作，否则按子表记录进行保存处理
	 * 
	 * @param pTable
	 * @param entity */
	protected void UpdateAfter(IMetadataTable pTable, IRow entity) throws ServiceException
	{

		try
		{
			// A null entity returns before any editing session is opened, so there is nothing to
			// close.
			if (entity == null)
				return;

			pTable.getTable().getWorkspace().startEditing();
			RelationNode curNode = pTable.getRelation();
			if (curNode == null)
				{
					pTable.getTable().getWorkspace().stopEditing(true);
					return;
				}

			// 有子表记录时，修改非UpdateChild子表的外键值并保存子表；否则修改所有子表的外键值
			if (entity.getChildValues() != null && entity.getChildValues().size() > 0)
				{
				// 修改除UpdateChild以外子表对应的外键值
					UpdateChildsRelation(pTable, entity, curNode, false);
				// Runs after the key cascade. It handles the UpdateChild relations that the
				// cascade skipped, plus any other relation with submitted rows that is not
				// OnlySelect or UpdateRelation.
				SaveChilds(pTable, entity, curNode);
			}
				else
				{
				// 修改所有子表对应的外键值
					UpdateChildsRelation(pTable, entity, curNode, true);
				}
			pTable.getTable().getWorkspace().stopEditing(true);

		} catch (Exception ex)
		{
			pTable.getTable().getWorkspace().stopEditing(false);
			ex.printStackTrace();
			throw new RuntimeException(pTable.getTable().getTableName() + ":更新报错!");
		}
	}

	/** 更新语句执行后,根据关联关系，修改所有子表的外键值
	 * 
	 * @param pTable 父表table对象
	 * @param entity 当前记录行
	 * @param curNode 关系级联对象
	 * @param updateAll 更新所有子表的关联键，包括更新策略为：UpdateChild的表名 */
	private void UpdateChildsRelation(IMetadataTable pTable, IRow entity, RelationNode curNode, boolean updateAll) throws ServiceException
	{

		// 1. 拿到当前表维护的所有子表关联关系记录，对应的对象名称
		Set<String> childRelationNodeKeys = curNode.getChildRelationNode().keySet();
		// Relations are taken from the parent's own relation node, not from the submitted child
		// rows, so children with no submitted rows are cascaded too.
		HashMap<String, RelationInfo> childRelations = curNode.getChildRelationNode();
			for (String childRelationNodeKey : childRelationNodeKeys)
			{
				// 若该子表为只查询，则不做操作，
				if (childRelations.get(childRelationNodeKey).RelationStrength == RelationStrength.OnlySelect) continue;
				// 若不是全部更新，而且又是更新时候更新子表的，则过.子表的更新，统一到更新子表更新逻辑里去处理
				if (!updateAll && childRelations.get(childRelationNodeKey).RelationStrength == RelationStrength.UpdateChild)
					continue;
				// 2.修改当前记录对应的所有子表的外键数据
				String tablePK = childRelationNodeKey;
				IMetadataTable cTable = pTable.getMetadataWorkspace().openTable(tablePK);
				// Children that cannot be opened, or whose relation has no foreign-key entries,
				// are skipped and their rows stay untouched.
				if (cTable == null || childRelations.get(childRelationNodeKey) == null || childRelations.get(childRelationNodeKey).Foreignkey == null
						|| !(childRelations.get(childRelationNodeKey).Foreignkey.size() > 0))
					continue;
				// 定义数据更新的条件，更新的内容
				String setString = "";
				List<GlobalParameter> setParas = new ArrayList<GlobalParameter>();
				String whereString = "";
				List<GlobalParameter> whereParas = new ArrayList<GlobalParameter>();
				// 如果子表的新旧值进行改变
				HashMap<String, Values> childChangeValues = new HashMap<String, Values>();
				// 定义好关系键
				HashMap<String, String> foreignkeyMap = childRelations.get(childRelationNodeKey).Foreignkey;
				Set<String> foreignKeys = foreignkeyMap.keySet();
				for (String foreignKey : foreignKeys)
				{
					// The current value of the parent field goes into SET and its Original value
					// into WHERE, so only child rows still pointing at the old key are moved.
					Object nowValue = entity.getByFieldName(foreignKey);
					Object oldValue = entity.getByFieldNameDataVersion(foreignKey, DataVersion.Original);
					// 外键新旧值为空时报错，由外层catch处理
					if (nowValue == null || oldValue == null) {
						// Both versions must be present. The exception reaches the caller's catch,
						// which rolls back the whole edit.
						throw new RuntimeException("表外键值不可以为空！");
					}
					// 如果当前值和原始值不同，表示需要进行更新字段
					if (!nowValue.equals(oldValue))
					{
						// Only changed keys add to SET, but every key adds to WHERE, so with a
						// composite key only children matching all original parts are updated.
						setString += foreignkeyMap.get(foreignKey) + "=?" + ",";
						setParas.add(new GlobalParameter(":" + foreignkeyMap.get(foreignKey), nowValue));
						// 记录本次修改，父表新值全部更新为新值的变化情况
						if (!childChangeValues.containsKey(foreignkeyMap.get(foreignKey))) childChangeValues.put(foreignkeyMap.get(foreignKey),
								new Values(nowValue, oldValue));
					}
					whereString += foreignkeyMap.get(foreignKey) + "=?" + " and ";
					// WHERE parameter names get a trailing 2 so they differ from the SET parameter
					// for the same column, e.g. :PARENT_ID and :PARENT_ID2.
					whereParas.add(new GlobalParameter(":" + foreignkeyMap.get(foreignKey) + "2", oldValue));

				}
				// 如果值转变
				if (!StringUtils.isSpace(setString))
				{

					IUpdateFilter updateFilter = new UpdateFilter();
					// Trailing separators are cut. With {ID -> PARENT_ID} and ID changed from 1 to
					// 2, SET becomes PARENT_ID=? and WHERE becomes PARENT_ID=? with its last four
					// characters 'and ' removed; the parameters are [:PARENT_ID=2, :PARENT_ID2=1].
					updateFilter.setSetFields(setString.substring(0, setString.length() - 1));
					updateFilter.setWhereString(whereString.substring(0, whereString.length() - 4));
					// SET parameters must come first and WHERE parameters second, to match the
					// order of the ? marks in the statement.
					setParas.addAll(whereParas);
					updateFilter.setWhereParameter(setParas.toArray(new GlobalParameter[setParas.size()]));
					cTable.update(updateFilter);

					// The changes, now keyed by child column names, are passed down so that
					// grandchildren referencing these columns follow the new values too.
					updateChildKey(cTable, tablePK, childChangeValues);

				}
			}
	}

	/** 保存所有子表
	 * 
	 * @param pTable 父表资源类
	 * @param entity 当前记录
	 * @param curNode 关系级联对象
	 * @throws ServiceException */
	private void SaveChilds(IMetadataTable pTable, IRow entity, RelationNode curNode) throws ServiceException
	{
		// i numbers the parameter names and is never reset between child tables, so names stay
		// distinct across the whole call, e.g. :PARENT_ID0, :ID1, :ID2.
		int i = 0;
		HashMap<String, List<IRow>> childValuesMap = entity.getChildValues();
		Set<String> childValuesKeys = entity.getChildValues().keySet();
		for (String childValuesKey : childValuesKeys)
		{
			String tablePK = childValuesKey.trim().toUpperCase();
			if (!curNode.getChildRelationNode().containsKey(tablePK))
				continue;
				RelationInfo relationInfo = curNode.getChildRelationNode().get(tablePK);
			if (relationInfo.RelationStrength == RelationStrength.UpdateRelation || relationInfo.RelationStrength == RelationStrength.OnlySelect)
				continue;
				HashMap<String, String> forKeys = relationInfo.Foreignkey;
				if (forKeys == null || forKeys.size() <= 0)
					continue;
				IMetadataTable childTable = pTable.getMetadataWorkspace().openTable(tablePK);
				if (childTable == null)
					continue;
				List<IRow> rows = childValuesMap.get(childValuesKey);
				// 删除不存在的子表信息
				IQueryFilter queryFilter = new QueryFilter();
				String whereString = "";
				List<GlobalParameter> paras = new ArrayList<GlobalParameter>();

				Set<String> forKeysSet = forKeys.keySet();
				for (String forKey : forKeysSet)
				{
					// The delete condition starts with the child's link column equal to the
					// parent's Original key value, so it targets the children stored before this
					// update.
					whereString += forKeys.get(forKey) + "=?" + " and ";
					// 用父表外键的原始值匹配子表记录
					paras.add(new GlobalParameter(":" + forKeys.get(forKey) + i, entity.<Object> getByFieldNameDataVersion(forKey,DataVersion.Original)));
					i++;
				}

				if (rows != null && rows.size() > 0)
				{
					List<Field> delByField = new ArrayList<Field>();
					Field[] autoFields = childTable.getAutoFields();
					// Stored rows are identified by the child table's auto fields if it has any,
					// otherwise by its key fields. With neither, no exclusion is added.
					if (autoFields.length > 0)
					{
						delByField.addAll(Arrays.asList(autoFields));
					} else
					{
						Field[] keyFields = childTable.getKeyFields();
						if (keyFields.length > 0)
							delByField.addAll(Arrays.asList(keyFields));
					}
					if (delByField.size() > 0)
					{

						for (IRow row : rows)
						{
							// New rows have no stored counterpart, so they add no exclusion.
							if (row.getIsNew())
								continue;
							for (Field field : delByField)
							{
								// Each kept row adds 'col <> ?' with its Original value. If rows
								// with IDs 10 and 11 are submitted, the delete removes every
								// stored child of this parent except those two; if no rows are
								// submitted, all of them go.
								whereString += field.getFieldName() + "<>?" + " and ";
								paras.add(new GlobalParameter(":" + field.getFieldName() + i, row.<Object> getByFieldNameDataVersion(field.getFieldName(), DataVersion.Original)));
								i++;
							}
						}
					}
				}
			// Cuts the last four characters, 'and ', off the joined condition.
			whereString = whereString.substring(0, whereString.length() - 4);
				queryFilter.setWhereString(whereString);
				queryFilter.setWhereParameter(paras.toArray(new GlobalParameter[paras.size()]));
				// The delete runs before the saves; saved first, the new rows would carry no
				// exclusion and would be deleted along with the rest.
				childTable.delete(queryFilter);
				if (rows != null && rows.size() > 0)
				{
					// 更新外键值
					for (String forKey : forKeysSet)
					{
					// Uses the parent's current key value, not the Original value used in the
					// delete, so saved rows follow a changed parent key.
					Object obj = entity.<Object> getValue(GlobalDataType.String, forKey);
						for (IRow row : rows)
						{
						row.setValue(forKeys.get(forKey), obj);
						}
					}
					// 都保存更新吧～～
					for (IRow row : rows)
					{
						childTable.save(row);
					}
				}
			}
		}

	/** 根据父表传值的改变，更新子表的关系键 (传值时，nowValue，oldValue分别代表变化前后的值) */
	protected void updateChildKey(IMetadataTable pTable, String pTablePK, HashMap<String, Values> changeValues) throws ServiceException
	{
		// 拿到当前对象的子关系对象
		RelationNode rNode = pTable.getRelation();
		// A table with no relation node ends the recursion.
		if (rNode == null)
			return;
		Set<String> childRelatonNodeKeys = rNode.getChildRelationNode().keySet();
		for (String childRelatonNodeKey : childRelatonNodeKeys)
		{
			// 建立相关子表新增的数据对应
			HashMap<String, Values> childChangeValues = new HashMap<String, Values>();
			// 修改子表的数据
			HashMap<String, String> foreignKeyMap = rNode.getChildRelationNode().get(childRelatonNodeKey).Foreignkey;
			Set<String> foreignKeys = foreignKeyMap.keySet();
			for (String foreignKey : foreignKeys)
			{
				// changeValues is keyed by this table's column names. Only the changes a
				// grandchild relation uses as its parent field are carried over, renamed to the
				// grandchild's column.
				if (changeValues.containsKey(foreignKey))
				{
					childChangeValues.put(foreignKeyMap.get(foreignKey), changeValues.get(foreignKey));
				}
			}
			if (childChangeValues.size() > 0)
			{
				IMetadataTable cTable = pTable.getMetadataWorkspace().openTable(childRelatonNodeKey);
				// 准备sql语句
				String setString = "";
				List<GlobalParameter> setParas = new ArrayList<GlobalParameter>();
				String whereString = "";
				List<GlobalParameter> whereParas = new ArrayList<GlobalParameter>();
				Set<String> childChangeValuesKeys = childChangeValues.keySet();
				for (String childChangeValuesKey : childChangeValuesKeys)
				{
					// Same statement scheme as in UpdateChildsRelation, except that every carried
					// change adds to both SET and WHERE.
					setString += childChangeValuesKey + "=?" + ",";
					setParas.add(new GlobalParameter(":" + childChangeValuesKey, childChangeValues.get(childChangeValuesKey).nowValue));

					whereString += childChangeValuesKey + "=?" + " and ";
					whereParas.add(new GlobalParameter(":" + childChangeValuesKey + "2", childChangeValues.get(childChangeValuesKey).oldValue));
				}
				// 执行更新语句
				IUpdateFilter updateFilter = new UpdateFilter();
				updateFilter.setSetFields(setString.substring(0, setString.length() - 1));
				updateFilter.setWhereString(whereString.substring(0, whereString.length() - 4));
				setParas.addAll(whereParas);
				updateFilter.setWhereParameter(setParas.toArray(new GlobalParameter[setParas.size()]));
				cTable.update(updateFilter);
				// 递归调用
				updateChildKey(cTable, childRelatonNodeKey, childChangeValues);
			}
		}
	}

	/** 更新之前，如果可以删除，主表删除之后，有强关联要求的子表也有同步删除 (以关联设置中，子表的关联设置为准～也就是在子表设置中进行，如果子表表外键去掉以后，则自表与父表失去管理关联关系，可以自由操作，不去同步操作)
	 * 
	 * @param pTable
	 * @param queryFilter
	 * @throws ServiceException */
	@SuppressWarnings("deprecation")
    public void deleteBefore(IMetadataTable pTable, IQueryFilter queryFilter) throws ServiceException
	{
		try
		{
			pTable.getTable().getWorkspace().startEditing();
			// 找到对应父表主键的数据列表
			RelationNode rNode = pTable.getRelation();
			if (rNode != null)
			{
				Set<String> childRelationNodeKeys = rNode.getChildRelationNode().keySet();
				// OnlySelect and UpdateRelation children are left alone on delete; every other
				// child whose table opens has its linked rows removed.
				for (String childRelationNode : childRelationNodeKeys)
				{
					// 如果是只选关系，跳出不处理
					if (rNode.getChildRelationNode().get(childRelationNode).RelationStrength == RelationStrength.OnlySelect
							|| rNode.getChildRelationNode().get(childRelationNode).RelationStrength == RelationStrength.UpdateRelation)
						continue;
					// 找出对应子表的实体
					IMetadataTable cTable = pTable.getMetadataWorkspace().openTable(childRelationNode);
					if (cTable == null)
						continue;
					if (queryFilter == null) return;
					IQueryFilter childFilter = new QueryFilter();
					// The child filter reuses the parent's WHERE parameters unchanged, because the
					// parent condition is embedded verbatim in the subquery.
					childFilter.setWhereParameter(queryFilter.getWhereParameter());
                                   //获取删除条件
					String whereSql = queryFilter.getWhereString();
                   String tableSql= queryFilter.getWhereString();
					// With a parent condition, the subquery keeps a #WHERESQL# marker that is
					// replaced later; without one, it selects from the whole parent table.
					if(!StringUtils.isSpace(tableSql)) {
						 tableSql= "select {0} from "+pTable.getTable().getTableName()+" where #WHERESQL# group by {0} ";
						 }
					else {
						 tableSql= "select {0} from "+pTable.getTable().getTableName()+" group by {0} ";
					}
					String whereString = "";
					HashMap<String, String> foreignKeyMap = rNode.getChildRelationNode().get(childRelationNode).Foreignkey;
					Set<String> foreignKeys = foreignKeyMap.keySet();
					for (String key : foreignKeys)
					{
                            // With {ID -> ORDER_ID} on parent table ORDERS, {0} becomes ID, giving
                            // 'ORDER_ID in (select ID from ORDERS where #WHERESQL# group by ID )
                            // and '.
                            whereString+=(foreignKeyMap.get(key)+" in ("+MessageFormat.format(tableSql, key)+") and ");
						 
					}
					 //主表条件换成子表的主表引用 条件
					 whereString = whereString.replace("#WHERESQL#", whereSql);
					// The marker is replaced only after all keys are joined, so every subquery
					// gets the same parent condition; the last four characters 'and ' are then
					// cut.
					if(!StringUtils.isSpace(whereString)) {
						whereString = whereString.substring(0, whereString.length() - 4);
						childFilter.setWhereString(whereString);
						cTable.delete(childFilter);
					}
				}
			}
			pTable.getTable().getWorkspace().stopEditing(true);
		} catch (Exception ex)
		{
			pTable.getTable().getWorkspace().stopEditing(false);
			ex.printStackTrace();
			throw new RuntimeException(pTable.getTable().getTableName() + ":删除报错!");
		}
	}



	/**
	 * Only deletes are handled here, and they run before the parent rows are removed, because the
	 * child subqueries select from the parent table and would match nothing afterwards. A delete
	 * given only an entity is first turned into a filter by QueryFilterConverter.
	 */
	@Override
	public void beforeDbEditOption(ITable table, IRow editEntity, DbEditType editType, IQueryFilter queryFilter, IUpdateFilter updateFilter) throws ServiceException
	{
		//返回获取到的metaDataTable对象
		IMetadataTable pTable = table.getMetadataTable();
		if (pTable == null)
			return;
		if (editType == DbEditType.Delete)
		{
			if (queryFilter == null && editEntity != null)
			{
				queryFilter = QueryFilterConverter.entityBaseToIQueryFilter(editEntity, pTable.getTable());
			}
			deleteBefore(pTable, queryFilter);
		}
	}

	/**
	 * Sends inserts to InsertAfter and updates to UpdateAfter; deletes need nothing after the
	 * fact, and tables without metadata are ignored.
	 */
	@Override
	public void afterDbEditOption(ITable table, IRow editEntity, DbEditType editType, IQueryFilter queryFilter, IUpdateFilter updateFilter) throws ServiceException
	{
		//返回获取到的metaDataTable对象
		IMetadataTable pTable = table.getMetadataTable();
		if (pTable == null)
			return;
		if (editType == DbEditType.Insert)
		{
			InsertAfter(pTable, editEntity);
		}
		if (editType == DbEditType.Update)
		{
			UpdateAfter(pTable, editEntity);
		}

	}

	@Override
	public String getInterceptorName()
	{
		return "子表编辑拦截器";
	}


}
