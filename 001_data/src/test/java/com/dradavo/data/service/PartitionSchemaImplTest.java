/*
 * Checks that setSchemaByZQCode refuses both an unknown two-digit code and a one-digit code. In
 * each case it must throw a RuntimeException whose message names the code.
 */
package com.dradavo.data.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class PartitionSchemaImplTest {

	@Test
	public void anUnknownOrShortCodeIsRefused() {
		PartitionSchemaImpl partitionSchema = new PartitionSchemaImpl();
		for (String code : new String[] { "99", "9" }) {
			try {
				partitionSchema.setSchemaByZQCode(code);
				// fail throws AssertionError, an Error, so the RuntimeException catch below does
				// not swallow it.
				fail(code);
			} catch (RuntimeException e) {
				assertEquals("Schema code invalid for [" + code + "]", e.getMessage());
			}
		}
	}
}
