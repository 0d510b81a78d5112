/*
 * Holds the pieces of an update: SET text, WHERE text with its parameters, and a security filter
 * with an on/off flag. convertToSql builds the statement from the SET and WHERE text only.
 */
package com.dradavo.data.general;

import com.dradavo.core.util.StringUtils;

public class UpdateFilter implements IUpdateFilter {

	public UpdateFilter() {
	}

	/**
	 * Both strings start empty rather than null.
	 */
	private String setFields = "";
	@Override
	public String getSetFields() {
		return setFields;
	}

	@Override
	public void setSetFields(String value) {
		setFields = value;
	}

	private String whereString = "";
	@Override
	public String getWhereString() {
		return whereString;
	}

	@Override
	public void setWhereString(String value) {
		whereString = value;
	}

	private GlobalParameter[] whereParameter;
	@Override
	public GlobalParameter[] getWhereParameter() {
		return whereParameter;
	}

	@Override
	public void setWhereParameter(GlobalParameter[] value) {
		whereParameter = value;
	}

	@Override
	public void dispose() {
	}

	/**
	 * Example: table T, set "A=1" and where "B=2" give "Update T set A=1 where B=2"; a blank where
	 * drops the clause, and a null filter or blank set text gives an empty string.
	 */
	public static String convertToSql(String tableName, IUpdateFilter updateFilter) {
		if (updateFilter == null) {
			return "";
		}
		if (StringUtils.isSpace(updateFilter.getSetFields())) {
			return "";
		}
		String sql = "Update " + tableName + " set " + updateFilter.getSetFields();
		if (!StringUtils.isSpace(updateFilter.getWhereString())) {
			sql = sql + " where " + updateFilter.getWhereString();
		}
		return sql;
	}
	
	private boolean isAddSecurityFilter;

	/**
	 * 是否安全过滤
	 * 
	 * @return
	 */
	@Override
	public boolean getIsAddSecurityFilter() {
		return isAddSecurityFilter;
	}

	/**
	 * 是否安全过滤
	 * 
	 * @param value
	 */
	@Override
	public void setIsAddSecurityFilter(boolean value) {
		isAddSecurityFilter = value;
	}
	
	private String securityFilter;

	/**
	 * 安全过滤条件
	 * 
	 * @return
	 */
	@Override
	public String getSecurityFilter() {
		return securityFilter;
	}

	/**
	 * 安全过滤条件
	 * 
	 * @param value
	 */
	@Override
	public void setSecurityFilter(String value) {
		securityFilter = value;
	}
}
