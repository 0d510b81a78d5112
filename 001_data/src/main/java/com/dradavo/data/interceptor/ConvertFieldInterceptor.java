/*
 * Convert-type database interceptor whose hooks do nothing: beforeOption returns null and
 * afterOption ignores its arguments.
 */
package com.dradavo.data.interceptor;

import com.dradavo.data.general.IQueryFilter;
import com.dradavo.data.general.ITable;
import com.dradavo.data.general.interceptor.AbstractDbInterceptor;

/**
 * 扩展字符翻译拦截器
 * 
 * 
 */
public class ConvertFieldInterceptor extends AbstractDbInterceptor {
	public Object beforeOption(ITable table, IQueryFilter queryFilter,
			DbSelectType selectType, Object customInterceptorParam) {
		return null;
	}

	public void afterOption(ITable table, IQueryFilter queryFilter,
			DbSelectType selectType, Object customInterceptorParam,
			Object beforeOption) {

	}

	@Override
	public String getInterceptorName() {
		return "扩展字符翻译拦截器";
	}

	@Override
	public InterceptorType getInterceptorType() {
		// Convert distinguishes it from the Select, Edit and Parameters interceptors.
		return InterceptorType.Convert;
	}
}
