/*
 * Checks that SimpleDataCache, for a partition table, returns rows added under the same session
 * table suffix. The suffix is written by reflection into the tableSuffix field of the current
 * UserSession. The finally block clears the table's cache and resets the suffix to empty, so no
 * state carries into other tests.
 */
package com.dradavo.data.general.interceptor;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import com.dradavo.core.session.SessionFactory;
import com.dradavo.data.general.ITable;
import com.dradavo.data.general.QueryFilter;
import com.dradavo.data.metadata.IMetadataTable;

public class SimpleDataCacheTest {

	private static void setTableSuffix(String suffix) throws Exception {
		// tableSuffix is a private field, so it is made accessible before being set on the current
		// session object.
		java.lang.reflect.Field field = SessionFactory.UserSession.class.getDeclaredField("tableSuffix");
		field.setAccessible(true);
		field.set(SessionFactory.getSession(), suffix);
	}

	@Test
	public void aPartitionTableIsReadBackFromTheCacheOfItsPartition() throws Exception {
		final IMetadataTable metadata = (IMetadataTable) Proxy.newProxyInstance(IMetadataTable.class.getClassLoader(),
				new Class[] { IMetadataTable.class },
				(proxy, method, args) -> "isPartitionTable".equals(method.getName()) ? Boolean.TRUE : "SDC_TABLE");
		ITable table = (ITable) Proxy.newProxyInstance(ITable.class.getClassLoader(), new Class[] { ITable.class },
				(proxy, method, args) -> "getMetadataTable".equals(method.getName()) ? metadata : "SDC_TABLE");
		setTableSuffix("A");
		try {
			SimpleDataCache.addCache(table, new QueryFilter(), new ArrayList<String>(Arrays.asList("row")), null);
			assertEquals(Arrays.asList("row"), SimpleDataCache.getCache(table, new QueryFilter(), null, null));
		} finally {
			SimpleDataCache.clearCache(table);
			setTableSuffix("");
		}
	}
}
