/*
 * Checks that replaceSql rewrites a #BDATE…#EDATE marker to to_date and a #BDATE…#EDATETIME marker
 * to to_timestamp within the same statement.
 */
package com.dradavo.data.dao.postgresql;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PostgreSQLWorkspaceClassTest {

	private final PostgreSQLWorkspaceClass workspace = new PostgreSQLWorkspaceClass();

	@Test
	public void rewritesDateAndDateTimeMarkersTogether() {
		assertEquals("D >= to_date('2020-05-06','yyyy-mm-dd') and D < to_timestamp('2021-01-02 03:04:05','yyyy-mm-dd hh24:mi:ss')",
				workspace.replaceSql("D >= #BDATE2020-05-06#EDATE and D < #BDATE2021-01-02 03:04:05#EDATETIME"));
	}
}
