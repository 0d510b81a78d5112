/*
 * Maps the RelationStrength ids, as strings "0" to "2", to text labels in one shared static map.
 */
package com.dradavo.data.metadata;

import java.util.HashMap;

public class RelationStrengthDic {
	private static HashMap<String, String> result = new HashMap<>();

	static {
		result.put("0", "视图查询");
		result.put("1", "外键更新");
		result.put("2", "主子表联动");
	}

	public static HashMap<String, String> getDataDic() {
		return result;
	}
}
