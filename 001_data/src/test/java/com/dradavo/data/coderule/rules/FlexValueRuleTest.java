/*
 * Checks that FlexValueRule gives an empty code when its rule expression evaluates to null.
 */
package com.dradavo.data.coderule.rules;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.dradavo.data.general.RowBase;

public class FlexValueRuleTest {

	@Test
	public void nullResultGivesEmptyCode() {
		assertEquals("", new FlexValueRule().getCodeRule(null, new RowBase(), "null", null, "", "'1'"));
	}
}
