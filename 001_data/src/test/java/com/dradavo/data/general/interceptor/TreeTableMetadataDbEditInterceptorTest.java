/*
 * Tests TreeTableMetadataDbEditInterceptor on a tree held in the children map. The constructor
 * builds proxies: the metadata reports a tree with ID and PID, getDataReader feeds ids to the
 * delegate, and the workspace records every batch of SQL items. For a delete by filter, the
 * interceptor must find the matched rows before the delete and remove their descendants afterward.
 * An update with only an UpdateFilter must not call update on the table.
 */
package com.dradavo.data.general.interceptor;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.dradavo.data.common.delegate.IDataReaderDelegate;
import com.dradavo.data.general.GlobalDataType;
import com.dradavo.data.general.GlobalParameter;
import com.dradavo.data.general.IDataReader;
import com.dradavo.data.general.IQueryFilter;
import com.dradavo.data.general.ITable;
import com.dradavo.data.general.IWorkspace;
import com.dradavo.data.general.ListSqlItem;
import com.dradavo.data.general.QueryFilter;
import com.dradavo.data.general.RowBase;
import com.dradavo.data.general.UpdateFilter;
import com.dradavo.data.interceptor.DbEditType;
import com.dradavo.data.metadata.IMetadataTable;
import com.dradavo.data.metadata.MetadataField;

/**
 * A tree table TREE (ID, PID with integer ids) where node 1 has the children 2 and 3, and node 2
 * has the child 4.
 */
public class TreeTableMetadataDbEditInterceptorTest {

	private final TreeTableMetadataDbEditInterceptor interceptor = new TreeTableMetadataDbEditInterceptor();
	private final Map<Integer, List<Integer>> children = new HashMap<Integer, List<Integer>>();
	/**
	 * Ids matched by any filter other than PID=?. The delete test empties this list between the
	 * before and after steps.
	 */
	private final List<Integer> matchedByTheFilter = new ArrayList<Integer>(Arrays.asList(1));
	/**
	 * SQL items passed to executeSqlListSqlItem, in call order.
	 */
	private final List<ListSqlItem> executed = new ArrayList<ListSqlItem>();
	/**
	 * Argument of each update call made on the table.
	 */
	private final List<Object> updates = new ArrayList<Object>();
	private final ITable table;

	public TreeTableMetadataDbEditInterceptorTest() {
		children.put(1, Arrays.asList(2, 3));
		children.put(2, Arrays.asList(4));
		final MetadataField pid = new MetadataField();
		pid.setFieldName("PID");
		pid.setDataType(GlobalDataType.Int32);
		// The workspace records SQL batches and answers null to every call.
		final IWorkspace workspace = proxy(IWorkspace.class, (proxy, method, args) -> {
			if ("executeSqlListSqlItem".equals(method.getName())) {
				executed.addAll((List<ListSqlItem>) args[0]);
			}
			return null;
		});
		// The inner table hands out the workspace, and every other call answers "TREE", which
		// appears as the table name in the SQL.
		final ITable inner = proxy(ITable.class,
				(proxy, method, args) -> "getWorkspace".equals(method.getName()) ? workspace : "TREE");
		final IMetadataTable metadata = proxy(IMetadataTable.class, (proxy, method, args) -> {
			switch (method.getName()) {
			case "getIsTreeTable":
				return true;
			case "getIDFieldName":
				return "ID";
			case "getPIDFieldName":
				return "PID";
			case "getField":
				return pid;
			case "getTable":
				return inner;
			case "getDataReader":
				IQueryFilter filter = (IQueryFilter) args[0];
				List<Integer> ids = matchedByTheFilter;
				// A where text of exactly PID=? reads the children of the parameter's value. A
				// node without children, such as 3 or 4, yields an empty reader.
				if ("PID=?".equals(filter.getWhereString())) {
					ids = children.get(filter.getWhereParameter()[0].getParaValue());
				}
				((IDataReaderDelegate) args[1]).invoke(reader(ids == null ? Collections.<Integer>emptyList() : ids), null);
				return null;
			default:
				return null;
			}
		});
		// The outer table returns the metadata proxy, records update calls, and answers "TREE"
		// otherwise.
		table = proxy(ITable.class, (proxy, method, args) -> {
			if ("update".equals(method.getName())) {
				updates.add(args[0]);
			}
			return "getMetadataTable".equals(method.getName()) ? metadata : "TREE";
		});
	}

	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, java.lang.reflect.InvocationHandler handler) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, handler);
	}

	/**
	 * The reader reuses one RowBase. Each read sets ID to the next id and returns true until the
	 * ids run out, then returns false.
	 */
	private static IDataReader reader(List<Integer> ids) {
		final Iterator<Integer> next = ids.iterator();
		final RowBase row = new RowBase();
		return proxy(IDataReader.class, (proxy, method, args) -> {
			if ("read".equals(method.getName())) {
				if (!next.hasNext()) {
					return false;
				}
				row.setValue("ID", next.next());
				return true;
			}
			return "getRow".equals(method.getName()) ? row : null;
		});
	}

	@Test
	public void aDeleteByFilterDeletesTheSubtreesOfTheMatchedRows() {
		QueryFilter filter = new QueryFilter();
		filter.setWhereString("ID=?");
		filter.setWhereParameter(new GlobalParameter[] { new GlobalParameter(":id", 1) });
		interceptor.beforeDbEditOption(table, null, DbEditType.Delete, filter, null);
		// Once the list is cleared, the after step can no longer find the deleted rows. The ids it
		// deletes from must therefore have been collected in the before step.
		matchedByTheFilter.clear();
		interceptor.afterDbEditOption(table, null, DbEditType.Delete, filter, null);

		// Exactly two statements are expected, deleting the children of 1 and then of 2. Nodes 3
		// and 4 have no children and produce none.
		assertEquals(2, executed.size());
		for (int i = 0; i < 2; i++) {
			assertEquals(" delete from TREE where PID=?", executed.get(i).Sql);
			assertEquals(i + 1, executed.get(i).Parameter[0].getParaValue());
		}
	}

	@Test
	public void anUpdateByFilterPassesTheTreeTable() {
		// Only an UpdateFilter is given, with no query filter or row.
		interceptor.afterDbEditOption(table, null, DbEditType.Update, null, new UpdateFilter());
		assertEquals(0, updates.size());
	}
}
