/*
 * Base for database interceptors: each instance keeps a list of upper-cased, trimmed table names
 * that decides which tables it applies to, plus an input parameter string and an index.
 * Registering, removing and checking names all lock on the instance, so these calls do not
 * interleave. An interceptor with no names registered matches every table.
 */
package com.dradavo.data.general.interceptor;

import com.dradavo.core.util.StringUtils;
import com.dradavo.data.interceptor.InterceptorType;

import java.util.ArrayList;
import java.util.List;

/** 数据库拦截器的基类 */
public abstract class AbstractDbInterceptor implements IDbInterceptor {
    /**
     * Created on the first regTableName call; while it is null or empty, contains accepts any
     * table.
     */
    private List<String> tableNames;
    private String _inputParameterString;

    public String getInputParameterString() {
        return _inputParameterString;
    }

    public void setInputParameterString(String value) {
        _inputParameterString = value;
    }

    /** 获取拦截器名称 */
    public abstract String getInterceptorName();

    /** 获取拦截器的类型 */
    public abstract InterceptorType getInterceptorType();

    /**
     * 注册一个表名称
     * @param tableName 表名称
     */
    @Override
    public void regTableName(String tableName) {
        synchronized (this) {
            if (this.tableNames == null)
                this.tableNames = new ArrayList<String>();
            // Blank names are ignored, but only after the list has been created. Names are
            // normalized first, so "orders " and "ORDERS" become one entry.
            if (StringUtils.isSpace(tableName))
                return;
            tableName = tableName.toUpperCase().trim();
            if (!this.tableNames.contains(tableName))
                this.tableNames.add(tableName);
        }
    }

    /**
     * 删除一个表名称
     * @param tableName 表名称
     */
    @Override
    public void removeTableName(String tableName) {
        synchronized (this) {
            if (this.tableNames == null)
                return;
            if (StringUtils.isSpace(tableName))
                return;
            tableName = tableName.toUpperCase().trim();
            if (this.tableNames.contains(tableName))
                this.tableNames.remove(tableName);
        }
    }

    /**
     * 指定的表名称是否在注册表中
     * @param tableName 表名称
     * @return 是否包含
     */
    @Override
    public boolean contains(String tableName) {
        synchronized (this) {
            // With no names registered, even a blank name matches. For example, after the last
            // name is removed, contains("X") returns true again.
            if (this.tableNames == null || this.tableNames.size() <= 0)
                return true;
            if (StringUtils.isSpace(tableName))
                return false;
            tableName = tableName.toUpperCase().trim();
            return this.tableNames.contains(tableName);
        }
    }

    /**
     * Plain stored value exposed through final accessors, so subclasses cannot override how it is
     * read or set.
     */
    private int _index;

    @Override
    public final int getIndex() {
        return _index;
    }

    @Override
    public final void setIndex(int value) {
        _index = value;
    }
}
