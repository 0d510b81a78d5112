/*
 * Four WFS query kinds coded 1 to 4; ConnectionInfo keeps one as its WFS query type.
 */
package com.dradavo.data.general;

public enum GISQueryType {
    ArcWFS(1),
    GeoWFS(2),
    GeoServerWFS(3),
    MzWFS(4);

    private final int wfsQueryType;

    public int getWfsQueryType() {
        return wfsQueryType;
    }


    private GISQueryType(int wfsQueryTypeId) {
        this.wfsQueryType = wfsQueryTypeId;
    }

    /**
     * A linear search by code; 0 or any value outside 1 to 4 yields null.
     */
    public static GISQueryType getTableTypeByTypeId(int wfsQueryTypeId) {
        for (GISQueryType wfsQueryType : GISQueryType.values()) {
            if (wfsQueryType.getWfsQueryType() == wfsQueryTypeId) {
                return wfsQueryType;
            }
        }
        return null;
    }
}
