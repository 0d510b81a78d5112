/*
 * Lists the workspace kinds, each with a fixed numeric id: 1 to 9 and 11 to 13, so no constant has
 * id 10.
 */
package com.dradavo.data.general;

public enum WorkspaceType {

	/**
	 * 数据库类型：Oracle
	 */
	Oracle(1),

	/**
	 * 数据库类型：SqlServer
	 */
	SqlServer(2),

	/**
	 * 数据库类型：SqlServerExpress
	 */
	SqlServerExpress(3),

	/**
	 * 数据库类型：Access
	 */
	Access(4),

	/**
	 * 数据库类型：SqlLite
	 **/
	SqlLite(5),

	/**
	 * 数据库类型：FileGDB
	 **/
	FileGDB(6),

	/**
	 * 工作空间类型:FileSystem文件系统
	 **/
	Folder(7),

	/**
	 * 工作空间类型:Excel
	 **/
	ExcelFile(8),

	/**
	 * 工作空间类型:DbfFolder(dbf)
	 **/
	DbfFolder(9),

	/**
	 * 地图访问（11）
	 **/
	MapURL(11),
	
	/**
	 * MySql
	 */
	MySql(12),
	
	/**
	 * PostgreSQL
	 */
	PostgreSQL(13);

	/**
	 * 工作空间类型的Id
	 */
	private final int workspaceType;

	public int getWorkspaceType() {
		return workspaceType;
	}

	WorkspaceType(int workspaceTypeId) {
		this.workspaceType = workspaceTypeId;
	}

	/**
	 * 根据类型ID获取类型实体
	 * 
	 * @param workspaceTypeId
	 *            类型ID
	 * @return 工作空间类型
	 */
	public static WorkspaceType getTableTypeByTypeId(int workspaceTypeId) {
		// Scans values() in order; an id with no constant, such as 10 or 0, returns null.
		for (WorkspaceType workspaceType : WorkspaceType.values()) {
			if (workspaceType.getWorkspaceType() == workspaceTypeId) {
				return workspaceType;
			}
		}
		return null;
	}

}
