/*
 * Tests DataCheckDbEditDbInterceptor's unique and version checks against an ITable proxy whose
 * answers come from a map keyed by method name. For the unique check, the proxy records the where
 * text of the count query and answers 0, so no duplicate is ever found. The version check is
 * expected to refuse a row whose loaded version is older than the stored one. It is also expected
 * to pass when the stored row has no version.
 */
package com.dradavo.data.general.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import com.dradavo.data.general.Field;
import com.dradavo.data.general.GlobalDataType;
import com.dradavo.data.general.IQueryFilter;
import com.dradavo.data.general.ITable;
import com.dradavo.data.general.RowBase;

public class DataCheckDbEditDbInterceptorTest {

	private final DataCheckDbEditDbInterceptor interceptor = new DataCheckDbEditDbInterceptor();

	private static Field field(String name, GlobalDataType type) {
		Field field = new Field();
		field.setFieldName(name);
		field.setDataType(type);
		// Every field built here belongs to unique group G.
		field.setUniqueGroup("G");
		return field;
	}

	/**
	 * getExecuteScalar writes the filter's where text into the same map under "where" and answers
	 * 0. Any other method answers the map's value for its name, or null.
	 */
	private static ITable table(final Map<String, Object> answers) {
		return (ITable) Proxy.newProxyInstance(ITable.class.getClassLoader(), new Class[] { ITable.class },
				(proxy, method, args) -> {
					if ("getExecuteScalar".equals(method.getName())) {
						answers.put("where", ((IQueryFilter) args[0]).getWhereString());
						return 0;
					}
					return answers.get(method.getName());
				});
	}

	/**
	 * Builds a row from alternating name and value arguments placed in its loaded values, so the
	 * row counts as stored.
	 */
	private static RowBase stored(Object... namesAndValues) {
		HashMap<String, Object> values = new HashMap<String, Object>();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			values.put((String) namesAndValues[i], namesAndValues[i + 1]);
		}
		RowBase row = new RowBase();
		row.setOriginalObjects(values);
		return row;
	}

	@Test
	public void theUniqueCheckOfAStoredRowExcludesItByEveryAutoField() {
		Map<String, Object> answers = new HashMap<String, Object>();
		answers.put("getUniqueFields", new Field[] { field("C_CODE", GlobalDataType.String) });
		answers.put("getAutoFields", new Field[] { field("OBJECTID", GlobalDataType.Int32), field("S_ID", GlobalDataType.String) });
		RowBase row = stored("OBJECTID", 1, "S_ID", "x", "C_CODE", "a");
		row.setValue("C_CODE", "b");
		interceptor.UniqueCheck(table(answers), row);
		// The edited value b is passed as a parameter. The Int32 auto field OBJECTID is written
		// inline as 1, while the String auto field S_ID becomes a parameter.
		assertEquals("[C_CODE]=?  AND (OBJECTID!=1 AND S_ID!=?)", answers.get("where"));
	}

	@Test
	public void theVersionCheckRefusesAStaleRowAndPassesAStoredRowWithoutVersion() {
		Map<String, Object> answers = new HashMap<String, Object>();
		answers.put("getAutoFields", new Field[] { field("OBJECTID", GlobalDataType.Int32) });
		RowBase row = stored("OBJECTID", 1, "I_VERSION", 2);
		// The row's loaded I_VERSION is 2, and setVersion gives it 3.
		row.setVersion(3);

		// The stored copy has I_VERSION 3, so the check must throw with this exact message.
		answers.put("getEntity", stored("OBJECTID", 1, "I_VERSION", 3));
		try {
			interceptor.VersionCheck(table(answers), row);
			fail();
		} catch (RuntimeException e) {
			assertEquals("数据更新失败！原因：当前数据已经被更新！", e.getMessage());
		}

		// A stored row whose I_VERSION is null lets the same row pass without an exception.
		RowBase withoutVersion = new RowBase();
		withoutVersion.setValue("OBJECTID", 1);
		withoutVersion.setValue("I_VERSION", null);
		answers.put("getEntity", withoutVersion);
		interceptor.VersionCheck(table(answers), row);
	}
}
