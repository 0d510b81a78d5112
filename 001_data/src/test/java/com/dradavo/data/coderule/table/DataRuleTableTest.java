/*
 * Checks that DataRuleTable does not keep a failed first load. The first getEntityList call
 * throws, and the next getRowByRuleID call loads again and finds rule R1.
 */
package com.dradavo.data.coderule.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Collections;
import java.util.List;

import org.junit.Test;

import com.dradavo.core.exception.ServiceException;
import com.dradavo.data.general.IQueryFilter;

public class DataRuleTableTest {

	@Test
	public void failedFirstLoadIsRetried() {
		// Counts getEntityList calls, and only call number zero throws.
		final int[] calls = new int[1];
		DataRuleTable table = new DataRuleTable() {
			@Override
			public List getEntityList(IQueryFilter queryFilter) {
				if (calls[0]++ == 0) {
					throw new ServiceException("database unavailable");
				}
				DataRule rule = new DataRule();
				rule.setRULEID("R1");
				return Collections.singletonList(rule);
			}
		};
		try {
			table.getRowByRuleID("R1");
			fail();
		} catch (ServiceException e) {
		}
		assertEquals("R1", table.getRowByRuleID("R1").getRULEID());
	}
}
