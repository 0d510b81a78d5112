/*
 * Holds the parts of a table query: select list, where clause with parameters, group by and order
 * by. It also holds caption fields, a security filter and a fill-child setting. Some getters
 * combine state rather than return a field: getSelectFields appends the caption fields and
 * getWhereString joins the security filter with and. convertToSql and convertToSelectField turn a
 * table and a filter into SQL text, putting the table's field list in place of "*". getKey
 * concatenates the combined parts and parameters into one string.
 */
package com.dradavo.data.general;

import com.dradavo.core.exception.ServiceException;
import com.dradavo.core.util.StringUtils;

public class QueryFilter implements IQueryFilter {

	/**
	 * securityFilter and whereParameter stay null until set.
	 */
	public QueryFilter() {
		selectFields = "*";
		whereString = "";
		groupByString = "";
		orderByString = "";
		activitiKey = "";
		addCaptionField = false;
	}

	/**
	 * 是否增加对应SelectFields所对应的别名字段 表内别名字段
	 */
	private boolean addCaptionField;

	/**
	 * 是否增加对应SelectFields所对应的别名字段 表内别名字段
	 */
	@Override
	public void setAddCaptionField(boolean value) {
		this.addCaptionField = value;
	}

	/**
	 * 查询的字段（以逗号分隔）,默认为*全部
	 */
	private String selectFields;

	/**
	 * 查询的字段（以逗号分隔）,默认为*全部
	 */
	@Override
	public String getSelectFields() {
		// A blank list is stored back as "*"; with caption fields, "a,b" and "c" give "a,b,c".
		if (this.selectFields == null || (this.selectFields.trim().length() <= 0)) {
			this.selectFields = "*";
		}
		if(StringUtils.isSpace(this.getCaptionFields())){
			return this.selectFields;
		}
		return this.selectFields + "," + this.getCaptionFields();
	}

	/**
	 * 查询的字段（以逗号分隔）,默认为*全部
	 */
	@Override
	public void setSelectFields(String value) {
		this.selectFields = value;
	}

	private String activitiKey;

	@Override
	public String getActivitiKey() {
		return activitiKey;
	}

	@Override
	public void setActivitiKey(String activitiKey) {
		this.activitiKey = activitiKey;
	}

	/**
	 * 过滤查询语句（不需带where关键字）
	 */
	private String whereString;

	/**
	 * 过滤查询参数
	 */
	private GlobalParameter[] whereParameter;

	/**
	 * 分组查询语句（不需带group by关键字）
	 */
	private String groupByString;

	/**
	 * 排序语句（不需带order by关键字）
	 */
	private String orderByString;

	/**
	 * 过滤查询语句（不需带where关键字）
	 */
	@Override
	public String getWhereString() {
		// Example: where x=1 and security filter y=2 give "(x=1) and (y=2)"; the parentheses keep
		// an or in either part from binding across the and.
		if (StringUtils.isSpace(this.getSecurityFilter())) {
			return this.whereString;
		} else if (StringUtils.isSpace(this.whereString)) {
			return this.getSecurityFilter();
		} else {
			return "(" + this.whereString + ") and (" + this.getSecurityFilter() + ")";
		}
	}

	/**
	 * 过滤查询语句（不需带where关键字）
	 */
	@Override
	public void setWhereString(String value) {
		this.whereString = value;
	}

	/**
	 * 过滤查询参数
	 */
	@Override
	public GlobalParameter[] getWhereParameter() {
		return whereParameter;
	}

	/**
	 * 过滤查询参数
	 */
	@Override
	public void setWhereParameter(GlobalParameter[] value) {
		this.whereParameter = value;
	}

	/**
	 * 分组查询语句（不需带group by关键字）
	 */
	@Override
	public String getGroupByString() {
		return this.groupByString;
	}

	/**
	 * 是否增加对应SelectFields所对应的别名字段 表内别名字段
	 */
	@Override
	public boolean getAddCaptionField() {
		return addCaptionField;
	}

	/**
	 * 分组查询语句（不需带group by关键字）
	 */
	@Override
	public void setGroupByString(String value) {
		this.groupByString = value;
	}

	/**
	 * 排序语句（不需带order by关键字）
	 */
	@Override
	public String getOrderByString() {
		return this.orderByString;
	}

	/**
	 * 排序语句（不需带order by关键字）
	 */
	@Override
	public void setOrderByString(String value) {
		this.orderByString = value;
	}

	/**
	 * Clauses follow in where, group by, order by order, each only when not blank, e.g. "select a
	 * from T where x=1 order by a desc".
	 */
	public static String convertToSql(ITable table, IQueryFilter queryFilter) throws ServiceException {
		String sql = "";
		String _tableName = table.getPhysicsTableName();

		if (queryFilter == null) {
			sql = "select " + table.getSelectFields(false) + " from " + _tableName;
		} else {
			// Writes "*" back into the caller's filter, so the blank value is not seen again.
			if (StringUtils.isSpace(queryFilter.getSelectFields())) {
				queryFilter.setSelectFields("*");
			}

			// A QueryFilter with caption fields returns "*,C", which fails this test and is used
			// as written.
			if (queryFilter.getSelectFields().trim().equals("*")) {
				sql = "select " + table.getSelectFields(false) + " from " + _tableName;
			} else {
				sql = "select " + queryFilter.getSelectFields() + " from " + _tableName;
			}

			if (!StringUtils.isSpace(queryFilter.getWhereString())) {
				sql += " where " + queryFilter.getWhereString();
			}

			if (!StringUtils.isSpace(queryFilter.getGroupByString())) {
				sql += " group by " + queryFilter.getGroupByString();
			}

			if (!StringUtils.isSpace(queryFilter.getOrderByString())) {
				sql += " order by " + queryFilter.getOrderByString();
			}
		}
		return sql;
	}

	/**
	 * Makes the same select-list choice as convertToSql, without building the rest of the
	 * statement.
	 */
	public static String convertToSelectField(ITable table, IQueryFilter queryFilter) throws ServiceException {
		String selectFields = "";

		if (queryFilter == null) {
			selectFields = table.getSelectFields(false);
		} else {
			if (StringUtils.isSpace(queryFilter.getSelectFields())) {
				queryFilter.setSelectFields("*");
			}

			if (queryFilter.getSelectFields().trim().equals("*")) {
				selectFields = table.getSelectFields(false);
			} else {
				selectFields = queryFilter.getSelectFields();
			}
		}
		return selectFields;
	}

	/**
	 * 释放资源
	 */
	@Override
	public void dispose() {

	}

	/**
	 * 是否增加对应SelectFields所对应的别名字段
	 */
	private boolean isAddCaptionField;

	/**
	 * Separate from addCaptionField; getSelectFields appends caption fields whenever they are not
	 * blank, whatever either flag holds.
	 */
	@Override
	public boolean getIsAddCaptionField() {
		return isAddCaptionField;
	}

	@Override
	public void setIsAddCaptionField(boolean value) {
		this.isAddCaptionField = value;
	}

	/**
	 * 
	 * @param captionFields
	 * 需要加别名的字段
	 */
	@Override
	public void setCaptionFields(String captionFields) {
		// A blank value makes getSelectFields return the select list alone.
		this.captionFields = captionFields;
	}

	/**
	 * 别名字段, 默认为空
	 */
	private String captionFields = "";

	@Override
	public String getCaptionFields() {
		return this.captionFields;
	}

	/**
	 * 是否添加安全过滤
	 */
	private boolean isAddSecurityFilter = true;

	@Override
	public boolean getIsAddSecurityFilter() {
		return isAddSecurityFilter;
	}

	/**
	 * 是否添加安全过滤
	 */
	@Override
	public void setIsAddSecurityFilter(boolean value) {
		isAddSecurityFilter = value;
	}

	/**
	 * 安全过滤SQL语句块
	 */
	private String securityFilter;

	@Override
	public String getSecurityFilter() {
		return this.securityFilter;
	}

	@Override
	public void setSecurityFilter(String securityFilter) {
		this.securityFilter = securityFilter;
	}

	/**
	 * 填充子级
	 */
	private FillChildType fillChild;

	@Override
	public FillChildType getFillChild() {
		// An unset value reads as FillChildType.No.
		if (this.fillChild == null)
			return FillChildType.No;
		return this.fillChild;
	}

	@Override
	public void setFillChild(FillChildType fillChild) {
		this.fillChild = fillChild;
	}

	@Override
	public boolean getIsSpaceQueryFilter() {
		// Always false for this class.
		return false;
	}

	/**
	 * 返回key字符串
	 */
	@Override
	public String getKey(){
		// Example: select a, where x=1, no caption fields, no security filter, no group or order,
		// flag false and one parameter p = 5 give "ax=1false__p_5"; the where part includes any
		// security filter.
		String key = "";
		
		if(!StringUtils.isEmpty(this.getSelectFields())){
			key += this.getSelectFields();
		}
		if(!StringUtils.isEmpty(this.getWhereString())){
			key += this.getWhereString();
		}
		if(!StringUtils.isEmpty(this.getGroupByString())){
			key += this.getGroupByString();
		}
		if(!StringUtils.isEmpty(this.getOrderByString())){
			key += this.getOrderByString();
		}	
		
		key += this.getAddCaptionField() + "_";
	
		if(this.getWhereParameter() != null && this.getWhereParameter().length > 0){
			
			for(GlobalParameter para:this.getWhereParameter()){
				if(!StringUtils.isEmpty(para.getParaName())){
					key += "_" + para.getParaName();
				}
				if(para.getParaValue() != null){
					key += "_" + para.getParaValue().toString();
				}
			}
		}
		
 		return key;
	}
}
