/*
 * Exercises DomainOption on hand-built rows and proxied metadata. doAddOnlyCodeField gets a parent
 * and a child row linked through ID and PID. It must write a combined code to a separate field and
 * leave the CODE field as it was. validCodeFieldIsAll runs against a metadata table whose
 * workspace answers a GROUP BY CODE query with fixed counts, so its result depends only on those
 * counts.
 */
package com.dradavo.data.metadata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

import com.dradavo.data.general.GlobalDataType;
import com.dradavo.data.general.IRow;
import com.dradavo.data.general.ITable;
import com.dradavo.data.general.IWorkspace;
import com.dradavo.data.general.RowBase;
import com.dradavo.data.general.WorkspaceType;

public class DomainOptionTest {

	/**
	 * pairs alternates field names and values, names at even positions; an odd count reads past
	 * the end and throws ArrayIndexOutOfBoundsException.
	 */
	private static RowBase row(Object... pairs) {
		RowBase row = new RowBase();
		for (int i = 0; i < pairs.length; i += 2) {
			row.setValue((String) pairs[i], pairs[i + 1]);
		}
		return row;
	}

	@Test
	public void treeCodesKeepTheirValueAndGetAUniqueCode() {
		// The parent has an empty PID, so it is the root that the child's PID of 1 points to.
		RowBase parent = row("ID", "1", "PID", "", "CODE", "01");
		RowBase child = row("ID", "2", "PID", "1", "CODE", "01");
		// Both rows carry the code 01. The child's unique code is expected to be 0101, while CODE
		// itself must stay 01.
		new DomainOption().doAddOnlyCodeField(new ArrayList<IRow>(Arrays.asList(parent, child)), "CODE", "ID", "PID");

		assertEquals("01", child.getValue(GlobalDataType.String, "CODE"));
		assertEquals("0101", child.getValue(GlobalDataType.String, "OnlyCodeFieldName"));
	}

	/** A code table on a workspace of the given type whose grouped code counts are the given ones. */
	private static IMetadataTable codeTable(final WorkspaceType type, final int... counts) {
		// The workspace answers only getWorkspaceType and a getDataTable whose SQL contains GROUP
		// BY CODE. Each given count becomes one row with a TEMPDOMAIN value. Any other call
		// throws, so the test fails if validCodeFieldIsAll sends other SQL.
		final IWorkspace workspace = (IWorkspace) Proxy.newProxyInstance(IWorkspace.class.getClassLoader(),
				new Class[] { IWorkspace.class }, new InvocationHandler() {
					public Object invoke(Object proxy, java.lang.reflect.Method method, Object[] args) {
						if ("getWorkspaceType".equals(method.getName())) {
							return type;
						}
						if ("getDataTable".equals(method.getName()) && ((String) args[0]).contains("GROUP BY CODE")) {
							List<RowBase> rows = new ArrayList<RowBase>();
							for (int count : counts) {
								HashMap<String, Object> values = new HashMap<String, Object>();
								values.put("TEMPDOMAIN", count);
								rows.add(new RowBase(values));
							}
							return rows;
						}
						throw new RuntimeException("unexpected " + method.getName() + " " + Arrays.toString(args));
					}
				});
		final ITable table = (ITable) Proxy.newProxyInstance(ITable.class.getClassLoader(),
				new Class[] { ITable.class }, new InvocationHandler() {
					public Object invoke(Object proxy, java.lang.reflect.Method method, Object[] args) {
						// Besides getWorkspace, every call answers the string T_CODE, so a request
						// for the table name gets T_CODE.
						return "getWorkspace".equals(method.getName()) ? workspace : "T_CODE";
					}
				});
		return (IMetadataTable) Proxy.newProxyInstance(IMetadataTable.class.getClassLoader(),
				new Class[] { IMetadataTable.class }, new InvocationHandler() {
					public Object invoke(Object proxy, java.lang.reflect.Method method, Object[] args) {
						// Besides getTable, every call answers the string CODE, so a request for
						// the code field name gets CODE.
						return "getTable".equals(method.getName()) ? table : "CODE";
					}
				});
	}

	@Test
	public void repeatedCodesAreNotAllUnique() throws Exception {
		// Counts 2 and 1 mean one code occurs twice, so the codes are not all unique. Counts 1 and
		// 1 mean each code occurs once. The two cases also use different workspace types.
		assertFalse(new DomainOption().validCodeFieldIsAll(codeTable(WorkspaceType.Oracle, 2, 1)));
		assertTrue(new DomainOption().validCodeFieldIsAll(codeTable(WorkspaceType.MySql, 1, 1)));
	}
}
