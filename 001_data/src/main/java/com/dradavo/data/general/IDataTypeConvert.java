/*
 * Converts both ways between GlobalDataType values and type name strings.
 */
package com.dradavo.data.general;

public interface IDataTypeConvert {
    String convert(GlobalDataType dataType);

    GlobalDataType convert(String dataType);
}
