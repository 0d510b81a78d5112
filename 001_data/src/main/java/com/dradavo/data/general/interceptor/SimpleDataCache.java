package com.dradavo.data.general.interceptor;

import com.dradavo.core.exception.ServiceException;
import com.dradavo.core.session.SessionFactory;
import com.dradavo.core.util.StringUtils;
import com.dradavo.data.general.IQueryFilter;
import com.dradavo.data.general.ITable;
import com.dradavo.data.general.PageInfo;
import com.dradavo.data.general.QueryFilter;
import com.dradavo.data.general.RowBase;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 简单数据缓存工具类
 * <p>
 * 表数据被编辑后，应调用 {@link SimpleDataCache#clearCache(ITable)} 清除该表对应的缓存数据
 * </p>
 *
 */
public class SimpleDataCache {

	// 数据缓存
	private static HashMap<String, HashMap<String, Object>> dataCache = new HashMap<String, HashMap<String, Object>>();

	// 一级码表缓存
	private static HashMap<String, HashMap<String, HashMap<String, String>>> codeDataCache = new HashMap<String, HashMap<String, HashMap<String, String>>>();

	// 二级码表缓存
	private static HashMap<String, HashMap<String, HashMap<String, String>>> codeDataCache2 = new HashMap<String, HashMap<String, HashMap<String, String>>>();

	// 指定层级码表缓存
	private static HashMap<String, HashMap<String, HashMap<String, HashMap<String, String>>>> onlyLeveDomain = new HashMap<String, HashMap<String, HashMap<String, HashMap<String, String>>>>();

	/**
	 * <p>
	 * 清空所有缓存数据
	 * </p>
	 * <p>
	 * <b>若有必要不使用此方法,使用 {@link SimpleDataCache#clearCache(ITable)
	 * }方法清空对应表对应的</b>
	 * </p>
	 */
	public static synchronized void clearCache() {
		// Empties all four caches for every table at once.
		dataCache.clear();
		codeDataCache.clear();
		codeDataCache2.clear();
		onlyLeveDomain.clear();
	}

	/**
	 * 清除对应表的所有缓存
	 *
	 * @param iTable
	 * @throws ServiceException
	 */
	public static synchronized void clearCache(ITable iTable) throws ServiceException {
		if (iTable == null) {
			return;
		}

		// Entries are keyed by the metadata table name when the table has metadata, otherwise by
		// the table name. This must match the name used in addCache.
		String tableName = iTable.getTableName();
		if (iTable.getMetadataTable() != null) {
			tableName = iTable.getMetadataTable().getMetadataTableName();
		}
		if (dataCache.containsKey(tableName)) {
			dataCache.remove(tableName);
		}
		if (codeDataCache.containsKey(tableName)) {
			codeDataCache.remove(tableName);
		}
		if (codeDataCache2.containsKey(tableName)) {
			codeDataCache2.remove(tableName);
		}
		if (onlyLeveDomain.containsKey(tableName)) {
			onlyLeveDomain.remove(tableName);
		}
	}

	/**
	 * 清除对应表的所有缓存
	 *
	 * @param tableName
	 */
	public static synchronized void clearCache(String tableName) {
		// The name given here must be the same key used when adding, meaning the metadata name
		// where one exists.
		if (dataCache.containsKey(tableName)) {
			dataCache.remove(tableName);
		}
		if (codeDataCache.containsKey(tableName)) {
			codeDataCache.remove(tableName);
		}
		if (codeDataCache2.containsKey(tableName)) {
			codeDataCache2.remove(tableName);
		}
		if (onlyLeveDomain.containsKey(tableName)) {
			onlyLeveDomain.remove(tableName);
		}
	}

	/**
	 * 将查询数据添加到数据缓存
	 *
	 * @param iTable
	 * @param queryFilter
	 * @param data
	 * @param pageInfo
	 * @throws ServiceException
	 */
	public static synchronized void addCache(ITable iTable, IQueryFilter queryFilter, Object data, PageInfo pageInfo)
			throws ServiceException {
		// Null data is never cached, so a null from getCache always means a miss.
		if (iTable == null || data == null) {
			return;
		}

		String tableName = iTable.getTableName();
		String partition = "";

		if (iTable.getMetadataTable() != null) {
			tableName = iTable.getMetadataTable().getMetadataTableName();
			// As in getCache, a partition table's entries carry the session's table suffix.
			if (iTable.getMetadataTable().isPartitionTable()) {
				String suffix = SessionFactory.getSession().getTableSuffix();
				if (!StringUtils.isEmpty(suffix)) {
					partition = "_" + suffix;
				}
			}
		}

		HashMap<String, Object> cache = null;
		if (dataCache.containsKey(tableName)) {
			cache = dataCache.get(tableName);
		} else {
			cache = new HashMap<String, Object>();
			dataCache.put(tableName, cache);
		}

		// A null filter uses a new QueryFilter's key, so it shares an entry with an empty filter.
		if (queryFilter == null) {
			queryFilter = new QueryFilter();
		}

		String key = "";

		// Paged results are keyed as filter key + partition + "_" + page key, so each page of the
		// same query is cached separately.
		if (pageInfo != null)
			key = queryFilter.getKey() + partition + "_" + pageInfo.getKey();
		else
			key = queryFilter.getKey() + partition;

		if (cache.containsKey(key)) {
			// Whether or not the key exists, the entry is replaced with a copy. An ArrayList copy
			// is shallow: the list is new, but its elements are shared with the caller.
			cache.put(key, copyObject(data));
		} else {
			cache.put(key, copyObject(data));
		}
	}

	/**
	 * 获得缓存数据
	 *
	 * @param iTable      要获取数据的表
	 * @param queryFilter sql查询
	 * @param cls         要获取数据的类型
	 * @param pageInfo    分页
	 * @return 从缓存中得到的数据
	 * @throws ServiceException
	 */
	public static synchronized Object getCache(ITable iTable, IQueryFilter queryFilter, Class cls, PageInfo pageInfo)
			throws ServiceException {
		if (iTable == null) {
			return null;
		}

		String tableName = iTable.getTableName();
		String partition = "";
		if (iTable.getMetadataTable() != null) {
			tableName = iTable.getMetadataTable().getMetadataTableName();

			// For partition tables the entry key gets "_" + the session's table suffix, for
			// example suffix A adds _A, so each partition is cached apart under the table's name
			// and the clear methods remove all of them. An empty suffix adds nothing.
			if (iTable.getMetadataTable().isPartitionTable()) {
				String suffix = SessionFactory.getSession().getTableSuffix();
				if (!StringUtils.isEmpty(suffix)) {
					partition = "_" + suffix;
				}
			}
		}

		if (dataCache.containsKey(tableName) == false) {
			return null;
		}

		if (queryFilter == null) {
			queryFilter = new QueryFilter();
		}

		HashMap<String, Object> cache = dataCache.get(tableName);
		String key = "";
		if (pageInfo != null)
			key = queryFilter.getKey() + partition + "_" + pageInfo.getKey();
		else
			key = queryFilter.getKey() + partition;

		if (cache.containsKey(key)) {
			// Each hit returns a fresh copy, so callers can change the returned list without
			// touching the cache. Types other than ArrayList and RowBase are returned as the
			// cached object itself.
			return copyObject(cache.get(key));
		} else {
			return null;
		}
	}

	/**
	 * 清除一级码表指定表和主键的数据缓存
	 *
	 * @param codeTablePK    一级码表表名
	 * @param codeTableWhere 一级码表中where条件(by主键)
	 */
	public static synchronized void clearCodeCache(String codeTablePK, String codeTableWhere) {
		if (codeDataCache.containsKey(codeTablePK)) {
			HashMap<String, HashMap<String, String>> codes = codeDataCache.get(codeTablePK);
			// Removes only the entry for this where condition; other conditions for the same code
			// table stay cached.
			if (codes.containsKey(codeTableWhere))
				codes.remove(codeTableWhere);
		}
	}

	/**
	 * 缓存的键值对数据为: 代码表的字段名-值的字段名(如果有码表字段就取码表值)
	 *
	 * @param codeTablePK    一级码表表名
	 * @param codeTableWhere 一级码表中where条件(by主键)
	 * @param values         需要缓存的一级码表字段键值对
	 */
	public static synchronized void addCodeCache(String codeTablePK, String codeTableWhere, HashMap<String, String> values) {
		HashMap<String, HashMap<String, String>> codes = null;
		if (codeDataCache.containsKey(codeTablePK) == false) {
			codes = new HashMap<String, HashMap<String, String>>();
			codeDataCache.put(codeTablePK, codes);
		} else {
			codes = codeDataCache.get(codeTablePK);
		}

		if (codes.containsKey(codeTableWhere)) {
			codes.remove(codeTableWhere);
		}

		// Replaces any earlier entry for this condition. The map passed in is stored as is, so
		// later changes to it show up in the cache.
		codes.put(codeTableWhere, values);
	}

	/**
	 * 获得一级码表对应字段的值
	 *
	 * @param codeTablePK    一级码表表名
	 * @param codeTableWhere 一级码表对应的where条件
	 * @return
	 */
	public static synchronized HashMap<String, String> getCodeCache(String codeTablePK, String codeTableWhere) {
		if (!codeDataCache.containsKey(codeTablePK))
			return null;

		HashMap<String, HashMap<String, String>> codes = codeDataCache.get(codeTablePK);
		if (codes.containsKey(codeTableWhere)) {
			return codes.get(codeTableWhere);
		} else {
			return null;
		}
	}

	/**
	 * 清除二级码表指定表和主键的数据缓存
	 *
	 * @param codeTablePK    二级码表表名
	 * @param codeTableWhere 二级码表中where条件(by主键)
	 */
	public static synchronized void clearCodeCache2(String codeTablePK, String codeTableWhere) {
		if (codeDataCache2.containsKey(codeTablePK)) {
			HashMap<String, HashMap<String, String>> codes = codeDataCache2.get(codeTablePK);
			if (codes.containsKey(codeTableWhere))
				codes.remove(codeTableWhere);
		}
	}

	/**
	 * 缓存的键值对数据为: 代码表的字段名-值的字段名(如果有码表字段就取码表值)
	 *
	 * @param codeTablePK    二级码表表名
	 * @param codeTableWhere 二级码表中where条件(by主键)
	 * @param values         需要缓存的二级码表字段键值对
	 */
	public static synchronized void addCodeCache2(String codeTablePK, String codeTableWhere, HashMap<String, String> values) {
		HashMap<String, HashMap<String, String>> codes = null;
		if (codeDataCache2.containsKey(codeTablePK) == false) {
			codes = new HashMap<String, HashMap<String, String>>();
			codeDataCache2.put(codeTablePK, codes);
		} else {
			codes = codeDataCache2.get(codeTablePK);
		}

		if (codes.containsKey(codeTableWhere)) {
			codes.remove(codeTableWhere);
		}

		// Replaces any earlier entry for this condition; the map passed in is stored as is.
		codes.put(codeTableWhere, values);
	}

	/**
	 * 获得二级码表对应字段的值
	 *
	 * @param codeTablePK    二级码表表名
	 * @param codeTableWhere 二级码表对应的where条件
	 * @return
	 */
	public static synchronized HashMap<String, String> getCodeCache2(String codeTablePK, String codeTableWhere) {
		if (!codeDataCache2.containsKey(codeTablePK))
			return null;

		HashMap<String, HashMap<String, String>> codes = codeDataCache2.get(codeTablePK);
		if (codes.containsKey(codeTableWhere)) {
			return codes.get(codeTableWhere);
		} else {
			return null;
		}
	}

	/**
	 * 添加指定层级码表缓存
	 *
	 * @param codeTablePK    指定层级码表表名
	 * @param codeTableWhere 指定层级码表where条件(by主键)
	 * @param pID            父级码表值对应的cid
	 * @param values         需要缓存的指定层级码表字段键值对
	 */
	public static synchronized void addOnlyCodeCache(String codeTablePK, String codeTableWhere, String pID,
			HashMap<String, String> values) {
		HashMap<String, HashMap<String, HashMap<String, String>>> codes = null;
		if (onlyLeveDomain.containsKey(codeTablePK) == false) {
			codes = new HashMap<String, HashMap<String, HashMap<String, String>>>();
			onlyLeveDomain.put(codeTablePK, codes);
		} else {
			codes = onlyLeveDomain.get(codeTablePK);
		}

		HashMap<String, HashMap<String, String>> onlyCodes = null;
		if (codes.containsKey(codeTableWhere) == false) {
			onlyCodes = new HashMap<String, HashMap<String, String>>();
			codes.put(codeTableWhere, onlyCodes);
		} else {
			onlyCodes = codes.get(codeTableWhere);
		}

		// Entries are nested as code table, then where condition, then parent id. A new value for
		// the same parent id replaces the old one.
		if (onlyCodes.containsKey(pID)) {
			onlyCodes.remove(pID);
		}

		onlyCodes.put(pID, values);
	}

	/**
	 * 获得指定层级码表对应字段的值
	 *
	 * @param codeTablePK    指定层级码表表名
	 * @param codeTableWhere 指定层级码表对应的where条件
	 * @param pID            父级码表值对应的cid
	 * @return
	 */
	public static synchronized HashMap<String, String> getOnlyCodeCache(String codeTablePK, String codeTableWhere, String pID) {
		HashMap<String, HashMap<String, HashMap<String, String>>> codes = null;
		if (!onlyLeveDomain.containsKey(codeTablePK)) {
			return null;
		}

		codes = onlyLeveDomain.get(codeTablePK);
		HashMap<String, HashMap<String, String>> onlyCodes = null;
		if (!codes.containsKey(codeTableWhere)) {
			return null;
		}

		onlyCodes = codes.get(codeTableWhere);
		// Returns null when any of the three levels is missing.
		if (!onlyCodes.containsKey(pID)) {
			return null;
		}
		return onlyCodes.get(pID);
	}

	/**
	 * 复制对象（列表和行对象通过 clone 复制），并返回
	 *
	 * @param obj
	 * @return
	 */

	private static Object copyObject(Object obj) {

		// Only ArrayList and RowBase are copied; anything else is shared by reference.
		if (obj instanceof ArrayList) {
			return ((ArrayList) obj).clone();
		}
		if (obj instanceof RowBase) {
			return ((RowBase) obj).clone();
		}

		return obj;
	}

}
