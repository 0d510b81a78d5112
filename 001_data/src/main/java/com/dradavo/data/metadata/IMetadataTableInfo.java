package com.dradavo.data.metadata;

import com.dradavo.core.exception.ServiceException;
import com.dradavo.data.general.TableType;

import java.util.HashMap;

/**
 * Read-only description of a metadata table. It gives fields by name and by alias, and the key,
 * unique, auto-increment and code-rule subsets. It also names the code, caption, tree ID/PID,
 * order, used, edit, level and domain columns. MetadataField.getCodeValues relies on
 * getIsCodeTable, getCodeFieldName and getCaptionFieldName.
 */
public interface IMetadataTableInfo {

    /***
     * 初始化所有字段
     * @return
     * @throws ServiceException
     */
    HashMap<String, MetadataField> initFields() throws ServiceException;

    /***
     * 初始化别名字段
     * @return 别名-字段映射
     * @throws ServiceException
     */
    HashMap<String, MetadataField> initAliasFields() throws ServiceException;

    /***
     * 获取表类型
     * @return 表类型
     */
    TableType getTableType();

    /***
     * 获取表字段数组
     * @return 字段数组
     */
    MetadataField[] getFields();

    /***
     * 获取字段数量
     * @return 字段个数
     */
    int getFieldCount();

    /***
     * 根据字段名称查找字段对象
     * @param fieldName 字段名称
     * @return 字段对象
     */
    MetadataField getField(String fieldName);

    /***
     * 根据别名获取字段
     * @param fieldAliasName 字段别名
     * @return 字段对象
     */
    MetadataField getFieldByAlias(String fieldAliasName);

    /***
     * 获取主键数组
     * @return
     */
    MetadataField[] getKeyFields();

    /***
     * 获取不含自动增长的主键数组
     * @return
     */
    MetadataField[] getKeyNoAutoFields();

    /***
     * 获取含自动增长的主键数组
     * @return
     */
    MetadataField[] getKeyAndAutoFields();

    /***
     * 获取唯一字段数组
     * @return
     */
    MetadataField[] getUniqueFields();

    /***
     * 自动增长字段
     * @return
     */
    MetadataField[] getAutoFields();

    /***
     * 编码生成规则字段
     * @return
     */
    MetadataField[] getCodeRuleFields();

    /***
     * 获取SelectFields
     * @param onlyCanShow 是否只包含可以显示出来的字段
     * @return
     */
    String getSelectFields(boolean onlyCanShow);

    /***
     * 是否为代码表
     * @return
     */
    boolean getIsCodeTable();

    /***
     * 是否为树形表
     * @return
     */
    boolean getIsTreeTable();

    /***
     * 获取代码表字段名称
     * @return
     */
    String getCodeFieldName();

    /***
     * 获取标题字段名称（名称字段）
     */
    String getCaptionFieldName();

    /***
     * 获取树表表达式字段（ID/对象ID/对象标识/表达式）
     * @return 表达式字段
     */
    String getIDFieldName();

    /***
     * 获取树形结构上级表达式字段
     * @return 上级表达式字段
     */
    String getPIDFieldName();

    /***
     * 关联关系
     * @return
     */
    RelationNode getRelation();

    /***
     * 获取空间参照
     * @return
     */
    String getSpatialReference();

    /***
     * 数据分组
     * @return
     */
    String getTableGroup();

    /***
     * 排序字段
     */
    String getOrderFieldName();

    /***
     * 是否启用字段
     */
    String getIsUsedFieldName();

    /***
     * 是否可编辑字段
     */
    String getIsEditFieldName();

    /***
     * 树层次字段
     */
    String getLevelFieldName();

    /**
     * Name of the domain column, alongside the other column-name getters.
     */
    String getDomainFieldName();
}
