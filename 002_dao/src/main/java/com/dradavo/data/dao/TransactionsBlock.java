/*
 * Keeps Hibernate sessions and transactions for each thread, keyed by connection string, so nested
 * calls on one thread share one transaction per data source. startTransactions either creates the
 * map or deepens a nesting counter. Inside a block, getDbInfo opens each session and its
 * transaction the first time its connection string is used. Only the outermost stopTransactions
 * commits or rolls back every cached transaction, closes the sessions and clears the thread-local
 * state. A rollback requested at any inner level forces the final rollback.
 */
package com.dradavo.data.dao;

import com.dradavo.core.exception.ServiceException;
import com.dradavo.data.hibernate.datasource.HSessionFactory;

import java.util.HashMap;
import java.util.Set;

import org.apache.log4j.Logger;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;

/**
 * <pre>
 * 事务驱动类
 * 
 * 线程内对事务的嵌套
 * 实现线程内事务对事务与连接进行统一的管理
 * 
 * 如何使用？
 *  线程内方法进行事务开启TransactionsBlock.startTransactions();
 *  线程内方法进行事务结束TransactionsBlock.stopTransactions(boolean);
 *  
 *  注意:
 *  1、必须在线程内调用过TransactionsBlock.startTransactions开启事务后，TransactionsBlock.getDbInfo(conStr)才会返回带事务的DbInfo
 *  2、开启事务后，用完一定要调用stopTransactions(boolean)结束事务
 *  3、嵌套多个事务时，只有最外层的stopTransactions才会提交或回滚并关闭连接，内层任意一次回滚都会使最终回滚
 * </pre>
 */
public class TransactionsBlock {

	/**
	 * 日志类
	 */
	private static Logger logger = Logger.getLogger(TransactionsBlock.class);
	/**
	 * 线程标识类
	 */
	private static final ThreadLocal<Integer> threadID = new ThreadLocal<>();
	/**
	 * 事务交易缓存
	 */
	public static final ThreadLocal<HashMap<String, DbInfo>> transactionCache = new ThreadLocal<>();
	/**
	 * 事务交易嵌套标识
	 */
	private static final ThreadLocal<Integer> transactionRegs = new ThreadLocal<>();
	/**
	 * 是否已经回滚事务
	 */
	private static final ThreadLocal<Boolean> hasInvokeRollback = new ThreadLocal<>();

	/**
	 * Inside a block, repeated calls with one conStr return the same DbInfo. Outside a block, each
	 * call opens a new session that is not cached, so the caller must close it.
	 */
	public static DbInfo getDbInfo(String conStr) throws ServiceException {
		HashMap<String, DbInfo> dbInfoList = transactionCache.get();
		if (dbInfoList != null) {
			if (dbInfoList.containsKey(conStr)) {
				return dbInfoList.get(conStr);
			} else {
				// The first use of conStr in this block opens its session and transaction and
				// caches them, so the outermost stopTransactions will finish them.
				DbInfo dbInfo = addTransactions(conStr);
				dbInfoList.put(conStr, dbInfo);
				return dbInfo;
			}
		} else {
			try {
				DbInfo info = new DbInfo();
				SessionFactory sessionFactory = HSessionFactory.sessionFactoryCache.get(conStr);
				Session session = sessionFactory.openSession();
				if (logger.isDebugEnabled()) {
					simpleInfo(conStr, session.hashCode());
				}
				info.session = session;
				return info;
			} catch (NullPointerException ex) {
				ex.printStackTrace();
				throw new ServiceException("请检查连接表中,数据源连接字符串配置是否正确？或者连接字符串是否匹配？");
			} catch (Exception ex) {
				ex.printStackTrace();
				throw new RuntimeException(ex.getMessage());
			}
		}
	}

	private static DbInfo addTransactions(String conStr) {
		try {
			SessionFactory sessionFactory = HSessionFactory.sessionFactoryCache.get(conStr);
			Session session = sessionFactory.openSession();
			Transaction transaction = session.beginTransaction();
			// Hibernate takes this transaction timeout in seconds.
			transaction.setTimeout(60);
			DbInfo info = new DbInfo();
			info.session = session;
			info.transaction = transaction;
			return info;
		} catch (Exception ex) {
			ex.printStackTrace();
			// 不得在此处释放要连接和事务
			// 统一由地方对事务统一释放
			throw new RuntimeException(ex.getMessage());
		}
	}

	/**
	 * 开启事务
	 */
	public static void startTransactions() {
		HashMap<String, DbInfo> map = transactionCache.get();
		if (map == null) {
			map = new HashMap<>();
			transactionCache.set(map);
			transactionRegs.set(1);
			hasInvokeRollback.set(false);
			// threadID is never removed, so it counts blocks on this thread: 0 for the first, 1
			// for the next, and so on. It only tags log lines.
			if (threadID.get() != null) {
				threadID.set(threadID.get() + 1);
			} else {
				threadID.set(0);
			}
			logger.debug("事务开始：" + Thread.currentThread().getId() + "_" + threadID.get());
		} else {
			// A nested start only raises the depth, for example from 1 to 2; it opens no sessions.
			Integer depth = transactionRegs.get();
			depth++;
			transactionRegs.set(depth);
			logger.debug("事务：" + Thread.currentThread().getId() + "_" + threadID.get() + " >> 嵌套:" + depth);
		}
	}

	/**
	 * 从缓存中移除连接和事务或退出内层事务嵌套，如果不是最顶层的线程内事务时，只记录是否需要回滚
	 * 
	 * @param saveEdits true时，进行数据表的提交操作
	 */
	public static void stopTransactions(boolean saveEdits) {
		HashMap<String, DbInfo> dbInfoList = transactionCache.get();
		if (dbInfoList == null) {
			return;
		}
		// Each stop undoes one start. With depth 2, the first stop leaves 1 and only records a
		// rollback request; the second reaches 0 and ends the block.
		Integer depth = transactionRegs.get();
		depth--;
		transactionRegs.set(depth);
		if (transactionRegs.get().intValue() <= 0) {
			// An inner stop called with false set this flag, so the outermost stop rolls back even
			// when asked to commit.
			if (hasInvokeRollback.get())
				saveEdits = false;
			try {
				Set<String> sessionKeys = dbInfoList.keySet();
				for (String sessionKey : sessionKeys) {
					DbInfo info = dbInfoList.get(sessionKey);
					if (info.transaction != null) {
						if (saveEdits) {
							info.transaction.commit();
							info.transaction = null;
						} else {
							info.transaction.rollback();
							info.transaction = null;
						}
					}
					info.session.close();
				}
			} finally {
				// A failed commit or rollback still closes the sessions left open and ends the block.
				for (DbInfo info : dbInfoList.values()) {
					if (info.session.isOpen()) {
						info.session.close();
					}
				}
				// Once the map is removed, a stop without a start returns early at the null check,
				// and the next start begins a fresh block.
				transactionCache.remove();
				transactionRegs.remove();
				hasInvokeRollback.remove();
			}
			if (saveEdits) {
				logger.debug("事务提交：" + Thread.currentThread().getId() + "_" + threadID.get());
			} else {
				logger.debug("事务结束：" + Thread.currentThread().getId() + "_" + threadID.get());
			}
		} else {
			if (!saveEdits) {
				hasInvokeRollback.set(true);
			}
		}
	}

	/**
	 * 是否存在下一个事务
	 * 
	 * @return True 代表当前线程内已开启事务
	 */
	public static boolean hasNextTransactions() {
		HashMap<String, DbInfo> map = transactionCache.get();
		if (map == null) {
			return false;
		} else {
			Integer depth = transactionRegs.get();
			if (depth > 0) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Logs only the DATABASE, SERVER and USERID parts of a semicolon-separated string; for
	 * example, "SERVER=a;PORT=1;DATABASE=b" logs "SERVER=a,DATABASE=b,".
	 */
	private static void simpleInfo(String conStr, int sessionId) {
		String[] keyVal = conStr.split(";");
		StringBuffer sbuf = new StringBuffer();
		for (String key : keyVal) {
			if (key.startsWith("DATABASE") || key.startsWith("SERVER") || key.startsWith("USERID")) {
				sbuf.append(key).append(",");
			}
		}
		logger.debug(">>> SessionId=" + sessionId + " >> " + sbuf.toString());
	}
}
