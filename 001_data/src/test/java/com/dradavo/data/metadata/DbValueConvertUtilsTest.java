/*
 * Pins how DbValueConvertUtils.convertValue turns raw input into typed values. Int64 is read from
 * strings, decimals and booleans, and an empty string gives null. DateTime is read from unpadded
 * dates, and the unsigned types come back as longs. RowBase.getObjectID is checked alongside.
 */
package com.dradavo.data.metadata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;

import org.junit.Test;

import com.dradavo.data.general.GlobalDataType;
import com.dradavo.data.general.RowBase;

public class DbValueConvertUtilsTest {

	@Test
	public void int64ValuesStayWholeNumbers() {
		assertEquals(12345678901L, DbValueConvertUtils.convertValue(GlobalDataType.Int64, "A", "12345678901"));
		// A BigDecimal with a zero fraction still yields the Long 5, not a Double or a BigDecimal.
		assertEquals(5L, DbValueConvertUtils.convertValue(GlobalDataType.Int64, "A", new BigDecimal("5.0")));
		// The text true becomes 1.
		assertEquals(1L, DbValueConvertUtils.convertValue(GlobalDataType.Int64, "A", "true"));
		assertNull(DbValueConvertUtils.convertValue(GlobalDataType.Int64, "A", ""));

		RowBase row = new RowBase();
		// 16777217 is 2^24 + 1, the first integer a float cannot hold exactly, so the assertion
		// fails if the id passes through a float.
		row.setValue("OBJECTID", 16777217);
		assertEquals(16777217L, row.getObjectID());
	}

	@Test
	public void valuesBeyondTheIntegerBranchesKeepTheirValue() throws Exception {
		// The month and day have no leading zeros, yet the result must equal the padded date
		// parsed at midnight.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2024-01-05"),
				DbValueConvertUtils.convertValue(GlobalDataType.DateTime, "A", "2024-1-5"));
		// 4294967295 exceeds Integer.MAX_VALUE, so UInt32 must come back as a Long rather than an
		// overflowed int.
		assertEquals(4294967295L, DbValueConvertUtils.convertValue(GlobalDataType.UInt32, "A", "4294967295"));
		assertEquals(12345678901L, DbValueConvertUtils.convertValue(GlobalDataType.UInt64, "A", "12345678901"));
	}

	@Test(expected = NumberFormatException.class)
	public void int64RejectsText() {
		// Text that is not a number and not a boolean must raise NumberFormatException rather than
		// yield null.
		DbValueConvertUtils.convertValue(GlobalDataType.Int64, "A", "abc");
	}
}
