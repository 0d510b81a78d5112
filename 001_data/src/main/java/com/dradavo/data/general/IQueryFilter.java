/*
 * Collects the parts of a query as strings: selected fields, where, group-by and order-by, plus
 * where parameters, an activiti key, a FillChildType and a key. It also inherits the
 * caption-field, security and dispose contracts. ITable reads, paging and deletes take it.
 */
package com.dradavo.data.general;

public interface IQueryFilter extends IAddCaptionFieldFilter, IDataSecurity, IDisposable {
    String getSelectFields();

    void setSelectFields(String selectFields);

    String getWhereString();

    void setWhereString(String whereString);

    GlobalParameter[] getWhereParameter();

    void setWhereParameter(GlobalParameter[] parameters);

    String getGroupByString();

    void setGroupByString(String groupByString);

    String getOrderByString();

    void setOrderByString(String orderByString);

    String getActivitiKey();

    void setActivitiKey(String activitikey);

    FillChildType getFillChild();

    void setFillChild(FillChildType fillChild);

    boolean getIsSpaceQueryFilter();

    String getKey();
}
