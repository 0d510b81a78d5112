/*
 * Produces a code from the current time: para is used as a SimpleDateFormat pattern, and a blank
 * para falls back to yyyyMMdd, which gives eight digits.
 */
package com.dradavo.data.coderule.rules;

import com.dradavo.core.util.StringUtils;
import com.dradavo.data.general.ITable;
import com.dradavo.data.general.RowBase;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component("CodeRule_12")
@Scope("prototype")
class DateValueRule extends CodeRuleBase
{
	@Override
	public String getCodeRule(ITable table, RowBase entity, String para, RowBase refEntity, String curCodeRule, String ruleInfoID)  
	{
		SimpleDateFormat sdf = null;
		if (StringUtils.isSpace(para))
		{			
			sdf = new SimpleDateFormat("yyyyMMdd");
			return sdf.format(new Date());
		}
		// A para that is not a valid pattern makes the SimpleDateFormat constructor throw
		// IllegalArgumentException.
		sdf = new SimpleDateFormat(para);
		return sdf.format(new Date());
	}

	/**
	 * Reports false whatever fields changed, so the inherited change check is not used.
	 */
	@Override
	public Boolean needCodeRule(ITable table, RowBase entity, String para, RowBase refEntity, String fields)
	{
		return false;
	}

}
