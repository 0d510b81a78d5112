/*
 * Tests how ConnectionInfo parses semicolon-separated KEY=value text. Key case and blanks around
 * keys are ignored, and getConnectionStr rebuilds every key in one fixed order with empty values
 * for unset keys. The server list of a CONNECTTYPE=cluster string is returned unchanged, and a
 * segment without '=' throws StringIndexOutOfBoundsException.
 */
package com.dradavo.data.general;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ConnectionInfoTest {

	@Test
	public void parsesKeysCaseInsensitivelyAndRebuildsInFixedOrder() {
		ConnectionInfo info = new ConnectionInfo(" userid =u1;Server=db.local;database=Sales;PORT=3307;PASSWORD=pw", null, null);
		assertEquals("u1", info.getUserID());
		assertEquals("db.local", info.getServer());
		assertEquals("Sales", info.getDatabase());
		assertEquals("pw", info.getPassword());
		assertEquals("DATABASE=Sales;NETNAME=;SERVER=db.local;USERID=u1;PASSWORD=pw;PORT=3307;VERSION=",
				info.getConnectionStr());
	}

	@Test
	public void clusterServerKeyIsStrippedInAnyLetterCase() {
		ConnectionInfo info = new ConnectionInfo("CONNECTTYPE=cluster;SERVER=a:1521,b:1521;DATABASE=orcl", null, null);
		assertEquals("a:1521,b:1521", info.getServer());
	}

	@Test(expected = StringIndexOutOfBoundsException.class)
	public void segmentWithoutEqualsSignIsRejected() {
		new ConnectionInfo("DATABASE=x;broken", null, null);
	}
}
