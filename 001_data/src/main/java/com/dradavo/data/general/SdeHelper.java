/*
 * Chooses the SQL expression giving the next value of a table's auto field, and finds a table's
 * registration number, by querying TABLE_REGISTRY in the schema GetGisTableSpaceName names. A
 * registered table whose ROWID_COLUMN is the auto field gets a NEXT_ROW_ID call. Any other case,
 * including a failed lookup, gets the sequence named after the table with suffix _SE, which
 * CreateSequence creates when missing. Both results go into static maps keyed by the table
 * object's hash code and are never removed, so a key hits the database only until its first result
 * is stored.
 */
package com.dradavo.data.general;

import com.dradavo.core.exception.ServiceException;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SdeHelper {

	/**
	 * 数据表自增规则设置，key：数据表对象的哈希码
	 */
	private static Map<String, String> tableAutoFieldValueCache = new HashMap<>();

	/**
	 * 缓存数据表在ArcGIS的注册号，key：数据表对象的哈希码
	 */
	private static Map<String, Integer> tableRegIDCache = new HashMap<>();

	/**
	 * 获取自增的值设置的值：如果在gis下注册的表，则自增规则有Arcgis提供，未注册的表自增规则由DBA提供
	 * 
	 * @param table
	 *            数据表
	 * @param autoField
	 *            自增字段
	 * @return
	 * @throws ServiceException
	 */
	public static String getAutoFieldValueSql(ITable table, Field autoField) throws ServiceException {
		// A null table gets an empty string, which is not cached.
		if (table == null) {
			return "";
		}
		String key = String.valueOf(table.hashCode());
		if (tableAutoFieldValueCache.containsKey(key)) {
			return tableAutoFieldValueCache.get(key);
		} else {
			String autoFieldValue = "";
			try {
				// gis的表空间
				String arcGISTableSpaceName = GetGisTableSpaceName();
				// 获取Gis注册的表的相关信息
				List<RowBase> dt = GetGisRegDataTable(table, arcGISTableSpaceName);
				if (dt != null && dt.size() > 0) {
					// 表注册号
					String regID = dt.get(0).getByFieldName("REGISTRATION_ID").toString();
					// 自增列名称
					String autoColumnName = dt.get(0).getByFieldName("ROWID_COLUMN").toString();
					// Compared case-sensitively, as the registry returns the name.
					if (!autoColumnName.equals(autoField.getFieldName())) {
						// 自增列不是id,gis下注册的表只能用系统自增方式
						CreateSequence(table, autoField);
						autoFieldValue = table.getTableName() + "_SE.nextval";
					} else {
						// Example: user id app and registration id 5 give
						// SDE.VERSION_USER_DDL.NEXT_ROW_ID('APP',5).
						autoFieldValue = arcGISTableSpaceName + ".VERSION_USER_DDL.NEXT_ROW_ID('"
								+ table.getWorkspace().getUserID().toUpperCase() + "'," + regID + ")";
					}
				} else {
					// 未注册表
					CreateSequence(table, autoField);
					autoFieldValue = table.getTableName() + "_SE.nextval";
				}
			} catch (Exception e) {
				// 先按未注册表对待
				CreateSequence(table, autoField);
				autoFieldValue = table.getTableName() + "_SE.nextval";
			}
			// Storing happens only after a value is chosen; if CreateSequence throws, the
			// exception leaves the method and the next call tries again.
			tableAutoFieldValueCache.put(key, autoFieldValue);
			return autoFieldValue;
		}
	}

	/**
	 * 获取表的注册号码，大于0表示注册了的。否则没有注册。
	 * 
	 * @param table
	 * @return
	 */
	public static int GetTableRegID(ITable table) {
		if (table == null) {
			return -1;
		}

		String key = String.valueOf(table.hashCode());
		if (tableRegIDCache.containsKey(key)) {
			return tableRegIDCache.get(key);
		} else {
			int regID = -1;
			try {
				String arcGISTableSpaceName = GetGisTableSpaceName();
				List<RowBase> dt = GetGisRegDataTable(table, arcGISTableSpaceName);
				if (dt != null && dt.size() > 0) {
					// 表注册号
					String regIDStr = dt.get(0).getByFieldName("REGISTRATION_ID").toString();
					regID = Integer.parseInt(regIDStr);
				} else {
					regID = -1;
				}
			} catch (Exception e) {
				regID = -1;
			}
			// Failures are cached as -1 too, so that key stays unregistered for the life of the
			// class.
			tableRegIDCache.put(key, regID);
			return regID;
		}
	}

	/**
	 * 创建自增序列
	 * 
	 * @param table
	 *            数据表
	 * @param autoField
	 *            自增字段
	 * @throws ServiceException
	 */
	private static void CreateSequence(ITable table, Field autoField) throws ServiceException {
		String sequenceName = table.getTableName().toUpperCase().trim() + "_SE";
		String sql = "SELECT COUNT(*) FROM ALL_SEQUENCES T WHERE T.SEQUENCE_OWNER='"
				+ table.getWorkspace().getUserID().toUpperCase() + "' AND T.SEQUENCE_NAME='" + sequenceName + "' ";
		Object obj = table.getWorkspace().getExecuteScalar(sql, null);
		// An existing sequence is reused as it is; one is created only when the count is zero or
		// none comes back.
		if (obj == null || Integer.parseInt(obj.toString()) <= 0) {
			sql = "CREATE SEQUENCE {0} MINVALUE 1 MAXVALUE 2147483647 START WITH {1} INCREMENT BY 1 NOCACHE ";
			long max = table.getSpecFieldMaxValue(autoField.getFieldName(), null, null);
			// The sequence starts just past the field's current maximum, or at 1 when that is zero
			// or less. Example: maximum 41 gives START WITH 42.
			if (max <= 0) {
				max = 1;
			} else {
				max = max + 1;
			}
			// 以字符串传入，避免MessageFormat对数字加千位分隔符
			sql = MessageFormat.format(sql, sequenceName, String.valueOf(max));
			table.getWorkspace().executeSql(sql, null);
		}
	}

	/**
	 * 获取gis在数据库注册的表的信息
	 * 
	 * @param table
	 *            doTable
	 * @param arcGISTableSpaceName
	 *            gis的表空间名称
	 * @return
	 * @throws ServiceException
	 */
	private static List<RowBase> GetGisRegDataTable(ITable table, String arcGISTableSpaceName)
			throws ServiceException {
		if (table == null) {
			return null;
		}
		// Owner and table name are upper-cased before the comparison.
		String gisSeSql = "SELECT REGISTRATION_ID,ROWID_COLUMN FROM " + arcGISTableSpaceName
				+ ".TABLE_REGISTRY T WHERE T.OWNER='" + table.getWorkspace().getUserID().toUpperCase()
				+ "' AND T.TABLE_NAME='" + table.getTableName().toUpperCase() + "'";
		return table.getWorkspace().getDataTable(gisSeSql, null);
	}

	/**
	 * Gis的表空间名称 sde
	 * 
	 * @return sde
	 */
	private static String GetGisTableSpaceName() {
		return "SDE";
	}
}
