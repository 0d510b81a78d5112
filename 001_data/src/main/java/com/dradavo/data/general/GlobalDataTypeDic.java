/*
 * Maps data-type key strings to display labels in one static map filled once when the class loads.
 */
package com.dradavo.data.general;

import java.util.HashMap;

public class GlobalDataTypeDic {
    /**
     * Lookups are case-sensitive and match only the exact keys put below, such as "INT16", "int"
     * and "Uint"; any other key, for example "CLOB", returns null.
     */
    private static HashMap<String, String> result = new HashMap<String, String>();

    static {
        result.put("BOOLEAN", "布尔值");
        result.put("CHAR", "字符型");
        result.put("STRING", "字符串");
        result.put("TEXT", "大文本型");
        result.put("DATE", "日期型");
        result.put("DATETIME", "日期时间型");
        result.put("DECIMAL", "大双精度浮点数");
        result.put("DOUBLE", "双精度浮点数");
        result.put("SINGLE", "单精度浮点数字");
        result.put("INT16", "短整型");
        result.put("int", "整型");
        result.put("INT64", "长整型");
        result.put("UINT16", "无符号短整型");
        result.put("Uint", "无符号整型");
        result.put("UINT64", "无符号长整型");
        result.put("BYTEARRAY", "二进制流类型");
        result.put("NODEFAULT", "未定义");
    }
    /**
     * Returns the shared map itself, so a change made by one caller is seen by every later caller.
     */
    public static HashMap<String,String> getDataTypeDic(){
        return  result;
    }
}
