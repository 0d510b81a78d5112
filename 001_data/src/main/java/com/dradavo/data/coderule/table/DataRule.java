/*
 * Typed row for one code rule, exposing the ID, S_RULEID and S_RULENAME columns of a RowBase
 * through getters and setters that read and write values by column name; DataRuleTable caches
 * these rows by rule ID.
 */
package com.dradavo.data.coderule.table;

import com.dradavo.data.general.GlobalDataType;
import com.dradavo.data.general.RowBase;

public class DataRule extends RowBase<Object> {

	private static final long serialVersionUID = 1L;

	public static final String FIELD_ID = "ID";

	public static final String FIELD_RULEID = "S_RULEID";

	public static final String FIELD_RULENAME = "S_RULENAME";

	public int getID() {

		Integer result = (Integer) this.getValue(GlobalDataType.Int32, FIELD_ID);

		// Unboxing throws NullPointerException when the stored ID is null.
		return result.intValue();
	}

	public void setID(int value) {
		this.setValue(FIELD_ID, value);
	}

	public String getRULEID() {
		return (String) this.getValue(GlobalDataType.String, FIELD_RULEID);
	}

	public void setRULEID(String value) {

		this.setValue(FIELD_RULEID, value);

	}

	public String getRULENAME() {
		return (String) this.getValue(GlobalDataType.String, FIELD_RULENAME);
	}

	public void setRULENAME(String value) {

		this.setValue(FIELD_RULENAME, value);

	}
}
