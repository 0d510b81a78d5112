/*
 * Distinguishes plain selects from paged selects passed to interceptors.
 */
package com.dradavo.data.interceptor;

/**
 * 查询类型
 * 
 * 
 */
public enum DbSelectType {
	Select,
	/**
	 * 分页查询
	 */
	PageSelect
}
