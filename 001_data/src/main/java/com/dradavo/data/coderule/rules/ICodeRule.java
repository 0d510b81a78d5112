/*
 * Contract for the code rules: getCodeRule builds a code from para and the row, needCodeRule says
 * whether the row's changes call for a code, and sort returns the next numbered value.
 */
package com.dradavo.data.coderule.rules;

import com.dradavo.core.exception.ServiceException;
import com.dradavo.data.general.ITable;
import com.dradavo.data.general.RowBase;

public interface ICodeRule {
	String getCodeRule(ITable table,RowBase entity,String para,RowBase refEntity,String curCodeRule ,String ruleInfoID)  throws ServiceException;
	Boolean needCodeRule (ITable table,RowBase entity, String para,RowBase refEntity, String fields)  throws ServiceException;
	String sort(ITable table,RowBase entity, String fieldName, String strWhere, long defaultValue, String ruleInfoID)   throws ServiceException;
}
