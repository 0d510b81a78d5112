/*
 * Holds string keys for reading column metadata. COLUMN_NAME, COLUMN_SIZE, DECIMAL_DIGITS,
 * DATA_TYPE, TYPE_NAME, NULLABLE and ORDINAL_POSITION match JDBC getColumns labels; the mixed-case
 * keys do not.
 */
package com.dradavo.data.dao.access;

/**
 * Package-private, so these keys are visible only inside com.dradavo.data.dao.access.
 */
class ColumnsInfo {

	/**
	 * 字段名称
	 */
	public static final String DBCOLUMN_NAME = "COLUMN_NAME";

	/**
	 * 字段排序
	 */
	public static final String DBCOLUMN_NUMBER = "ColumnOrdinal";

	/**
	 * 字段大小
	 */
	public static final String DBCOLUMN_COLUMNSIZE = "COLUMN_SIZE";

	/**
	 * 数值精度
	 */
	public static final String DBCOLUMN_PRECISION = "NumericPrecision";

	/**
	 * 小数点位数
	 */
	public static final String DBCOLUMN_SCALE = "DECIMAL_DIGITS";

	/**
	 * 属性代码与类型
	 */
	public static final String DATATYPE = "DATA_TYPE";

	/**
	 * 字段类型名称
	 */
	public static final String DBCOLUMN_TYPE = "TYPE_NAME";

	/**
	 * 字段是否是BigObject大对象
	 */
	public static final String DBCOLUMNFLAGS_ISLONG = "IsLong";

	/**
	 * 是否为空
	 */
	public static final String DBCOLUMNFLAGS_ISNULLABLE = "NULLABLE";
	/**
	 * 字段是否只读
	 */
	public static final String DBCOLUMNFLAGS_WRITE = "IsReadOnly";
	/**
	 * 字段是否是行版本
	 */
	public static final String DBCOLUMNFLAGS_ISROWID = "IsRowVersion";
	/**
	 * 字段的值是否唯一
	 */
	public static final String DBCOLUMN_ISUNIQUE = "IsUnique";
	/**
	 * 是否为关键字段
	 */
	public static final String DBCOLUMN_KEYCOLUMN = "IsKey";

	/**
	 * 是否自增
	 */
	public static final String DBCOLUMN_ISAUTOINCREMENT = "IsAutoIncrement";

	/**
	 * This is JDBC's 1-based column position label, which is separate from the ColumnOrdinal key
	 * in DBCOLUMN_NUMBER.
	 */
	public static final String ORDINAL_POSITION = "ORDINAL_POSITION";

}
