/*
 * Reports WorkspaceType.FileGDB as its workspace type; PageSelect and getUserID return null
 * whatever the arguments.
 */
package com.dradavo.data.dao.filegdb;

import com.dradavo.data.general.GlobalParameter;
import com.dradavo.data.general.PageInfo;
import com.dradavo.data.general.RowBase;
import com.dradavo.data.general.WorkspaceType;

import java.util.List;

/**
 * FileGDB工作空间操作类
 */
public class FileGDBWorkspaceClass {

	public WorkspaceType WorkspaceType(){
		return WorkspaceType.FileGDB;
	}
	
	public List<RowBase> PageSelect(String sqlString, PageInfo pageInfo, GlobalParameter[] parameter){
		return null;
	}
	
	public String getUserID(){
		return null;
	}
}
