package com.dradavo.data.general;

/**
 * Sort direction, taken by getNextEntity and getPerEntity in ITable.
 */
public enum OrderByType {
	// 字段排序方式;
	ASC,// 升序
	DESC// 降序
}
