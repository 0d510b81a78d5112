/*
 * Base for interceptors that adjust query and update filters. The two static helpers walk
 * InterceptorRegister.dbParameterInterceptor in list order and call the matching hook on each
 * non-null interceptor whose contains accepts the table name. Each call gets the same filter
 * object, so every interceptor sees changes made by earlier ones.
 */
package com.dradavo.data.general.interceptor;

import com.dradavo.data.general.IQueryFilter;
import com.dradavo.data.general.ITable;
import com.dradavo.data.general.IUpdateFilter;
import com.dradavo.data.interceptor.InterceptorRegister;

/** 缺省实现查询条件的拦截器 */
public abstract class AbstractDbParameterInterceptor
        extends AbstractDbInterceptor
        implements IDbParameterInterceptor {

    @Override
    public abstract void QueryFilterOption(ITable dbTable, IQueryFilter queryFilter);
    @Override
    public abstract void UpdateFilterOption(ITable dbTable, IUpdateFilter updateFilter);

    /**
     * Hooks return nothing. An interceptor with no registered names runs for every table.
     */
    public static void QueryFilterOptionEx(ITable dbTable, IQueryFilter queryFilter) {
        for (IDbParameterInterceptor editItem : InterceptorRegister.dbParameterInterceptor) {
            if (editItem != null && editItem.contains(dbTable.getTableName())) {
                editItem.QueryFilterOption(dbTable, queryFilter);
            }
        }
    }

    public static void UpdateFilterOptionEx(ITable dbTable, IUpdateFilter updateFilter) {
        for (IDbParameterInterceptor editItem : InterceptorRegister.dbParameterInterceptor) {
            if (editItem != null && editItem.contains(dbTable.getTableName())) {
                editItem.UpdateFilterOption(dbTable, updateFilter);
            }
        }
    }
}
