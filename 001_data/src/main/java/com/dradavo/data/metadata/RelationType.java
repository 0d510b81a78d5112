/*
 * Lists whether a parent row may have one child row or many, each constant carrying the integer id
 * used in relation rows.
 */
package com.dradavo.data.metadata;

public enum RelationType {
	/**
	 * 只能有一条记录
	 */
	OneToOne(0),

	/**
	 * 可以有多条记录
	 */
	OneToMore(1);

	private final int relationType;

	public int getRelationType() {
		return relationType;
	}

	RelationType(int relationType) {
		this.relationType = relationType;
	}

	/**
	 * Returns null for any id other than 0 or 1.
	 */
	public static RelationType getTableTypeByTypeId(int relationTypeId) {
		for (RelationType relationType : RelationType.values()) {
			if (relationType.getRelationType() == relationTypeId) {
				return relationType;
			}
		}
		return null;
	}
}
