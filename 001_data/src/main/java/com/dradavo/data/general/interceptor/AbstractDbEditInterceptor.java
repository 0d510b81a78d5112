package com.dradavo.data.general.interceptor;

import com.dradavo.core.exception.ServiceException;
import com.dradavo.data.general.IQueryFilter;
import com.dradavo.data.general.IRow;
import com.dradavo.data.general.ITable;
import com.dradavo.data.general.IUpdateFilter;
import com.dradavo.data.interceptor.DbEditType;
import com.dradavo.data.interceptor.InterceptorRegister;
import com.dradavo.data.interceptor.InterceptorType;

/** 缺省实现新增，修改，删除的拦截器 */
public abstract class AbstractDbEditInterceptor
        extends AbstractDbInterceptor implements IDbEditInterceptor {
    /**
     * 数据库操作的拦截器
     * @param dbTable 数据库表
     * @param editEntity 数据库操作表的行对象
     * @param editType 数据库操作类型
     * @throws ServiceException 抛出异常
     */
    @Override
    public abstract void beforeDbEditOption(ITable dbTable, IRow editEntity,
                                            DbEditType editType, IQueryFilter queryFilter, IUpdateFilter updateFilter)
            throws ServiceException;

    /**
     * 数据库操作的异常拦截器
     * @param dbTable 数据库表
     * @param editEntity 数据库操作表的行对象
     * @param editType 数据库操作类型
     * @param ex 异常值
     * @throws ServiceException 抛出异常
     */
    @Override
    public final void dbEditOptionException(ITable dbTable, IRow editEntity,
                                      DbEditType editType, Exception ex, IQueryFilter queryFilter, IUpdateFilter updateFilter)
            throws ServiceException {
    }

    /**
     * 数据库操作的拦截器
     * @param dbTable 数据库表
     * @param editEntity 数据库操作表的行对象
     * @param editType 数据库操作类型
     * @throws ServiceException 抛出异常
     */
    @Override
    public abstract void afterDbEditOption(ITable dbTable, IRow editEntity,
                                           DbEditType editType, IQueryFilter queryFilter, IUpdateFilter updateFilter)
            throws ServiceException;

    /**
     * 数据库操作的拦截器
     * @param dbTable 数据库表
     * @param editEntity 数据库操作表的行对象
     * @param editType 数据库操作类型
     * @throws ServiceException 抛出异常
     */
    public static void beforeDbEditOptionEx(ITable dbTable, IRow editEntity,
                                            DbEditType editType, IQueryFilter queryFilter, IUpdateFilter updateFilter) throws ServiceException {
        // Runs every registered interceptor whose table list matches, in registry order; null
        // entries are skipped. A ServiceException from one stops the loop, so later interceptors
        // never see this edit. dbTable must not be null.
        for (IDbEditInterceptor editItem : InterceptorRegister.dbEditInterceptor) {
            // An interceptor with no registered table names matches every table.
            if (editItem != null && editItem.contains(dbTable.getTableName()))
                editItem.beforeDbEditOption(dbTable, editEntity, editType, queryFilter, updateFilter);
        }
    }

    /**
     * 数据库操作的异常拦截器
     * @param dbTable 数据库表
     * @param editEntity 数据库操作表的行对象
     * @param editType 数据库操作类型
     * @param ex 异常值
     * @throws ServiceException 抛出异常
     */
    public static void dbEditOptionExceptionEx(ITable dbTable, IRow editEntity,
                                               DbEditType editType, Exception ex, IQueryFilter queryFilter, IUpdateFilter updateFilter)
            throws ServiceException {
        // Interceptors derived from this class do nothing here, because their
        // dbEditOptionException is final and empty. Only other IDbEditInterceptor implementations
        // can react to the exception.
        for (IDbEditInterceptor editItem : InterceptorRegister.dbEditInterceptor) {
            if (editItem != null && editItem.contains(dbTable.getTableName()))
                editItem.dbEditOptionException(dbTable, editEntity, editType, ex, queryFilter, updateFilter);
        }
    }

    /**
     * 数据库操作的拦截器
     * @param dbTable 数据库表
     * @param editEntity 数据库操作表的行对象
     * @param editType 数据库操作类型
     * @throws ServiceException 抛出异常
     */
    public static void afterDbEditOptionEx(ITable dbTable, IRow editEntity,
                                           DbEditType editType, IQueryFilter queryFilter, IUpdateFilter updateFilter) throws ServiceException {
        // Every matching interceptor gets the after hook in the same order as the before hooks. A
        // thrown ServiceException skips the remaining ones.
        for (IDbEditInterceptor editItem : InterceptorRegister.dbEditInterceptor) {
            if (editItem != null && editItem.contains(dbTable.getTableName()))
                editItem.afterDbEditOption(dbTable, editEntity, editType, queryFilter, updateFilter);
        }
    }

    /**
     * The registry can tell edit interceptors apart by this type. Subclasses may still override
     * it.
     */
    @Override
    public InterceptorType getInterceptorType() {
        return InterceptorType.Edit;
    }
}
