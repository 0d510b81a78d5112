/*
 * Tests how MixedTableClass routes calls between the tables given as its first and second
 * constructor arguments. With only the second table set, a minimum query returns that table's
 * minimum, and reading with no filter from an empty table gives an empty list. With only the first
 * table set, a plain scalar query goes to that table.
 */
package com.dradavo.data.general.workspacesupper;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;

import java.util.ArrayList;

import org.junit.Test;

import com.dradavo.data.general.ITable;
import com.dradavo.data.general.IWorkspace;
import com.dradavo.data.general.QueryFilter;
import com.dradavo.data.general.RowBase;

public class MixedTableClassTest {

	/**
	 * A table that answers a call with the method's name, the two "StrByInt" calls with numbers of
	 * their own, and getDataTable with no rows; its workspace is not being edited.
	 */
	private static ITable table() {
		return (ITable) Proxy.newProxyInstance(ITable.class.getClassLoader(), new Class[] { ITable.class },
				(proxy, method, args) -> {
					switch (method.getName()) {
					case "getSpecFieldMinValueStrByInt":
						return 30L;
					case "getSpecFieldMaxUnuseValueStrByInt":
						return 99L;
					case "getDataTable":
						return new ArrayList<RowBase>();
					case "getWorkspace":
						return Proxy.newProxyInstance(IWorkspace.class.getClassLoader(), new Class[] { IWorkspace.class },
								(workspace, call, callArgs) -> false);
					default:
						// Other calls answer the method's own name, which lets the scalar test see
						// which method reached the table.
						return method.getName();
					}
				});
	}

	@Test
	public void theMinimumOfATextFieldComesFromTheMinimumQuery() {
		// 30 is the getSpecFieldMinValueStrByInt answer. A result of 99 would show that
		// getSpecFieldMaxUnuseValueStrByInt was called instead.
		assertEquals(30L, new MixedTableClass<Object>(null, table(), null).getSpecFieldMinValueStrByInt("Q", null, null));
	}

	@Test
	public void aPlainQueryOnASpatialOnlyTableGoesToTheSpatialTable() {
		// The result is the method name from the first table's proxy.
		assertEquals("getExecuteScalar", new MixedTableClass<Object>(table(), null, null).getExecuteScalar(new QueryFilter()));
	}

	@Test
	public void anEmptyTableReadWithoutFilterGivesAnEmptyList() {
		// An empty list from getDataTable is expected back as an empty list.
		assertEquals(new ArrayList<RowBase>(), new MixedTableClass<Object>(null, table(), null).getDataTable(null));
	}
}
