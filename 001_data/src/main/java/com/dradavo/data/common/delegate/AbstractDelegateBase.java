/*
 * Keeps a set of target-object and method pairs and calls them all in turn, like a multicast
 * delegate. Each subclass declares its argument types through getMethodParameterTypes. add looks
 * up a public method whose first parameter is AbstractDelegateBase, followed by those types.
 * innerInvoke then calls each registered method with this delegate placed before the caller's
 * arguments.
 */
package com.dradavo.data.common.delegate;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * @Description:委托多路广播基类
 */
public abstract class AbstractDelegateBase{
	
	/**
	 * Each entry is keyed by the target's hashCode, an underscore and the method name. HashMap
	 * sets the call order, not the order in which methods were registered.
	 */
	private Map<String, DelegateInnerParameter> delegateList=new HashMap<String, DelegateInnerParameter>();
	
	private class DelegateInnerParameter{
		public Object target;
		public Method method;
	}
	
	
	
	/**
	 * Returns silently for a null target, a blank name or a pair that is already registered.
	 * getMethod matches only public methods with exactly the declared parameter types; if none
	 * exists it throws NoSuchMethodException. For CompareTo, the target must declare
	 * name(AbstractDelegateBase, Object, Object).
	 */
	public void add(Object obj, String methodName) throws SecurityException, NoSuchMethodException
	{
		if (obj == null || methodName == null || methodName.trim().length() == 0)
			return;
		String key = obj.hashCode()+"_"+methodName;
		if (this.delegateList.containsKey(key))
			return;
		Class objClass = obj.getClass();
		Class[] parameterTypes = this.getMethodParameterTypes();
		Class[] lastParameterTypes = null;
		// 目标方法的第一个参数固定为委托对象本身
		if (parameterTypes != null && parameterTypes.length > 0) {
			// With declared types (A, B), lastParameterTypes becomes (AbstractDelegateBase, A, B).
			lastParameterTypes = new Class[parameterTypes.length + 1];
			lastParameterTypes[0] = AbstractDelegateBase.class;
			for (int i=1;i<lastParameterTypes.length;i++)
			{
				lastParameterTypes[i]=parameterTypes[i - 1];
			}
		} else {
			lastParameterTypes = new Class[] { AbstractDelegateBase.class };
		}

		Method delegateMethod = objClass.getMethod(methodName, lastParameterTypes);
		if (delegateMethod == null)
			return;
		DelegateInnerParameter delegatePara=new DelegateInnerParameter();
		delegatePara.target=obj;
		delegatePara.method=delegateMethod;
		this.delegateList.put(key, delegatePara);
	}

	public void remove(Object obj ,String methodName){
		if (obj == null || methodName == null || methodName.trim().length()==0)
			return;
		String key = obj.hashCode()+"_"+methodName;
		if (this.delegateList.containsKey(key)) {
			this.delegateList.remove(key);
		}
	}

	protected abstract Class[] getMethodParameterTypes();
	

	
	/**
	 * Returns null when nothing is registered; otherwise it returns only the result of the last
	 * method called. An exception thrown by any target ends the loop, so the remaining targets are
	 * not called.
	 */
	protected Object innerInvoke(Object ...args) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException
	{
		Collection<DelegateInnerParameter> c=this.delegateList.values();
		if (c.isEmpty()) return null;
		Object obj=null;
		// 依次调用所有已注册的方法，返回最后一个方法的结果
		for (DelegateInnerParameter m: c)
		{
			if(m == null || m.method == null || m.target == null )
				continue;
			Object[] lastArgs=null;
			// Arguments (a, b) become (this, a, b); with no arguments the call receives only
			// (this).
			if (args != null && args.length > 0) {
				lastArgs = new Object[args.length + 1];
				lastArgs[0]=this;
				for (int i=1;i<=args.length;i++)
				{
					lastArgs[i]=args[i - 1];
				}
			} else {
				lastArgs = new Object[] { this };
			}
			obj=m.method.invoke(m.target, lastArgs);
		}
		
		return obj;
	}
}
