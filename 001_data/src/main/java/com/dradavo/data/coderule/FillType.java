/*
 * Lists the two padding directions for a rule item, each with a stored integer. getFillTypeById
 * maps 0 or 1 back to its constant and returns null for any other id.
 */
package com.dradavo.data.coderule;

/**
 * 补全类型
 *
 */
public enum FillType {
    /**
     * 左补齐
     */
	PadLeft(0),
    /**
     * 右补齐
     */
	PadRight(1);


    private final int fillType;

    public int getFillType() {
        return fillType;
    }

    FillType(int fillType) {
        this.fillType = fillType;
    }

    public static FillType getFillTypeById(int fillTypeId) {
        for (FillType fillType : FillType.values()) {
            if (fillType.getFillType() == fillTypeId) {
                return fillType;
            }
        }
        return null;
    }
}
