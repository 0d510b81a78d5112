/*
 * Tests how GlobalParameter turns text into a typed value. A DATE value loses the whole #EDATETIME
 * suffix, and INT64 text becomes a Long.
 */
package com.dradavo.data.general;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GlobalParameterTest {

	private static Object value(String fieldType, String text) {
		GlobalParameter parameter = new GlobalParameter(":p", null, null, fieldType);
		parameter.setParaValueStr(text);
		return parameter.getParaValue();
	}

	@Test
	public void endDateTimeMarkerIsRemovedWhole() {
		assertEquals("2024-01-31", value("DATE", "2024-01-31#EDATETIME"));
	}

	@Test
	public void int64TextBecomesLong() {
		assertEquals(12345678901L, value("INT64", "12345678901"));
	}
}
