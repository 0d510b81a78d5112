/*
 * Checks the SQL that getUniqueValue builds when given a where condition. The workspace is
 * subclassed so getDataReaderCache records the statement instead of running it.
 */
package com.dradavo.data.gis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dradavo.data.common.delegate.IDataReaderDelegate;
import com.dradavo.data.general.ConnectionInfo;
import com.dradavo.data.general.GISQueryType;
import com.dradavo.data.general.GlobalParameter;
import com.dradavo.data.gis.arcwfs.ArcWorkspaceClass;
import com.dradavo.data.hibernate.cache.QueryParameter;
import com.dradavo.data.metadata.IMetadataTable;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class GISTableClassTest {

	@Test
	public void uniqueValueQueryCarriesTheWhereCondition() {
		List<String> sqls = new ArrayList<String>();
		// The override stores the SQL and never calls the delegate, so the table receives no rows
		// and the only effect is the recorded statement.
		ArcWorkspaceClass ws = new ArcWorkspaceClass(new ConnectionInfo(null, "http://127.0.0.1:1/MapServer", GISQueryType.ArcWFS)) {
			@Override
			public void getDataReaderCache(String strSql, IDataReaderDelegate dataDelegate, GlobalParameter[] para, QueryParameter[] queryPara) {
				sqls.add(strSql);
			}
		};
		GISTableClass table = new GISTableClass(ws, "ROADS", "http://127.0.0.1:1/MapServer", GISQueryType.ArcWFS);
		// The same default-by-return-type metadata proxy as in the other table tests, but without
		// the HashMap case, so HashMap-returning calls get null here.
		table.setMetadataTable((IMetadataTable) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{IMetadataTable.class},
				(proxy, method, args) -> {
					Class<?> type = method.getReturnType();
					if (type == boolean.class) return false;
					if (type == int.class) return 1;
					if (type.isArray()) return java.lang.reflect.Array.newInstance(type.getComponentType(), 0);
					return null;
				}));
		table.getUniqueValue("NAME", false, "LEN > 2");
		assertEquals(1, sqls.size());
		// The SQL itself is the assertion message, so a failure shows the statement that was
		// built.
		assertTrue(sqls.get(0), sqls.get(0).contains(" where LEN > 2 group by NAME"));
	}
}
