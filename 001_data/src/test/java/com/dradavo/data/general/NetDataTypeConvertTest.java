/*
 * Checks that converting a GlobalDataType with NetDataTypeConvert and then converting the result
 * back gives the same type, for Int32 and ByteArray.
 */
package com.dradavo.data.general;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NetDataTypeConvertTest {

	@Test
	public void classNamesConvertBackToTheirTypes() {
		NetDataTypeConvert convert = new NetDataTypeConvert();
		assertEquals(GlobalDataType.Int32, convert.convert(convert.convert(GlobalDataType.Int32)));
		assertEquals(GlobalDataType.ByteArray, convert.convert(convert.convert(GlobalDataType.ByteArray)));
	}
}
