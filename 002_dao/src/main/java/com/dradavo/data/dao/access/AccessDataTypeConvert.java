/*
 * Maps GlobalDataType values to Access column type names; the reverse convert returns null.
 */
package com.dradavo.data.dao.access;

import com.dradavo.data.general.GlobalDataType;
import com.dradavo.data.general.IDataTypeConvert;

public class AccessDataTypeConvert implements IDataTypeConvert {

	/**
	 * 转换
	 */
	@Override
	public String convert(GlobalDataType dataType) {
		String accessType = "";
		// Boolean and the four 32- and 64-bit integer kinds all share INTEGER, while Int16 and
		// UInt16 map to SMALLINT. A constant without a case keeps the empty string.
		switch (dataType) {
		case Boolean:
			accessType = "INTEGER";
			break;
		case Char:
			accessType = "CHAR(1)";
			break;
		case String:
			accessType = "VARCHAR(254)";
			break;
		case Text:
			accessType = "TEXT";
			break;
		case Date:
			accessType = "SMALLDATETIME";
			break;
		case DateTime:
			accessType = "DATETIME";
			break;
		case Decimal:
			accessType = "DECIMAL";
			break;
		case Double:
			accessType = "DOUBLE";
			break;
		case Single:
			accessType = "REAL";
			break;
		case Int16:
		case UInt16:
			accessType = "SMALLINT";
			break;
		case Int32:
		case Int64:
		case UInt32:
		case UInt64:
			accessType = "INTEGER";
			break;
		case ByteArray:
			accessType = "IMAGE";
			break;
		default:
			break;
		}
		return accessType;
	}

	/**
	 * 反转
	 */
	@Override
	public GlobalDataType convert(String dataType) {
		return null;
	}

}
