/*
 * Typed wrapper over one field-metadata row, identified by table ID and field name. It covers
 * type, length, code-table links and scripts, display and grouping settings, and yes/no flags.
 * String columns are returned as read. Some int getters turn a missing or unreadable value into 0,
 * while others unbox directly. Every boolean flag goes through the private setBool/getBool pair,
 * which stores the flag as text: "是" or "否" when written, with a wider set of values accepted when
 * read.
 */
package com.dradavo.data.metadata.entity;

import com.dradavo.core.util.StringUtils;
import com.dradavo.data.general.GlobalDataType;
import com.dradavo.data.general.RowBase;

public class DataTableMetadata extends RowBase {

	/**
	 * 表ID
	 */
	public static final String FIELD_TABLEID = "S_TABLEID";

	public String getTableID() {
		return (String) getValue(GlobalDataType.String, FIELD_TABLEID);
	}

	public void setTableID(String value) {
		setValue(FIELD_TABLEID, value);
	}

	/**
	 * 字段名
	 */
	public static final String FIELD_FIELDNAME = "S_FIELDNAME";

	public String getFieldName() {
		return (String) getValue(GlobalDataType.String, FIELD_FIELDNAME);
	}

	public void setFieldName(String value) {
		setValue(FIELD_FIELDNAME, value);
	}

	/**
	 * 字段ID
	 */
	public static final String FIELD_FIELDID = "I_FIELDID";

	/**
	 * A null stored value maps to 0, so an unset field ID cannot be told apart from field ID 0.
	 */
	public int getFieldID() {
		Integer result = (Integer) getValue(GlobalDataType.Int32, FIELD_FIELDID);
		if (null == result) {
			return 0;
		}
		return result;
	}

	public void setFieldID(int value) {
		setValue(FIELD_FIELDID, value);
	}

	/**
	 * 字段别名
	 */
	public static final String FIELD_FIELDALIASNAME = "S_FIELDALIASNAME";

	public String getFieldAliasName() {
		return (String) getValue(GlobalDataType.String, FIELD_FIELDALIASNAME);
	}

	public void setFieldAliasName(String value) {
		setValue(FIELD_FIELDALIASNAME, value);
	}

	/**
	 * 字段数据类型
	 */
	public static final String FIELD_DATATYPE = "S_DATATYPE";

	/**
	 * The data type is kept as plain text in this row, whereas MetadataField in DataServiceTable
	 * takes a GlobalDataType value.
	 */
	public String getDataType() {
		return (String) getValue(GlobalDataType.String, FIELD_DATATYPE);
	}

	public void setDataType(String value) {
		setValue(FIELD_DATATYPE, value);
	}

	/**
	 * 是否自增
	 */
	public static final String FIELD_ISAUTO = "S_ISAUTO";

	public boolean getIsAuto() {
		return getBool(FIELD_ISAUTO);
	}

	public void setIsAuto(boolean value) {
		setBool(value, FIELD_ISAUTO);
	}

	/**
	 * Writes "是" for true and "否" for false. The write side never produces "1" or "TRUE", though
	 * getBool accepts both, so flags set through this class always read back through the "是"
	 * branch.
	 */
	private void setBool(boolean value, String fieldName) {
		if (value) {
			setValue(fieldName, "是");
		} else {
			setValue(fieldName, "否");
		}
	}

	/**
	 * Text-to-boolean parse shared by all flag getters. A value that StringUtils.isSpace accepts
	 * gives false; otherwise the value is trimmed and upper-cased and compared. Example: " true "
	 * becomes "TRUE", which gives true; "否", "0" and "Y" give false. "Y" counts as true in
	 * DataTable's partition flags but not here.
	 */
	private boolean getBool(String fieldName) {
		String strBool = (String) getValue(GlobalDataType.String, fieldName);
		if (StringUtils.isSpace(strBool)) {
			return false;
		}

		// Normalising first lets "true", " True " and "TRUE" all match. Case folding leaves "是"
		// unchanged, so it still matches.
		strBool = strBool.trim().toUpperCase();
		if (strBool.equals("1") || strBool.equals("TRUE") || strBool.equals("是")) {
			return true;
		}
		return false;
	}

	/**
	 * 是否主键
	 */
	public static final String FIELD_ISKEY = "S_ISKEY";

	public boolean getIsKey() {
		return getBool(FIELD_ISKEY);
	}

	public void setIsKey(boolean value) {
		setBool(value, FIELD_ISKEY);
	}

	/**
	 * 联合主键分组
	 */
	public static final String FIELD_UNIQUEGROUP = "S_UNIQUEGROUP";

	public String getUniqueGroup() {
		return (String) getValue(GlobalDataType.String, FIELD_UNIQUEGROUP);
	}

	public void setUniqueGroup(String value) {
		setValue(FIELD_UNIQUEGROUP, value);
	}

	/**
	 * 字段长度
	 */
	public static final String FIELD_MAXLEN = "I_MAXLEN";

	/**
	 * A null length reads as 0, the same as an explicit length of 0.
	 */
	public int getMaxLen() {
		Integer result = (Integer) getValue(GlobalDataType.Int32, FIELD_MAXLEN);
		if (null == result) {
			return 0;
		}
		return result;
	}

	public void setMaxLen(int value) {
		setValue(FIELD_MAXLEN, value);
	}

	/**
	 * 小数位数
	 */
	public static final String FIELD_DECIMALDIGITS = "I_DECIMALDIGITS";

	/**
	 * Unboxing happens inside the try. A null value therefore throws NullPointerException there,
	 * and that exception, like a ClassCastException or any exception from getValue, is swallowed,
	 * so result keeps its initial 0.
	 */
	public int getDecimaldigits() {
		int result = 0;
		try {
			result = (Integer) getValue(GlobalDataType.Int32, FIELD_DECIMALDIGITS);
		} catch (Exception ex) {

		}
		return result;
	}

	public void setDecimaldigits(int value) {
		setValue(FIELD_DECIMALDIGITS, value);
	}

	/**
	 * 编码规则
	 */
	public static final String FIELD_CODERULE = "S_CODERULE";

	public String getCodeRule() {
		return (String) getValue(GlobalDataType.String, FIELD_CODERULE);
	}

	public void setCodeRule(String value) {
		setValue(FIELD_CODERULE, value);
	}

	/**
	 * 编码规则分隔符
	 */
	public static final String FIELD_CODERULEEXP = "S_CODERULEEXP";

	public String getCodeRuleExp() {
		return (String) getValue(GlobalDataType.String, FIELD_CODERULEEXP);
	}

	public void setCodeRuleExp(String value) {
		setValue(FIELD_CODERULEEXP, value);
	}

	/**
	 * 关联码表
	 */
	public static final String FIELD_CODETABLEPK = "S_CODETABLEPK";

	public String getCodeTablePK() {
		return (String) getValue(GlobalDataType.String, FIELD_CODETABLEPK);
	}

	public void setCodeTablePK(String value) {
		setValue(FIELD_CODETABLEPK, value);
	}

	/**
	 * 码表条件过滤
	 */
	public static final String FIELD_CODETABLEWHERE = "S_CODETABLEWHERE";

	public String getCodeTableWhere() {
		return (String) getValue(GlobalDataType.String, FIELD_CODETABLEWHERE);
	}

	public void setCodeTableWhere(String value) {
		setValue(FIELD_CODETABLEWHERE, value);
	}

	/**
	 * 码表代码获取脚本
	 */
	public static final String FIELD_CODEGETSCRIPT = "S_CODEGETSCRIPT";

	public String getCodeGetScript() {
		return (String) getValue(GlobalDataType.String, FIELD_CODEGETSCRIPT);
	}

	public void setCodeGetScript(String value) {
		setValue(FIELD_CODEGETSCRIPT, value);
	}

	/**
	 * 码表代码设置脚本
	 */
	public static final String FIELD_CODESETSCRIPT = "S_CODESETSCRIPT";

	public String getCodeSetScript() {
		return (String) getValue(GlobalDataType.String, FIELD_CODESETSCRIPT);
	}

	public void setCodeSetScript(String value) {
		setValue(FIELD_CODESETSCRIPT, value);
	}

	/**
	 * 是否允许空
	 */
	public static final String FIELD_ALLOWNULL = "S_ALLOWNULL";

	public boolean getAllowNull() {
		return getBool(FIELD_ALLOWNULL);
	}

	public void setAllowNull(boolean value) {
		setBool(value, FIELD_ALLOWNULL);
	}

	/**
	 * 是否只读
	 */
	public static final String FIELD_READONLY = "S_READONLY";

	public boolean getReadOnly() {
		return getBool(FIELD_READONLY);
	}

	public void setReadOnly(boolean value) {
		setBool(value, FIELD_READONLY);
	}

	/**
	 * 字段默认值
	 */
	public static final String FIELD_DEFAULTVALUE = "S_DEFAULTVALUE";

	public String getDefaultValue() {
		return (String) getValue(GlobalDataType.String, FIELD_DEFAULTVALUE);
	}

	public void setDefaultValue(String value) {
		setValue(FIELD_DEFAULTVALUE, value);
	}

	/**
	 * 控件类型
	 */
	public static final String FIELD_CONTROLTYPE = "S_CONTROLTYPE";

	public String getControlType() {
		return (String) getValue(GlobalDataType.String, FIELD_CONTROLTYPE);
	}

	public void setControlType(String value) {
		setValue(FIELD_CONTROLTYPE, value);
	}

	/**
	 * 是否显示
	 */
	public static final String FIELD_CANSHOW = "S_CANSHOW";

	public boolean getCanShow() {
		return getBool(FIELD_CANSHOW);
	}

	public void setCanShow(boolean value) {
		setBool(value, FIELD_CANSHOW);
	}

	/**
	 * 字段单位
	 */
	public static final String FIELD_UNIT = "S_UNIT";

	public String getUnit() {
		return (String) getValue(GlobalDataType.String, FIELD_UNIT);
	}

	public void setUnit(String value) {
		setValue(FIELD_UNIT, value);
	}

	/**
	 * 字段分组
	 */
	public static final String FIELD_GROUP = "S_GROUP";

	public String getGroup() {
		return (String) getValue(GlobalDataType.String, FIELD_GROUP);
	}

	public void setGroup(String value) {
		setValue(FIELD_GROUP, value);
	}

	public static final String FIELD_ISESSENTIAL = "S_ISESSENTIAL";

	/**
	 * 是否必要
	 */
	public boolean getIsEssential() {
		return getBool(FIELD_ISESSENTIAL);
	}

	public void setIsEssential(boolean value) {
		setBool(value, FIELD_ISESSENTIAL);
	}

	/**
	 * 是否重要
	 */
	public static final String FIELD_ISCRUCIAL = "S_ISCRUCIAL";

	public boolean getIsCrucial() {
		return getBool(FIELD_ISCRUCIAL);
	}

	public void setIsCrucial(boolean value) {
		setBool(value, FIELD_ISCRUCIAL);
	}

	public static final String FIELD_RELATIONGROUP = "S_RELATIONGROUP";

	/**
	 * 关联关系分组
	 */
	public String getRelationGroup() {
		return (String) getValue(GlobalDataType.String, FIELD_RELATIONGROUP);
	}

	public void setRelationGroup(String value) {
		setValue(FIELD_RELATIONGROUP, value);
	}

	public static final String FIELD_RELATIONINDEX = "I_RELATIONINDEX";

	/**
	 * 关联关系标记
	 */
	public int getRelationIndex() {
		// The read goes into an Integer, so null does not throw here; the null check below turns
		// it into 0. The catch covers exceptions from getValue or the cast and leaves result at
		// its initial 0. Either way, failure yields 0.
		Integer result = 0;
		try {
			result = (Integer) getValue(GlobalDataType.Int32, FIELD_RELATIONINDEX);
		} catch (Exception ex) {

		}
		if (null == result) {
			return 0;
		}
		return result;
	}

	public void setRelationIndex(int value) {
		setValue(FIELD_RELATIONINDEX, value);
	}

	public static final String FIELD_CONTROLWIDTH = "I_CONTROLWIDTH";

	/**
	 * 控件所占宽度
	 */
	public int getControlWidth() {
		// Same pattern as getRelationIndex: a null value, a failed read or a failed cast all yield
		// 0 width.
		Integer result = 0;
		try {
			result = (Integer) getValue(GlobalDataType.Int32, FIELD_CONTROLWIDTH);
		} catch (Exception ex) {

		}
		if (null == result) {
			return 0;
		}
		return result;
	}

	public void setControlWidth(int value) {
		setValue(FIELD_CONTROLWIDTH, value);
	}
}
