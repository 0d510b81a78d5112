/*
 * Ordering contract: the registers sort interceptors by ascending getIndex value.
 */
package com.dradavo.data.interceptor;

/**
 * 拦截器接口
 * 
 * 
 */
public interface IInterceptor {
	/**
	 * 获取拦截顺序
	 * 
	 * @return
	 */
	int getIndex();

	void setIndex(int index);
}
