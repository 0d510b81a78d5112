/*
 * Integration tests of the baseService bean against the registry table FS_DATA_SCHEMA, covering
 * inserts, filtered reads, updates and deletes, raw SQL and the licence refusal. Beans come from
 * Startup.start(). A second workspace reads stored values back with plain SQL, so results are
 * checked in the database rather than through the service. checksData() switches the duplicate and
 * update expectations off on PostgreSQL.
 */
package com.dradavo.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import com.dradavo.core.exception.ServiceException;
import com.dradavo.data.general.GlobalParameter;
import com.dradavo.data.general.IWorkspace;
import com.dradavo.data.general.IWorkspaceFactory;
import com.dradavo.data.general.PageInfo;
import com.dradavo.data.general.QueryFilter;
import com.dradavo.data.general.RowBase;
import com.dradavo.data.general.UpdateFilter;
import com.dradavo.data.general.WorkspaceType;
import com.dradavo.data.metadata.MetadataField;
import com.dradavo.data.service.BaseService;

/**
 * The baseService calls on the registry table FS_DATA_SCHEMA, checked in the database. Each test
 * works on codes that start with "T".
 */
public class BaseServiceTest {

	private static final String TABLE = "FS_DATA_SCHEMA";

	private BaseService service;
	private IWorkspace database;

	@Before
	public void setUp() {
		service = (BaseService) Startup.start().getBean("baseService");
		database = ((IWorkspaceFactory) Startup.start().getBean("WorkspaceFactory_ADO")).createWorkspace();
		// Clears rows left by earlier runs, including failed ones, so the unique C_CODE values
		// used below do not collide.
		database.executeSql("delete from FS_DATA_SCHEMA where C_CODE like 'T%'", null);
	}

	private static RowBase schema(String code, String name) {
		RowBase row = new RowBase();
		row.setValue("C_CODE", code);
		row.setValue("C_SCHEMA", name);
		return row;
	}

	private static String json(String code, String name) {
		// The row sits between two empty objects. The stored T3 value shows that save still finds
		// the row inside the array.
		return "[{}, {\"C_CODE\":\"" + code + "\",\"C_SCHEMA\":\"" + name + "\"}, {}]";
	}

	private String stored(String code) {
		Object name = database.getExecuteScalar("select C_SCHEMA from FS_DATA_SCHEMA where C_CODE=?",
				new GlobalParameter[] { new GlobalParameter(":c", code) });
		return name == null ? null : name.toString();
	}

	private static QueryFilter where(String where, Object... values) {
		QueryFilter filter = new QueryFilter();
		filter.setWhereString(where);
		GlobalParameter[] parameters = new GlobalParameter[values.length];
		for (int i = 0; i < values.length; i++) {
			// The parameter names are built from the value's index, :p0, :p1 and so on, in the
			// order the values are passed.
			parameters[i] = new GlobalParameter(":p" + i, values[i]);
		}
		filter.setWhereParameter(parameters);
		return filter;
	}

	@Test
	public void insertsNumberRowsFromTheSequenceAndRefuseADuplicateUniqueValue() {
		RowBase row = service.save(TABLE, schema("T1", "one"));
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("C_CODE", "T2");
		map.put("C_SCHEMA", "two");
		RowBase fromMap = service.save(TABLE, map);
		RowBase fromJson = service.save(TABLE, json("T3", "three"));
		service.saveList(TABLE, Arrays.asList(schema("T4", "four"), schema("T5", "five")));
		service.saveListEx(TABLE, Arrays.asList(json("T6", "six")));

		// The three single saves take consecutive sequence numbers; if row gets 10, the map row
		// gets 11 and the JSON row 12. This holds only while nothing else draws from the sequence
		// between these saves.
		assertEquals(row.getObjectID() + 1, fromMap.getObjectID());
		assertEquals(row.getObjectID() + 2, fromJson.getObjectID());
		assertEquals(1, row.getVersion());
		for (String[] expected : new String[][] { { "T1", "one" }, { "T2", "two" }, { "T3", "three" }, { "T4", "four" },
				{ "T5", "five" }, { "T6", "six" } }) {
			assertEquals(expected[1], stored(expected[0]));
		}
		assertEquals(row.getObjectID(), Long.parseLong(database.getExecuteScalar(
				"select OBJECTID from FS_DATA_SCHEMA where C_CODE='T1'", null).toString()));
		assertEquals(1, Integer.parseInt(database.getExecuteScalar(
				"select I_VERSION from FS_DATA_SCHEMA where C_CODE='T1'", null).toString()));

		// Saving T1 a second time must be refused with the service's Chinese message, except on
		// PostgreSQL, where the check does not run.
		if (checksData()) {
			try {
				service.save(TABLE, schema("T1", "one"));
				fail();
			} catch (RuntimeException e) {
				assertEquals("数据插入失败！原因：分表空间条件 ,表空间名的值已存在！", e.getMessage());
			}
		}
	}

	/** The key, unique and version checks run on every database but PostgreSQL. */
	private boolean checksData() {
		return database.getWorkspaceType() != WorkspaceType.PostgreSQL;
	}

	@Test
	public void readsWithFiltersFieldsUniqueAndMaxValues() {
		service.saveList(TABLE, Arrays.asList(schema("T1", "a"), schema("T2", "b"), schema("T3", "b")));

		// The two values bind in order. T2 and T3 both have C_SCHEMA b, and the descending order
		// puts T3 first.
		QueryFilter filter = where("C_CODE like ? and C_SCHEMA=?", "T%", "b");
		filter.setOrderByString("C_CODE desc");
		List<RowBase> rows = service.getDataTable(TABLE, filter);
		assertEquals(2, rows.size());
		assertEquals("T3", rows.get(0).getByFieldName("C_CODE"));

		// Grouping a, b, b by C_SCHEMA gives two rows, ordered a then b. C_CODE is not selected,
		// so it reads as null.
		QueryFilter grouped = where("C_CODE like ?", "T%");
		grouped.setSelectFields("C_SCHEMA");
		grouped.setGroupByString("C_SCHEMA");
		grouped.setOrderByString("C_SCHEMA");
		rows = service.getDataTable(TABLE, grouped);
		assertEquals(2, rows.size());
		assertEquals("b", rows.get(1).getByFieldName("C_SCHEMA"));
		assertEquals(null, rows.get(1).getByFieldName("C_CODE"));

		List<String> fields = new ArrayList<String>();
		for (MetadataField field : service.getTableFieldInfo(TABLE)) {
			fields.add(field.getFieldName());
		}
		assertTrue(fields.containsAll(Arrays.asList("OBJECTID", "C_CODE", "C_SCHEMA", "S_CONNECTIONID")));

		// The field name is given in lower case, and the two distinct values a and b are still
		// expected.
		List<RowBase> unique = service.getUniqueValue(TABLE, "c_schema", false, "C_CODE like 'T%'");
		assertEquals(2, unique.size());

		long max = service.getSpecFieldMaxValue(TABLE, "OBJECTID", "C_CODE like ?",
				new GlobalParameter[] { new GlobalParameter(":c", "T%") });
		// The service's maximum must equal the same max(OBJECTID) computed directly in SQL.
		assertEquals(Long.parseLong(database.getExecuteScalar(
				"select max(OBJECTID) from FS_DATA_SCHEMA where C_CODE like 'T%'", null).toString()), max);
	}

	@Test
	public void updatesAndDeletesByFilterAndByKeyMap() {
		RowBase first = service.save(TABLE, schema("T1", "a"));
		service.saveList(TABLE, Arrays.asList(schema("T2", "b"), schema("T3", "c")));

		UpdateFilter update = new UpdateFilter();
		update.setSetFields("C_SCHEMA=?");
		update.setWhereString("C_CODE=?");
		// One array serves both the set placeholder and the where placeholder, in the order they
		// appear: the new value first, then the code.
		update.setWhereParameter(new GlobalParameter[] { new GlobalParameter(":s", "changed"), new GlobalParameter(":c", "T2") });
		service.update(TABLE, update);
		assertEquals("changed", stored("T2"));

		service.del(TABLE, where("C_CODE=?", "T3"));
		assertEquals(null, stored("T3"));

		HashMap<String, Object> key = new HashMap<String, Object>();
		key.put("OBJECTID", first.getObjectID());
		// Deletes by key map using the OBJECTID from the first save; T2 must survive.
		service.del(TABLE, key);
		assertEquals(null, stored("T1"));
		assertEquals("changed", stored("T2"));
	}

	@Test
	public void runsRawSqlOnTheTableConnection() {
		service.save(TABLE, schema("T1", "a"));
		List<RowBase> rows = service.getDataTableSql(TABLE, "select C_SCHEMA from FS_DATA_SCHEMA where C_CODE=?",
				new GlobalParameter[] { new GlobalParameter(":c", "T1") });
		assertEquals("a", rows.get(0).getByFieldName("C_SCHEMA"));

		// executeSql returns the number of rows changed, one here.
		assertEquals(1, service.executeSql(TABLE, "update FS_DATA_SCHEMA set C_SCHEMA='b' where C_CODE='T1'"));
		service.executeSqlListStringSql(TABLE, Arrays.asList(
				"update FS_DATA_SCHEMA set C_SCHEMA='c' where C_CODE='T1'",
				"update FS_DATA_SCHEMA set S_CONNECTIONID='x' where C_CODE='T1'"));
		// The cache is cleared before the filtered read, so the check sees the rows written by the
		// raw SQL updates.
		service.clearCache(TABLE);
		RowBase row = service.getDataTable(TABLE, where("C_CODE=?", "T1")).get(0);
		assertEquals("c", row.getByFieldName("C_SCHEMA"));
		assertEquals("x", row.getByFieldName("S_CONNECTIONID"));
	}

	@Test
	public void entityReadsEndInTheLicenceRefusal() {
		final RowBase saved = service.save(TABLE, schema("T1", "a"));
		final Map<String, Object> map = new HashMap<String, Object>();
		map.put("C_CODE", "T1");
		map.put("C_SCHEMA", "b");
		// Each call must fail with the licence refusal for feature 1102. The assertion expects the
		// exact message, in the form LicenseManager builds from the feature code when asked to
		// throw.
		List<Runnable> calls = Arrays.asList(
				() -> service.getEntityList(TABLE, new QueryFilter()),
				() -> service.pageSelect(TABLE, new QueryFilter(), new PageInfo()),
				() -> service.getDataList(TABLE, null, null, null, null, false),
				() -> service.getJSONDataList(TABLE, null, null, null, null, false),
				() -> service.getDataTableAndChilds(TABLE, "C_CODE='T1'", null),
				() -> service.getDataTable("FS_DATA_TABLE", null));
		// Saving a changed existing row joins the refused calls only where checksData() is true;
		// on PostgreSQL the same save goes through further down.
		if (checksData()) {
			calls = new ArrayList<Runnable>(calls);
			calls.add(() -> { saved.changeObjects(); saved.setValue("C_SCHEMA", "b"); service.save(TABLE, saved); });
		}
		for (Runnable call : calls) {
			try {
				call.run();
				fail();
			} catch (ServiceException e) {
				assertEquals("The licence refuses feature 1102", e.getMessage());
			}
		}
		// update(map, key) catches the refusal itself and answers false.
		assertFalse(service.update(TABLE, map, "C_CODE"));
		// After the refused update(map, key), the stored value must still be the original a.
		assertEquals("a", stored("T1"));
		if (!checksData()) {
			saved.changeObjects();
			saved.setValue("C_SCHEMA", "b");
			service.save(TABLE, saved);
			assertEquals("b", stored("T1"));
		}

		try {
			// A table name that is only whitespace is rejected with the missing-tableName message.
			service.getDataList(" ", null, null, null, null, false);
			fail();
		} catch (ServiceException e) {
			assertEquals("FsCombobox控件缺少属性：`tableName`", e.getMessage());
		}
	}
}
