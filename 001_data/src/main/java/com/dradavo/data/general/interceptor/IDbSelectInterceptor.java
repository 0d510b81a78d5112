package com.dradavo.data.general.interceptor;

import com.dradavo.core.exception.ServiceException;
import com.dradavo.data.general.IQueryFilter;
import com.dradavo.data.general.ITable;
import com.dradavo.data.general.PageInfo;
import com.dradavo.data.interceptor.DbSelectType;

/**
 * 数据库查询拦截器
 *
 * @param <T>
 */

public interface IDbSelectInterceptor<T> extends IDbInterceptor {
	/**
	 * 数据库查询之前
	 *
	 * @throws ServiceException
	 */
	public T beforeDbSelectOption(ITable table, IQueryFilter queryFilter, DbSelectType selectType, PageInfo pageInfo)
			throws ServiceException;

	/**
	 * 数据库查询异常
	 */
	public void dbSelectOptionException(ITable table, IQueryFilter queryFilter, DbSelectType selectType, Exception ex);

	/**
	 * 数据库查询之后
	 *
	 * @throws ServiceException
	 */
	public void afterDbSelectOption(ITable table, IQueryFilter queryFilter, DbSelectType selectType, T data,
			PageInfo pageInfo) throws ServiceException;
}
