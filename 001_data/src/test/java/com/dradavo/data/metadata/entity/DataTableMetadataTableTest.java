package com.dradavo.data.metadata.entity;

import static org.junit.Assert.assertEquals;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import com.dradavo.data.metadata.MetadataField;

public class DataTableMetadataTableTest {

	@Test
	public void fieldIdsAreDistinct() {
		Set<Integer> ids = new HashSet<Integer>();
		for (MetadataField field : new DataTableMetadataTable().getTableFields().values()) {
			ids.add(field.getFieldID());
		}
		assertEquals(new DataTableMetadataTable().getTableFields().size(), ids.size());
	}
}
