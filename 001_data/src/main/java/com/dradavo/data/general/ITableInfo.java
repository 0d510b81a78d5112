package com.dradavo.data.general;

import com.dradavo.core.exception.ServiceException;

/**
 * Column structure of a table.
 */
public interface ITableInfo {
    // 表类型
    TableType getTableType();

    // 字段集合
    Field[] getFields();

    // 获取字段个数
    int getFieldCount() throws ServiceException;

    // 获取字段
    Field getField(String fieldName) throws ServiceException;

    // 根据别名取字段
    Field getFieldByAlias(String fieldAlias) throws ServiceException;

    // 获取主键字段
    Field[] getKeyFields() throws ServiceException;

    // 获取非自增主键字段
    Field[] getKeyNoAutoFields() throws ServiceException;

    // 获取唯一性集合
    Field[] getUniqueFields() throws ServiceException;

    // 获取自增长字段
    Field[] getAutoFields() throws ServiceException;

    // 获取系统编码规则字段
    Field[] getCodeRuleFields() throws ServiceException;

    /**
     * 获取字段串
     * @param onlyCanShow 是否只包含可以显示出来的字段
     * @return 字段串
     * @throws ServiceException 异常
     */
    String getSelectFields(boolean onlyCanShow) throws ServiceException;

}
