package com.dradavo.data.metadata.systable;

import com.dradavo.data.general.TableType;
import com.dradavo.data.metadata.RelationNode;

/**
 * A system table whose metadata is defined in code. It exposes its relation tree, table type, code
 * and tree table flags, key and caption field names, and the name, alias and group it is
 * registered under.
 */
public interface ISystemTable {
    /**
     * 初始化关系
     *
     * @return
     */
    RelationNode initRelation();

    /**
     * 最大的表的类型
     *
     * @return 表的类型
     */
    TableType getTableType();

    /**
     * 是否代码表
     *
     * @return
     */
    boolean getIsCodeTable();

    /**
     * 是否树结构代码表
     *
     * @return
     */
    boolean getIsTreeTable();

    /**
     * 坐标系统
     *
     * @return
     */
    String getSpatialReference();

    /**
     * 代码字段名称(表主键)
     *
     * @return
     */
    String getCodeFieldName();

    /**
     * 显示字段名称
     *
     * @return
     */
    String getCaptionFieldName();

    /**
     * ID字段
     *
     * @return
     */
    String getIDFieldName();

    /**
     * PID字段
     *
     * @return
     */
    String getPIDFieldName();

    /**
     * 元数据别名
     *
     * @return
     */
    String getMetadataTableAliasName();

    /**
     * 元数据表名字
     *
     * @return
     */
    String getMetadataTableName();

    /**
     * 元数据组
     *
     * @return
     */
    String getTableGroup();

    /**
     * 获取基本信息
     *
     * @return
     */
    String getBaseInfo();
}
