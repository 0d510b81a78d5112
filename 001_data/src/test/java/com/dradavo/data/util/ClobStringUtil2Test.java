/*
 * Checks that Blob2String decodes a blob of over 100000 bytes without splitting a multi-byte UTF-8
 * character.
 */
package com.dradavo.data.util;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.sql.Blob;
import java.util.Arrays;

import org.junit.Test;

public class ClobStringUtil2Test {

	@Test
	public void characterAcrossChunkBoundaryStaysWhole() {
		char[] text = new char[99999];
		Arrays.fill(text, 'a');
		// The 99999 one-byte characters put the two three-byte characters at bytes 99999 to
		// 100004.
		final byte[] bytes = (new String(text) + "中文").getBytes(StandardCharsets.UTF_8);
		// Like a JDBC blob, a read past the end returns the bytes that are left.
		Blob blob = (Blob) Proxy.newProxyInstance(Blob.class.getClassLoader(), new Class[] { Blob.class },
				(p, m, args) -> m.getName().equals("length") ? (long) bytes.length
						: Arrays.copyOfRange(bytes, (int) (long) (Long) args[0] - 1,
								Math.min(bytes.length, (int) (long) (Long) args[0] - 1 + (Integer) args[1])));
		// Characters 99999 onward are exactly the two Chinese characters, so any mangled byte
		// changes this substring.
		assertEquals("中文", ClobStringUtil2.Blob2String(blob).substring(99999));
	}
}
