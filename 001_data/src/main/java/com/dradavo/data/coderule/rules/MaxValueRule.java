/*
 * Numbers a field upward: para is "groupFields|maxField|default", the group fields become a where
 * clause, and CodeRuleBase.sort either advances the stored counter or starts from the table
 * maximum plus one.
 */
package com.dradavo.data.coderule.rules;

import com.dradavo.core.exception.ServiceException;
import com.dradavo.core.util.StringUtils;
import com.dradavo.data.general.ITable;
import com.dradavo.data.general.RowBase;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component("CodeRule_1")
@Scope("prototype")
class MaxValueRule extends CodeRuleBase {
	@Override 
	public String getCodeRule(ITable table,RowBase entity, String para, RowBase refEntity, String curCodeRule,String ruleInfoID) throws ServiceException
	{
		if (table == null || entity == null || StringUtils.isSpace(para))
			return "";
		String[] paras = para.split("\\|");
		if (paras.length < 2)
			return "";
		String groupFields = paras[0];
		String maxField = paras[1];
		if (StringUtils.isSpace(maxField))
			return "";
		long defaultValue = 1;
		if (paras.length > 2)
		{
			try
			{
				// A non-numeric default is ignored and 1 is kept, so "A,B|SEQ|x" behaves like
				// "A,B|SEQ".
				defaultValue = Long.parseLong(paras[2]);
			}
			catch (Exception ex)
			{
			}
		}
		// Must be set before sort, which branches on it; the prototype scope gives each lookup its
		// own instance.
		this.getValueType = GetValueType.Max;
		String searchString = this.GetSearchString(table,entity,groupFields);
		return this.sort(table,entity,maxField, searchString, defaultValue,ruleInfoID);
	}

	

}
