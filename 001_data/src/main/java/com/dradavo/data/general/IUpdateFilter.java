/*
 * Holds set fields, a where string and where parameters for ITable.update, plus the security and
 * dispose contracts.
 */
package com.dradavo.data.general;

public interface IUpdateFilter extends IDataSecurity, IDisposable {

    void setSetFields(String setFields);

    String getSetFields();

    void setWhereString(String whereString);

    String getWhereString();

    void setWhereParameter(GlobalParameter[] parameter);

    GlobalParameter[] getWhereParameter();
}
