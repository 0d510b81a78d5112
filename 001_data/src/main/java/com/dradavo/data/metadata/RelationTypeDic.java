/*
 * Maps the RelationType ids "0" and "1" to text labels in one shared static map.
 */
package com.dradavo.data.metadata;

import java.util.HashMap;

public class RelationTypeDic {
	private static HashMap<String, String> result = new HashMap<>();

	static {
		result.put("0", "一对一");
		result.put("1", "一对多");
	}

	public static HashMap<String, String> getDataDic() {
		return result;
	}
}
