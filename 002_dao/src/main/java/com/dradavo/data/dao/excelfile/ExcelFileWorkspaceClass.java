/*
 * Declares an empty Spring prototype component named Workspace_ADO_ExcelFile.
 */
package com.dradavo.data.dao.excelfile;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component("Workspace_ADO_ExcelFile")
@Scope("prototype")
public class ExcelFileWorkspaceClass {
	
	public ExcelFileWorkspaceClass() {}

}
