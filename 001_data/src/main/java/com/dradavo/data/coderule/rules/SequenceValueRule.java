/*
 * Hands out values of a stored counter that rises by a fixed step: para is "start|step", the
 * counter lives in a DataRuleValue row found by ruleInfoID, and each call saves the new value.
 * With "100|5" the first call returns "100" and the next returns "105".
 */
package com.dradavo.data.coderule.rules;

import com.dradavo.core.exception.ServiceException;
import com.dradavo.core.util.StringUtils;
import com.dradavo.data.coderule.table.DataRuleValue;
import com.dradavo.data.coderule.table.DataRuleValueTable;
import com.dradavo.data.general.ITable;
import com.dradavo.data.general.RowBase;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component("CodeRule_9")
@Scope("prototype")
class SequenceValueRule extends CodeRuleBase
{
	@Override
	public String getCodeRule(ITable table, RowBase entity, String para, RowBase refEntity, String curCodeRule, String ruleInfoID) throws ServiceException
	{
		if (StringUtils.isSpace(para))
		{
			return "";
		}
		DataRuleValue rvRow;
		DataRuleValueTable ruleValueTable;
		int nowValue = -1;
		int stepValue = -1;
		String[] paras = para.split("\\|");
		// Exactly two parts are required; "100" alone or "100|5|x" gives "".
		if (paras == null || paras.length != 2)
		{
			return "";
		}
		else
		{
			ruleValueTable = this.getBeanFactory().getBean(DataRuleValueTable.class);
			rvRow = ruleValueTable.getRowByID(ruleInfoID);
			if (rvRow != null)
			{
				nowValue = Integer.parseInt(rvRow.getRULEVALUE());
			}
			else
			{
				nowValue = Integer.parseInt(paras[0]);				
			}
			stepValue = Integer.parseInt(paras[1]);							
		}
		// A negative start, counter or step gives "" and nothing is saved.
		if (nowValue < 0 || stepValue < 0)
		{
			return "";
		}
		if (rvRow != null)
		{
			// The step is added only when a row exists, so the first call returns the start value
			// itself.
			nowValue += stepValue;
		}
		if (rvRow != null)
		{
			rvRow.setRULEVALUE("" + nowValue);
		}
		else
		{
			rvRow = new DataRuleValue();
			// The new row stores ruleInfoID with its first and last characters removed.
			ruleInfoID=ruleInfoID.substring(1,ruleInfoID.length()-1);
			rvRow.setRULEINFOID(ruleInfoID);
			rvRow.setRULEVALUE("" + nowValue);
			if(table!=null){
				rvRow.setTABLEID(table.getTableName());
			}
			
		}
		ruleValueTable.save(rvRow);
		
		return "" + nowValue;
	}

	@Override
	public Boolean needCodeRule(ITable table, RowBase entity, String para, RowBase refEntity, String fields) 
	{
		return false;
	}

}
