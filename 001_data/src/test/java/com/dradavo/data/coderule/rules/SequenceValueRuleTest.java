/*
 * Checks the first use of a sequence rule. With no stored counter, SequenceValueRule returns the
 * start value 100 from its "100|5" argument and saves a new counter row.
 */
package com.dradavo.data.coderule.rules;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.springframework.beans.factory.support.StaticListableBeanFactory;

import com.dradavo.data.coderule.table.DataRuleValue;
import com.dradavo.data.coderule.table.DataRuleValueTable;
import com.dradavo.data.general.IRow;
import com.dradavo.data.general.RowBase;

public class SequenceValueRuleTest {

	@Test
	public void firstCounterIsStoredUnderTheWholeRuleInfoId() {
		final IRow[] saved = new IRow[1];
		// getRowByID answers null, meaning no counter exists yet. save records the row so the test
		// can read it back.
		DataRuleValueTable values = new DataRuleValueTable() {
			@Override
			public DataRuleValue getRowByID(String id) {
				return null;
			}

			@Override
			public IRow save(IRow entity) {
				saved[0] = entity;
				return entity;
			}
		};
		StaticListableBeanFactory beans = new StaticListableBeanFactory();
		// The rule finds its counter table through the bean name FS_DATA_RULEVALUE.
		beans.addBean("FS_DATA_RULEVALUE", values);
		SequenceValueRule rule = new SequenceValueRule();
		rule.setBeanFactory(beans);
		assertEquals("100", rule.getCodeRule(null, new RowBase(), "100|5", null, "", "'17'"));
		// The counter row is keyed by 17, the whole value of the '17' expression.
		assertEquals("17", saved[0].getByFieldName("S_RULEINFOID"));
	}
}
