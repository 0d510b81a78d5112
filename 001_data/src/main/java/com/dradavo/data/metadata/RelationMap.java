/*
 * Builds an in-memory index of table relations from relation rows, keyed by parent table id in
 * trimmed upper case. The constructor parses every row once. After that, getNode returns a
 * parent's RelationNode, whose child map says which child tables belong to it and which parent
 * field matches which child column.
 */
package com.dradavo.data.metadata;

import com.dradavo.core.util.StringUtils;
import com.dradavo.data.general.RowBase;
import com.dradavo.data.metadata.entity.DataTableRelation;
import com.dradavo.data.util.RowBaseToSubClass;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class RelationMap {

	private HashMap<String, RelationNode> map;

	public RelationMap(List<RowBase> relations) {
		map = new HashMap<>();
		this.initRelation(relations);
	}

	protected void initRelation(List<RowBase> relations) {
		// A null or empty list leaves the map empty, so every later getNode call returns null.
		if (relations == null || relations.size() <= 0) {
			return;
		}

		List<DataTableRelation> tableRelations = RowBaseToSubClass.getSubClass(DataTableRelation.class, relations);

		// 先处理直接相关的
		for (DataTableRelation entity : tableRelations) {
			String pTable = entity.getPTableID();
			pTable = pTable.toUpperCase().trim();

			String cTable = entity.getCTableID();

			String foreignKey = entity.getForeignKey();

			// Rows missing a parent, child or key text are skipped, so one bad row does not stop
			// the rest from loading.
			if (StringUtils.isSpace(pTable) || StringUtils.isSpace(cTable) || StringUtils.isSpace(foreignKey)) {
				continue;
			}

			RelationInfo relationInfo = new RelationInfo();
			// An id with no matching enum constant leaves this field null.
			relationInfo.RelationStrength = RelationStrength.getTableTypeByTypeId(entity.getRelationStrength());
			relationInfo.RelationType = RelationType.getTableTypeByTypeId(entity.getRelationType());
			relationInfo.Foreignkey = new HashMap<>();

			// Text such as "ID=ORDER_ID,CODE=ORDER_CODE" becomes {ID→ORDER_ID, CODE→ORDER_CODE}.
			// The left side is the parent field and the right side is the child column. Pieces
			// such as "A" or "A=B=C" are dropped, and nothing is trimmed.
			String[] keys = foreignKey.split(",");
			for (String key : keys) {
				String[] oneKeys = key.split("=");
				if (oneKeys.length == 2) {
					relationInfo.Foreignkey.put(oneKeys[0], oneKeys[1]);
				}
			}

			// A second row for the same parent and child replaces the earlier RelationInfo.
			if (map.containsKey(pTable)) {
				map.get(pTable).getChildRelationNode().put(cTable, relationInfo);
			} else {
				RelationNode node = new RelationNode(pTable);
				node.getChildRelationNode().put(cTable, relationInfo);
				map.put(pTable, node);
			}

		}

		// 处理间接相关
		Set<String> parentTables = map.keySet();
		for (String parentTable : parentTables) {
			HashMap<String, RelationInfo> childs = map.get(parentTable).getChildRelationNode();

			Set<String> childsKeys = childs.keySet();
			for (String childsKey : childsKeys) {
				RelationInfo relationInfo = new RelationInfo();
				relationInfo.Foreignkey = new HashMap<>();
				relationInfo.RelationStrength = childs.get(childsKey).RelationStrength;
				relationInfo.RelationType = childs.get(childsKey).RelationType;

				HashMap<String, String> foreignkeyMap = childs.get(childsKey).Foreignkey;
				Set<String> foreignkeys = foreignkeyMap.keySet();
				for (String foreignkey : foreignkeys) {
					relationInfo.Foreignkey.put(foreignkeyMap.get(foreignkey), foreignkey);
				}

			}

		}

	}

	/**
	 * The argument is normalized the same way the keys were stored, so " orders " finds "ORDERS".
	 * Blank or unknown ids return null.
	 */
	public RelationNode getNode(String tablePK) {
		if (StringUtils.isSpace(tablePK)) {
			return null;
		}

		tablePK = tablePK.toUpperCase().trim();
		if (map.containsKey(tablePK)) {
			return map.get(tablePK);
		}

		return null;
	}

}
