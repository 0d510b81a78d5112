/*
 * Lists how strongly a child table follows its parent, each constant carrying the integer id
 * stored in relation rows.
 */
package com.dradavo.data.metadata;

public enum RelationStrength {
	/**
	 * 只适用于视图查询
	 */
	OnlySelect(0),

	/**
	 * 主表更新会更新外键字段
	 */
	UpdateRelation(1),

	/**
	 * 主表的更新和插入会影响子表
	 */
	UpdateChild(2);

	private final int relationStrength;

	public int getRelationStrength() {
		return relationStrength;
	}

	RelationStrength(int relationStrength) {
		this.relationStrength = relationStrength;
	}

	/**
	 * Scans the constants in order; an unknown id such as 3 returns null rather than throwing.
	 */
	public static RelationStrength getTableTypeByTypeId(int relationStrengthId) {
		for (RelationStrength relationStrength : RelationStrength.values()) {
			if (relationStrength.getRelationStrength() == relationStrengthId) {
				return relationStrength;
			}
		}
		return null;
	}
}
