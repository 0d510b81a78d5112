/*
 * Seven modes for filling child rows, coded 0 to 6, with a lookup from code to constant.
 */
package com.dradavo.data.general;

public enum FillChildType {
    No(0),
    FirstOnlySelect(1),
    AllOnlySelect(2),
    FirstUpdateRelation(3),
    AllUpdateRelation(4),
    FirstUpdateChild(5),//处理子表只能填充第一层
    AllUpdateChild(6);

    private final int fillChildType;

    public int getFillChildType() {
        return fillChildType;
    }

    private FillChildType(int fillChildType){
        this.fillChildType = fillChildType;
    }
    /**
     * Scans values() in order; an unknown code returns null rather than throwing.
     */
    public static FillChildType getFillChildTypeById(int fillChildTypeId) {
        for (FillChildType fillChildType : FillChildType.values()) {
            if (fillChildType.getFillChildType() == fillChildTypeId) {
                return fillChildType;
            }
        }
        return null;
    }

}
