/*
 * Numbers a field downward: para is "groupFields|minField|default", and sort either lowers the
 * stored counter by one or, on first use, starts from the table minimum minus one; a stored
 * counter of 7 gives "6".
 */
package com.dradavo.data.coderule.rules;

import com.dradavo.core.exception.ServiceException;
import com.dradavo.core.util.StringUtils;
import com.dradavo.data.general.ITable;
import com.dradavo.data.general.RowBase;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component("CodeRule_2")
@Scope("prototype")
class MinValueRule extends CodeRuleBase {
	@Override
	public String getCodeRule(ITable table, RowBase entity, String para,RowBase refEntity, String curCodeRule,String ruleInfoID) throws ServiceException 
	{
		if (table == null || entity == null || StringUtils.isSpace(para))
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
			// A non-numeric default throws NumberFormatException; when there is no third part, the
			// default stays 1.
			defaultValue = Long.parseLong(paras[2]);
		}
		this.getValueType = GetValueType.Min;
		String searchString = GetSearchString(table,entity,groupFields);
		return sort(table, entity,minField, searchString, defaultValue, ruleInfoID);
	}

	

}
