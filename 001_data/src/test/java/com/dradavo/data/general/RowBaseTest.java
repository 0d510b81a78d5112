/*
 * Tests RowBase. changeObjects merges edited values into the loaded ones and leaves the row not
 * new, and a row without OBJECTID reports -1 as its id.
 */
package com.dradavo.data.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.HashMap;

import org.junit.Test;

public class RowBaseTest {

	@Test
	public void changeObjectsKeepsUneditedValues() {
		HashMap<String, Object> loaded = new HashMap<String, Object>();
		loaded.put("A", 1);
		loaded.put("B", 2);
		RowBase row = new RowBase(loaded);
		row.setValue("A", 3);
		row.changeObjects();
		assertEquals(3, row.getByFieldName("A"));
		assertEquals(2, row.getByFieldName("B"));
		assertFalse(row.getIsNew());
	}

	@Test
	public void rowWithoutObjectIdHasNoRealId() {
		assertEquals(-1L, new RowBase().getObjectID());
	}
}
