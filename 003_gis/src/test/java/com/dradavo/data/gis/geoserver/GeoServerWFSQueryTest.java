/*
 * Checks that GeoServerWFSQuery.operate raises on an HTTP error status and also on a 200 reply
 * whose body is a WFS exception report.
 */
package com.dradavo.data.gis.geoserver;

import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class GeoServerWFSQueryTest {

	/**
	 * Starts a server that answers every request with the given status and body. It sends a
	 * GetFeature filter, and the check passes only if operate throws a RuntimeException.
	 */
	private static void assertRaises(int status, String reply) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = reply.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("filter", "<wfs:GetFeature xmlns:wfs=\"http://www.opengis.net/wfs\" service=\"WFS\" version=\"1.0.0\">"
					+ "<wfs:Query typeName=\"t:roads\"/></wfs:GetFeature>");
			new GeoServerWFSQuery().operate("http://127.0.0.1:" + server.getAddress().getPort() + "/geoserver/wfs", params, new HashMap());
			// fail throws AssertionError, which is an Error and not a RuntimeException, so the
			// catch below cannot swallow it.
			fail("no error raised for " + status + " " + reply);
		} catch (RuntimeException e) {
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void errorRepliesRaise() throws Exception {
		assertRaises(500, "internal error");
		// The second case has status 200, so only the ServiceExceptionReport body can signal the
		// error.
		assertRaises(200, "<ServiceExceptionReport version=\"1.2.0\"><ServiceException>Feature type t:roads unknown</ServiceException></ServiceExceptionReport>");
	}
}
