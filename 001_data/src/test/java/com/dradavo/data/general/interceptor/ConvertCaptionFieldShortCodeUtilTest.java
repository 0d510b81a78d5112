/*
 * Tests ConvertCaptionFieldShortCodeUtil.convertShortCaptionField on a three-level relation group.
 * Each level's stored value becomes the zero-padded codes of every level up to it, joined
 * together. This is checked for a single row and for a list row where the middle level is empty.
 */
package com.dradavo.data.general.interceptor;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;

import com.dradavo.data.general.GlobalDataType;
import com.dradavo.data.general.IRow;
import com.dradavo.data.general.ITable;
import com.dradavo.data.general.RowBase;
import com.dradavo.data.metadata.MetadataField;

public class ConvertCaptionFieldShortCodeUtilTest {

	/** A table whose fields A, B and C are levels 0, 1 and 2 of one relation group. */
	private static ITable levels() {
		final MetadataField[] fields = new MetadataField[3];
		for (int i = 0; i < 3; i++) {
			fields[i] = new MetadataField();
			fields[i].setFieldName(String.valueOf((char) ('A' + i)));
			fields[i].setDataType(GlobalDataType.String);
			fields[i].setRelationGroup("G");
			fields[i].setRelationIndex(i);
		}
		return (ITable) Proxy.newProxyInstance(ITable.class.getClassLoader(), new Class[] { ITable.class },
				(proxy, method, args) -> "getFields".equals(method.getName()) ? fields : null);
	}

	private static RowBase stored(String a, String b, String c) {
		HashMap<String, Object> values = new HashMap<String, Object>();
		values.put("A", a);
		values.put("B", b);
		values.put("C", c);
		RowBase row = new RowBase();
		// Values go into the row's original (loaded) map. The assertions read the results from
		// that same map.
		row.setOriginalObjects(values);
		return row;
	}

	@Test
	public void aSingleRowJoinsThePaddedOriginalCodesOfEachLevel() {
		RowBase row = stored("1", "2", "3");
		ConvertCaptionFieldShortCodeUtil.convertShortCaptionField(levels(), row);
		// Each code is padded to three digits, so B becomes 001 + 002 and C becomes 001 + 002 +
		// 003. Level A is not asserted.
		assertEquals("001002", row.getOriginalObjects().get("B"));
		assertEquals("001002003", row.getOriginalObjects().get("C"));
	}

	@Test
	public void aListRowWithAnEmptyLevelJoinsTheOtherLevels() {
		RowBase row = stored("1", null, "3");
		ConvertCaptionFieldShortCodeUtil.convertShortCaptionField(levels(), Arrays.<IRow>asList(row));
		// The empty level B adds nothing, so C joins only 001 and 003.
		assertEquals("001003", row.getOriginalObjects().get("C"));
	}
}
