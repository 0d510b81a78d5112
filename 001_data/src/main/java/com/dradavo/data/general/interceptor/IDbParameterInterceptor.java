package com.dradavo.data.general.interceptor;

import com.dradavo.data.general.IQueryFilter;
import com.dradavo.data.general.ITable;
import com.dradavo.data.general.IUpdateFilter;

/***
 * 数据拦截器
 * 
 */
public interface IDbParameterInterceptor extends IDbInterceptor {
	/**
	 * 查询时的参数选项
	 * 
	 */
	public void QueryFilterOption(ITable table, IQueryFilter queryFilter);

	/**
	 * 更新时的参数选项
	 * 
	 */
	public void UpdateFilterOption(ITable table, IUpdateFilter updateFilter);
}
