/*
 * Null parameter types mean targets take only (AbstractDelegateBase). invoke calls each of them
 * with just this delegate and returns the last result.
 */
package com.dradavo.data.common.delegate;

import java.lang.reflect.InvocationTargetException;

/**
 * 表的创建的委托类
 */
public class TableInitHelperDelegate extends AbstractDelegateBase {

	public Object[] paramters;

	protected Class[] getMethodParameterTypes() {
		return null;
	}

	public Object invoke() throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		return super.innerInvoke();
	}

}
