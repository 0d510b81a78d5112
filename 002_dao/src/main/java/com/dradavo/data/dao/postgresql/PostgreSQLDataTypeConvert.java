package com.dradavo.data.dao.postgresql;

import com.dradavo.data.general.GlobalDataType;
import com.dradavo.data.general.IDataTypeConvert;

public class PostgreSQLDataTypeConvert implements IDataTypeConvert {

	@Override
	public String convert(GlobalDataType dateType) {
		String postgreSqlType = "";
		switch (dateType) {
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
	public GlobalDataType convert(String dateType) {
		// 类型转换
		GlobalDataType gType = GlobalDataType.NoDefault;

		dateType = dateType.toUpperCase();
		if ("NUMBER(1)".equals(dateType) || "BOOLEAN".equals(dateType)) {
			gType = GlobalDataType.Boolean;
		} else if ("CHAR(1)".equals(dateType) || "CHAR".equals(dateType) || "CHARACTER".equals(dateType)) {
			gType = GlobalDataType.Char;
		} else if ("NVARCHAR2(254)".equals(dateType) || "NVARCHAR2".equals(dateType) || "VARCHAR2".equals(dateType)) {
			gType = GlobalDataType.String;
		} else if ("NCLOB".equals(dateType) || "TEXT".equals(dateType)) {
			gType = GlobalDataType.Text;
		} else if ("DATE".equals(dateType)) {
			gType = GlobalDataType.Date;
		} else if (dateType.startsWith("TIMESTAMP")) {
			gType = GlobalDataType.DateTime;
		} else if ("DECIMAL".equals(dateType) || "NUMERIC".equals(dateType)) {
			gType = GlobalDataType.Decimal;
		} else if ("FLOAT".equals(dateType) || "DOUBLE PRECISION".equals(dateType)) {
			gType = GlobalDataType.Double;
		} else if ("REAL".equals(dateType)) {
			gType = GlobalDataType.Single;
		} else if ("INTEGER".equals(dateType) || "NUMBER".equals(dateType) || "SMALLINT".equals(dateType) || "BIGINT".equals(dateType)) {
			gType = GlobalDataType.Int32;
		} else if ("LONG RAW".equals(dateType) || "BLOB".equals(dateType) || "BYTEA".equals(dateType)) {
			gType = GlobalDataType.ByteArray;
		} else if (dateType.indexOf("NVARCHAR2") != -1 || dateType.indexOf("VARCHAR2") != -1
				|| dateType.indexOf("NVARCHAR") != -1 || dateType.indexOf("VARCHAR") != -1 || dateType.indexOf("VARYING") != -1) {
			gType = GlobalDataType.String;
		}

		return gType;
	}

}
