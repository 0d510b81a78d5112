/*
 * Multicast delegate for targets declared as (AbstractDelegateBase, String). invoke hands one
 * string to each registered method and returns the last method's result.
 */
package com.dradavo.data.common.delegate;

import java.lang.reflect.InvocationTargetException;

/**
 * 数据库连接的委托类
 */
public class DbConnectionDelegate extends AbstractDelegateBase {

	protected Class[] getMethodParameterTypes() {
		Class[] paraTypes = new Class[1];
		paraTypes[0] = String.class;
		return paraTypes;
	}

	public Object invoke(String str) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		return super.innerInvoke(str);
	}

}
