/*
 * Converts between the shared GlobalDataType enum and Oracle column type names in both directions.
 * Several enum values share one Oracle name, so not every value round-trips.
 */
package com.dradavo.data.dao.oracle;

import com.dradavo.data.general.GlobalDataType;
import com.dradavo.data.general.IDataTypeConvert;

public class OracleDataTypeConvert implements IDataTypeConvert {

	@Override
	public String convert(GlobalDataType dataType) {
		// Stays empty for NoDefault, so callers get an empty type name rather than null.
		String oracleType = "";
		switch (dataType) {
		case Boolean:
			oracleType = "NUMBER(1)";
			break;
		case Char:
			oracleType = "CHAR(1)";
			break;
		case String:
			oracleType = "VARCHAR2(254)";
			break;
		case Text:
			oracleType = "NCLOB";
			break;
		// Both date kinds map to DATE, and DATE reads back as DateTime, so Date does not survive a
		// round trip.
		case Date:
		case DateTime:
			oracleType = "DATE";
			break;
		case Decimal:
			oracleType = "DECIMAL";
			break;
		case Double:
			oracleType = "FLOAT";
			break;
		case Single:
			oracleType = "REAL";
			break;
		// Every integer width becomes INTEGER, which reads back as Int32.
		case Int16:
		case UInt16:
		case UInt32:
		case Int32:
		case UInt64:
		case Int64:
			oracleType = "INTEGER";
			break;
		case ByteArray:
			oracleType = "BLOB";
			break;
		case NoDefault:
			break;

		}
		return oracleType;
	}

	@Override
	public GlobalDataType convert(String dataType) {
		// 类型转换
		GlobalDataType gType = GlobalDataType.NoDefault;
		
		// Matching ignores case. A null name throws NullPointerException here.
		dataType = dataType.toUpperCase();
		if ("NUMBER(1)".equals(dataType)) {
			gType = GlobalDataType.Boolean;
		} else if ("CHAR(1)".equals(dataType) || "CHAR".equals(dataType)) {
			gType = GlobalDataType.Char;
		} else if ("NVARCHAR2(254)".equals(dataType) || "NVARCHAR2".equals(dataType) || "VARCHAR2".equals(dataType)) {
			gType = GlobalDataType.String;
		} else if ("NCLOB".equals(dataType)) {
			gType = GlobalDataType.Text;
		} else if ("DATE".equals(dataType)) {
			gType = GlobalDataType.DateTime;
		} else if ("DECIMAL".equals(dataType)) {
			gType = GlobalDataType.Decimal;
		} else if ("FLOAT".equals(dataType)) {
			gType = GlobalDataType.Double;
		} else if ("REAL".equals(dataType)) {
			gType = GlobalDataType.Single;
		} else if ("INTEGER".equals(dataType) || "NUMBER".equals(dataType)) {
			gType = GlobalDataType.Int32;
		} else if ("LONG RAW".equals(dataType) || "BLOB".equals(dataType)) {
			gType = GlobalDataType.ByteArray;
		} else if (dataType.indexOf("NVARCHAR2") != -1 || dataType.indexOf("VARCHAR2") != -1
				|| dataType.indexOf("NVARCHAR") != -1 || dataType.indexOf("VARCHAR") != -1) {
			gType = GlobalDataType.String;
		}


		return gType;
	}

}
