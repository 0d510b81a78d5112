/*
 * Checks that TableInfoClass.getFieldByAlias returns the same Field instance whose non-ASCII alias
 * matches.
 */
package com.dradavo.data.general;

import static org.junit.Assert.assertSame;

import org.junit.Test;

public class TableInfoClassTest {

	@Test
	public void findsFieldByItsAlias() {
		Field field = new Field();
		field.setFieldName("S_NAME");
		field.setFieldAliasName("名称");
		assertSame(field, new TableInfoClass(new Field[] { field }).getFieldByAlias("名称"));
	}
}
