/*
 * Two-value version: targets declare (AbstractDelegateBase, Long, Long) with boxed Long. invoke
 * boxes beginValue and nowValue, in that order, before the multicast call.
 */
package com.dradavo.data.common.delegate;

import java.lang.reflect.InvocationTargetException;

/**
 * 分页委托的实现2
 */
public class LongValueOption2 extends AbstractDelegateBase {

	public Object[] paramters;

	protected Class[] getMethodParameterTypes() {
		Class[] paraTypes = new Class[2];
		paraTypes[0] = Long.class;
		paraTypes[1] = Long.class;
		return paraTypes;
	}

	public Object invoke(long beginValue, long nowValue) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		return super.innerInvoke(beginValue, nowValue);
	}

}
