/*
 * Wraps one row of the table relation table in typed accessors: each getter or setter reads or
 * writes one named column through RowBase, and the FIELD_ constants match the column names that
 * DataTableRelationTable declares.
 */
package com.dradavo.data.metadata.entity;

import com.dradavo.data.general.GlobalDataType;
import com.dradavo.data.general.RowBase;

public class DataTableRelation  extends RowBase<Object>
{

    private static final long serialVersionUID = 1L;
    public static final String FIELD_PTABLEID = "S_PTABLEID";
    public static final String FIELD_CTABLEID = "S_CTABLEID";
    public static final String FIELD_FOREIGNKEY ="S_FOREIGNKEY";
    public static final String FIELD_RELATIONTYPE = "I_RELATIONTYPE";
    public static final String FIELD_RELATIONSTRENGTH ="I_RELATIONSTRENGTH";

    public  String getPTableID()
    {
        return (String)getValue(GlobalDataType.String, FIELD_PTABLEID);
    }

    public  void setPTableID(String value)
    {
        setValue(FIELD_PTABLEID, value);
    }
    public  String getCTableID()
    {
        return (String)getValue(GlobalDataType.String, FIELD_CTABLEID);
    }

    public  void setCTableID(String value)
    {
        setValue(FIELD_CTABLEID, value);
    }
    public  String getForeignKey()
    {
        return (String)getValue(GlobalDataType.String, FIELD_FOREIGNKEY);
    }

    public  void setForeignKey(String value)
    {
        setValue(FIELD_FOREIGNKEY, value);
    }
    /**
     * Falls back to 0 when the read or the Integer cast throws; for example, if getValue hands
     * back a non-Integer, the ClassCastException is caught and 0 is returned.
     */
    public  int getRelationType()
    {
        Integer value=0;
        try {
            value = (Integer)getValue(GlobalDataType.Int32, FIELD_RELATIONTYPE);
        }
        catch(Exception e) {
            value=0;
        }
        return value;

    }

    public  void setRelationType(String value)
    {
        setValue(FIELD_RELATIONTYPE, value);
    }

    /**
     * Uses the same fallback to 0 as getRelationType when the read or the cast throws.
     */
    public  int getRelationStrength()
    {

        Integer value=0;
        try {
            value = (Integer)getValue(GlobalDataType.Int32, FIELD_RELATIONSTRENGTH);
        }
        catch(Exception e) {
            value=0;
        }
        return value;

    }

    public  void setRelationStrength(int value)
    {
        setValue(FIELD_RELATIONSTRENGTH, value);
    }
}
