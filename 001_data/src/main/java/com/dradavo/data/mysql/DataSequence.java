/*
 * Row wrapper for one entry of the MySQL sequence table, with typed access to its name, current
 * value and increment columns. The column name constants are the same ones DataSequenceTable uses
 * to define the table.
 */
package com.dradavo.data.mysql;

import com.dradavo.data.general.GlobalDataType;
import com.dradavo.data.general.RowBase;

/**
 * <p>
 * 获取MySql序列实体类序列号的实体类
 */
public class DataSequence extends RowBase<Object> {
	private static final long serialVersionUID = 1L;

	/**
	 * 字段
	 */
	public static final String FIELD_SEQ_NAME = "SEQ_NAME";

	public static final String FIELD_CURRENT_VAL = "CURRENT_VAL";

	public static final String FIELD_INCREMENT_VAL = "INCREMENT_VAL";

	public String getSeqName() {
		return (String) this.getValue(GlobalDataType.String, FIELD_SEQ_NAME);
	}

	public void setSeqName(String value) {
		this.setValue(FIELD_SEQ_NAME, value);
	}

	/**
	 * Falls back to 0 when reading or casting the column throws, or when it holds null; for
	 * example, a row with no CURRENT_VAL set yields 0.
	 */
	public int getCurrentVal() {
		Integer result = 0;
		try {
			result = (Integer) this.getValue(GlobalDataType.Int32, FIELD_CURRENT_VAL);
		} catch (Exception ex) {

		}
		return result == null ? 0 : result;
	}

	public void setCurrentVal(int value) {
		this.setValue(FIELD_CURRENT_VAL, value);
	}

	/**
	 * Same fallback as getCurrentVal: any read failure or null value gives 0.
	 */
	public int getIncrementVal() {
		Integer result = 0;
		try {
			result = (Integer) this.getValue(GlobalDataType.Int32, FIELD_INCREMENT_VAL);
		} catch (Exception ex) {

		}
		return result == null ? 0 : result;
	}

	public void setIncrementVal(int value) {
		this.setValue(FIELD_INCREMENT_VAL, value);
	}
}
