/*
 * Checks which SQL AbstractTable.saveList sends for a table with an auto key ID and a text field
 * NAME. A proxied workspace supplies the table metadata and workspace type and records every
 * statement it is asked to run. Each case compares that record. A new row runs an insert and an
 * identity read, as two statements on Access and as one on SQL Server. A row loaded with unchanged
 * values sends nothing.
 */
package com.dradavo.data.dao;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.dradavo.data.general.Field;
import com.dradavo.data.general.GlobalDataType;
import com.dradavo.data.general.IRow;
import com.dradavo.data.general.IWorkspace;
import com.dradavo.data.general.ListSqlItem;
import com.dradavo.data.general.RowBase;
import com.dradavo.data.general.TableInfoClass;
import com.dradavo.data.general.TableType;
import com.dradavo.data.general.WorkspaceType;

public class AbstractTableTest {

	/** Statements run by a workspace of the given type, one line each. */
	private final List<String> statements = new ArrayList<String>();

	/**
	 * Builds a new table T on a workspace of the given type; every statement it runs goes into the
	 * shared statements list.
	 */
	private AbstractTable<RowBase> table(final WorkspaceType type) throws Exception {
		Field id = new Field();
		id.setFieldName("ID");
		id.setDataType(GlobalDataType.Int32);
		id.setIsAuto(true);
		// ID is both auto and key, so the expected inserts leave it out and read the new key back
		// instead.
		id.setIsKey(true);
		Field name = new Field();
		name.setFieldName("NAME");
		name.setDataType(GlobalDataType.String);
		final TableInfoClass info = new TableInfoClass(new Field[] { id, name });
		info.setTableType(TableType.Table);
		final IWorkspace workspace = (IWorkspace) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { IWorkspace.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					case "getObjectType":
						return TableType.Table;
					case "getTableMetadate":
						return info;
					case "getWorkspaceType":
						return type;
					case "executeSql":
						statements.add((String) args[0]);
						// executeSql reports one affected row, and getExecuteScalar answers 5,
						// which the identity reads receive as the new key.
						return 1;
					case "getExecuteScalar":
						statements.add((String) args[0]);
						return 5;
					case "executeSqlListSqlItem":
						// Batched items are reduced to their SQL text, so batched and single
						// statements land in the same list.
						for (Object item : (List<?>) args[0]) {
							statements.add(((ListSqlItem) item).Sql);
						}
						return null;
					default:
						return null;
					}
				});
		// getWorkspace is overridden to hand back the proxy directly.
		return new AbstractTable<RowBase>(workspace, "T") {
			public IWorkspace getWorkspace() {
				return workspace;
			}
		};
	}

	@Test
	public void savingAListRunsEachNewRowOnceAndSkipsUnchangedRows() throws Exception {
		RowBase added = new RowBase();
		added.setValue("NAME", "a");
		table(WorkspaceType.Access).saveList(Arrays.<IRow>asList(added));
		// Access needs a separate select @@identity after the insert.
		assertEquals(Arrays.asList("Insert into T ([NAME]) values (?)", "select @@identity as id"), statements);

		// statements is shared by every table built in this test, so it is cleared between cases.
		statements.clear();
		added = new RowBase();
		added.setValue("NAME", "a");
		table(WorkspaceType.SqlServer).saveList(Arrays.<IRow>asList(added));
		// On SQL Server, SCOPE_IDENTITY is appended to the insert itself, so only one statement
		// runs.
		assertEquals(Arrays.asList("Insert into T ([NAME]) values (?);SELECT SCOPE_IDENTITY();"), statements);

		statements.clear();
		RowBase stored = new RowBase();
		HashMap<String, Object> values = new HashMap<String, Object>();
		values.put("ID", 1);
		values.put("NAME", "a");
		// Values are given as originals only and nothing changes afterwards, so neither an insert
		// nor an update is due.
		stored.setOriginalObjects(values);
		table(WorkspaceType.MySql).saveList(Arrays.<IRow>asList(stored));
		assertEquals(Collections.emptyList(), statements);
	}
}
