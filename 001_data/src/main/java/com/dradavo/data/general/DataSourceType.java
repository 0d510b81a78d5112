/*
 * Three data source kinds, each tied to an integer code from 0 to 2.
 */
package com.dradavo.data.general;

public enum DataSourceType {
    Struc(0),
    PhysicsData(1),
    Server(2);
    private final int dataSourceType;

    public int getDataSourceType() {
        return dataSourceType;
    }

    private DataSourceType(int dataSourceType){
        this.dataSourceType = dataSourceType;
    }
    /**
     * A linear scan over values(); a code outside 0 to 2 returns null, so callers must check the
     * result.
     */
    public static DataSourceType getDataSourceTypeId(int dataSourceTypeId) {
        for (DataSourceType dataSourceType : DataSourceType.values()) {
            if (dataSourceType.getDataSourceType() == dataSourceTypeId) {
                return dataSourceType;
            }
        }
        return null;
    }
}
