/*
 * Typed row for one step of a code rule: its owning rule ID, position, type, parameters, length,
 * fill character, fill type and related fields, each read and written by column name through
 * RowBase. DataRuleInfoTable groups these rows by S_RULEID and orders them by I_ORDERBY.
 */
package com.dradavo.data.coderule.table;

import com.dradavo.data.coderule.FillType;
import com.dradavo.data.general.GlobalDataType;
import com.dradavo.data.general.RowBase;

public class DataRuleInfo extends RowBase<Object> {

	private static final long serialVersionUID = 1L;

	public static final String FIELD_ID = "ID";// 规则ID

	public static final String FIELD_RULEID = "S_RULEID";// 编码规则ID

	public static final String FIELD_ORDERBY = "I_ORDERBY";// 编码顺序

	public static final String FIELD_TYPE = "I_TYPE";// 编码类型

	public static final String FIELD_PARAS = "S_PARAS";// 编码参数

	public static final String FIELD_LENGHT = "I_LENGHT";// 编码长度

	public static final String FIELD_FILLCHAR = "S_FILLCHAR";// 填充字符

	public static final String FIELD_FILLTYPE = "I_FILLTYPE";// 填充方式

	public static final String FIELD_NEEDFIELDS = "S_NEEDFIELDS";// 相关字段

	public int getID() {

		Integer result = (Integer) this.getValue(GlobalDataType.Int32, FIELD_ID);

		// The int getters unbox directly, so a null column value throws NullPointerException here.
		return result.intValue();
	}

	public void setID(int value) {
		this.setValue(FIELD_ID, Integer.valueOf(value));
	}

	public String getRULEID() {
		return (String) this.getValue(GlobalDataType.String, FIELD_RULEID);
	}

	public void setRULEID(String value) {

		this.setValue(FIELD_RULEID, value);

	}

	public int getORDERBY() {
		Integer result = (Integer) this.getValue(GlobalDataType.Int32, FIELD_ORDERBY);

		return result.intValue();
	}

	/**
	 * Writes I_ORDERBY, not a generic value; because it overloads setValue with a single int
	 * parameter, any one-argument int call to setValue on this class lands here.
	 */
	public void setValue(int value) {
		this.setValue(FIELD_ORDERBY, Integer.valueOf(value));
	}

	public String getTYPE() {
		return (String) this.getValue(GlobalDataType.String, FIELD_TYPE);
	}

	public void setTYPE(String value) {

		this.setValue(FIELD_TYPE, value);

	}

	public String getPARAS() {
		return (String) this.getValue(GlobalDataType.String, FIELD_PARAS);
	}

	public void setPARAS(String value) {

		this.setValue(FIELD_PARAS, value);

	}

	public int getLENGHT() {

		Integer result = (Integer) this.getValue(GlobalDataType.Int32, FIELD_LENGHT);

		return result.intValue();
	}

	public void setLENGHT(int value) {
		this.setValue(FIELD_LENGHT, Integer.valueOf(value));
	}

	public String getFILLCHAR() {
		return (String) this.getValue(GlobalDataType.String, FIELD_FILLCHAR);
	}

	public void setFILLCHAR(String value) {

		this.setValue(FIELD_FILLCHAR, value);

	}

	public FillType getFILLTYPE() {
		// Reverses setFILLTYPE, which stores getFillType() as an Integer, by looking that number
		// up again through FillType.getFillTypeById.
		return FillType.getFillTypeById((Integer) getValue(GlobalDataType.Int32, FIELD_FILLTYPE));
	}

	public void setFILLTYPE(FillType value) {
		// Passing a null FillType throws NullPointerException before anything is stored.
		this.setValue(FIELD_FILLTYPE, Integer.valueOf(value.getFillType()));
	}

	public String getNEEDFIELDS() {
		return (String) this.getValue(GlobalDataType.String, FIELD_NEEDFIELDS);
	}

	public void setNEEDFIELDS(String value) {

		this.setValue(FIELD_NEEDFIELDS, value);

	}
}
