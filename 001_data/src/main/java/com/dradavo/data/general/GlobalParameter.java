/*
 * Holds one named SQL parameter whose value is given either as an object or as text, with an
 * optional field name and field type. getParaValue prefers the text form and converts it by field
 * type, so a non-empty paraValueStr overrides paraValue. IWorkspace, the filter interfaces and
 * ListSqlItem pass it around in arrays.
 */
package com.dradavo.data.general;

import com.dradavo.core.util.StringUtils;
import com.dradavo.data.util.DateUtil;

import java.io.Serializable;
import java.util.Date;

public class GlobalParameter implements Serializable {

    private static final long serialVersionUID = 1L;
    private String paraName;
    /**
     * Serializing an instance also serializes this value, so it must itself be Serializable or
     * ObjectOutputStream throws NotSerializableException.
     */
    private Object paraValue;
    private String paraValueStr;
    private String fieldName;
    private String fieldType;
    /**
     * The no-argument and two-argument constructors leave this null and only the four-argument one
     * sets false, so unboxing getOutParameter can throw NullPointerException.
     */
    private Boolean outParameter;

    public GlobalParameter() {
    }

    public GlobalParameter(String paraName, Object paraValue) {
        this.paraName = paraName;
        this.paraValue = paraValue;
    }

    public GlobalParameter(String paraName, Object paraValue, String fieldName, String fieldType) {
        this.paraName = paraName;
        this.paraValue = paraValue;
        this.fieldName = fieldName;
        this.fieldType = fieldType;
        this.outParameter = false;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public String getParaName() {
        return paraName;
    }

    public void setParaName(String value) {
        paraName = value;
    }

    // When paraValueStr is set it is converted according to fieldType; otherwise paraValue is returned.
    public Object getParaValue() {
        if (!StringUtils.isEmpty(this.getParaValueStr())) {
            // Type names are compared in upper case, so "string" and "String" both match, and an
            // empty field type returns the text unchanged.
            if (StringUtils.isEmpty(this.getFieldType()) || "STRING".equals(this.getFieldType().toUpperCase()))
                return this.getParaValueStr();
            // INT64 is parsed with Long. Every other type starting with INT, e.g. INT16, is parsed
            // with Integer, so text that is not numeric or is outside the int range throws
            // NumberFormatException.
            if ("INT64".equals(this.getFieldType().toUpperCase()))
                return new Long(this.getParaValueStr());
            // This test must stay after the INT64 test, because INT64 also starts with INT and
            // would otherwise be parsed as Integer.
            if (this.getFieldType().toUpperCase().startsWith("INT"))
                return new Integer(this.getParaValueStr());
            if ("DOUBLE".equals(this.getFieldType().toUpperCase()))
                return new Double(this.getParaValueStr());
            if ("FLOAT".equals(this.getFieldType().toUpperCase()))
                return new Float(this.getParaValueStr());
            if ("DATE".equals(this.getFieldType().toUpperCase())) {
                String dateStr = this.getParaValueStr();
                // #EDATETIME is removed before #EDATE, because in the other order x#EDATETIME
                // would become xTIME. None of the earlier markers occurs inside #SYSDATETIME#, so
                // that marker survives until DateUtil fills in the current date.
                dateStr = dateStr.replace("#BDATE", "").replace("#EDATETIME", "").replace("#EDATE", "")
                        .replace("#SYSDATETIME#", DateUtil.convertDateToString(new Date()));
                // The cleaned text is written back, so later calls see no markers and keep the
                // date filled in by this call. The result stays a String, not a Date.
                this.setParaValueStr(dateStr);
                return this.getParaValueStr();
            }
            if ("DATETIME".equals(this.getFieldType().toUpperCase())) {
                String dateStr = this.getParaValueStr();
                dateStr = dateStr.replace("#BDATE", "").replace("#EDATETIME", "").replace("#EDATE", "")
                        .replace("#SYSDATETIME#", DateUtil.convertDateToString(new Date()));
                this.setParaValueStr(dateStr);
                return this.getParaValueStr();
            }
            return this.getParaValueStr();
        } else
            return paraValue;
    }

    public void setParaValue(Object value) {
        paraValue = value;
    }

    public String getParaValueStr() {
        return paraValueStr;
    }

    public void setParaValueStr(String paraValueStr) {
        this.paraValueStr = paraValueStr;
    }

    public Boolean getOutParameter() {
        return outParameter;
    }

    public void setOutParameter(Boolean value) {
        outParameter = value;
    }
}
