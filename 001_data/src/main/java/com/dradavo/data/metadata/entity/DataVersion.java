/*
 * Wraps one row of version data as four integer parts, each stored in the row under its
 * I_SYSVERSION column name through the inherited getValue and setValue.
 */
package com.dradavo.data.metadata.entity;

import com.dradavo.data.general.GlobalDataType;
import com.dradavo.data.general.RowBase;

public class DataVersion extends RowBase<Object> {
	private static final long serialVersionUID = 1L;
	/**
	 * 主版本
	 */
	public static final String FIELD_SYSVERSION1 ="I_SYSVERSION1";
	/**
	 * 子版本1
	 */
	public static final String FIELD_SYSVERSION2  ="I_SYSVERSION2";
	/**
	 *子版本2
	 */
	public static final String FIELD_SYSVERSION3  ="I_SYSVERSION3";
	/**
	 * 子版本3
	 */	
	public static final String FIELD_SYSVERSION4 ="I_SYSVERSION4";

	

	/**
	 * Reads the column as Int32. Any exception from the read is swallowed and leaves the default
	 * 0, so an unreadable part reports as 0. The three getters below follow the same pattern.
	 */
	public int getSysVersion1() {
		Integer result = 0;
		try {
			result = (Integer) getValue(GlobalDataType.Int32, FIELD_SYSVERSION1);
		} catch (Exception ignored) {
		}
		return result;
	}

	/**
	 * Stores the value under the column name only; nothing here checks its range or sign.
	 */
	public void setSysVersion1(final int value) {
		this.setValue(FIELD_SYSVERSION1, value);
	}

	public int getSysVersion2() {
		Integer result = 0;
		try {
			result = (Integer) getValue(GlobalDataType.Int32, FIELD_SYSVERSION2);
		} catch (Exception ignored) {
		}
		return result;
	}

	public void setSysVersion2(final int value) {
		this.setValue(FIELD_SYSVERSION2, value);
	}

	public int getSysVersion3() {
		Integer result = 0;
		try {
			result = (Integer) getValue(GlobalDataType.Int32, FIELD_SYSVERSION3);
		} catch (Exception ignored) {
		}
		return result;
	}

	public void setSysVersion3(final int value) {
		this.setValue(FIELD_SYSVERSION3, value);
	}

	public int getSysVersion4() {
		Integer result = 0;
		try {
			result = (Integer) getValue(GlobalDataType.Int32, FIELD_SYSVERSION4);
		} catch (Exception ignored) {
		}
		return result;
	}

	public void setSysVersion4(final int value) {
		this.setValue(FIELD_SYSVERSION4, value);
	}	
}
