/*
 * Drives BaseServiceImpl against proxied metadata so that its queries, saves and SQL batches can
 * be inspected. The service opens table T through its MetadataWorkspace. That table answers entity
 * reads with the given rows, records each query filter and saved row, and sits on a workspace of
 * its own that records SQL lists. The metadata workspace's default connection records nothing. The
 * recording lists are instance fields, and JUnit makes a new instance for each test, so each test
 * sees only its own records.
 */
package com.dradavo.data.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.dradavo.data.general.GlobalDataType;
import com.dradavo.data.general.GlobalParameter;
import com.dradavo.data.general.IQueryFilter;
import com.dradavo.data.general.IWorkspace;
import com.dradavo.data.general.RowBase;
import com.dradavo.data.metadata.IMetadataTable;
import com.dradavo.data.metadata.IMetadataWorkspace;
import com.dradavo.data.metadata.MetadataField;

public class BaseServiceImplTest {

	/**
	 * Filters passed to getEntityList, in call order.
	 */
	private final List<IQueryFilter> queries = new ArrayList<IQueryFilter>();
	/**
	 * Rows passed to save, in call order.
	 */
	private final List<RowBase> saved = new ArrayList<RowBase>();
	/**
	 * First argument of each executeSqlListString call on the table's own workspace.
	 */
	private final List<Object> tableBatches = new ArrayList<Object>();

	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, InvocationHandler handler) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, handler);
	}

	/**
	 * Builds a bare MetadataField with only a name and a data type.
	 */
	private static MetadataField field(String name, GlobalDataType type) {
		MetadataField field = new MetadataField();
		field.setFieldName(name);
		field.setDataType(type);
		return field;
	}

	/**
	 * A service on one table T with the auto field OBJECTID, whose entity reads answer the given
	 * rows. T lies on a connection of its own, not on the default one.
	 */
	private BaseServiceImpl service(final List<RowBase> rows, final List<String> uniqueValues) {
		// Records the SQL lists sent to this connection and answers null to every call.
		final IWorkspace tableWorkspace = proxy(IWorkspace.class, (proxy, method, args) -> {
			if ("executeSqlListString".equals(method.getName())) {
				tableBatches.add(args[0]);
			}
			return null;
		});
		// The default connection answers null to everything and records nothing, so SQL sent there
		// leaves tableBatches empty.
		final IWorkspace defaultWorkspace = proxy(IWorkspace.class, (proxy, method, args) -> null);
		final IMetadataWorkspace metadataWorkspace = proxy(IMetadataWorkspace.class,
				(proxy, method, args) -> "getWorkspace".equals(method.getName()) ? defaultWorkspace : null);
		// Table T: entity reads record their filter and answer rows, unique value reads answer
		// uniqueValues, and save records the row and returns it.
		final IMetadataTable table = proxy(IMetadataTable.class, (proxy, method, args) -> {
			switch (method.getName()) {
			case "getWorkspace":
				return tableWorkspace;
			case "getMetadataWorkspace":
				return metadataWorkspace;
			case "getAutoFields":
				// OBJECTID is the single auto field, which is what an int key is matched against.
				return new MetadataField[] { field("OBJECTID", GlobalDataType.Int32) };
			case "getField":
				// Each field lookup answers a String field with the name asked for, whatever that
				// name is.
				return field((String) args[0], GlobalDataType.String);
			case "getEntityList":
				queries.add((IQueryFilter) args[0]);
				return rows;
			case "getUniqueValue":
				return uniqueValues;
			case "save":
				saved.add((RowBase) args[0]);
				return args[0];
			default:
				// Other methods answer null; a method with a primitive return type would then
				// throw a NullPointerException in the proxy.
				return null;
			}
		});
		BaseServiceImpl service = new BaseServiceImpl();
		// Only openTable answers, and it returns table T whatever name is asked for.
		service.MetadataWorkspace = proxy(IMetadataWorkspace.class,
				(proxy, method, args) -> "openTable".equals(method.getName()) ? table : null);
		return service;
	}

	/**
	 * A row given as original values, OBJECTID 5 and C_SCHEMA a, rather than through setValue.
	 */
	private static RowBase stored() {
		RowBase stored = new RowBase();
		HashMap<String, Object> values = new HashMap<String, Object>();
		values.put("OBJECTID", 5);
		values.put("C_SCHEMA", "a");
		stored.setOriginalObjects(values);
		return stored;
	}

	@Test
	public void anUpdateByIntKeyUpdatesTheStoredRowOfThatObjectId() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("C_SCHEMA", "b");

		// The int key 5 must become the filter OBJECTID = 5 on the auto field. The stored row, not
		// a new one, must then be saved.
		assertTrue(service(Arrays.asList(stored()), null).update("T", map, 5));
		assertEquals(" OBJECTID = 5", queries.get(0).getWhereString());
		assertFalse(saved.get(0).getIsNew());
	}

	@Test
	public void captionedUniqueValuesAreReadBackThroughParameters() {
		// The field name is given in lower case as c_schema, and the caption flag is true.
		service(new ArrayList<RowBase>(), Arrays.asList("a", "b")).getUniqueValue("T", "c_schema", true, null);
		// Two unique values give two placeholders in the upper-cased field's IN list, bound in the
		// same order.
		assertEquals("C_SCHEMA in(?,?)", queries.get(0).getWhereString());
		GlobalParameter[] parameters = queries.get(0).getWhereParameter();
		assertEquals(Arrays.asList("a", "b"), Arrays.asList(parameters[0].getParaValue(), parameters[1].getParaValue()));
	}

	@Test
	public void aSqlListRunsOnTheTablesOwnConnection() {
		List<String> sql = Arrays.asList("update T set C_SCHEMA='b'");
		// rows is null because this path reads no entities.
		service(null, null).executeSqlListStringSql("T", sql);
		// tableBatches records the list object itself, so the expected value is a list that holds
		// that list.
		assertEquals(Arrays.asList(sql), tableBatches);
	}

	@Test
	public void aCaptionedDataListKeepsTheReadValuesBesideTheCaptions() {
		RowBase row = stored();
		row.setValue("C_SCHEMA_DESC", "A");
		// The read value under C_SCHEMA and the caption already set under C_SCHEMA_DESC must both
		// appear in the map.
		List<Map> list = service(Arrays.asList(row), null).getDataList("T", null, null, null, null, true);
		assertEquals("a", list.get(0).get("C_SCHEMA"));
		assertEquals("A", list.get(0).get("C_SCHEMA_DESC"));
	}
}
