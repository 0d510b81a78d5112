/*
 * Tests RuleService in three ways: how row values are put into a rule script and evaluated, that
 * edited values win over loaded ones, and what NeedRuleCode returns for a table with code-rule
 * fields. Collaborators are JDK dynamic proxies that give a fixed result for one named method and
 * null for every other method, together with anonymous subclasses and a StaticListableBeanFactory.
 */
package com.dradavo.data.coderule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.HashMap;

import org.junit.Test;
import org.springframework.beans.factory.support.StaticListableBeanFactory;

import com.dradavo.data.coderule.table.DataRule;
import com.dradavo.data.coderule.table.DataRuleTable;
import com.dradavo.data.general.ITable;
import com.dradavo.data.general.RowBase;
import com.dradavo.data.metadata.IMetadataTable;
import com.dradavo.data.metadata.MetadataField;
import com.dradavo.data.metadata.entity.DataTableTable;

public class RuleServiceTest {

	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, final String method, final Object result) {
		// Any method other than the named one returns null. A proxied method with a primitive
		// return type would therefore throw when called, so only the named method may be used.
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type },
				(p, m, args) -> m.getName().equals(method) ? result : null);
	}

	/**
	 * Runs the two RuleService steps in order: replace the [FIELD] markers with the row's values,
	 * then evaluate the resulting text with getSpringValue.
	 */
	private static Object eval(RowBase row, String script) {
		return RuleService.getSpringValue(RuleService.getReplaceSpring(row, script));
	}

	@Test
	public void fieldTextReachesTheScriptAsAValue() {
		RowBase row = new RowBase();
		row.setValue("NAME", "O'Brien");
		row.setValue("LEVEL", 12);
		// The quote inside O'Brien must not end the script's string literal. The test expects the
		// first three characters, O'B.
		assertEquals("O'B", eval(row, "'[NAME]'.substring(0, 3)"));
		// A number is put in bare, so the script becomes 12 * 2 and gives 24. The result is read
		// through Number because the exact boxed type is not pinned here.
		assertEquals(24, ((Number) eval(row, "[LEVEL] * 2")).intValue());
	}

	@Test
	public void editedValuesHideTheLoadedOnes() {
		HashMap<String, Object> loaded = new HashMap<String, Object>();
		loaded.put("CODE", "A");
		RowBase row = new RowBase(loaded);
		// The loaded value A is edited to B. The substitution must read B.
		row.setValue("CODE", "B");
		assertEquals("B", eval(row, "'[CODE]'"));
	}

	@Test
	public void needRuleCodeReadsTheCodeFieldsOfTheGivenTable() {
		MetadataField field = new MetadataField();
		field.setFieldName("CODE");
		field.setCodeRuleExp("'R1'");
		// The table reports one code-rule field, CODE, whose rule expression is 'R1'.
		ITable table = proxy(ITable.class, "getMetadataTable",
				proxy(IMetadataTable.class, "getCodeRuleFields", new MetadataField[] { field }));
		RuleService service = new RuleService();
		service.metadataTable = new DataTableTable();
		// This rule lookup answers any id with a rule whose OBJECTID is 7.
		service.ruletable = new DataRuleTable() {
			@Override
			public DataRule getRowByRuleID(String id) {
				DataRule rule = new DataRule();
				rule.setValue("OBJECTID", 7);
				return rule;
			}
		};
		StaticListableBeanFactory beans = new StaticListableBeanFactory();
		// The IRule bean named RuleClass answers needCodeRule with false, yet the assertion below
		// expects true.
		beans.addBean("RuleClass", proxy(IRule.class, "needCodeRule", false));
		service.setBeanFactory(beans);
		assertTrue(service.NeedRuleCode(table, new RowBase(), null));
	}
}
