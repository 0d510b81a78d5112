/*
 * Pins the count SQL that OracleHelper.getComplexSelect builds. Selects with GROUP BY or a
 * subquery are wrapped whole, ORDER BY included. A plain parameterised select has its field list
 * replaced by count(1), and no alias is added.
 */
package com.dradavo.data.dao.oracle;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.dradavo.data.general.GlobalParameter;

public class OracleHelperTest {

	@Test
	public void countsComplexSelects() {
		assertEquals("select count(1) from (select NAME from T where NAME <> 'Ab' group by NAME)temptable",
				OracleHelper.getComplexSelect("select NAME from T where NAME <> 'Ab' group by NAME", null).SelectCountSql);
		assertEquals("select count(1) from (select ID from T where ID in (select ID from U) order by ID)temptable",
				OracleHelper.getComplexSelect("select ID from T where ID in (select ID from U) order by ID", null).SelectCountSql);
		assertEquals("Select count(1) from T where NAME = ?", OracleHelper.getComplexSelect("select ID from T where NAME = ?",
				new GlobalParameter[] { new GlobalParameter(":NAME", null) }).SelectCountSql);
	}
}
