/*
 * Works like the field-value rule: entity and para go to RuleService.getReplaceSpring, and a
 * non-blank result is evaluated by getSpringValue, whose value is returned as text.
 */
package com.dradavo.data.coderule.rules;

import com.dradavo.core.util.StringUtils;
import com.dradavo.data.coderule.RuleService;
import com.dradavo.data.general.ITable;
import com.dradavo.data.general.RowBase;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component("CodeRule_11")
@Scope("prototype")
class FlexValueRule extends CodeRuleBase
{
	@Override
	public String getCodeRule(ITable table, RowBase entity, String para, RowBase refEntity, String curCodeRule, String ruleInfoID)
	{
		// A blank expression after substitution, or a null result, gives "".
		String spring = RuleService.getReplaceSpring(entity, para);
		if (StringUtils.isSpace(spring))
		{
			return "";
		}
		Object value = RuleService.getSpringValue(spring);
		if (value == null)
		{
			return "";
		}
		return value.toString();
	}
	
	/**
	 * Reports false here, unlike the inherited check that looks for a change in any listed field.
	 */
	@Override
	public Boolean needCodeRule(ITable table, RowBase entity, String para, RowBase refEntity, String fields)
	{
		return false;
	}

}
