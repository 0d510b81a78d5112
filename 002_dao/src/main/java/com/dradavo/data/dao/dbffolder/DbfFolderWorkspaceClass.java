/*
 * Declares an empty Spring prototype component named Workspace_ADO_DbfFolder.
 */
package com.dradavo.data.dao.dbffolder;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component("Workspace_ADO_DbfFolder")
@Scope("prototype")
public class DbfFolderWorkspaceClass {

	public DbfFolderWorkspaceClass() {}
	
}
