/*
 * Holds one table's relation maps, keyed by the related table id, and stores the table's own id
 * trimmed and upper-cased.
 */
package com.dradavo.data.metadata;

import com.dradavo.core.util.StringUtils;

import java.util.HashMap;

public class RelationNode {

	private String tablePK;

	private HashMap<String, RelationInfo> parentRelationNode;

	private HashMap<String, RelationInfo> childRelationNode;

	public RelationNode(String tablePK) {
		if (!StringUtils.hasLength(tablePK)) {
			throw new RuntimeException("tableName不能为null！");
		}

		this.tablePK = tablePK.trim().toUpperCase();

		this.parentRelationNode = new HashMap<>();
		this.childRelationNode = new HashMap<>();
	}

	public HashMap<String, RelationInfo> getParentRelationNode() {
		return parentRelationNode;
	}

	/**
	 * Returns the live map, so callers such as RelationMap add children by changing it directly.
	 */
	public HashMap<String, RelationInfo> getChildRelationNode() {
		return childRelationNode;
	}
}
