/*
 * Checks that two threads calling openTable at the same moment, with names that differ only in
 * case, get the same table instance back from the workspace cache.
 */
package com.dradavo.data.gis;

import static org.junit.Assert.assertSame;

import com.dradavo.data.general.ConnectionInfo;
import com.dradavo.data.general.GISQueryType;
import com.dradavo.data.general.ITable;
import com.dradavo.data.gis.arcwfs.ArcWorkspaceClass;

import java.lang.reflect.Proxy;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.springframework.beans.factory.BeanFactory;

public class AbstractGISWorkspaceTest {

	@Test
	public void concurrentOpenTableCallersGetTheCachedTable() throws Exception {
		// Each bean-factory call blocks at this two-party barrier until the other thread arrives,
		// so both openTable calls must be creating a table at the same time before either returns.
		// A proxy ITable is made for each caller, yet both futures must yield one instance. If
		// only one call ever reaches the factory, the barrier times out after 5 seconds.
		CyclicBarrier bothMissedTheCache = new CyclicBarrier(2);
		ArcWorkspaceClass ws = new ArcWorkspaceClass(new ConnectionInfo(null, "http://127.0.0.1:1/MapServer", GISQueryType.ArcWFS));
		ws.setBeanFactory((BeanFactory) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{BeanFactory.class},
				(proxy, method, args) -> {
					bothMissedTheCache.await(5, TimeUnit.SECONDS);
					return Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{ITable.class}, (p, m, a) -> null);
				}));
		CompletableFuture<ITable> first = CompletableFuture.supplyAsync(() -> ws.openTable("ROADS"));
		CompletableFuture<ITable> second = CompletableFuture.supplyAsync(() -> ws.openTable("roads"));
		ITable cached = first.get();
		assertSame(cached, second.get());
	}
}
