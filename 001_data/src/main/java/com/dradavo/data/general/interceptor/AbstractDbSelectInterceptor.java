package com.dradavo.data.general.interceptor;

import com.dradavo.core.exception.ServiceException;
import com.dradavo.data.general.IQueryFilter;
import com.dradavo.data.general.ITable;
import com.dradavo.data.general.PageInfo;
import com.dradavo.data.interceptor.DbSelectType;
import com.dradavo.data.interceptor.InterceptorRegister;
import com.dradavo.data.interceptor.InterceptorType;

/**
 * 缺省实现查询的拦截器
 */
public abstract class AbstractDbSelectInterceptor<T>
        extends AbstractDbInterceptor
        implements IDbSelectInterceptor<T> {
    /**
     * 数据库操作的拦截器
     *
     * @param dbTable     数据库表
     * @param queryFilter 查询条件
     * @param selectType  数据库操作类型
     * @param pageInfo    分页信息
     * @return 查询结果的对象,不为null时不进行默认操作,直接返回该对象
     * @throws ServiceException 抛出异常
     */
    @Override
    public abstract T beforeDbSelectOption(
            ITable dbTable,
            IQueryFilter queryFilter,
            DbSelectType selectType,
            PageInfo pageInfo)
            throws ServiceException;

    /**
     * 数据库操作的异常拦截器
     *
     * @param dbTable     数据库表
     * @param queryFilter 查询条件
     * @param selectType  数据库操作类型
     * @param ex          异常值
     */
    @Override
    public void dbSelectOptionException(
            ITable dbTable,
            IQueryFilter queryFilter,
            DbSelectType selectType,
            Exception ex) {}

    /**
     * 数据库操作的拦截器
     *
     * @param dbTable     数据库表
     * @param queryFilter 查询条件
     * @param selectType  数据库操作类型
     * @param op          查询结果的对象
     * @throws ServiceException 抛出异常
     */
    @Override
    public abstract void afterDbSelectOption(
            ITable dbTable,
            IQueryFilter queryFilter,
            DbSelectType selectType,
            T op,
            PageInfo pageInfo)
            throws ServiceException;

    /**
     * 数据库操作的拦截器
     *
     * @param dbTable     数据库表
     * @param queryFilter 查询条件
     * @param selectType  数据库操作类型
     * @return 返回值
     * @throws ServiceException 抛出异常
     */
    public static Object beforeDbSelectOptionEx(
            ITable dbTable,
            IQueryFilter queryFilter,
            DbSelectType selectType,
            PageInfo pageInfo)
            throws ServiceException {
        // The first matching interceptor that returns a non-null object wins. Later interceptors'
        // before hooks are not called.
        for (IDbSelectInterceptor editItem : InterceptorRegister.dbSelectInterceptor) {
            if (editItem != null && editItem.contains(dbTable.getTableName())) {
                Object obj = editItem.beforeDbSelectOption(dbTable, queryFilter, selectType,
                        pageInfo);
                // A non-null result goes straight back to the caller, which then skips the default
                // query.
                if (obj != null)
                    return obj;
            }
        }
        // Null means no interceptor supplied a result, so the default query runs.
        return null;
    }

    /**
     * 数据库操作的异常拦截器
     *
     * @param dbTable     数据库表
     * @param queryFilter 查询条件
     * @param selectType  数据库操作类型
     * @param ex          异常值
     */
    public static void dbSelectOptionExceptionEx(
            ITable dbTable,
            IQueryFilter queryFilter,
            DbSelectType selectType,
            Exception ex) {
        // Every matching interceptor is notified; the default hook is an overridable no-op. No
        // checked exception is declared, so all of them run unless one throws an unchecked
        // exception.
        for (IDbSelectInterceptor editItem : InterceptorRegister.dbSelectInterceptor) {
            if (editItem != null && editItem.contains(dbTable.getTableName())) {
                editItem.dbSelectOptionException(dbTable, queryFilter, selectType, ex);
            }
        }
    }

    /**
     * 数据库操作的拦截器
     *
     * @param dbTable     数据库表
     * @param queryFilter 查询条件
     * @param selectType  数据库操作类型
     * @param op          查询结果的对象
     * @throws ServiceException 抛出异常
     */
    public static void afterDbSelectOptionEx(
            ITable dbTable,
            IQueryFilter queryFilter,
            DbSelectType selectType,
            Object op,
            PageInfo pageInfo)
            throws ServiceException {
        // The raw interface type lets op through unchecked. A subclass whose T does not match the
        // actual result gets a ClassCastException when its override is entered. All matching
        // interceptors are called, including the one that supplied the result.
        for (IDbSelectInterceptor editItem : InterceptorRegister.dbSelectInterceptor) {
            if (editItem != null && editItem.contains(dbTable.getTableName()))
                editItem.afterDbSelectOption(dbTable, queryFilter, selectType, op, pageInfo);
        }
    }

    @Override
    public InterceptorType getInterceptorType() {
        // Marks this as a select interceptor; subclasses may override.
        return InterceptorType.Select;
    }
}
