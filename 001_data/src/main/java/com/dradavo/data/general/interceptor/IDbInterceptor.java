package com.dradavo.data.general.interceptor;

import com.dradavo.data.interceptor.IInterceptor;

/**
 * 数据拦截器
 * 
 */
public interface IDbInterceptor extends IInterceptor {

	/**
	 * 注册拦截表
	 * 
	 * @param tableName
	 */
	public void regTableName(String tableName);

	/**
	 * 删除拦截表
	 * 
	 * @param tableName
	 *            表名
	 */
	public void removeTableName(String tableName);

	/**
	 * 包含表
	 * 
	 * @param tableName
	 * @return
	 */
	public boolean contains(String tableName);

}
