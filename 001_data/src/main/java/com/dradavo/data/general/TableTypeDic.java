/*
 * Maps each table type id, as the strings "1" to "7", to a display name; getDataDic returns the
 * shared map itself.
 */
package com.dradavo.data.general;

import java.util.HashMap;

/**
 * 数据表类型备注
 *
 */
public class TableTypeDic
{
	private static HashMap<String, String> result = new HashMap<String, String>();

	public static HashMap<String, String> getDataDic()
	{
		return result;
	}

	static
	{
		result.put("1", "属性表");
		result.put("2", "视图");
		result.put("3", "点要素类");
		result.put("4", "线要素类");
		result.put("5", "面要素类");
		result.put("6", "栅格目录");
		result.put("7", "未定义");
	}

}
