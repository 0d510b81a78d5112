package com.dradavo.data.util;

/**
 * 对象比较
 */
public class ObjectUtils {

	/**
	 * Null-safe equality; null equals null.
	 */
	public static boolean ObjectEquals(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}
}
