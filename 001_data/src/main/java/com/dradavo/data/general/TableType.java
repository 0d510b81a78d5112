package com.dradavo.data.general;

/**
 * 表类型
 */
public enum TableType {
	/**
	 * 属性表
	 */
	Table(1),

	/**
	 * 视图
	 */
	View(2),

	/**
	 * 点要素类
	 */
	PointFeatureClass(3),

	/**
	 * 线要素类
	 */
	PolylineFeatureClass(4),

	/**
	 * 面要素类
	 */
	PolygoneFeatureClass(5),

	/**
	 * 栅格目录
	 */
	Raster(6),

	/**
	 * 未定义
	 */
	UnDefine(7);

	/**
	 * 表类型
	 */
	private final int tableType;

	/**
	 * 表的类型
	 * 
	 * @return tableType
	 */
	public int getTableType() {
		return tableType;
	}

	TableType(int tableType) {
		this.tableType = tableType;
	}

	/**
	 * 根据类型ID获取类型实体
	 * 
	 * @param tableTypeId
	 *            类型
	 * @return 表类型
	 */
	public static TableType getTableTypeByTypeId(int tableTypeId) {
		// Linear search by id. An unknown id returns null, not UnDefine. The ids match the keys in
		// TableTypeDic.
		for (TableType tableType : TableType.values()) {
			if (tableType.getTableType() == tableTypeId) {
				return tableType;
			}
		}
		return null;
	}
}
