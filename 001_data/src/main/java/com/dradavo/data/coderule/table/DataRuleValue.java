/*
 * Typed row for one stored rule value: the table ID, the rule-step ID it belongs to, a condition
 * string and the value, each read and written by column name through RowBase. DataRuleValueTable
 * looks these rows up by S_RULEINFOID, optionally narrowed by S_RULECONDITION.
 */
package com.dradavo.data.coderule.table;

import com.dradavo.data.general.GlobalDataType;
import com.dradavo.data.general.RowBase;

public class DataRuleValue extends RowBase<Object> {

	private static final long serialVersionUID = 4230255619212169872L;

	public static final String FIELD_ID = "ID";

	public static final String FIELD_TABLEID = "S_TABLEID";

	public static final String FIELD_RULEINFOID = "S_RULEINFOID";

	public static final String FIELD_RULECONDITION = "S_RULECONDITION";

	public static final String FIELD_RULEVALUE = "S_RULEVALUE";

	public int getID() {

		Integer result = (Integer) this.getValue(GlobalDataType.Int32, FIELD_ID);

		// Unboxing a null ID throws NullPointerException.
		return result.intValue();
	}

	public void setID(int value) {
		// The int autoboxes to Integer, the same result as the explicit Integer.valueOf calls in
		// DataRuleInfo.
		this.setValue(FIELD_ID, value);
	}

	public String getTABLEID() {
		return (String) this.getValue(GlobalDataType.String, FIELD_TABLEID);
	}

	public void setTABLEID(String value) {

		this.setValue(FIELD_TABLEID, value);

	}

	public String getRULEINFOID() {
		return (String) this.getValue(GlobalDataType.String, FIELD_RULEINFOID);
	}

	public void setRULEINFOID(String value) {

		this.setValue(FIELD_RULEINFOID, value);

	}

	public String getRULECONDITION() {
		return (String) this.getValue(GlobalDataType.String, FIELD_RULECONDITION);
	}

	public void setRULECONDITION(String vlaue) {

		this.setValue(FIELD_RULECONDITION, vlaue);

	}

	public String getRULEVALUE() {
		return (String) this.getValue(GlobalDataType.String, FIELD_RULEVALUE);
	}

	public void setRULEVALUE(String value) {

		this.setValue(FIELD_RULEVALUE, value);

	}
}
