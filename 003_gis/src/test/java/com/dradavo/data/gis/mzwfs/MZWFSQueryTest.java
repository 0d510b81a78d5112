/*
 * Tests MZWFSQuery's GetFeatureCount operation using ArcWFSQueryTest's one-shot socket server and
 * closed-port helper. The count must be read from the XML reply, the connection must be released
 * afterwards, and a port with no listener must raise DataException.
 */
package com.dradavo.data.gis.mzwfs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dradavo.data.exception.DataException;
import com.dradavo.data.general.RowBase;
import com.dradavo.data.gis.arcwfs.ArcWFSQueryTest;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import org.junit.Test;

public class MZWFSQueryTest {

	private static Map<String, String> countParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("OPERATION", "GetFeatureCount");
		return params;
	}

	@Test
	public void countReleasesTheConnection() throws Exception {
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			CompletableFuture<Boolean> closed = ArcWFSQueryTest.serveOnce(server, "<Count>42</Count>");
			List<RowBase> result = new MZWFSQuery().operate("http://127.0.0.1:" + server.getLocalPort() + "/mz", countParams(), new HashMap());
			// The declared List<RowBase> actually carries the count as an Integer, so the result
			// is read through a raw List; for the reply <Count>42</Count> the first element is 42.
			assertEquals(42, ((List) result).get(0));
			assertTrue("connection left open", closed.get());
		}
	}

	@Test
	public void unreachableServiceRaises() throws Exception {
		int port = ArcWFSQueryTest.closedPort();
		try {
			// Unlike the ArcWFS client, this client reports the unreachable service as
			// DataException.
			new MZWFSQuery().operate("http://127.0.0.1:" + port + "/mz", countParams(), new HashMap());
			fail("no error raised");
		} catch (DataException e) {
		}
	}
}
