package com.dradavo.data.general.interceptor;

import com.dradavo.core.exception.ServiceException;
import com.dradavo.data.general.IQueryFilter;
import com.dradavo.data.general.IRow;
import com.dradavo.data.general.ITable;
import com.dradavo.data.general.IUpdateFilter;
import com.dradavo.data.interceptor.DbEditType;

/***
 * 数据库编辑拦截器
 * 
 */
public interface IDbEditInterceptor extends IDbInterceptor {
	/**
	 * 数据库编辑之前
	 * 
	 * @throws ServiceException
	 */
	public void beforeDbEditOption(ITable table, IRow editEntity,
			DbEditType editType, IQueryFilter queryFilter,
			IUpdateFilter updateFilter) throws ServiceException;

	/**
	 * 数据库编辑异常
	 * 
	 */
	public void dbEditOptionException(ITable table, IRow editEntity,
			DbEditType editType, Exception ex, IQueryFilter queryFilter,
			IUpdateFilter updateFilter) throws ServiceException;

	/**
	 * 数据库编辑之后
	 * 
	 * @throws ServiceException
	 */
	public void afterDbEditOption(ITable table, IRow editEntity,
			DbEditType editType, IQueryFilter queryFilter,
			IUpdateFilter updateFilter) throws ServiceException;
}
