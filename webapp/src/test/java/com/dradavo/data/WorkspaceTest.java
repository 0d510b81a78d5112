/*
 * Runs every test once for each of three connection names, mysql, postgresql and oracle, each
 * through a workspace that WorkspaceFactory_ADO creates for that name. setUp drops WS_VIEW,
 * WS_ITEM and WS_RENAMED, then recreates WS_ITEM with seven rows, so every count a test asserts
 * starts from the same data. Small builders turn values into GlobalParameter arrays, fields and
 * filters, and count wraps a scalar count over WS_ITEM. Tests skip themselves by assumption for
 * connections that lack a feature.
 */
package com.dradavo.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.junit.Assume.assumeFalse;
import static org.junit.Assume.assumeTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;

import com.dradavo.core.exception.ServiceException;
import com.dradavo.data.common.delegate.AbstractDelegateBase;
import com.dradavo.data.common.delegate.IDataReaderDelegate;
import com.dradavo.data.general.Field;
import com.dradavo.data.general.GlobalDataType;
import com.dradavo.data.general.GlobalParameter;
import com.dradavo.data.general.IDataReader;
import com.dradavo.data.general.ITable;
import com.dradavo.data.general.ITableInfo;
import com.dradavo.data.general.IWorkspace;
import com.dradavo.data.general.IWorkspaceFactory;
import com.dradavo.data.general.ListSqlItem;
import com.dradavo.data.general.PageInfo;
import com.dradavo.data.general.QueryFilter;
import com.dradavo.data.general.RowBase;
import com.dradavo.data.general.TableInfoClass;
import com.dradavo.data.general.TableType;
import com.dradavo.data.general.UpdateFilter;

/**
 * The workspace jobs through WorkspaceFactory_ADO, for each connection named in
 * orm/DbProvideConfiguration.xml. Each test starts from a fresh table WS_ITEM.
 */
@RunWith(Parameterized.class)
public class WorkspaceTest {

	@Parameters(name = "{0}")
	public static Collection<Object[]> connections() {
		// Each row is one connection name passed to the constructor; the {0} pattern puts it into
		// each test's display name.
		return Arrays.asList(new Object[][] { { "mysql" }, { "postgresql" }, { "oracle" } });
	}

	private final String connection;
	/**
	 * Replaced in setUp before each test.
	 */
	private IWorkspace workspace;

	public WorkspaceTest(String connection) {
		this.connection = connection;
	}

	/**
	 * The alias is set to the name itself.
	 */
	private static Field field(String name, GlobalDataType type, int length) {
		Field field = new Field();
		field.setFieldName(name);
		field.setFieldAliasName(name);
		field.setDataType(type);
		field.setMaxLen(length);
		return field;
	}

	private static TableInfoClass table(Field... fields) {
		TableInfoClass table = new TableInfoClass(fields);
		table.setTableType(TableType.Table);
		return table;
	}

	/**
	 * Names the parameters :p0, :p1 and so on in order of the values; parameters(5, "n7") gives
	 * :p0=5 and :p1="n7", which fill the ? markers of the SQL in that order.
	 */
	private static GlobalParameter[] parameters(Object... values) {
		GlobalParameter[] parameters = new GlobalParameter[values.length];
		for (int i = 0; i < values.length; i++) {
			parameters[i] = new GlobalParameter(":p" + i, values[i]);
		}
		return parameters;
	}

	private int count(String where, Object... values) {
		// The COUNTFIELDNAME alias gives the scalar a fixed column name, and going through
		// toString and parseInt accepts whichever numeric type the driver returns, such as a Long
		// or a BigDecimal.
		Object count = workspace.getExecuteScalar("select count(1) as COUNTFIELDNAME from WS_ITEM where " + where, parameters(values));
		return Integer.parseInt(count.toString());
	}

	/**
	 * Checks existence first so setUp also works on a database where the object was never made.
	 */
	private void drop(TableType type, String name) {
		if (workspace.ObjectExist(name)) {
			workspace.deleteObject(type, name);
		}
	}

	@Before
	public void setUp() {
		// Startup.start builds the context only once per JVM, so each test asks the same factory
		// for a new workspace.
		workspace = ((IWorkspaceFactory) Startup.start().getBean("WorkspaceFactory_ADO")).createWorkspace(connection);
		// The view goes first because it selects from WS_ITEM, and some databases refuse to drop a
		// table that a view depends on; WS_RENAMED is dropped too because a failed rename test can
		// leave it behind.
		drop(TableType.View, "WS_VIEW");
		drop(TableType.Table, "WS_ITEM");
		drop(TableType.Table, "WS_RENAMED");
		workspace.executeSql("create table WS_ITEM (ID INTEGER primary key, NAME VARCHAR(20), QTY INTEGER, D "
				+ ("mysql".equals(connection) ? "DATETIME" : "TIMESTAMP") + ")", null);
		// Row i gets NAME "ni" and QTY i*10, so QTY runs from 10 to 70 and D stays null until a
		// test sets it.
		for (int i = 1; i <= 7; i++) {
			workspace.executeSql("insert into WS_ITEM (ID, NAME, QTY) values (?, ?, ?)", parameters(i, "n" + i, i * 10));
		}
	}

	/**
	 * Filled by collect, which the delegate is given by method name, so renaming collect breaks
	 * runsSqlWithBoundParametersAndRewrittenMarkers.
	 */
	public final List<String> names = new ArrayList<String>();

	/**
	 * Reads every row of the reader it is handed and keeps each NAME as a string.
	 */
	public void collect(AbstractDelegateBase delegate, IDataReader reader, Object tag) {
		while (reader.read()) {
			names.add((String) reader.getRow().getValue(GlobalDataType.String, "NAME"));
		}
	}

	@Test
	public void runsSqlWithBoundParametersAndRewrittenMarkers() throws Exception {
		// The [NAME] brackets and ? markers are expected to be rewritten for the target database;
		// ID > 5 keeps n6 and n7, and NAME <> 'n7' leaves only n6.
		List<RowBase> rows = workspace.getDataTable("select [NAME] from WS_ITEM where ID > ? and NAME <> ? order by ID",
				parameters(5, "n7"));
		assertEquals(1, rows.size());
		assertEquals("n6", rows.get(0).getByFieldName("NAME"));

		IDataReaderDelegate delegate = new IDataReaderDelegate();
		delegate.add(this, "collect");
		// QTY <= 20 selects rows 1 and 2, so collect sees n1 then n2 in ID order.
		workspace.getDataReader("select NAME from WS_ITEM where QTY <= ? order by ID", delegate, parameters(20));
		assertEquals(Arrays.asList("n1", "n2"), names);

		// Rows 1 to 3 get the #BDATE...#EDATE date, so filtering on ID > 1 counts two of them, and
		// all three dates are earlier than #SYSDATETIME# while null D values match neither test.
		assertEquals(3, workspace.executeSql("update WS_ITEM set D=#BDATE2020-05-06#EDATE where ID <= ?", parameters(3)));
		assertEquals(2, count("D = #BDATE2020-05-06#EDATE and ID > ?", 1));
		assertEquals(3, count("D < #SYSDATETIME#"));
		// The #EDATETIME form carries a time too; 03:04:05 is after 03:04:00, so only row 7
		// matches.
		workspace.executeSql("update WS_ITEM set D=#BDATE2021-01-02 03:04:05#EDATETIME where ID = 7", null);
		assertEquals(1, count("D > #BDATE2021-01-02 03:04:00#EDATETIME"));
		// Each parameter carries a type name so a null can still be bound with a type; the
		// DateTime text must match the literal the next count compares against.
		workspace.executeSql("update WS_ITEM set NAME=?, D=?, QTY=? where ID = ?", new GlobalParameter[] {
				new GlobalParameter(":NAME", null, null, "String"), new GlobalParameter(":D", "2022-03-04 05:06:07", null, "DateTime"),
				new GlobalParameter(":QTY", null, null, "Int32"), new GlobalParameter(":ID", 6) });
		assertEquals(1, count("NAME is null and QTY is null and D = #BDATE2022-03-04 05:06:07#EDATETIME"));

		// The two list forms delete rows 1, 2 and 3, leaving four of the seven.
		workspace.executeSqlListString(Arrays.asList("delete from WS_ITEM where ID = 1", "delete from WS_ITEM where ID = 2"));
		workspace.executeSqlListSqlItem(Arrays.asList(new ListSqlItem("delete from WS_ITEM where ID = ?", parameters(3))));
		assertEquals(4, count("1=1"));
		// The @ and : prefixes both bind by name, in an order unlike the SQL's; ID 5 and NAME n4
		// are different rows, so the count is 2.
		Object named = workspace.getExecuteScalar("select count(1) as COUNTFIELDNAME from WS_ITEM where ID = @ID or NAME = :NAME",
				new GlobalParameter[] { new GlobalParameter(":NAME", "n4"), new GlobalParameter("@ID", 5) });
		assertEquals("2", named.toString());

	}

	@Test
	public void pagesSqlAndCountsItsRows() {
		// The query keeps rows 2 to 7, six rows on two pages of three, ordered by QTY descending
		// as n7, n6, n5, n4, n3, n2, so page 2 holds n4, n3 and n2.
		PageInfo page = new PageInfo();
		page.setPageSize(3);
		page.setPageIndex(2);
		List<RowBase> rows = workspace.pageSelect("select ID, NAME from WS_ITEM where NAME <> 'n1' and QTY > ? order by QTY desc",
				page, parameters(0));
		assertEquals(6, page.getRowCount());
		assertEquals(2, page.getPageCount());
		assertEquals(3, rows.size());
		assertEquals("n4", rows.get(0).getByFieldName("NAME"));
		assertEquals("n2", rows.get(2).getByFieldName("NAME"));

		// A subquery's own FROM, and a null parameter, in a query to count.
		page = new PageInfo();
		page.setPageSize(3);
		page.setPageIndex(2);
		// The row count must ignore the inner FROM: QTY > 10 keeps IDs 2 to 7, six rows, and page
		// 2 in ID order starts at n5.
		rows = workspace.pageSelect("select ID, NAME from WS_ITEM where ID in (select ID from WS_ITEM where QTY > ?) order by ID",
				page, parameters(10));
		assertEquals(6, page.getRowCount());
		assertEquals("n5", rows.get(0).getByFieldName("NAME"));
		page = new PageInfo();
		// A null :NAME must not break the count query; QTY > 0 alone matches all seven rows.
		workspace.pageSelect("select ID from WS_ITEM where NAME = ? or QTY > 0", page,
				new GlobalParameter[] { new GlobalParameter(":NAME", null, null, "String") });
		assertEquals(7, page.getRowCount());

		try {
			// A blank SQL string is refused with the empty-parameter message.
			workspace.pageSelect(" ", page, null);
			fail();
		} catch (RuntimeException e) {
			assertEquals("参数不能为空！", e.getMessage());
		}
	}

	@Test
	public void commitsAndRollsBackNestedEdits() {
		// With nested startEditing calls the inner stopEditing(true) leaves the edit open, and
		// only the outer one ends it, so the deletes of rows 1 and 2 both land.
		workspace.startEditing();
		workspace.executeSql("delete from WS_ITEM where ID = 1", null);
		workspace.startEditing();
		workspace.executeSql("delete from WS_ITEM where ID = 2", null);
		workspace.stopEditing(true);
		assertTrue(workspace.isBeingEdited());
		workspace.stopEditing(true);
		assertEquals(5, count("1=1"));

		// An inner stopEditing(false) undoes the outer edit's delete as well: the count stays 5
		// although the outer call commits.
		workspace.startEditing();
		workspace.executeSql("delete from WS_ITEM where ID = 3", null);
		workspace.startEditing();
		workspace.executeSql("delete from WS_ITEM where ID = 4", null);
		workspace.stopEditing(false);
		workspace.stopEditing(true);
		assertEquals(5, count("1=1"));

		// A failing statement throws with a message that starts with its SQL, parameters filled
		// in; stopEditing(false) in the catch rolls back the delete of row 5 and ends the edit.
		workspace.startEditing();
		try {
			workspace.executeSql("delete from WS_ITEM where ID = 5", null);
			workspace.executeSql("insert into WS_ITEM (ID, MISSING) values (?, ?)", parameters(8, "x"));
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("insert into WS_ITEM (ID, MISSING) values (8, x):"));
			workspace.stopEditing(false);
		}
		assertEquals(5, count("1=1"));
		assertFalse(workspace.isBeingEdited());
	}

	@Test
	public void discoversTablesViewsAndFields() {
		// The view keeps rows with QTY above 30, IDs 4 to 7, which the count through the view
		// checks; ws_item and qty show that name lookups ignore case.
		workspace.createOrUpdateView("WS_VIEW", "select ID, NAME from WS_ITEM where QTY > 30", false);
		assertTrue(workspace.ObjectExist("ws_item"));
		assertFalse(workspace.ObjectExist("WS_MISSING"));
		assertEquals(TableType.Table, workspace.getObjectType("WS_ITEM"));
		assertEquals(TableType.View, workspace.getObjectType("WS_VIEW"));
		assertEquals(TableType.UnDefine, workspace.getObjectType("WS_MISSING"));
		// Names are upper-cased before comparing because databases report unquoted names in
		// different cases.
		assertTrue(Arrays.asList(upper(workspace.getObjects(TableType.Table))).contains("WS_ITEM"));
		assertFalse(Arrays.asList(upper(workspace.getObjects(TableType.Table))).contains("WS_VIEW"));
		assertTrue(Arrays.asList(upper(workspace.getObjects(TableType.View))).contains("WS_VIEW"));
		assertTrue(workspace.FieldExist("WS_ITEM", "qty"));
		assertFalse(workspace.FieldExist("WS_ITEM", "MISSING"));
		assertEquals(4, count("ID in (select ID from WS_VIEW)"));
		// The Oracle stand-in can't run the metadata query's (+) outer joins.
		assumeFalse("oracle".equals(connection));

		// Expects NAME as a String of length 20 as declared in setUp, ID as the key, a view with
		// its two selected fields, and null for a missing object.
		ITableInfo table = workspace.getTableMetadate("WS_ITEM");
		assertEquals(TableType.Table, table.getTableType());
		assertEquals(GlobalDataType.String, table.getField("NAME").getDataType());
		assertEquals(20, table.getField("NAME").getMaxLen());
		assertTrue(table.getField("ID").getIsKey());
		assertFalse(table.getField("NAME").getIsKey());
		ITableInfo view = workspace.getTableMetadate("WS_VIEW");
		assertEquals(TableType.View, view.getTableType());
		assertEquals(2, view.getFields().length);
		assertEquals(GlobalDataType.String, view.getField("NAME").getDataType());
		assertNull(workspace.getTableMetadate("WS_MISSING"));
	}

	private static String[] upper(String[] names) {
		String[] result = new String[names.length];
		for (int i = 0; i < names.length; i++) {
			result[i] = names[i].toUpperCase();
		}
		return result;
	}

	@Test
	public void readsTheMetadataOfItsOwnDatabaseOnly() {
		// information_schema has a table named ENGINES too.
		assumeTrue("mysql".equals(connection));
		// Two fields and no ENGINE column show that the lookup ignored the information_schema
		// table of the same name.
		drop(TableType.Table, "ENGINES");
		workspace.executeSql("create table ENGINES (ID INTEGER primary key, D DATE)", null);
		try {
			ITableInfo table = workspace.getTableMetadate("ENGINES");
			assertEquals(2, table.getFields().length);
			assertEquals(GlobalDataType.Date, table.getField("D").getDataType());
			assertFalse(workspace.FieldExist("ENGINES", "ENGINE"));
		} finally {
			// Dropped in finally so the clashing table is gone for later runs.
			workspace.deleteObject(TableType.Table, "ENGINES");
		}
	}

	@Test
	public void recreatesStaticViews() {
		// The Oracle stand-in makes no materialized views; MySQL makes a static view a plain one.
		assumeFalse("oracle".equals(connection));
		// Creating the static view a second time must replace it: QTY > 40 keeps IDs 5 to 7, three
		// rows; the plain view with QTY > 50 then replaces it with two.
		workspace.createOrUpdateView("WS_VIEW", "select ID, NAME from WS_ITEM where QTY > 30", true);
		workspace.createOrUpdateView("WS_VIEW", "select ID, NAME from WS_ITEM where QTY > 40", true);
		assertEquals(3, count("ID in (select ID from WS_VIEW)"));
		workspace.createOrUpdateView("WS_VIEW", "select ID, NAME from WS_ITEM where QTY > 50", false);
		assertEquals(2, count("ID in (select ID from WS_VIEW)"));
		if ("postgresql".equals(connection)) {
			try {
				// On PostgreSQL a view named like an existing table fails, and the error message
				// begins with the failing SQL.
				workspace.createOrUpdateView("WS_ITEM", "select ID from WS_ITEM", false);
				fail();
			} catch (RuntimeException e) {
				assertTrue(e.getMessage(), e.getMessage().startsWith("create view WS_ITEM"));
			}
		}
	}

	@Test
	public void makesAViewUnderTheNameOfARenamedTable() {
		assertEquals(TableType.Table, workspace.getObjectType("WS_ITEM"));
		// After the rename the old name is free for a view; count reads WS_ITEM, now the view over
		// QTY > 30 with four rows, and the table gets its name back at the end.
		workspace.rename("WS_ITEM", "WS_RENAMED");
		workspace.createOrUpdateView("WS_ITEM", "select ID, NAME from WS_RENAMED where QTY > 30", false);
		assertEquals(4, count("1=1"));
		workspace.deleteObject(TableType.View, "WS_ITEM");
		assertFalse(workspace.ObjectExist("WS_ITEM"));
		workspace.rename("WS_RENAMED", "WS_ITEM");
		assertEquals(TableType.Table, workspace.getObjectType("WS_ITEM"));
	}

	@Test
	public void savesAFractionalValueIntoARealColumn() {
		// PostgreSQL reports a REAL column as a Single field.
		assumeTrue("postgresql".equals(connection));
		drop(TableType.Table, "WS_REAL");
		workspace.executeSql("create table WS_REAL (ID INTEGER primary key, W REAL)", null);
		RowBase row = new RowBase();
		row.setValue("ID", 1);
		// The value is given as the text 1.5, so save has to convert it for the column before it
		// reads back as 1.5.
		row.setValue("W", "1.5");
		workspace.openTable("WS_REAL").save(row);
		assertEquals("1.5", workspace.getExecuteScalar("select W from WS_REAL where ID = 1", null).toString());
	}

	@Test
	public void createsAltersRenamesAndDropsTables() {
		List<Field> fields = new ArrayList<Field>();
		// One column per listed data type, named F_ plus the upper-cased type name, each with
		// length 0.
		for (GlobalDataType type : new GlobalDataType[] { GlobalDataType.Boolean, GlobalDataType.Char, GlobalDataType.String,
				GlobalDataType.Text, GlobalDataType.Date, GlobalDataType.DateTime, GlobalDataType.Decimal,
				GlobalDataType.Double, GlobalDataType.Single, GlobalDataType.Int16, GlobalDataType.Int32,
				GlobalDataType.Int64, GlobalDataType.ByteArray }) {
			fields.add(field("F_" + type.name().toUpperCase(), type, 0));
		}
		drop(TableType.Table, "WS_TYPES");
		workspace.createTable(table(fields.toArray(new Field[0])), "WS_TYPES");
		for (Field field : fields) {
			assertTrue(field.getFieldName(), workspace.FieldExist("WS_TYPES", field.getFieldName()));
		}
		workspace.deleteObject(TableType.Table, "WS_TYPES");
		assertFalse(workspace.ObjectExist("WS_TYPES"));

		// updateTable widens NAME to 60 and adds NOTE; the update then stores a 36-character name,
		// longer than the original 20.
		workspace.updateTable(table(field("NAME", GlobalDataType.String, 60), field("NOTE", GlobalDataType.String, 30)),
				"WS_ITEM");
		workspace.executeSql("update WS_ITEM set NOTE=?, NAME=? where ID = 1", parameters("noted",
				"a name longer than twenty characters"));
		assertEquals(1, count("NOTE = ?", "noted"));

		workspace.rename("WS_ITEM", "WS_RENAMED");
		assertFalse(workspace.ObjectExist("WS_ITEM"));
		assertTrue(workspace.ObjectExist("WS_RENAMED"));
		workspace.deleteObject(TableType.Table, "WS_RENAMED");
		assertFalse(workspace.ObjectExist("WS_RENAMED"));
	}

	@Test
	public void runsStoredProcedures() {
		if ("mysql".equals(connection)) {
			workspace.executeSql("drop procedure if exists WS_ADD", null);
			workspace.executeSql("create procedure WS_ADD(IN V_ID INT, IN V_NAME VARCHAR(20)) "
					+ "BEGIN insert into WS_ITEM (ID, NAME) values (V_ID, V_NAME); END", null);
		} else if ("oracle".equals(connection)) {
			// The Oracle stand-in runs Java procedures only.
			workspace.executeSql("create alias if not exists WS_ADD for \"" + WorkspaceTest.class.getName() + ".add\"", null);
		} else {
			// The driver calls PostgreSQL functions only, and procedure parameters are bound as text.
			workspace.executeSql("create or replace function WS_ADD(V_ID VARCHAR, V_NAME VARCHAR) returns void "
					+ "as 'insert into WS_ITEM (ID, NAME) values (cast(V_ID as integer), V_NAME)' language sql", null);
		}
		// The call text is the procedure name with ? markers, bound in order to V_ID and V_NAME;
		// the result and row 8 are both checked.
		assertEquals(1, workspace.executeStoredProc("WS_ADD(?, ?)", parameters(8, "n8")));
		assertEquals(1, count("ID = 8 and NAME = 'n8'"));
	}

	@Test
	public void bindsDateTimesAndNullsOfStoredProcedures() {
		assumeTrue("mysql".equals(connection));
		workspace.executeSql("drop procedure if exists WS_ADD_DATED", null);
		workspace.executeSql("create procedure WS_ADD_DATED(IN V_ID INT, IN V_D DATETIME, IN V_NAME VARCHAR(20), IN V_QTY INT) "
				+ "BEGIN insert into WS_ITEM (ID, D, NAME, QTY) values (V_ID, V_D, V_NAME, V_QTY); END", null);
		// Typed null parameters must bind as nulls, and the DateTime text as a value matching the
		// literal in the following count.
		assertEquals(1, workspace.executeStoredProc("WS_ADD_DATED(?, ?, ?, ?)", new GlobalParameter[] {
				new GlobalParameter(":ID", 8), new GlobalParameter(":D", "2022-03-04 05:06:07", null, "DateTime"),
				new GlobalParameter(":NAME", null, null, "String"), new GlobalParameter(":QTY", null, null, "Int32") }));
		assertEquals(1, count("ID = 8 and NAME is null and QTY is null and D = #BDATE2022-03-04 05:06:07#EDATETIME"));
	}

	@Test
	public void aFailedCommitReachesTheCallerAndEndsTheEdit() {
		// PostgreSQL checks a deferred constraint at the commit.
		assumeTrue("postgresql".equals(connection));
		// The unique constraint is checked only at commit, so the update that gives row 2 a second
		// n1 succeeds and stopEditing(true) throws; the edit must still end, and the rollback
		// leaves a single n1.
		workspace.executeSql("alter table WS_ITEM add constraint WS_ITEM_NAME unique (NAME) deferrable initially deferred", null);
		workspace.startEditing();
		workspace.executeSql("update WS_ITEM set NAME = 'n1' where ID = 2", null);
		try {
			workspace.stopEditing(true);
			fail();
		} catch (RuntimeException e) {
			assertFalse(workspace.isBeingEdited());
		}
		assertEquals(1, count("NAME = ?", "n1"));
	}

	/**
	 * Public and static so the alias made in runsStoredProcedures can call it; the id arrives as a
	 * string and is parsed.
	 */
	public static void add(Connection connection, String id, String name) throws SQLException {
		PreparedStatement insert = connection.prepareStatement("insert into WS_ITEM (ID, NAME) values (?, ?)");
		insert.setInt(1, Integer.parseInt(id));
		insert.setString(2, name);
		insert.execute();
		insert.close();
	}

	@Test
	public void editsATableThatHasNoRegistryMetadata() {
		// A table's fields come from the metadata query, which the Oracle stand-in can't run.
		assumeFalse("oracle".equals(connection));
		// openTable returns null for an object that does not exist.
		ITable table = workspace.openTable("WS_ITEM");
		assertNull(workspace.openTable("WS_MISSING"));

		QueryFilter filter = new QueryFilter();
		// QTY >= 60 in ID order gives rows 6 and 7.
		filter.setWhereString("QTY >= ?");
		filter.setWhereParameter(parameters(60));
		filter.setOrderByString("ID");
		List<RowBase> rows = (List<RowBase>) table.getDataTable(filter);
		assertEquals(2, rows.size());
		assertEquals("n6", rows.get(0).getByFieldName("NAME"));

		RowBase row = new RowBase();
		row.setValue("ID", 9);
		row.setValue("NAME", "n9");
		row.setValue("QTY", 90);
		table.save(row);
		assertEquals(1, count("ID = 9 and QTY = 90"));


		// QTY = QTY + 1 on IDs 1 and 2 turns row 2's 20 into 21.
		UpdateFilter update = new UpdateFilter();
		update.setSetFields("QTY = QTY + 1");
		update.setWhereString("ID <= ?");
		update.setWhereParameter(parameters(2));
		table.update(update);
		assertEquals(1, count("ID = 2 and QTY = 21"));

		// Removes row 1 by filter and row 2 through its read row, so no ID of 2 or less remains.
		table.delete(where("ID = ?", 1));
		table.deleteByRow((RowBase) table.getDataTable(where("ID = ?", 2)).get(0));
		assertEquals(0, count("ID <= 2"));

		// The maximum QTY under ID 100 is row 9's 90, the minimum over ID > 0 is 30 once rows 1
		// and 2 are gone, and no row has ID > 100, so that minimum comes back as -1.
		assertEquals(90, table.getSpecFieldMaxValue("QTY", "ID < ?", parameters(100)));
		assertEquals(30, table.getSpecFieldMinValue("QTY", "ID > ?", parameters(0)));
		assertEquals(-1, table.getSpecFieldMinValue("QTY", "ID > ?", parameters(100)));
		assertEquals(30, table.getSpecFieldMinValueStrByInt("QTY", "ID > ?", parameters(0)));
		// IDs 3 to 7 and 9 hold six distinct QTY values.
		assertEquals(6, table.getUniqueValue("QTY", false, "ID > 2").size());
		assertEquals("n9", table.getExecuteScalar(select("NAME", "ID = ?", 9)).toString());

		RowBase stored = (RowBase) table.getDataTable(where("ID = ?", 9)).get(0);
		stored.setValue("QTY", 91);
		if ("postgresql".equals(connection)) {
			// No data check runs for PostgreSQL, so a stored row is saved without a version check.
			table.save(stored);
			assertEquals(1, count("ID = 9 and QTY = 91"));
		} else {
			// Saving a stored row checks its version against the stored one, read through the licence.
			assertRefused(() -> table.save(stored));
		}
		// Each of these reads is expected to be refused the same way.
		for (Runnable call : Arrays.<Runnable>asList(() -> table.getEntity(where("ID = ?", 3)),
				() -> table.getEntityList(new QueryFilter()), () -> table.pageSelect(new QueryFilter(), new PageInfo()))) {
			assertRefused(call);
		}
	}

	/**
	 * Passes only when the call throws a ServiceException with exactly this message; any other
	 * exception escapes and fails the test.
	 */
	private static void assertRefused(Runnable call) {
		try {
			call.run();
			fail();
		} catch (ServiceException e) {
			assertEquals("The licence refuses feature 1102", e.getMessage());
		}
	}

	/**
	 * The ? markers in the where string bind the values in order through parameters.
	 */
	private static QueryFilter where(String where, Object... values) {
		QueryFilter filter = new QueryFilter();
		filter.setWhereString(where);
		filter.setWhereParameter(parameters(values));
		return filter;
	}

	private static QueryFilter select(String fields, String where, Object... values) {
		QueryFilter filter = where(where, values);
		filter.setSelectFields(fields);
		return filter;
	}
}
