// Stand-in for the maker's core library com.dradavo.core, which no registry serves.
package com.dradavo.core;

/**
 * The super administrator, the user of last resort for audit fields.
 */
public final class SuperAdmin {

	private SuperAdmin() {
	}

	public static String getUserid() {
		return "admin";
	}
}
