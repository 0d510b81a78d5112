/*
 * Multicast delegate whose targets declare (AbstractDelegateBase, Object, Object). invoke passes
 * two values to each registered method and returns the last result.
 */
package com.dradavo.data.common.delegate;

import java.lang.reflect.InvocationTargetException;

/**
 * 比较结果的赋值委托类
 */
public class CompareTo extends AbstractDelegateBase {

	public Object[] paramters;

	protected Class[] getMethodParameterTypes() {
		Class[] paraTypes = new Class[2];
		paraTypes[0] = Object.class;
		paraTypes[1] = Object.class;
		return paraTypes;
	}

	public Object invoke(Object one, Object two) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		return super.innerInvoke(one, two);
	}

}
