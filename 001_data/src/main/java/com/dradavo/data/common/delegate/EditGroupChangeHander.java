/*
 * Multicast delegate for targets declared as (AbstractDelegateBase, Object). invoke passes one
 * value to each registered method and returns the last result, or null if none is registered.
 */
package com.dradavo.data.common.delegate;

import java.lang.reflect.InvocationTargetException;

/**
 * 修改分组的委托类
 */
public class EditGroupChangeHander extends AbstractDelegateBase {

	public Object[] paramters;

	protected Class[] getMethodParameterTypes() {
		Class[] paraTypes = new Class[1];
		paraTypes[0] = Object.class;
		return paraTypes;
	}

	public Object invoke(Object one) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		return super.innerInvoke(one);
	}

}
