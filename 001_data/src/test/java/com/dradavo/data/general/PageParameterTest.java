/*
 * Tests how PageParameter.toPageParameter reads order-by text. A trailing DESC gives a descending
 * sort that a later call does not reset. A field named S_DESC sorts ascending and is not an outer
 * order.
 */
package com.dradavo.data.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.lang.reflect.Proxy;

import org.junit.Test;

public class PageParameterTest {

	/**
	 * The table's only auto field is S_DESC and it has no non-auto key fields. Every other call
	 * answers "T".
	 */
	private static ITable table() {
		final Field key = new Field();
		key.setFieldName("S_DESC");
		return (ITable) Proxy.newProxyInstance(ITable.class.getClassLoader(), new Class[] { ITable.class },
				(p, m, args) -> m.getName().equals("getAutoFields") ? new Field[] { key }
						: m.getName().equals("getKeyNoAutoFields") ? new Field[0] : "T");
	}

	private static QueryFilter orderBy(String order) {
		QueryFilter filter = new QueryFilter();
		filter.setOrderByString(order);
		return filter;
	}

	@Test
	public void eachParameterKeepsItsOwnSortDirection() {
		PageParameter descending = PageParameter.toPageParameter(table(), orderBy("S_NAME DESC"));
		// A second call between the parse and the assertion. The first parameter's DESC direction
		// must survive it.
		PageParameter.toPageParameter(table(), null);
		assertEquals(OrderByType.DESC, descending.OrderByType_2);
	}

	@Test
	public void fieldNameEndingInDescIsNotADirection() {
		PageParameter parameter = PageParameter.toPageParameter(table(), orderBy("S_DESC"));
		assertEquals(OrderByType.ASC, parameter.OrderByType_2);
		assertFalse(parameter.IsOutOrder);
	}
}
