/*
 * Translates between GlobalDataType and MySQL column type names. The forward convert gives a fixed
 * type for each value and folds all six integer kinds into INT. The reverse convert upper-cases
 * the name and matches exact names, including Oracle-style ones such as NVARCHAR2 and NUMBER. It
 * then falls back to substring checks for VARCHAR variants and yields NoDefault when nothing
 * matches.
 */
package com.dradavo.data.dao.mysql;

import com.dradavo.data.general.GlobalDataType;
import com.dradavo.data.general.IDataTypeConvert;

public class MySqlDataTypeConvert implements IDataTypeConvert {

    /**
     * 将通用字段类型转换为MYSQL 字段类型
     * @param dataType 全局字段类型
     * @return MYSQL 字段类型，无对应类型时为空字符串
     */
    @Override
    public String convert(GlobalDataType dataType) {
        // A constant without a case returns this empty string.
        String mySqlType = "";
        switch (dataType) {
            case Boolean:
                // Converting back reads TINYINT as Boolean, so this pair round-trips.
                mySqlType = "TINYINT(1)";
                break;
            case Char:
                mySqlType = "CHAR(1)";
                break;
            case String:
                mySqlType = "VARCHAR(254)";
                break;
            case Text:
                mySqlType = "LONGTEXT";
                break;
            case Date:
                mySqlType = "date";
                break;
            case DateTime:
                mySqlType = "datetime";

                break;
            case Decimal:
                mySqlType = "DECIMAL";
                break;
            case Double:
                mySqlType = "FLOAT";
                break;
            case Single:
                mySqlType = "REAL";
                break;
            case Int16:
            case UInt16:
            case UInt32:
            case Int32:
            case UInt64:
            case Int64:
                mySqlType = "INT";
                break;
            case ByteArray:
                mySqlType = "BLOB";
                break;
            default:
                break;
        }
        return mySqlType;
    }
    
    /**
     * 反转字段类型
     */
    @Override
    public GlobalDataType convert(String dataType) {
        // NoDefault is the result when no branch below matches.
        GlobalDataType gType = GlobalDataType.NoDefault;
        // dataType must be non-null. Upper-casing makes matching case-insensitive, so "datetime"
        // from the forward convert becomes DATETIME.
        dataType = dataType.toUpperCase();
        if ("NUMBER(1)".equals(dataType) || "TINYINT".equals(dataType)) {
            gType = GlobalDataType.Boolean;
        } else if ("CHAR(1)".equals(dataType)||"CHAR".equals(dataType)) {
            gType = GlobalDataType.Char;
        } else if ("NVARCHAR2(254)".equals(dataType)||"STRING".equals(dataType)
                ||"NVARCHAR2".equals(dataType)||"VARCHAR".equals(dataType)) {
            gType = GlobalDataType.String;
        } else if ("NCLOB".equals(dataType) || "LONGTEXT".equals(dataType)) {
            gType = GlobalDataType.Text;
        } else if ("DATE".equals(dataType) || "DATETIME".equals(dataType)) {
            // "DATE" is read as Date and "DATETIME" as DateTime, as convert(GlobalDataType) writes them.
            gType = "DATE".equals(dataType) ? GlobalDataType.Date : GlobalDataType.DateTime;

        } else if ("DECIMAL".equals(dataType)) {
            gType = GlobalDataType.Decimal;
        } else if ("FLOAT".equals(dataType) || "DOUBLE".equals(dataType)) {
            // FLOAT, the forward type for Double, reads back as Double.
            gType = GlobalDataType.Double;
        } else if ("REAL".equals(dataType)) {
            gType = GlobalDataType.Single;
        } else if ("INTEGER".equals(dataType)||"NUMBER".equals(dataType)||"INT".equals(dataType)) {
            // INT, INTEGER and NUMBER all read back as Int32, so Int16 or Int64 written as INT
            // return as Int32.
            gType = GlobalDataType.Int32;
        } else if ("LONG RAW".equals(dataType)||"BLOB".equals(dataType)) {
            gType = GlobalDataType.ByteArray;
        } else if (dataType.indexOf("NVARCHAR2") != -1
                || dataType.indexOf("VARCHAR2") != -1
                || dataType.indexOf("NVARCHAR") != -1
                || dataType.indexOf("VARCHAR") != -1) {
            gType = GlobalDataType.String;
        }
        return gType;
    }

}
