/*
 * Tests CodeRuleBase in two areas. The first is how UnuseSort picks the next number under the Max
 * and UnusedMin strategies when the table proxy reports nothing stored. The second is how
 * GetSearchString writes a numeric group field into a condition.
 */
package com.dradavo.data.coderule.rules;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import org.junit.Test;

import com.dradavo.data.general.Field;
import com.dradavo.data.general.GlobalDataType;
import com.dradavo.data.general.ITable;
import com.dradavo.data.general.RowBase;

public class CodeRuleBaseTest {

	@Test
	public void emptyTableStartsAtTheDefaultValue() {
		ITable table = (ITable) Proxy.newProxyInstance(ITable.class.getClassLoader(), new Class[] { ITable.class },
				(p, m, args) -> m.getName().equals("getSpecFieldMaxValueStrByInt") ? 0L : null);
		CodeRuleBase rule = new CodeRuleBase();
		rule.getValueType = CodeRuleBase.GetValueType.Max;
		// The max query answers 0, so the expected code is "100", the start value passed in.
		assertEquals("100", rule.UnuseSort(table, new RowBase(), "SEQ", "", 100, "'1'"));
	}

	@Test
	public void unusedMinimumStartsAtTheDefaultValue() {
		ITable table = (ITable) Proxy.newProxyInstance(ITable.class.getClassLoader(), new Class[] { ITable.class },
				(p, m, args) -> m.getName().equals("getSpecFieldMinUnuseValueStrByInt") ? 1L
						: m.getName().equals("getUniqueValue") ? Arrays.asList("100", "101") : null);
		CodeRuleBase rule = new CodeRuleBase();
		rule.getValueType = CodeRuleBase.GetValueType.UnusedMin;
		assertEquals("102", rule.UnuseSort(table, new RowBase(), "SEQ", "", 100, "'1'"));
	}

	@Test
	public void numericGroupFieldKeepsItsValue() {
		final Field group = new Field();
		group.setFieldName("GRP");
		group.setDataType(GlobalDataType.Int32);
		ITable table = (ITable) Proxy.newProxyInstance(ITable.class.getClassLoader(), new Class[] { ITable.class },
				(p, m, args) -> m.getName().equals("getField") ? group : null);
		RowBase row = new RowBase();
		row.setValue("GRP", 5);
		// The Int32 group value is written unquoted, as GRP = 5.
		assertEquals("GRP = 5", new CodeRuleBase().GetSearchString(table, row, "GRP"));
	}
}
