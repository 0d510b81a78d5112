/*
 * Before each insert or update, asks the injected RuleService to fill rule-generated codes into
 * the row being saved; deletes and the after-edit step do nothing.
 */
package com.dradavo.data.general.interceptor;

import com.dradavo.core.exception.ServiceException;
import com.dradavo.data.coderule.RuleService;
import com.dradavo.data.general.IQueryFilter;
import com.dradavo.data.general.IRow;
import com.dradavo.data.general.ITable;
import com.dradavo.data.general.IUpdateFilter;
import com.dradavo.data.general.RowBase;
import com.dradavo.data.interceptor.DbEditType;
import com.dradavo.data.interceptor.ISysInterceptor;
import com.dradavo.data.interceptor.InterceptorRegister;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/** 保存前的编码规则调用 */
@Component
public class CodeRuleDbInterceptor extends AbstractDbEditInterceptor implements ISysInterceptor
{
	public CodeRuleDbInterceptor()
	{
		// Registers itself in the constructor, which runs before Spring injects ruleService, and
		// takes index -76.
		InterceptorRegister.regDbInterceptor(this);
		super.setIndex(-76);
	}

	@Autowired
	RuleService ruleService;

	@Override
	public void beforeDbEditOption(ITable table, IRow editEntity, DbEditType editType, IQueryFilter queryFilter, IUpdateFilter updateFilter) throws ServiceException
	{

		if (editType == DbEditType.Insert || editType == DbEditType.Update)
		{
			// The entity must be a RowBase, since it is cast without a check; fillRuleCode
			// receives null as its third argument.
			ruleService.fillRuleCode(table, (RowBase) editEntity, null);
		}

	}

	@Override
	public void afterDbEditOption(ITable table, IRow editEntity, DbEditType editType, IQueryFilter queryFilter, IUpdateFilter updateFilter)
	{
	}

	@Override
	public String getInterceptorName()
	{
		return "保存前的的编码规则调用";
	}

}
