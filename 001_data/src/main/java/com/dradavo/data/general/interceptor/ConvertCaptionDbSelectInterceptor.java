/*
 * Runs after a select to fill description values into code fields, and lets registered per-table
 * field-conversion handlers wrap that step. The after hook first calls beforeOption on each
 * registered handler whose contains check matches the table name. When the query filter asks for
 * caption fields, it then collects the code fields and their _DESC names and writes descriptions
 * into the selected row or rows. Finally it passes the kept handler result to afterOption on the
 * matching handlers. The before hook does nothing and returns null.
 */
package com.dradavo.data.general.interceptor;

import com.dradavo.core.exception.ServiceException;
import com.dradavo.data.general.IQueryFilter;
import com.dradavo.data.general.IRow;
import com.dradavo.data.general.ITable;
import com.dradavo.data.general.PageInfo;
import com.dradavo.data.interceptor.ConvertFieldInterceptor;
import com.dradavo.data.interceptor.ConvertFieldInterceptorRegister;
import com.dradavo.data.interceptor.DbSelectType;
import com.dradavo.data.interceptor.ISysInterceptor;

import java.util.HashMap;
import java.util.List;

/**
 * @description: 给字典型数据增加对应的描述字段
 */
public class ConvertCaptionDbSelectInterceptor<T> extends AbstractDbSelectInterceptor<T> implements ISysInterceptor {


    public ConvertCaptionDbSelectInterceptor() {
        super.setIndex(-75);//执行拦截器的次序
    }

    @Override
    public T beforeDbSelectOption(ITable table, IQueryFilter queryFilter, DbSelectType selectType, PageInfo pageInfo) {
        return null;
    }

    @Override
    public void afterDbSelectOption(ITable table, IQueryFilter queryFilter, DbSelectType selectType, T t,
            PageInfo pageinfo) throws ServiceException {

        /** 执行业务拦截器*/
        Object obj = null;
        // obj keeps only the result of the last matching handler, because each later match
        // overwrites it, even with null.
        for (ConvertFieldInterceptor convertItem : ConvertFieldInterceptorRegister.convertInterceptor) {
            if (convertItem != null && convertItem.contains(table.getTableName())) {
                obj = convertItem.beforeOption(table, queryFilter, selectType, t);
            }
        }

        //为字典字段添加_DESC描述字段
        if (queryFilter != null && queryFilter.getAddCaptionField()) {
            HashMap<String, String> outHashMap = ConvertCaptionFieldUtil.AddConvertCaptionField(queryFilter, table);
            // The select result is handled as one row or as a list of rows; a result of any other
            // type gets no descriptions.
            if (t instanceof IRow) {
                //添加描述到字段
                ConvertCaptionFieldUtil
                        .addConvertCaptionField(outHashMap, (IRow) t, table);
            } else if (t instanceof List) {
                //添加描述到字段
                ConvertCaptionFieldUtil
                        .addConvertCaptionField(outHashMap, (List) t, table);
            }
        }
        /** 执行业务拦截器*/
        if (null != obj) {
            // afterOption runs only when the kept result is non-null, and each matching handler
            // then receives that same object.
            for (ConvertFieldInterceptor convertItem : ConvertFieldInterceptorRegister.convertInterceptor) {
                if (convertItem != null && convertItem.contains(table.getTableName())) {
                    convertItem.afterOption(table, queryFilter, selectType, t, obj);
                }
            }
        }


    }


    @Override
    public String getInterceptorName() {
        return "字段转换拦截器";
    }


}
