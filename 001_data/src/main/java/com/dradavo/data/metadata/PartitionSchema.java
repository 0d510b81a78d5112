/*
 * Declares how partition schemas are loaded and listed, and how the current one is read or set,
 * either by a partition code or directly by schema code.
 */
package com.dradavo.data.metadata;

import java.util.List;

public interface PartitionSchema {


    /**
     * 初始化所有模式
     */
    public void initAllSchema();

    /**
     * 获取分区模式列表
     *
     * @return 模式列表
     */
    List<String> getSchemas();

    /**
     * 获取当前分区模式
     */
    String getSchemaName();

    /**
     * 设置当前分区模式
     *
     * <param name="schemaCode">模式</param>
     */
    void setSchemaByZQCode(String schemaCode);
    void setSchemaCode(String schemaCode);
}
