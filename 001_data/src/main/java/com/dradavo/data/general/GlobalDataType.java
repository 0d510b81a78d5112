/*
 * Field data types, each with a fixed code from 1 to 19 following declaration order.
 */
package com.dradavo.data.general;

public enum GlobalDataType {


    /**
     * 布尔值
     */
    Boolean(1),
    /**
     * 字符型
     */
    Char(2),
    /**
     * 字符串
     */
    String(3),
    /**
     * 大文本型
     */
    Text(4),
    /**
     * 日期型
     */
    Date(5),
    /**
     * 日期时间型
     */
    DateTime(6),
    /**
     * 大精度浮点数
     */
    Decimal(7),
    /**
     * 双精度浮点数
     */
    Double(8),
    /**
     * 单精度浮点数
     */
    Single(9),
    /**
     * 短整型
     */
    Int16(10),
    /**
     * 整型
     */
    Int32(11),
    /**
     * 长整型
     */
    Int64(12),
    /**
     * 无符号短整型
     */
    UInt16(13),
    /**
     * 无符号整型
     */
    UInt32(14),
    /**
     * 无符号长整型
     */
    UInt64(15),
    /**
     * 大文本型
     */
    CLOB(16),
    /**
     * 二进制流类型
     */
    BLOB(17),
    /**
     * 二进制流类型
     */
    ByteArray(18),
    /**
     * 未定义
     */
    NoDefault(19);

    /**
     * The code differs from ordinal(): Boolean has code 1 but ordinal 0, so compare or store
     * getGlobalDataType(). Unlike the other enums here, there is no lookup from code to constant.
     */
    private final int globalDataType;

    public int getGlobalDataType() {
        return globalDataType;
    }

    private GlobalDataType(int globalDataType) {
        this.globalDataType = globalDataType;
    }
}
