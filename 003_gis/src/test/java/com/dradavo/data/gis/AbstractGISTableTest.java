/*
 * Tests GISTableClass on an ArcWFS workspace in three situations. Built-in SQL-style calls must
 * come back empty. A paged query must cut the features served by an embedded HTTP server into a
 * page and fill in the counts. A port with no listener must raise ServiceException. Each test
 * builds its table through table(), which attaches a metadata proxy so no metadata store is
 * needed.
 */
package com.dradavo.data.gis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.dradavo.core.exception.ServiceException;
import com.dradavo.data.general.ConnectionInfo;
import com.dradavo.data.general.GISQueryType;
import com.dradavo.data.general.PageInfo;
import com.dradavo.data.general.QueryFilter;
import com.dradavo.data.general.RowBase;
import com.dradavo.data.gis.arcwfs.ArcWorkspaceClass;
import com.dradavo.data.gis.ogc.FeatureQueryFilter;
import com.dradavo.data.metadata.IMetadataTable;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class AbstractGISTableTest {

	private static GISTableClass table(String mapUrl) {
		ArcWorkspaceClass ws = new ArcWorkspaceClass(new ConnectionInfo(null, mapUrl, GISQueryType.ArcWFS));
		GISTableClass table = new GISTableClass(ws, "ROADS", mapUrl, GISQueryType.ArcWFS);
		// The proxy answers every IMetadataTable call with a default chosen by return type: false,
		// 1, an empty array, an empty HashMap, or null for anything else.
		table.setMetadataTable((IMetadataTable) Proxy.newProxyInstance(AbstractGISTableTest.class.getClassLoader(), new Class[]{IMetadataTable.class},
				(proxy, method, args) -> {
					Class<?> type = method.getReturnType();
					if (type == boolean.class) return false;
					if (type == int.class) return 1;
					if (type.isArray()) return java.lang.reflect.Array.newInstance(type.getComponentType(), 0);
					if (type == HashMap.class) return new HashMap<String, Object>();
					return null;
				}));
		return table;
	}

	private static FeatureQueryFilter layerQuery() {
		FeatureQueryFilter filter = new FeatureQueryFilter();
		Map<String, String> params = new HashMap<String, String>();
		params.put("queryType", "QUERY");
		params.put("queryLayerId", "0");
		filter.setQueryParams(params);
		return filter;
	}

	@Test
	public void sqlStyleCallsRunWithoutRows() {
		// Loopback port 1 is not expected to have a listener. These calls must still return their
		// empty results: no unique values, -1 for both the maximum and the minimum, and a null
		// entity.
		GISTableClass table = table("http://127.0.0.1:1/arcgis/rest/services/roads/MapServer");
		assertEquals(0, table.getUniqueValue("NAME", false).size());
		assertEquals(-1, table.getSpecFieldMaxValue("LEN", null, null));
		assertEquals(-1, table.getSpecFieldMinValue("LEN", null, null));
		assertNull(table.getEntity(new QueryFilter()));
	}

	@Test
	public void pageSelectReturnsTheRequestedPageAndCounts() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// The handler sends the same three features whatever the request asks for, so any
			// paging must happen inside pageSelect.
			byte[] reply = ("{\"fieldAliases\":{\"ID\":\"ID\"},\"spatialReference\":{\"wkid\":4326},"
					+ "\"fields\":[{\"name\":\"ID\",\"type\":\"esriFieldTypeOID\"}],"
					+ "\"features\":[{\"attributes\":{\"ID\":1}},{\"attributes\":{\"ID\":2}},{\"attributes\":{\"ID\":3}}]}")
					.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		server.start();
		try {
			GISTableClass table = table("http://127.0.0.1:" + server.getAddress().getPort() + "/MapServer");
			PageInfo pageInfo = new PageInfo();
			// With page size 2 and page index 2, the assertions expect only the third row, a row
			// count of 3 and 2 pages (3 rows over pages of 2, rounded up). So the index counts
			// from 1.
			pageInfo.setPageSize(2);
			pageInfo.setPageIndex(2);
			List<RowBase> page = table.pageSelect(layerQuery(), pageInfo);
			assertEquals(1, page.size());
			// ID comes back as the text "3", although the JSON holds the number 3.
			assertEquals("3", page.get(0).getByFieldName("ID"));
			assertEquals(3, pageInfo.getRowCount());
			assertEquals(2, pageInfo.getPageCount());
		} finally {
			// Stopping the server in finally frees the port even when an assertion fails.
			server.stop(0);
		}
	}

	@Test
	public void unreachableServiceRaisesFromGetDataTable() throws Exception {
		int port;
		// Binding to port 0 and closing at once leaves a free loopback port that nothing listens
		// on.
		try (ServerSocket closedPort = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = closedPort.getLocalPort();
		}
		try {
			table("http://127.0.0.1:" + port + "/MapServer").getDataTable(layerQuery());
			fail("no error raised");
		} catch (ServiceException e) {
		}
	}
}
