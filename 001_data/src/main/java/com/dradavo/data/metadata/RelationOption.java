/*
 * Loads a parent row's child rows by following the child relations in its table's RelationNode.
 * For each child table it builds a where clause of "childColumn=?" conditions joined by "and",
 * binds the parent's field values (current or original), queries the child table, and stores the
 * result in the parent's child-values map under the child table id. One overload chooses children
 * by relation strength and can recurse down the tree. The other chooses children by name and fills
 * only one level.
 */
package com.dradavo.data.metadata;

import com.dradavo.core.exception.ServiceException;
import com.dradavo.core.util.StringUtils;
import com.dradavo.data.general.DataVersion;
import com.dradavo.data.general.FillChildType;
import com.dradavo.data.general.GlobalParameter;
import com.dradavo.data.general.IQueryFilter;
import com.dradavo.data.general.IRow;
import com.dradavo.data.general.QueryFilter;
import com.dradavo.data.general.RowBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class RelationOption {


    /**
     * Shortcut that binds the parent's current field values rather than their original version.
     */
    public static void FillEntityChild(IMetadataTable table, IRow entity, FillChildType fillChildType, boolean addCaptionField) throws ServiceException {
        FillEntityChild(table, entity, fillChildType, false, addCaptionField);
    }

    /**
     * Children are skipped according to the fill type. The UpdateRelation types drop OnlySelect
     * links, the UpdateChild types also drop UpdateRelation links, and every other type keeps all
     * links. Only AllOnlySelect, AllUpdateChild and AllUpdateRelation recurse into the loaded
     * rows.
     */
    public static void FillEntityChild(IMetadataTable table, IRow entity, FillChildType fillChildType, boolean useOldValue, boolean addCaptionField) throws ServiceException {
        if (table == null) {
            return;
        }

        if (entity == null) {
            return;
        }

        if (fillChildType == FillChildType.No) {
            return;
        }

        RelationNode node = table.getRelation();
        // A table with no child relations leaves the entity untouched.
        if (node == null || node.getChildRelationNode() == null || node.getChildRelationNode().size() <= 0) {
            return;
        }

        HashMap<String, RelationInfo> childRelations = node.getChildRelationNode();
        Set<String> childRelationNodeKeys = node.getChildRelationNode().keySet();
        for (String childRelationNodeKey : childRelationNodeKeys) {
            if (fillChildType == FillChildType.AllUpdateRelation || fillChildType == FillChildType.FirstUpdateRelation) {
                if (childRelations.get(childRelationNodeKey).RelationStrength == RelationStrength.OnlySelect) {
                    continue;
                }
            } else if (fillChildType == FillChildType.AllUpdateChild || fillChildType == FillChildType.FirstUpdateChild) {
                // For the UpdateChild fill types, only UpdateChild links and links whose strength
                // is null are loaded.
                if (childRelations.get(childRelationNodeKey).RelationStrength == RelationStrength.OnlySelect || childRelations.get(childRelationNodeKey).RelationStrength == RelationStrength.UpdateRelation) {
                    continue;
                }
            }

            // Child tables that the workspace cannot open are skipped.
            IMetadataTable childTable = table.getMetadataWorkspace().openTable(childRelationNodeKey);

            if (childTable == null) {
                continue;
            }

            IQueryFilter queryFilter = new QueryFilter();

            List<GlobalParameter> para = new ArrayList<GlobalParameter>();

            HashMap<String, String> foreignkeyMap = childRelations.get(childRelationNodeKey).Foreignkey;

            Set<String> foreignkeys = foreignkeyMap.keySet();
            // Conditions and parameters are added in the same pass over one key set, so the n-th
            // "?" matches the n-th parameter. With {ID→ORDER_ID, CODE→ORDER_CODE}, this appends
            // "ORDER_ID=? and ORDER_CODE=? and " in map iteration order, with the parent's ID and
            // CODE values as parameters.
            for (String foreignkey : foreignkeys) {
                queryFilter.setWhereString((queryFilter.getWhereString() + foreignkeyMap.get(foreignkey) + "=?" + " and "));


                if (useOldValue) {
                    // Binds the parent's original field values, so children are matched on the
                    // keys as they were before the row was changed.
                    para.add(new GlobalParameter(":" + foreignkeyMap.get(foreignkey), entity.getByFieldNameDataVersion(foreignkey, DataVersion.Original)));
                } else {
                    para.add(new GlobalParameter(":" + foreignkeyMap.get(foreignkey), entity.getByFieldName(foreignkey)));

                }
            }

            // A blank where string means no condition was built, so the child slot is set to null
            // and no query runs.
            if (StringUtils.isSpace(queryFilter.getWhereString())) {
                if (entity.getChildValues() == null) {
                    entity.setChildValues(new HashMap<String, List<IRow>>());
                }

                if (entity.getChildValues().containsKey(childRelationNodeKey)) {
                    entity.getChildValues().put(childRelationNodeKey, null);
                } else {
                    entity.getChildValues().put(childRelationNodeKey, null);
                }

                continue;
            }

            // 去掉末尾多余的 "and "
            queryFilter.setWhereString(queryFilter.getWhereString().substring(0, queryFilter.getWhereString().length() - 4));


            queryFilter.setSelectFields(childTable.getSelectFields(false));

            queryFilter.setWhereParameter(para.toArray(new GlobalParameter[para.size()]));

            queryFilter.setAddCaptionField(addCaptionField);

            // Runs one query per child relation for each parent row; with recursion, this repeats
            // for every loaded row at every level.
            List<RowBase> entityList = childTable.getEntityList(queryFilter);

            // The map is created when first needed, and any existing list for the same child id is
            // replaced, so calling again refreshes the children.
            if (entity.getChildValues() == null) {
                entity.setChildValues(new HashMap<String, List<IRow>>());
            }

            if (entity.getChildValues().containsKey(childRelationNodeKey)) {
                entity.getChildValues().put(childRelationNodeKey, RowBase.toListIRow(entityList));
            } else {
                entity.getChildValues().put(childRelationNodeKey, RowBase.toListIRow(entityList));
            }


            // Recursion uses each child table's own RelationNode and the same fill type, and is
            // skipped when the query returned no rows.
            if ((fillChildType == FillChildType.AllOnlySelect || fillChildType == FillChildType.AllUpdateChild || fillChildType == FillChildType.AllUpdateRelation) && entityList != null && entityList.size() > 0) {
                for (IRow item : entityList) {
                    FillEntityChild(childTable, item, fillChildType, useOldValue, addCaptionField);
                }
            }
        }
    }


    /**
     * Shortcut that binds current field values instead of original ones.
     */
    public static void FillEntityChild(IMetadataTable table, IRow entity, String childName, boolean addCaptionField) throws ServiceException {
        FillEntityChild(table, entity, childName, false, addCaptionField);
    }


    /**
     * Fills only the child whose id matches childName, ignoring case and surrounding spaces, or
     * every child when childName is blank. Relation strength is not checked, and loaded rows are
     * not recursed into.
     */
    public static void FillEntityChild(IMetadataTable table, IRow entity, String childName, boolean useOldValue, boolean addCaptionField) throws ServiceException {
        if (table == null) {
            return;
        }

        if (entity == null) {
            return;
        }

        RelationNode node = table.getRelation();
        if (node == null || node.getChildRelationNode() == null || node.getChildRelationNode().size() <= 0) {
            return;
        }


        Set<String> childRelationNodeKeys = node.getChildRelationNode().keySet();
        for (String childRelationNodeKey : childRelationNodeKeys) {
            // For example, childName " order_item " matches the key "ORDER_ITEM" but not
            // "ORDER_ITEMS".
            if (!StringUtils.isSpace(childName) && !childRelationNodeKey.toUpperCase().trim().equals(childName.toUpperCase().trim())) {
                continue;
            }

            IMetadataTable childTable = table.getMetadataWorkspace().openTable(childRelationNodeKey);

            if (childTable == null) {
                continue;
            }

            IQueryFilter queryFilter = new QueryFilter();

            List<GlobalParameter> para = new ArrayList<>();
            HashMap<String, String> foreignkeyMap = node.getChildRelationNode().get(childRelationNodeKey).Foreignkey;

            Set<String> foreignkeyKeys = foreignkeyMap.keySet();
            for (String foreignkeyKey : foreignkeyKeys) {
                queryFilter.setWhereString((queryFilter.getWhereString() + foreignkeyMap.get(foreignkeyKey) + "=?" + " and "));

                if (useOldValue) {
                    para.add(new GlobalParameter(":" + foreignkeyMap.get(foreignkeyKey), entity.getByFieldNameDataVersion(foreignkeyKey, DataVersion.Original)));
                } else {
                    para.add(new GlobalParameter(":" + foreignkeyMap.get(foreignkeyKey), entity.getByFieldName(foreignkeyKey)));
                }
            }

            // When no condition was built, the slot is set to null and no query runs.
            if (StringUtils.isSpace(queryFilter.getWhereString())) {
                if (entity.getChildValues() == null) {
                    entity.setChildValues(new HashMap<>());
                }

                if (entity.getChildValues().containsKey(childRelationNodeKey)) {
                    entity.getChildValues().put(childRelationNodeKey, null);
                } else {
                    entity.getChildValues().put(childRelationNodeKey, null);
                }

                continue;
            }

            // Cuts the last four characters, so "A=? and B=? and " becomes "A=? and B=? ".
            queryFilter.setWhereString(queryFilter.getWhereString().substring(0, queryFilter.getWhereString().length() - 4));

            queryFilter.setSelectFields(childTable.getSelectFields(false));

            queryFilter.setWhereParameter(para.toArray(new GlobalParameter[para.size()]));

            queryFilter.setAddCaptionField(addCaptionField);

            List<RowBase> entityList = childTable.getEntityList(queryFilter);

            if (entity.getChildValues() == null) {
                entity.setChildValues(new HashMap<>());
            }

            // Replaces any earlier list stored for this child id.
            if (entity.getChildValues().containsKey(childRelationNodeKey)) {
                entity.getChildValues().put(childRelationNodeKey, RowBase.toListIRow(entityList));
            } else {
                entity.getChildValues().put(childRelationNodeKey, RowBase.toListIRow(entityList));
            }
        }
    }

}
