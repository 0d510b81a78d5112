/*
 * Tests ConvertCaptionFieldUtil.AddConvertCaptionField for a query filter and for a row. A code
 * field adds exactly one <name>_DESC caption column even when called twice. A field not marked as
 * code gives the row no caption value.
 */
package com.dradavo.data.general.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Proxy;

import org.junit.Test;

import com.dradavo.data.general.Field;
import com.dradavo.data.general.GlobalDataType;
import com.dradavo.data.general.ITable;
import com.dradavo.data.general.QueryFilter;
import com.dradavo.data.general.RowBase;

public class ConvertCaptionFieldUtilTest {

	private static Field field(String name, boolean isCode) {
		Field field = new Field();
		field.setFieldName(name);
		field.setDataType(GlobalDataType.String);
		field.setIsCode(isCode);
		return field;
	}

	/**
	 * getFields returns all fields, and getField finds one by exact name. Every other call,
	 * including a getField miss, answers null.
	 */
	private static ITable table(final Field... fields) {
		return (ITable) Proxy.newProxyInstance(ITable.class.getClassLoader(), new Class[] { ITable.class },
				(proxy, method, args) -> {
					if ("getFields".equals(method.getName())) {
						return fields;
					}
					if ("getField".equals(method.getName())) {
						for (Field field : fields) {
							if (field.getFieldName().equals(args[0])) {
								return field;
							}
						}
					}
					return null;
				});
	}

	@Test
	public void aRepeatedCallKeepsTheCaptionColumnWhole() {
		ITable table = table(field("C", true));
		QueryFilter filter = new QueryFilter();
		filter.setSelectFields("C");
		ConvertCaptionFieldUtil.AddConvertCaptionField(filter, table);
		ConvertCaptionFieldUtil.AddConvertCaptionField(filter, table);
		// The caption column for C is an empty-string literal aliased C_DESC, and it appears only
		// once after two calls.
		assertEquals(" '' as C_DESC", filter.getCaptionFields());
	}

	@Test
	public void aRowValueOfAFieldWithoutCodeValuesGetsNoCaption() {
		RowBase row = new RowBase();
		row.setValue("N", "x");
		ConvertCaptionFieldUtil.AddConvertCaptionField(row, table(field("N", false)));
		// N is not a code field, so N_DESC stays unset.
		assertNull(row.getByFieldName("N_DESC"));
	}
}
