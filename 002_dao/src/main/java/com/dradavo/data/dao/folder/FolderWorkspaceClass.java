/*
 * A Spring prototype component named Workspace_ADO_Folder, so each lookup gets a new instance. It
 * reports WorkspaceType.Folder, and PageSelect and getUserID return null.
 */
package com.dradavo.data.dao.folder;

import com.dradavo.data.general.ConnectionInfo;
import com.dradavo.data.general.GlobalParameter;
import com.dradavo.data.general.PageInfo;
import com.dradavo.data.general.RowBase;
import com.dradavo.data.general.WorkspaceType;

import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component("Workspace_ADO_Folder")
@Scope("prototype")
public class FolderWorkspaceClass {

	public FolderWorkspaceClass () {}
	  
	/**
	 * connInfo is not stored, so this builds the same object as the no-argument constructor.
	 */
	public FolderWorkspaceClass (ConnectionInfo connInfo) {}
	
	public WorkspaceType WorkspaceType() {
		return WorkspaceType.Folder;
	}
	
	public List<RowBase> PageSelect(String sqlString,PageInfo pageInfo,GlobalParameter[] parameter) {
		return null;
	}
	
	public String getUserID() {
		return null;
	}
}
