/*
 * A tree node that holds one arbitrary payload and a mutable child list, which callers grow
 * directly through getChildNodes.
 */
package com.dradavo.data.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 树节点
 */
public class TreeDataNode {

	private Object nodeData;
	private final List<TreeDataNode> childNodes = new ArrayList<TreeDataNode>();

	public Object getNodeData() {
		return nodeData;
	}

	public void setNodeData(Object nodeData) {
		this.nodeData = nodeData;
	}

	public List<TreeDataNode> getChildNodes() {
		return childNodes;
	}
}
