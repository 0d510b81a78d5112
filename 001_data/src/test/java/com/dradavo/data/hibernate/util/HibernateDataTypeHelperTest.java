/*
 * Checks that HibernateDataTypeHelper.toHibernateDataType maps DateTime to TIMESTAMP, which holds
 * time as well as date, Single to DOUBLE and Int64 to LONG.
 */
package com.dradavo.data.hibernate.util;

import static org.junit.Assert.assertEquals;

import org.hibernate.type.StandardBasicTypes;
import org.junit.Test;

import com.dradavo.data.general.GlobalDataType;

public class HibernateDataTypeHelperTest {

	@Test
	public void dateTimeKeepsItsDate() {
		assertEquals(StandardBasicTypes.TIMESTAMP, HibernateDataTypeHelper.toHibernateDataType(GlobalDataType.DateTime));
	}

	@Test
	public void singleAndInt64KeepTheirValues() {
		assertEquals(StandardBasicTypes.DOUBLE, HibernateDataTypeHelper.toHibernateDataType(GlobalDataType.Single));
		assertEquals(StandardBasicTypes.LONG, HibernateDataTypeHelper.toHibernateDataType(GlobalDataType.Int64));
	}
}
