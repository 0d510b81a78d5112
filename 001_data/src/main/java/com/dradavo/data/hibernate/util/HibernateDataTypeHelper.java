package com.dradavo.data.hibernate.util;

import com.dradavo.data.general.GlobalDataType;

import org.hibernate.type.StandardBasicTypes;

/**
 * Maps GlobalDataType values to Hibernate types. NoDefault and any value not listed yield null.
 */
public class HibernateDataTypeHelper {
	public static org.hibernate.type.Type toHibernateDataType(
			GlobalDataType globelDataType) {
		org.hibernate.type.Type hibernateType = null;
		// A null argument throws NullPointerException at this switch.
		switch (globelDataType) {
		case Boolean:
			hibernateType = StandardBasicTypes.BOOLEAN;
			break;
		case Char:
		case String:
		case Text:
		case CLOB:
			hibernateType = StandardBasicTypes.STRING;
			break;
		case Date:
			hibernateType = StandardBasicTypes.DATE;
			break;
		case DateTime:
			//可能是Time 也可能是TIMESTAMP
			hibernateType = StandardBasicTypes.TIME;
			break;
		case NoDefault:
			break;
		case Decimal:
		case Double:
			hibernateType = StandardBasicTypes.DOUBLE;
			break;
		case Single:
		case Int16:
		case Int32:
		case Int64:
			hibernateType = StandardBasicTypes.INTEGER;
			break;
		case UInt16:
		case UInt32:
		case UInt64:
			hibernateType = StandardBasicTypes.INTEGER;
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
