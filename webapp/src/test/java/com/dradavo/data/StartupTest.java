/*
 * Checks the startup work that Startup.start runs once per JVM. The default provider's session
 * factory must be cached under its connection string, and the four registry tables must be known
 * and exist. A connection row added to FS_DATA_CONNECTION must get its own cached factory when
 * DbProviderConfig is constructed again. A factory for a port nothing listens on must fail with
 * the connection message. All tests share one workspace, made once before the class.
 */
package com.dradavo.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dradavo.data.configuration.DbProviderConfig;
import com.dradavo.data.core.InitMetaDataTable;
import com.dradavo.data.general.ConnectionInfo;
import com.dradavo.data.general.IWorkspace;
import com.dradavo.data.general.IWorkspaceFactory;
import com.dradavo.data.general.WorkspaceType;
import com.dradavo.data.hibernate.datasource.HSessionFactory;

public class StartupTest {

	private static IWorkspace workspace;

	@BeforeClass
	public static void start() {
		// Startup.start builds the context and runs the startup steps only when none exists yet,
		// so this may reuse what another test class in the same JVM already started.
		IWorkspaceFactory factory = (IWorkspaceFactory) Startup.start().getBean("WorkspaceFactory_ADO");
		workspace = factory.createWorkspace();
	}

	@Test
	public void buildsTheDefaultFactoryAndOpensTheRegistryTables() throws Exception {
		ConnectionInfo info = new ConnectionInfo(DbProviderConfig.getDefaultProvider().getConnectionString(), null, null);
		// The key is looked up through getConnectionStr of a ConnectionInfo built from the
		// provider string, the same way the registered-connection test checks its own row.
		assertTrue(HSessionFactory.sessionFactoryCache.containsKey(info.getConnectionStr()));
		for (String table : new String[] { "FS_DATA_CONNECTION", "FS_DATA_SERVICE", "FS_DATA_DATAREG", "FS_DATA_SCHEMA" }) {
			assertTrue(table, InitMetaDataTable.contains(table));
			assertTrue(table, workspace.ObjectExist(table));
		}
	}

	@Test
	public void aRegisteredConnectionGetsItsOwnFactoryAtTheNextStart() throws Exception {
		// The port comes from the workspace so the row points at the same server, and the VERSION
		// part makes the string differ from the default one.
		String connection = "DATABASE=backend;SERVER=localhost;PORT=" + workspace.getPort()
				+ ";USERID=backend;PASSWORD=backend;VERSION=startup-test";
		// Removes any row left by an earlier run so only one row carries this id.
		workspace.executeSql("delete from FS_DATA_CONNECTION where S_CONNECTIONID='startup-test'", null);
		workspace.executeSql("insert into FS_DATA_CONNECTION(OBJECTID,S_CONNECTIONID,S_CONNECTIONSTR) values (990001,'startup-test','"
				+ connection + "')", null);
		try {
			// The test relies on a new DbProviderConfig rereading the registered connections.
			new DbProviderConfig();
			assertTrue(HSessionFactory.sessionFactoryCache.containsKey(new ConnectionInfo(connection, null, null).getConnectionStr()));
		} finally {
			// Deleting in finally keeps the row out of later starts even when the assertion fails.
			workspace.executeSql("delete from FS_DATA_CONNECTION where S_CONNECTIONID='startup-test'", null);
		}
	}

	@Test
	public void anUnreachableDatabaseStopsWithTheConnectionMessage() {
		ConnectionInfo info = new ConnectionInfo("DATABASE=backend;SERVER=127.0.0.1;PORT=1;USERID=backend;PASSWORD=backend", null, null);
		info.setWorkspaceType(WorkspaceType.getTableTypeByTypeId(12));
		try {
			HSessionFactory.buildDefaultSessionFactory(info);
			fail();
		} catch (RuntimeException e) {
			// The message carries the JDBC URL built from SERVER, PORT and DATABASE, the USERID
			// and the driver class.
			assertEquals("连接数据库出错！url地址：jdbc:mysql://127.0.0.1:1/backend,用户名:backend,数据库驱动：com.mysql.jdbc.Driver",
					e.getMessage());
		}
	}
}
