/*
 * Converts between GlobalDataType and PostgreSQL column type names in both directions. Unlike the
 * Oracle mapping, Date and DateTime get distinct types. The reverse direction also accepts
 * Oracle-style names and long PostgreSQL spellings.
 */
package com.dradavo.data.dao.postgresql;

import com.dradavo.data.general.GlobalDataType;
import com.dradavo.data.general.IDataTypeConvert;

public class PostgreSQLDataTypeConvert implements IDataTypeConvert {

	@Override
	public String convert(GlobalDataType dataType) {
		// Stays empty for NoDefault.
		String postgreSqlType = "";
		switch (dataType) {
		case Boolean:
			postgreSqlType = "BOOLEAN";
			break;
		case Char:
			postgreSqlType = "CHAR(1)";
			break;
		case String:
			postgreSqlType = "VARCHAR(254)";
			break;
		case Text:
			postgreSqlType = "TEXT";
			break;
		case Date:
			postgreSqlType = "DATE";
			break;
		case DateTime:
			// DATE reads back as Date and TIMESTAMP as DateTime, so both date kinds round-trip.
			postgreSqlType = "TIMESTAMP";
			break;
		case Decimal:
			postgreSqlType = "DECIMAL";
			break;
		case Double:
			postgreSqlType = "FLOAT";
			break;
		case Single:
			postgreSqlType = "REAL";
			break;
		case Int16:
		case UInt16:
		case UInt32:
		case Int32:
		case UInt64:
		case Int64:
			// Every integer width emits INTEGER, which reads back as Int32.
			postgreSqlType = "INTEGER";
			break;
		case ByteArray:
			postgreSqlType = "BYTEA";
			break;
		case NoDefault:
			break;

		}
		return postgreSqlType;
	}

	@Override
	public GlobalDataType convert(String dataType) {
		// 类型转换
		GlobalDataType gType = GlobalDataType.NoDefault;

		// Matching ignores case. A null name throws NullPointerException here.
		dataType = dataType.toUpperCase();
		if ("NUMBER(1)".equals(dataType) || "BOOLEAN".equals(dataType)) {
			gType = GlobalDataType.Boolean;
		} else if ("CHAR(1)".equals(dataType) || "CHAR".equals(dataType) || "CHARACTER".equals(dataType)) {
			gType = GlobalDataType.Char;
		} else if ("NVARCHAR2(254)".equals(dataType) || "NVARCHAR2".equals(dataType) || "VARCHAR2".equals(dataType)) {
			gType = GlobalDataType.String;
		} else if ("NCLOB".equals(dataType) || "TEXT".equals(dataType)) {
			gType = GlobalDataType.Text;
		} else if ("DATE".equals(dataType)) {
			gType = GlobalDataType.Date;
		} else if (dataType.startsWith("TIMESTAMP")) {
			gType = GlobalDataType.DateTime;
		} else if ("DECIMAL".equals(dataType) || "NUMERIC".equals(dataType)) {
			gType = GlobalDataType.Decimal;
		} else if ("FLOAT".equals(dataType) || "DOUBLE PRECISION".equals(dataType)) {
			gType = GlobalDataType.Double;
		} else if ("REAL".equals(dataType)) {
			gType = GlobalDataType.Single;
		} else if ("INTEGER".equals(dataType) || "NUMBER".equals(dataType) || "SMALLINT".equals(dataType) || "BIGINT".equals(dataType)) {
			gType = GlobalDataType.Int32;
		} else if ("LONG RAW".equals(dataType) || "BLOB".equals(dataType) || "BYTEA".equals(dataType)) {
			gType = GlobalDataType.ByteArray;
		} else if (dataType.indexOf("NVARCHAR2") != -1 || dataType.indexOf("VARCHAR2") != -1
				|| dataType.indexOf("NVARCHAR") != -1 || dataType.indexOf("VARCHAR") != -1 || dataType.indexOf("VARYING") != -1) {
			gType = GlobalDataType.String;
		}

		return gType;
	}

}
