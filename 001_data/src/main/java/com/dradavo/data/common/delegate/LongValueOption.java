/*
 * Targets must declare (AbstractDelegateBase, Long) with boxed Long, not primitive long, since add
 * matches exact types. invoke boxes its long argument before calling them.
 */
package com.dradavo.data.common.delegate;

import java.lang.reflect.InvocationTargetException;

/**
 * 分页委托的实现
 */
public class LongValueOption extends AbstractDelegateBase {

	public Object[] paramters;

	protected Class[] getMethodParameterTypes() {
		Class[] paraTypes = new Class[1];
		paraTypes[0] = Long.class;
		return paraTypes;
	}

	public Object invoke(long one) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		return super.innerInvoke(one);
	}

}
