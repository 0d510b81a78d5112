// Stand-in for the maker's core library com.dradavo.core, which no registry serves.
package com.dradavo.core.filter;

/**
 * The partition schema of the current thread.
 */
public final class ContextFilter {

	private static final ThreadLocal<String> SCHEMA = new ThreadLocal<String>();

	private ContextFilter() {
	}

	public static String getSchema() {
		return SCHEMA.get();
	}

	public static void setSchema(String schema) {
		SCHEMA.set(schema);
	}
}
