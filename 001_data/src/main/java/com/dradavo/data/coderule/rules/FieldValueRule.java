/*
 * Produces a code by passing entity and para to RuleService.getReplaceSpring, evaluating a
 * non-blank result with RuleService.getSpringValue and returning the value's toString.
 * needCodeRule is inherited, so a code is needed when any listed field has changed.
 */
package com.dradavo.data.coderule.rules;

import com.dradavo.core.util.StringUtils;
import com.dradavo.data.coderule.RuleService;
import com.dradavo.data.general.ITable;
import com.dradavo.data.general.RowBase;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component("CodeRule_10")
@Scope("prototype")
class FieldValueRule extends CodeRuleBase
{
	@Override
	public String getCodeRule(ITable table, RowBase entity, String para, RowBase refEntity, String curCodeRule, String ruleInfoID) 
	{
		String spring = RuleService.getReplaceSpring(entity, para);
		if (StringUtils.isSpace(spring))
		{
			return "";
		}
		Object value = RuleService.getSpringValue(spring);
		if (value ==  null)
		{
			return "";
		}
		return value.toString();
	}

}
