/*
 * Returns a random UUID without hyphens, 32 hexadecimal characters, and ignores every argument.
 */
package com.dradavo.data.coderule.rules;

import com.dradavo.data.general.ITable;
import com.dradavo.data.general.RowBase;

import java.util.UUID;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component("CodeRule_8")
@Scope("prototype")
public class UUIDValueRule extends CodeRuleBase
{

	@Override
	public String getCodeRule(ITable table, RowBase entity, String para, RowBase refEntity, String curCodeRule,
			String ruleInfoID)
	{
	    return UUID.randomUUID().toString().replaceAll("-","");
	}

	/**
	 * Reports false whatever fields changed, in place of the inherited check.
	 */
	@Override
	public Boolean needCodeRule(ITable table, RowBase entity, String para, RowBase refEntity, String fields)
	{
		return false;
	}


}
