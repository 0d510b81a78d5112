/*
 * Finds the least free number for a field within a group of rows: para is
 * "groupFields|minField|default", and the group fields become the where clause for the table
 * query.
 */
package com.dradavo.data.coderule.rules;

import com.dradavo.core.exception.ServiceException;
import com.dradavo.core.util.StringUtils;
import com.dradavo.data.general.ITable;
import com.dradavo.data.general.RowBase;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component("CodeRule_3")
@Scope("prototype")
class MinUnusedValueRule extends CodeRuleBase
{
	@Override
	public String getCodeRule(ITable table, RowBase entity, String para, RowBase refEntity, String curCodeRule,String ruleInfoID) throws ServiceException 
	{
		if (table == null|| entity == null|| StringUtils.isSpace(para))
			return "";
		
		String[] paras = para.split("\\|");
		if (paras.length < 2)
			return "";
		String groupFields = paras[0];
		String minField = paras[1];
		if (StringUtils.isSpace(minField)) 
			return "";
		long defaultValue = 1;
		if (paras.length > 2)
		{
			// Unlike the max rule, a non-numeric default here throws NumberFormatException rather
			// than keeping 1.
			defaultValue = Long.parseLong(paras[2]);
		}
		// UnusedMin selects the free-value branch of the base Sort method.
		this.getValueType = GetValueType.UnusedMin;
		String searchString = this.GetSearchString(table, entity,groupFields);
		// Returns the least value, not below defaultValue, that no row holds. The stored counter
		// is neither read nor updated.
		return this.UnuseSort(table, entity,minField, searchString, defaultValue,ruleInfoID);
	}
}
