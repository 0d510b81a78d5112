package com.dradavo.data.coderule.rules;

import com.dradavo.core.exception.ServiceException;
import com.dradavo.core.util.StringUtils;
import com.dradavo.data.coderule.table.DataRuleValue;
import com.dradavo.data.coderule.table.DataRuleValueTable;
import com.dradavo.data.general.Field;
import com.dradavo.data.general.GlobalDataType;
import com.dradavo.data.general.ITable;
import com.dradavo.data.general.RowBase;
import com.dradavo.data.metadata.DbValueConvertUtils;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;

/**
 * Base for the code rules. By default getCodeRule returns "", needCodeRule fires when a listed
 * field changed, and sort keeps a stored counter for each rule id and condition.
 */
class CodeRuleBase implements ICodeRule, BeanFactoryAware{

	protected enum GetValueType
	{
		Max,
		Min,
		UnusedMax,
		UnusedMin;
	}

	private BeanFactory beanFactory;
	
	/**
	 * Each subclass sets this just before calling sort or UnuseSort, and both branch on it.
	 * Subclasses are prototype beans, so each instance holds its own value.
	 */
	protected GetValueType getValueType;
	
	@Override
	public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
		this.beanFactory=beanFactory;
	}
	public BeanFactory getBeanFactory(){
		return this.beanFactory;
	}
	
	@Override
	public String getCodeRule(ITable table, RowBase entity, String para, RowBase refEntity, String curCodeRule, String ruleInfoID)
			throws ServiceException {
		return "";
	}
	
	@Override
	public Boolean needCodeRule(ITable table, RowBase entity, String para, RowBase refEntity, String fields)
			throws ServiceException {
		if(StringUtils.isEmpty(fields)) return false;
		
		if(entity==null) return false;
		
		// fields is a comma list and items are not trimmed, so "A, B" checks " B". The first
		// changed field returns true.
		String[] fieldArray=fields.split(",");
		for(String item:fieldArray){
			if(entity.hasChange(item)) return true;
		}
		return false;
		
	}
	
	@Override
	public String sort(ITable table, RowBase entity, String fieldName, String strWhere,long defaultValue, String ruleInfoID)  throws ServiceException
	{
		// A stored value for this rule and condition takes precedence. The table is queried only
		// when no row exists.
		DataRuleValueTable ruleValueTable = getBeanFactory().getBean(DataRuleValueTable.class);
		DataRuleValue rvRow = ruleValueTable.getRowByIDAndStrWhere(ruleInfoID, strWhere);
		String strRuleValue = "";
		if (rvRow != null)
		{
			int nowValue = -1;
			try{
				nowValue = Integer.parseInt(rvRow.getRULEVALUE());
			}catch(Exception ex){
				
			}			
			// A stored value that is not a non-negative int returns "" and saves nothing.
			if (nowValue < 0) return "";
			// Only Max and Min are accepted here; the unused kinds throw. A stored "7" becomes "8"
			// under Max or "6" under Min.
			if (getValueType == GetValueType.Max)
				nowValue++;
			else if (getValueType == GetValueType.Min)
				nowValue--;
			else
				throw new RuntimeException("编码规则：数据类型转换失败!");
			strRuleValue = "" + nowValue;
			rvRow.setRULEVALUE(strRuleValue);
		}
		else
		{
			strRuleValue = Sort(table,fieldName, strWhere, defaultValue);
			rvRow = new DataRuleValue();
			// The stored id drops the first and last characters, so a 5-character id keeps 3.
			ruleInfoID=ruleInfoID.substring(1,ruleInfoID.length()-1);
			rvRow.setRULEINFOID(ruleInfoID);
			rvRow.setRULEVALUE(strRuleValue);
			rvRow.setRULECONDITION(strWhere);
			if(table!=null){
				rvRow.setTABLEID(table.getTableName());
			}
		}
		// Saves the updated or new row, so the next call continues from this value.
		ruleValueTable.save(rvRow);
		return strRuleValue;
	}
	
	/**
	 * Ignores the stored counter and always queries the table. Nothing is saved.
	 */
	public String UnuseSort(ITable table,RowBase row,String fieldName, String strWhere, long defaultValue, String ruleInfoID)
			throws ServiceException {
		return Sort(table,fieldName, strWhere, defaultValue);
	}

	/// <summary>
	/// 找规则表，看那些字段需要编码规则。比如根据groupFields=" MAPUNIT_ID, LANDPROPERTY"确定值MAPUNIT_ID = "41312100010"
	/// 然后用" MAPUNIT_ID = ‘41312100010’  and " 和  LANDPROPERTY ="21",等一起去where搜索。
	/// 前者执行组织检索条件和地权性质检索条件条件
	/// </summary>
	/// <param name="groupFields">group 字段，fieldName1,fieldName2</param>
	/// <returns>根据rowBase</returns>
	protected String GetSearchString(ITable table,RowBase row, String groupFields) throws ServiceException {
		String searchString = "";
		// A null table or row, or blank groupFields, gives "", meaning no condition.
		if (table == null || row == null || StringUtils.isSpace(groupFields))
		{
			return searchString;
		}
		
		String[] pFields = groupFields.split(",");
		for (String field : pFields)//遍历每个字段，构成检索语句
		{
			Object obj=row.getValue(GlobalDataType.String,field);
			
			Field item=table.getField(field);
			// Fields the table does not define are skipped.
			if(item==null) continue;
			if (item.getDataType() == GlobalDataType.Date|| item.getDataType()==GlobalDataType.DateTime) {
				if(obj!=null){
				}
			}
			String strValue=DbValueConvertUtils.convertSearchValue(item,obj,null);
			if (StringUtils.isSpace(strValue) == false) {
				// A numeric condition such as "GRP = 5" has no trailing space, so one is added.
				searchString += strValue + (strValue.endsWith(" ") ? "" : " ") + "and ";
			}
		}
		//最后把末尾的and去掉
		if (StringUtils.isSpace(searchString) == false) {
			// Cuts 5 characters: the final "and " plus the space before it, which every condition
			// ends with.
			searchString = searchString.substring(0, searchString.length() - 5);
		}
		return searchString;
	}


	/// <summary>
	/// 算出字段符合的最小或最大值
	/// </summary>
	/// <param name="fieldName">该字段最大或最小</param>
	/// <param name="strWhere">条件</param>
	/// <returns>算出的值,int型对应的字符串</returns>
	private String Sort(ITable table,String fieldName, String strWhere,long defaultValue) throws ServiceException
	{
		long longValue = -1;
		// Max returns the table maximum plus one (41 gives "42"). Min returns the minimum minus
		// one (5 gives "4"). When the table has no positive value, both return defaultValue.
		// UnusedMin returns the least unused value, not below defaultValue. UnusedMax returns "-1".
		switch (getValueType)
		{
			case Max:
				longValue = table.getSpecFieldMaxValueStrByInt(fieldName, strWhere,null);
				longValue = longValue > 0 ? longValue + 1 : defaultValue;
				break;
			case Min:
				longValue = table.getSpecFieldMinValueStrByInt(fieldName, strWhere,null);
				longValue = longValue > 0 ? longValue - 1 : defaultValue;
				break;
			case UnusedMin:
				longValue = table.getSpecFieldMinUnuseValueStrByInt(fieldName, strWhere,null);
				// The table counts from 1. Below the default, the first value from the default on
				// that no row holds is taken.
				if (longValue > 0 && longValue < defaultValue) {
					java.util.List<String> used = table.getUniqueValue(fieldName, false, strWhere);
					for (longValue = defaultValue; used.contains("" + longValue); longValue++);
				}
				break;
			case UnusedMax:
			default:
				break;
		}
		return "" + longValue;
	}

}
