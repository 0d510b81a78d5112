/*
 * Holds, in public fields, a count query, its parameters, paging info, a workspace and a
 * page-count handler; no logic of its own.
 */
package com.dradavo.data.general;

import com.dradavo.data.common.delegate.FinshPageCountHander;

public class ThreadParameter{
	/*
	 * 获取记录总数的SQL,如果是采用ACCESS的时候，一定要偶写实现select count(*) from selectSql的代码
	 */
	public String selectCountSql;
	
	// 参数
	public GlobalParameter[] parameters;

	// 分页信息
	public PageInfo pageInfo;
	
	// 数据库帮助类
	public IWorkspace dbOption;
	
	public FinshPageCountHander pageCountHander;
}
