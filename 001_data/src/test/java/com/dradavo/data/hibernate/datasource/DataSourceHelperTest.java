/*
 * Checks that DataSourceHelper.buildDataSource turns the configured validation query "select 1
 * from dual" into "select 1" for a PostgreSQL connection.
 */
package com.dradavo.data.hibernate.datasource;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import com.dradavo.data.general.WorkspaceType;

public class DataSourceHelperTest {

	@Test
	public void postgreSqlDefaultValidationQueryNeedsNoDual() {
		// The loaded settings are copied into a new map, and the override goes into that copy.
		Map<String, String> settings = new HashMap<String, String>(DataSourceHelper.readJdbcProterites());
		settings.put("validationQuery", "select 1 from dual");
		DataConnection connection = new DataConnection();
		connection.setDBType(WorkspaceType.PostgreSQL.getWorkspaceType());
		assertEquals("select 1", DataSourceHelper.buildDataSource(connection, settings).getValidationQuery());
	}
}
