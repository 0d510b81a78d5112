package com.dradavo.data.interceptor;

/**
 * 数据库编辑类型
 * 
 */
public enum DbEditType {
	/**
	 * 插入操作
	 */
	Insert,
	/**
	 * 更新操作
	 */
	Update,
	/**
	 * 删除操作
	 */
	Delete
}
