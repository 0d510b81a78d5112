/*
 * Arranges rows into a tree of TreeDataNode by matching each row's parent id to another row's id,
 * in one pass over the list. idDic holds nodes whose row has been seen; noIdDic holds placeholder
 * nodes for ids named as a parent before their row appeared, and a later row with that id takes
 * the placeholder over together with its children.
 */
package com.dradavo.data.util;

import com.dradavo.core.util.StringUtils;
import com.dradavo.data.general.GlobalDataType;
import com.dradavo.data.general.IRow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 类名：TreeDataUtils.java
 * 描述：转换树型组件所需要的数据结构
 */
public class TreeDataUtils {

    /**
     * 格式化树结构数据,用于树型控件
     *
     * @param dataSource 数据源
     * @param idField    id
     * @param pidField   pid
     * @return TreeDataNode
     */
    public static List<TreeDataNode> getTreeData(List<IRow> dataSource, String idField, String pidField) {
        // A null or empty source gives null, not an empty list.
        if (dataSource == null || dataSource.size() <= 0) {
            return null;
        }
        // Without both field names, every non-null row becomes a flat node with no children.
        if (StringUtils.isSpace(idField) || StringUtils.isSpace(pidField)) {
            List<TreeDataNode> result = new ArrayList<>();
            for (IRow row : dataSource) {
                if (row == null) continue;
                TreeDataNode node = new TreeDataNode();
                node.setNodeData(row);
                result.add(node);
            }
            return result;
        }
        HashMap<String, TreeDataNode> idDic = new HashMap<>();
        HashMap<String, TreeDataNode> noIdDic = new HashMap<>();
        for (IRow row : dataSource) {
            if (row == null) continue;
            String id = (String) row.getValue(GlobalDataType.String, idField);
            // Rows with a blank id, or an id already seen, are skipped, so the first row for an id
            // wins.
            if (StringUtils.isSpace(id) || idDic.containsKey(id)) {
                continue;
            }
            TreeDataNode node = null;
            if (noIdDic.containsKey(id)) {
                node = noIdDic.get(id);
                node.setNodeData(row);
                idDic.put(id, node);
                noIdDic.remove(id);
            } else {
                node = new TreeDataNode();
                node.setNodeData(row);
                idDic.put(id, node);
            }
            String pid = (String) row.getValue(GlobalDataType.String, pidField);
            // All rows without a parent share one fixed key, so they gather under a single
            // placeholder.
            if (StringUtils.isSpace(pid)) {
                // 无父节点时归入统一的根节点
                pid = "00000000000000000000000";
            }
            if (idDic.containsKey(pid)) {
                if (idDic.get(pid).getChildNodes() == null) {
                    idDic.get(pid).getChildNodes().addAll(new ArrayList<TreeDataNode>());
                }
                idDic.get(pid).getChildNodes().add(node);
            } else if (noIdDic.containsKey(pid)) {
                if (noIdDic.get(pid).getChildNodes() == null) {
                    noIdDic.get(pid).getChildNodes().addAll(new ArrayList<TreeDataNode>());
                }
                noIdDic.get(pid).getChildNodes().add(node);
            } else {
                TreeDataNode pnode = new TreeDataNode();
                pnode.getChildNodes().addAll(new ArrayList<TreeDataNode>());
                pnode.getChildNodes().add(node);
                noIdDic.put(pid, pnode);
            }
        }
        Set<String> noIdDicKeys = noIdDic.keySet();
        // Returns the children of the first placeholder the HashMap yields; when every parent
        // resolves except the shared root key, that is the list of top-level nodes, while the
        // order among several leftover placeholders is not defined.
        for (String key : noIdDicKeys) {
            return noIdDic.get(key).getChildNodes();
        }
        return null;
    }
}
