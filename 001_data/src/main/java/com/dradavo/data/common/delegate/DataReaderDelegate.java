/*
 * Multicast delegate for targets declared as (AbstractDelegateBase, IDataReader, Object). invoke
 * forwards a reader and one extra value to every registered method and returns the result of the
 * last one called.
 */
package com.dradavo.data.common.delegate;

import com.dradavo.data.general.IDataReader;

import java.lang.reflect.InvocationTargetException;

/**
 * 记录Reader委托类
 */
public class DataReaderDelegate extends AbstractDelegateBase {

	public Object[] paramters;

	protected Class[] getMethodParameterTypes() {
		Class[] paraTypes = new Class[2];
		paraTypes[0] = IDataReader.class;
		paraTypes[1] = Object.class;
		return paraTypes;
	}

	public Object invoke(IDataReader set, Object para) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		return super.innerInvoke(set, para);
	}

}
