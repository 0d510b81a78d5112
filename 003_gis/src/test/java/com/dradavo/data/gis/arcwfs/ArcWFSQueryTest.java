/*
 * Tests ArcWFSQuery.operate against a one-shot HTTP server written on a raw socket. The raw socket
 * lets the test see whether the client closes the connection after reading a JSON reply. A port
 * with no listener must raise ServiceException. closedPort and serveOnce are public because
 * MZWFSQueryTest reuses them.
 */
package com.dradavo.data.gis.arcwfs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dradavo.core.exception.ServiceException;
import com.dradavo.data.general.RowBase;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.junit.Test;

public class ArcWFSQueryTest {

	/** A loopback port that nothing listens on. */
	public static int closedPort() throws Exception {
		try (ServerSocket closedPort = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return closedPort.getLocalPort();
		}
	}

	/** Answers one request with the reply, then reports whether the client closed the connection. */
	public static CompletableFuture<Boolean> serveOnce(ServerSocket server, String reply) {
		return CompletableFuture.supplyAsync(() -> {
			try (Socket socket = server.accept()) {
				InputStream in = socket.getInputStream();
				StringBuilder head = new StringBuilder();
				while (!head.toString().endsWith("\r\n\r\n")) head.append((char) in.read());
				// Pulls the Content-Length value out of the headers, matching across lines and
				// ignoring case; "Content-Length: 57" gives 57. The loop below then reads and
				// discards that many body bytes.
				int length = Integer.parseInt(head.toString().replaceAll("(?is).*content-length:\\s*(\\d+).*", "$1"));
				for (int i = 0; i < length; i++) in.read();
				byte[] body = reply.getBytes(StandardCharsets.UTF_8);
				OutputStream out = socket.getOutputStream();
				// The reply states its length, so the client can tell where the body ends without
				// the server closing the connection.
				out.write(("HTTP/1.1 200 OK\r\nContent-Type: text/plain; charset=UTF-8\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
				out.write(body);
				out.flush();
				// After replying, waits up to 3 seconds. A read of -1 means the client closed its
				// end; a timeout means the connection was left open, which gives false.
				socket.setSoTimeout(3000);
				try {
					return in.read() == -1;
				} catch (SocketTimeoutException e) {
					return false;
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	@Test
	public void queryWithoutGeometryGivesRowsAndReleasesTheConnection() throws Exception {
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			// The non-ASCII alias and value check that the UTF-8 body is decoded correctly.
			CompletableFuture<Boolean> closed = serveOnce(server, "{\"fieldAliases\":{\"NAME\":\"名称\"},"
					+ "\"fields\":[{\"name\":\"NAME\",\"type\":\"esriFieldTypeString\"}],"
					+ "\"features\":[{\"attributes\":{\"NAME\":\"中山路\"}}]}");
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("returnGeometry", "false");
			List<RowBase> rows = new ArcWFSQuery().operate("http://127.0.0.1:" + server.getLocalPort() + "/MapServer/0/query", params, new HashMap());
			assertEquals(1, rows.size());
			assertEquals("中山路", rows.get(0).getByFieldName("NAME"));
			// get() blocks until the server side has either seen the close or waited out its 3
			// seconds.
			assertTrue("connection left open", closed.get());
		}
	}

	@Test
	public void unreachableServiceRaises() throws Exception {
		int port = closedPort();
		try {
			new ArcWFSQuery().operate("http://127.0.0.1:" + port + "/MapServer/0/query", new HashMap(), new HashMap());
			fail("no error raised");
		} catch (ServiceException e) {
		}
	}
}
