package com.dradavo.data.general;

/**
 * 数据版本
 */
public enum DataVersion {
    /**
     * 数据当前版本
     */
    Current,
    /**
     * 数据原始版本
     */
    Original
}
