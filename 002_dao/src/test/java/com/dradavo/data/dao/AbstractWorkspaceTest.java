/*
 * Checks that MySqlWorkspaceClass closes its Hibernate session when a read fails, for both
 * getDataReader and getDataReaderCache. Before each test, a proxied session factory goes into
 * HSessionFactory's shared cache under the workspace's factory name. It is removed after each test
 * so that other tests do not find it. The factory's session records every method name called on it
 * and throws on createSQLQuery.
 */
package com.dradavo.data.dao;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.SessionFactory;
import org.hibernate.classic.Session;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.dradavo.data.common.delegate.IDataReaderDelegate;
import com.dradavo.data.dao.mysql.MySqlWorkspaceClass;
import com.dradavo.data.hibernate.datasource.HSessionFactory;

public class AbstractWorkspaceTest {

	/** Calls made on the session, one line each. */
	private final List<String> calls = new ArrayList<String>();

	private static <T> T proxy(Class<T> type, java.lang.reflect.InvocationHandler handler) {
		return type.cast(Proxy.newProxyInstance(AbstractWorkspaceTest.class.getClassLoader(), new Class[] { type }, handler));
	}

	/** Sessions whose SQL queries fail with a syntax error. */
	private final Session session = proxy(Session.class, (p, m, a) -> {
		calls.add(m.getName());
		switch (m.getName()) {
		case "createSQLQuery":
			throw new HibernateException("syntax error");
		case "hashCode":
			// hashCode answers the identity hash, since a null answer for an int return would
			// throw.
			return System.identityHashCode(p);
		default:
			return null;
		}
	});

	private final MySqlWorkspaceClass workspace = new MySqlWorkspaceClass();

	@Before
	public void addFactory() {
		// The workspace looks its factory up in the cache under this name.
		workspace.sessionFacotryName = "DATABASE=t";
		HSessionFactory.sessionFactoryCache.put(workspace.sessionFacotryName,
				proxy(SessionFactory.class, (p, m, a) -> "openSession".equals(m.getName()) ? session : null));
	}

	@After
	public void removeFactory() {
		// The cache is static, so leaving the entry would leak this factory into other tests.
		HSessionFactory.sessionFactoryCache.remove(workspace.sessionFacotryName);
	}

	@Test
	public void aFailedReadClosesItsSession() {
		try {
			workspace.getDataReader("select X from T", new IDataReaderDelegate(), null);
			fail();
		} catch (RuntimeException e) {
			// The failure comes from createSQLQuery; close must still appear among the recorded
			// calls.
			assertTrue(calls.contains("close"));
		}
		// Cleared so that the first read's close cannot satisfy the second check.
		calls.clear();
		try {
			workspace.getDataReaderCache("select X from T", new IDataReaderDelegate(), null, null);
			fail();
		} catch (RuntimeException e) {
			assertTrue(calls.contains("close"));
		}
	}
}
