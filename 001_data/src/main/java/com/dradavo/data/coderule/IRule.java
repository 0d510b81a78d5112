package com.dradavo.data.coderule;

import com.dradavo.core.exception.ServiceException;
import com.dradavo.data.general.ITable;
import com.dradavo.data.general.RowBase;

/**
 * 编码规则服务接口
 *
 */
public interface IRule {

	/**
	 * 获取编码规则
	 *
	 * @param RuleID     编码规则ID
	 * @param Table      表格对象
	 * @param Entity     实体对象
	 * @param RefEntity  相关记录对象
	 * @return 生成的编码
	 */
	public String getCodeRule(String RuleID, ITable Table, RowBase Entity, RowBase RefEntity)
			throws ServiceException;

	/**
	 * 判断是否需要编码
	 *
	 * @param RuleID     编码规则ID
	 * @param Table      表格对象
	 * @param Entity     实体对象
	 * @param RefEntity  相关记录对象
	 * @return 是否需要编码
	 */
	public Boolean needCodeRule(String RuleID, ITable Table, RowBase Entity, RowBase RefEntity)
			throws ServiceException;

}
