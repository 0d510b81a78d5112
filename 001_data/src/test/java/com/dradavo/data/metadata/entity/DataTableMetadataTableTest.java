/*
 * Checks that every field in each of three metadata table classes has its own field ID.
 */
package com.dradavo.data.metadata.entity;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

import com.dradavo.data.metadata.MetadataField;

public class DataTableMetadataTableTest {

	@Test
	public void fieldIdsAreDistinct() {
		for (Map<String, MetadataField> fields : Arrays.asList(new DataTableMetadataTable().getTableFields(),
				new DataTableTable().getTableFields(), new DataDataRegTable().getTableFields())) {
			Set<Integer> ids = new HashSet<Integer>();
			for (MetadataField field : fields.values()) {
				ids.add(field.getFieldID());
			}
			// A set drops duplicates, so its size matches the field count only when no two fields
			// share an ID.
			assertEquals(fields.size(), ids.size());
		}
	}
}
