/*
 * Defines a data row with an object ID, a version, create and update audit fields, maps of
 * original and current field values, child row lists keyed by string, and workflow values. Values
 * are read untyped by field name, or typed as T by GlobalDataType with an optional DataVersion.
 * ITable saves, deletes and queries through rows of this type.
 */
package com.dradavo.data.general;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public interface IRow<T> {

    long getObjectID();

    int getVersion();

    void setVersion(int value);

    String getCreateUserID();

    void setCreateUserID(String value);

    Date getCreateDate();

    void setCreateDate(Date value);

    String getUpdataUserID();

    void setUpdataUserID(String value);

    Date getUpdataDate();

    void setUpdataDate(Date value);

    boolean getIsNew();

    HashMap<String, Object> getOriginalObjects();

    void setOriginalObjects(HashMap<String, Object> objects);

    HashMap<String, Object> getCurrentObjects();

    void setCurrentObjects(HashMap<String, Object> objects);

    void changeObjects();

    boolean hasChange();

    boolean hasChange(String fieldName);

    Object getByFieldName(String fieldName);

    void setByFieldName(String fieldName, Object value);

    Object getByFieldNameDataVersion(String fieldName, DataVersion dv);

    HashMap<String, ArrayList<RowBase>> getChildValues();

    void setChildValues(HashMap<String, ArrayList<RowBase>> objects);

    HashMap<String, Object> getWfValues();

    void setWfValues(HashMap<String, Object> objects);

    T getValue(GlobalDataType dataType, String fieldName);

    void setValue(String fieldName, Object value);

    /**
     * The typed reads return T while setValue accepts any Object, so T constrains only reads.
     */
    T getValue(GlobalDataType dataType, String fieldName, DataVersion dv);

    String[] getColumns();

}
