// Stand-in for the maker's core library com.dradavo.core, which no registry serves.
package com.dradavo.core.session;

/**
 * The user session of the current thread; it carries the partition table suffix.
 */
public final class SessionFactory {

	private static final ThreadLocal<UserSession> SESSION = new ThreadLocal<UserSession>() {
		@Override
		protected UserSession initialValue() {
			return new UserSession();
		}
	};

	private SessionFactory() {
	}

	public static UserSession getSession() {
		return SESSION.get();
	}

	public static class UserSession {
		private String tableSuffix = "";

		public String getTableSuffix() {
			return tableSuffix;
		}
	}
}
