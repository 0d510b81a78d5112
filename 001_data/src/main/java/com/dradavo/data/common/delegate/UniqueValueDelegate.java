/*
 * Targets declare (AbstractDelegateBase, String). invoke passes one string to each and returns the
 * last registered method's result, or null if none is registered.
 */
package com.dradavo.data.common.delegate;

import java.lang.reflect.InvocationTargetException;

/**
 * 唯一性验证的委托类
 */
public class UniqueValueDelegate extends AbstractDelegateBase {

	public Object[] paramters;

	protected Class[] getMethodParameterTypes() {
		Class[] paraTypes = new Class[1];
		paraTypes[0] = String.class;
		return paraTypes;
	}

	public Object invoke(String str) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		return super.innerInvoke(str);
	}

}
