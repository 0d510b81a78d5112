/*
 * Builds the WHERE filter that picks out one stored row from the table's key fields, using the
 * row's original values, so a row whose key was changed in memory is still matched by the value it
 * was loaded with.
 */
package com.dradavo.data.util;

import com.dradavo.core.exception.ServiceException;
import com.dradavo.data.general.DataVersion;
import com.dradavo.data.general.Field;
import com.dradavo.data.general.GlobalParameter;
import com.dradavo.data.general.IQueryFilter;
import com.dradavo.data.general.IRow;
import com.dradavo.data.general.ITable;
import com.dradavo.data.general.QueryFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * 类名：QueryFilterConverter.java
 * 描述：IQueryFilter转换类
 */
public class QueryFilterConverter {

    /**
     * 根据实体数据表自动生成条件数据过滤器
     *
     * @param entity  表实体
     * @param pTable  数据表
     * @return IQueryFilter
     * @throws ServiceException 服务异常
     */
    public static IQueryFilter entityBaseToIQueryFilter(IRow<?> entity, ITable<?> pTable) throws ServiceException {
        if (entity == null) {
            throw new RuntimeException("参数entity不能为空！");
        }
        String whereString = "";
        List<GlobalParameter> whereParameters = new ArrayList<>();
        Object obj = null;

        //(1)判断表是否含有自动增加的主键
        Field[] autoFields = pTable.getAutoFields();
        // Only the first auto field is used; if its original value is null the code falls through
        // to the other key fields.
        if (autoFields != null && autoFields.length > 0) {
            String fieldName = autoFields[0].getFieldName();
            obj = entity.getByFieldNameDataVersion(fieldName, DataVersion.Original);
            if (obj != null) {
                whereString = fieldName + "=?";
                // Parameter names are the field name with a leading colon, added in the same order
                // as the placeholders.
                whereParameters.add(new GlobalParameter(":" + fieldName, obj));
            }
        }

        if (whereString.length() <= 0) {
            //(2)判断无自动增加的主键数据表是否存在主键
            Field[] keys = pTable.getKeyNoAutoFields();
            if (keys != null && keys.length > 0) {
                for (Field item : keys) {
                    String fieldName = item.getFieldName();
                    obj = entity.getByFieldNameDataVersion(fieldName, DataVersion.Original);
                    // Every non-auto key needs an original value, whereas a missing auto key value
                    // only moves on to this branch.
                    if (obj == null) {
                        throw new RuntimeException("主键[" + fieldName + "]取值错误！");
                    }
                    whereString += fieldName + "=?" + " and ";
                    whereParameters.add(new GlobalParameter(":" + fieldName, obj));
                }
                // Cuts the last "and " from the joined text; keys A and B give "A=? and B=? and "
                // and then "A=? and B=? ", keeping one trailing space.
                whereString = whereString.substring(0, whereString.length() - 4);
            } else {
                // With no auto key value and no other key fields, there is no way to name the row.
                throw new RuntimeException("无法更新当前数据！原因：无法确定更新主键！");
            }
        }

        //(3)输出IQueryFilter
        IQueryFilter queryFilter = new QueryFilter();
        queryFilter.setWhereString(whereString);
        queryFilter.setWhereParameter(whereParameters.toArray(new GlobalParameter[whereParameters.size()]));
        return queryFilter;
    }

}
