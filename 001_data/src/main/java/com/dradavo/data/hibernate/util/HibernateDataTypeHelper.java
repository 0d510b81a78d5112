/*
 * Translates a GlobalDataType enum value into the matching Hibernate basic type, returning null
 * for NoDefault and for any constant without a case.
 */
package com.dradavo.data.hibernate.util;

import com.dradavo.data.general.GlobalDataType;

import org.hibernate.type.StandardBasicTypes;

public class HibernateDataTypeHelper {
	public static org.hibernate.type.Type toHibernateDataType(
			GlobalDataType globalDataType) {
		org.hibernate.type.Type hibernateType = null;
		// A null argument throws NullPointerException here, because switching on an enum
		// dereferences it.
		switch (globalDataType) {
		case Boolean:
			hibernateType = StandardBasicTypes.BOOLEAN;
			break;
		case Char:
		case String:
		case Text:
		// CLOB is read as a plain string, and BLOB below as binary, alongside their smaller
		// counterparts.
		case CLOB:
			hibernateType = StandardBasicTypes.STRING;
			break;
		case Date:
			hibernateType = StandardBasicTypes.DATE;
			break;
		case DateTime:
			//可能是Time 也可能是TIMESTAMP，按TIMESTAMP读取以保留日期
			hibernateType = StandardBasicTypes.TIMESTAMP;
			break;
		case NoDefault:
			break;
		case Decimal:
		case Double:
		// Single is a floating point type too, so its fraction is kept.
		case Single:
			hibernateType = StandardBasicTypes.DOUBLE;
			break;
		case Int16:
		case Int32:
			hibernateType = StandardBasicTypes.INTEGER;
			break;
		// 64-bit and unsigned 32-bit values can exceed the int range.
		case Int64:
			hibernateType = StandardBasicTypes.LONG;
			break;
		// UInt16 fits in int, so only UInt32 and UInt64 are widened to LONG.
		case UInt16:
			hibernateType = StandardBasicTypes.INTEGER;
			break;
		case UInt32:
		case UInt64:
			hibernateType = StandardBasicTypes.LONG;
			break;
		case ByteArray:
		case BLOB:
			hibernateType = StandardBasicTypes.BINARY;
			break;
		default:
			break;
		}
		return hibernateType;
	}
}
