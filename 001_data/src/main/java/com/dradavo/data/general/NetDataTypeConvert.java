/*
 * Maps GlobalDataType values to Java class names or SYSTEM names, and parses such names or short
 * type names back into GlobalDataType. The two directions are not inverses, because several enum
 * values share java.lang.Integer, java.lang.String or java.util.Date, which read back as Int32,
 * String and Date.
 */
package com.dradavo.data.general;

public class NetDataTypeConvert implements IDataTypeConvert {

    @Override
    public String convert(GlobalDataType dataType) {
        String typeName = "";
        // A null dataType throws NullPointerException from the switch. Unlisted types return an
        // empty string.
        switch (dataType) {
            case Boolean:
                typeName = "java.lang.Boolean";
                break;
            case Char:
                typeName = "SYSTEM.CHAR";
                break;

            case String:
                typeName = "java.lang.String";
                break;
            case Text:
                typeName = "java.lang.String";
                break;
            case Date:
                typeName = "java.util.Date";
                break;
            case DateTime:
                typeName = "java.util.Date";
                break;
            case Decimal:
                typeName = "java.math.BigDecimal";
                break;
            case Double:
                typeName = "java.lang.Double";
                break;
            case Single:
                typeName = "java.lang.Integer";
                break;

            case Int16:
                typeName = "java.lang.Integer";
                break;
            case Int32:
                typeName = "java.lang.Integer";
                break;
            case Int64:
                typeName = "java.lang.Integer";
                break;

            case UInt16:
                typeName = "java.lang.Integer";
                break;
            case UInt32:
                typeName = "java.lang.Integer";
                break;
            case UInt64:
                typeName = "java.lang.Integer";
                break;

            // ByteArray and Char get SYSTEM names instead of Java classes, and convert(String)
            // maps those names back to ByteArray and Char.
            case ByteArray:
                typeName = "SYSTEM.BINARY";
                break;
            default:
                break;
        }

        return typeName;
    }

    @Override
    public GlobalDataType convert(String dataType) {
        GlobalDataType gType = GlobalDataType.NoDefault;
        // Null or empty input throws a RuntimeException whose Chinese message says the data type
        // must not be empty and asks to check the field table. It does not return NoDefault.
        if (null == dataType || "".equals(dataType))
            throw new RuntimeException("数据类型不能为空,请检查字段表。");
        // Upper-casing makes matching case-insensitive, so java.lang.Double, DOUBLE and double all
        // give Double.
        dataType = dataType.toUpperCase();
        // Each branch accepts a full class name, a short name, or both. INT16 and INT64 have only
        // short names, and java.lang.Integer maps to Int32.
        if ("JAVA.LANG.BOOLEAN".equals(dataType) || "BOOLEAN".equals(dataType))
            gType = GlobalDataType.Boolean;
        else if ("SYSTEM.CHAR".equals(dataType) || "CHAR".equals(dataType))
            gType = GlobalDataType.Char;
        else if ("JAVA.LANG.STRING".equals(dataType) || "STRING".equals(dataType))
            gType = GlobalDataType.String;
        else if ("JAVA.LANG.STRING".equals(dataType) || "TEXT".equals(dataType))
            gType = GlobalDataType.Text;
        else if ("JAVA.UTIL.DATE".equals(dataType) || "DATE".equals(dataType))
            gType = GlobalDataType.Date;
        else if ("JAVA.LANG.DATETIME".equals(dataType) || "DATETIME".equals(dataType))
            gType = GlobalDataType.DateTime;
        else if ("JAVA.MATH.BIGDECIMAL".equals(dataType) || "BIGDECIMAL".equals(dataType))
            gType = GlobalDataType.Decimal;
        else if ("JAVA.LANG.DOUBLE".equals(dataType) || "DOUBLE".equals(dataType))
            gType = GlobalDataType.Double;
        else if ("INT16".equals(dataType))
            gType = GlobalDataType.Int16;
        else if ("JAVA.LANG.INTEGER".equals(dataType) || "INT32".equals(dataType))
            gType = GlobalDataType.Int32;
        else if ("INT64".equals(dataType))
            gType = GlobalDataType.Int64;
        else if ("SYSTEM.BINARY".equals(dataType) || "BYTEARRAY".equals(dataType))
            gType = GlobalDataType.ByteArray;
        else
            gType = GlobalDataType.NoDefault;
        // Unrecognised names such as FLOAT or UINT32 reach this line as NoDefault rather than
        // throwing.
        return gType;
    }

}
