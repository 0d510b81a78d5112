/*
 * Checks that a new DataServiceTable, which has no geometry, reports TableType.Table.
 */
package com.dradavo.data.metadata.entity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.dradavo.data.general.TableType;

public class DataServiceTableTest {

	@Test
	public void theServiceTableWithoutGeometryIsAPlainTable() {
		assertEquals(TableType.Table, new DataServiceTable().getTableType());
	}
}
