/*
 * Carries the count query, first-page and later-page queries, and their shared parameters.
 */
package com.dradavo.data.general;

public class PageStruct {

	/**
	 * 分页计算数量的SQl语句
	 */
	public String SelectCountSql;

	/**
	 * 第一页查询SQl语句
	 */
	public String FirstPageSelect;

	/**
	 * 其他页查询SQl语句
	 */
	public String OtherPageSelect;

	/**
	 * 参数信息
	 * GlobalParameter类
	 */
	public GlobalParameter[] Parameters;
}
