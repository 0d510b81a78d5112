/*
 * Checks that disposing one MetadataWorkspaceClass leaves a table registered on another one
 * usable: the table's fields still resolve, and the other workspace can still clear it.
 */
package com.dradavo.data.metadata;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.dradavo.data.metadata.entity.DataTableMetadataTable;

public class MetadataWorkspaceClassTest {

	@Test
	public void disposingOneWorkspaceLeavesTheSharedTablesToTheOthers() {
		MetadataWorkspaceClass first = new MetadataWorkspaceClass();
		MetadataWorkspaceClass second = new MetadataWorkspaceClass();
		DataTableMetadataTable table = new DataTableMetadataTable();
		second.regMetadataTable("HC_SHARED", table);

		// first never registered the table, so its dispose must not reach it.
		first.dispose();

		assertNotNull(table.getField("S_FIELDNAME"));
		assertTrue(second.clearTable("HC_SHARED"));
	}
}
