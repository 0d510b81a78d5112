/*
 * Targets declare (AbstractDelegateBase, Object, PageInfo), and PageInfo must be declared exactly,
 * because add matches parameter types exactly. invoke passes the value and the page info to each
 * target and returns the last result.
 */
package com.dradavo.data.common.delegate;

import com.dradavo.data.general.PageInfo;

import java.lang.reflect.InvocationTargetException;

/**
 * 分页的委托类
 */
public class FinshPageCountHander extends AbstractDelegateBase {

	public Object[] paramters;

	protected Class[] getMethodParameterTypes() {
		Class[] paraTypes = new Class[2];
		paraTypes[0] = Object.class;
		paraTypes[1] = PageInfo.class;
		return paraTypes;
	}

	public Object invoke(Object one,PageInfo pageInfo) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		return super.innerInvoke(one,pageInfo);
	}

}
