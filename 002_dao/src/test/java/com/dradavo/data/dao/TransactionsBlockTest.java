/*
 * Checks that a failing commit of a transaction block still closes the session of every database
 * in the block. The thread's transaction cache must be cleared, no further transactions may
 * remain, and the commit exception must still reach the caller. Two proxied factories go into
 * HSessionFactory's shared cache under the names A and B and are removed after the test.
 */
package com.dradavo.data.dao;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;

import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.TransactionException;
import org.hibernate.classic.Session;
import org.junit.After;
import org.junit.Test;

import com.dradavo.data.hibernate.datasource.HSessionFactory;

public class TransactionsBlockTest {

	private static <T> T proxy(Class<T> type, java.lang.reflect.InvocationHandler handler) {
		return type.cast(Proxy.newProxyInstance(TransactionsBlockTest.class.getClassLoader(), new Class[] { type }, handler));
	}

	/** A factory whose sessions track close() and whose commits fail. */
	private static SessionFactory factory() {
		// One transaction object serves every session of this factory, and its commit always
		// throws.
		final Transaction transaction = proxy(Transaction.class, (p, m, a) -> {
			if ("commit".equals(m.getName())) {
				throw new TransactionException("commit failed");
			}
			return null;
		});
		return proxy(SessionFactory.class, (p, m, a) -> {
			if (!"openSession".equals(m.getName())) {
				return null;
			}
			// Each opened session gets its own open flag, so closing one does not mark another
			// closed.
			final boolean[] open = { true };
			return proxy(Session.class, (p2, m2, a2) -> {
				switch (m2.getName()) {
				case "beginTransaction":
					return transaction;
				case "close":
					open[0] = false;
					return null;
				case "isOpen":
					return open[0];
				case "hashCode":
					// hashCode answers the identity hash, since a null answer for an int return
					// would throw.
					return System.identityHashCode(p2);
				default:
					return null;
				}
			});
		});
	}

	@After
	public void removeFactories() {
		HSessionFactory.sessionFactoryCache.remove("A");
		HSessionFactory.sessionFactoryCache.remove("B");
	}

	@Test
	public void aFailedCommitClosesEverySessionAndEndsTheBlock() {
		HSessionFactory.sessionFactoryCache.put("A", factory());
		HSessionFactory.sessionFactoryCache.put("B", factory());
		// A block is started before the lookups, so A and B are opened within it.
		TransactionsBlock.startTransactions();
		DbInfo a = TransactionsBlock.getDbInfo("A");
		DbInfo b = TransactionsBlock.getDbInfo("B");
		try {
			// With true the block commits, and the commits throw; the sessions must close anyway.
			TransactionsBlock.stopTransactions(true);
			fail();
		} catch (TransactionException e) {
			// the commit failure reaches the caller
		}
		// a.session is the same proxy the block opened, so isOpen reads that session's own flag.
		assertFalse(a.session.isOpen());
		assertFalse(b.session.isOpen());
		assertNull(TransactionsBlock.transactionCache.get());
		assertFalse(TransactionsBlock.hasNextTransactions());
	}
}
