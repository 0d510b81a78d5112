/*
 * Wraps the base GIS table for `RowBase` rows and passes every read and write through interceptor
 * hooks before and after delegating to the base class. On reads, the parameter interceptor first
 * adjusts the filter. A select interceptor may then hand back a ready result, which returns at
 * once; otherwise the base query runs and the after-hook is given its result. Each write runs
 * inside a workspace edit session, between before and after edit hooks. That session is closed
 * with `stopEditing(true)` on success and `stopEditing(false)` plus an exception hook on failure.
 * The prototype scope gives every Spring lookup a fresh instance.
 */
package com.dradavo.data.gis;

import com.dradavo.core.exception.ServiceException;
import com.dradavo.data.common.delegate.FinshPageCountHander;
import com.dradavo.data.common.delegate.IDataReaderDelegate;
import com.dradavo.data.common.delegate.UniqueValueDelegate;
import com.dradavo.data.exception.RollbackException;
import com.dradavo.data.general.Field;
import com.dradavo.data.general.GISQueryType;
import com.dradavo.data.general.GlobalParameter;
import com.dradavo.data.general.IQueryFilter;
import com.dradavo.data.general.IRow;
import com.dradavo.data.general.ITableToMetadataTable;
import com.dradavo.data.general.IUpdateFilter;
import com.dradavo.data.general.IWorkspace;
import com.dradavo.data.general.OrderByType;
import com.dradavo.data.general.PageInfo;
import com.dradavo.data.general.QueryFilter;
import com.dradavo.data.general.RowBase;
import com.dradavo.data.general.interceptor.AbstractDbEditInterceptor;
import com.dradavo.data.general.interceptor.AbstractDbParameterInterceptor;
import com.dradavo.data.general.interceptor.AbstractDbSelectInterceptor;
import com.dradavo.data.interceptor.DbEditType;
import com.dradavo.data.interceptor.DbSelectType;
import com.dradavo.data.metadata.IMetadataTable;
import com.dradavo.data.metadata.entity.DataTableTable;

import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * 数据表
 * @Description: GIS数据表
 */
@Component("Gis_InterceptorTable")
@Scope("prototype")
public  class GISTableClass  extends AbstractGISTable<RowBase> {


    //region 构造函数

    public GISTableClass() {

    }

    /**
     * Hands the workspace, table name, map URL and query type straight to the base class; the
     * no-argument constructor leaves them to the base defaults so Spring can build the bean.
     */
    public GISTableClass(IWorkspace pWorkspace, String tableName, String mapUrl, GISQueryType wfsQueryType) {
        super(pWorkspace, tableName, mapUrl, wfsQueryType);

    }

    //endregion

    //#region Basic Method ...

    /**
     * 数据库空间
     *
     * @return
     */
    public IWorkspace getWorkspace() {
        // The edit methods below call this on each `startEditing` and `stopEditing`, so all of
        // them work on whatever workspace the base class holds at that moment.
        return super.getGisWorkspace();
    }

    /**
     * 设置元数据
     */
    public void setMetadataTable(DataTableTable value) {
        super.setMetadataTable(value);
    }


    /**
     * 获取元数据
     */
    public IMetadataTable getMetadataTable() throws ServiceException {
        return super.getMetadataTable();
    }

    ;

    @Override
    public void setTableToMetadataTable(ITableToMetadataTable value) {
        super.setTableToMetadataTable(value);
    }


    public ITableToMetadataTable getTableToMetadataTable() {
        return super.getTableToMetadataTable();
    }

    ;


    /**
     * 添加字段
     *
     * @param field
     * @throws ServiceException
     */
    public void addField(Field field) throws ServiceException {
        super.addField(field);
    }

    ;

    /**
     * 删除字段
     *
     * @param field
     * @throws ServiceException
     */
    public void removeField(Field field) throws ServiceException {
        super.removeField(field);

    }

    ;

    /**
     * 更新字段
     *
     * @param field
     * @throws ServiceException
     */
    public void updateField(Field field) throws ServiceException {
        super.updateField(field);
    }


    //#endregion

    //#region Select
    //#region DataTable

    /**
     * 得到DataReader
     * @param queryFilter
     * @param dataDelegate
     * @throws ServiceException
     */
    @Override
    public void getDataReader(IQueryFilter queryFilter, IDataReaderDelegate dataDelegate) throws ServiceException {
        // Only the parameter step runs here; no select hooks fire, because rows go straight from
        // the base call to `dataDelegate` and there is no result to intercept.
        AbstractDbParameterInterceptor.QueryFilterOptionEx(this, queryFilter);
        super.getDataReader(queryFilter, dataDelegate);
    }

    /**
     * 得到DataTable
     *
     * @param queryFilter
     * @return
     * @throws ServiceException
     */
    public List<RowBase> getDataTable(IQueryFilter queryFilter) throws ServiceException {
        // Three steps in fixed order: the filter is adjusted first, so both hooks and the base
        // query see the adjusted filter; then the before-hook; then the base query. If the
        // before-hook returns a list, even an empty one, the database is not queried and the
        // after-hook is skipped.
        AbstractDbParameterInterceptor.QueryFilterOptionEx(this, queryFilter);
        // The hook's result is cast to the list type without checking elements, so a hook
        // returning some other list only fails later when rows are read; a non-list object fails
        // here with `ClassCastException`.
        List<RowBase> dt = (List<RowBase>) AbstractDbSelectInterceptor.beforeDbSelectOptionEx(this, queryFilter, DbSelectType.Select, null);
        if (dt != null) {
            return dt;
        }

        // Reached only when the before-hook returned null; the after-hook then receives the
        // fetched rows and a null page info, marking a plain select.
        dt = super.getDataTable(queryFilter);

        AbstractDbSelectInterceptor.afterDbSelectOptionEx(this, queryFilter, DbSelectType.Select, dt, null);
        return dt;
    }

    //#endregion

    //#Others

    /**
     * 执行只返回一个值(第一行第一列)的查询语句
     *
     * @param queryFilter
     * @return
     * @throws ServiceException
     */
    public Object getExecuteScalar(IQueryFilter queryFilter) throws ServiceException {
        // Scalar queries get the parameter step but no select hooks, so an interceptor cannot
        // replace or observe this value.
        AbstractDbParameterInterceptor.QueryFilterOptionEx(this, queryFilter);
        return super.getExecuteScalar(queryFilter);
    }


    /**
     * 执行sql语句返回实体类型
     *
     * @param queryFilter
     * @return
     * @throws ServiceException
     */
    public List<RowBase> getEntityList(IQueryFilter queryFilter) throws ServiceException {
        AbstractDbParameterInterceptor.QueryFilterOptionEx(this, queryFilter);
        // Same flow as `getDataTable`, with the same `Select` type, so hooks cannot tell these two
        // calls apart by type.
        List<RowBase> t = (List<RowBase>) AbstractDbSelectInterceptor.beforeDbSelectOptionEx(this, queryFilter, DbSelectType.Select, null);
        if (t != null) {
            return t;
        }

        t = super.getEntityList(queryFilter);

        AbstractDbSelectInterceptor.afterDbSelectOptionEx(this, queryFilter, DbSelectType.Select, t, null);
        return t;
    }

    /**
     * 执行sql语句返回实体类型
     *
     * @param queryFilter
     * @return
     * @throws ServiceException
     */
    public RowBase getEntity(IQueryFilter queryFilter) throws ServiceException {
        AbstractDbParameterInterceptor.QueryFilterOptionEx(this, queryFilter);
        // Here the before-hook must return a single `RowBase` or null; a list would throw
        // `ClassCastException`. A null from the base query is still passed to the after-hook.
        RowBase t = (RowBase) AbstractDbSelectInterceptor.beforeDbSelectOptionEx(this, queryFilter, DbSelectType.Select, null);
        if (t != null) {
            return t;
        }

        t = super.getEntity(queryFilter);

        AbstractDbSelectInterceptor.afterDbSelectOptionEx(this, queryFilter, DbSelectType.Select, t, null);
        return t;
    }


    //#region Page
    //#region Page DataReader
    public void pageSelect(IQueryFilter queryFilter, PageInfo pageInfo, IDataReaderDelegate dataDelegate) throws ServiceException {
        // Streaming paged read: parameter step only, as with `getDataReader`.
        AbstractDbParameterInterceptor.QueryFilterOptionEx(this, queryFilter);
        super.pageSelect(queryFilter, pageInfo, dataDelegate);
    }

    public void pageSelect(IQueryFilter queryFilter, PageInfo pageInfo, IDataReaderDelegate dataDelegate, FinshPageCountHander pageCountHander) throws ServiceException {
        AbstractDbParameterInterceptor.QueryFilterOptionEx(this, queryFilter);
        super.pageSelect(queryFilter, pageInfo, dataDelegate, pageCountHander);
    }
    //#endregion

    //#region Page_DataTable
    public List<RowBase> pageSelect(IQueryFilter queryFilter, PageInfo pageInfo) throws ServiceException {
        AbstractDbParameterInterceptor.QueryFilterOptionEx(this, queryFilter);
        // Hooks receive `PageSelect` together with `pageInfo`, which lets them tell paged requests
        // from plain selects and serve a specific page.
        List<RowBase> dt = (List<RowBase>) AbstractDbSelectInterceptor.beforeDbSelectOptionEx(this, queryFilter, DbSelectType.PageSelect, pageInfo);
        if (dt != null) {
            return dt;
        }

        dt = super.pageSelect(queryFilter, pageInfo);

        AbstractDbSelectInterceptor.afterDbSelectOptionEx(this, queryFilter, DbSelectType.PageSelect, dt, pageInfo);
        return dt;
    }

    /**
     * The count handler is given only to the base call, so when the before-hook short-circuits,
     * this method does not pass it on.
     */
    public List<RowBase> pageSelect(IQueryFilter queryFilter, PageInfo pageInfo, FinshPageCountHander pageCountHander) throws ServiceException {
        //参数选项处理
        AbstractDbParameterInterceptor.QueryFilterOptionEx(this, queryFilter);

        //selectOption
        List<RowBase> dt = (List<RowBase>) AbstractDbSelectInterceptor.beforeDbSelectOptionEx(this, queryFilter, DbSelectType.PageSelect, pageInfo);
        if (dt != null) {
            return dt;
        }

        dt = super.pageSelect(queryFilter, pageInfo, pageCountHander);

        AbstractDbSelectInterceptor.afterDbSelectOptionEx(this, queryFilter, DbSelectType.PageSelect, dt, pageInfo);
        return dt;
    }

    //#endregion
    //#endregion

    //#region UniqueValue
    public List<String> getUniqueValue(String fieldName, boolean convertToCaption) throws ServiceException {

        // This filter only describes the query to the interceptors; the base call builds its own,
        // with no where condition. There is no parameter step on this path.
        IQueryFilter queryFilter = new QueryFilter();
        queryFilter.setSelectFields(fieldName);
        queryFilter.setGroupByString(fieldName);
        queryFilter.setOrderByString(fieldName);
        // The before-hook must return a list of strings here, unlike the row lists on the other
        // select paths.
        List<String> result = (List<String>) AbstractDbSelectInterceptor.beforeDbSelectOptionEx(this, queryFilter, DbSelectType.Select, null);
        if (result != null) {
            return result;
        }

        result = super.getUniqueValue(fieldName, convertToCaption, (String) null);

        AbstractDbSelectInterceptor.afterDbSelectOptionEx(this, queryFilter, DbSelectType.Select, result, null);
        return result;
    }

    public List<String> getUniqueValue(String fieldName, boolean convertToCaption, String whereSql) throws ServiceException {
        IQueryFilter queryFilter = new QueryFilter();
        queryFilter.setSelectFields(fieldName);
        queryFilter.setGroupByString(fieldName);
        queryFilter.setOrderByString(fieldName);
        // The where condition is copied into the filter so the hooks see the same restriction that
        // `whereSql` applies in the base query below.
        queryFilter.setWhereString(whereSql);

        List<String> result = (List<String>) AbstractDbSelectInterceptor.beforeDbSelectOptionEx(this, queryFilter, DbSelectType.Select, null);
        if (result != null) {
            return result;
        }

        result = super.getUniqueValue(fieldName, convertToCaption, whereSql);

        AbstractDbSelectInterceptor.afterDbSelectOptionEx(this, queryFilter, DbSelectType.Select, result, null);
        return result;
    }

    /**
     * The delegate form bypasses all interceptors and goes straight to the base class.
     */
    public void getUniqueValue(String fieldName, boolean convertToCaption, UniqueValueDelegate drDelegate) throws ServiceException {
        super.getUniqueValue(fieldName, convertToCaption, drDelegate);
    }

    //#endregion

    public String convertToCaption(String fieldName, Object value) throws ServiceException {
        return super.convertToCaption(fieldName, value);
    }

    public long getSpecFieldMaxUnuseValue(String fieldName, String otherCondition, GlobalParameter[] paras) {
        return 0;
    }

    public long getSpecFieldMaxUnuseValueStrByInt(String fieldName, String otherCondition, GlobalParameter[] paras) {
        return 0;
    }

    public long getSpecFieldMaxValue(String fieldName, String otherCondition, GlobalParameter[] paras) throws ServiceException {
        return super.getSpecFieldMaxValue(fieldName, otherCondition, paras);
    }

    public long getSpecFieldMaxValueStrByInt(String fieldName, String otherCondition, GlobalParameter[] paras) {
        return 0;
    }

    public long getSpecFieldMinUnuseValue(String fieldName, String otherCondition, GlobalParameter[] paras) {
        return 0;
    }

    public long getSpecFieldMinUnuseValueStrByInt(String fieldName, String otherCondition, GlobalParameter[] paras) {
        return 0;
    }

    public long getSpecFieldMinValue(String fieldName, String otherCondition, GlobalParameter[] paras) throws ServiceException {
        return super.getSpecFieldMinValue(fieldName, otherCondition, paras);
    }

    public long getSpecFieldMinValueStrByInt(String fieldName, String otherCondition, GlobalParameter[] paras) {
        return 0;
    }

    public String getPhysicsTableName() {
        return null;
    }

    /**
     * 根据关键字获取当前记录的下一条记录
     *
     * @param t
     * @param byFieldName
     * @param whereString
     * @param orderByType
     * @return
     * @throws ServiceException
     */
    public RowBase getNextEntity(RowBase t, String byFieldName, String whereString, OrderByType orderByType) throws ServiceException {
        // Next and previous record lookups delegate directly, with no parameter step and no hooks.
        return super.getNextEntity(t, byFieldName, whereString, orderByType);
    }

    /**
     * 根据关键字获取当前记录的下一条记录
     *
     * @param t
     * @param byFieldName
     * @param whereString
     * @param orderByType
     * @param addCaptionField 是否添加字段说明
     * @return
     * @throws ServiceException
     */
    public RowBase getNextEntity(RowBase t, String byFieldName, String whereString, OrderByType orderByType, boolean addCaptionField) throws ServiceException {
        return super.getNextEntity(t, byFieldName, whereString, orderByType, addCaptionField);
    }

    /**
     * 根据关键字获取当前记录的上一条记录
     *
     * @param t
     * @param byFieldName
     * @param whereString
     * @param orderByType
     * @return
     * @throws ServiceException
     */
    public RowBase getPerEntity(RowBase t, String byFieldName, String whereString, OrderByType orderByType) throws ServiceException {
        return super.getPerEntity(t, byFieldName, whereString, orderByType);
    }

    /**
     * 根据关键字获取当前记录的上一条记录
     *
     * @param t
     * @param byFieldName
     * @param whereString
     * @param orderByType
     * @param addCaptionField 是否添加字段说明
     * @return
     * @throws ServiceException
     */
    public RowBase getPerEntity(RowBase t, String byFieldName, String whereString, OrderByType orderByType, boolean addCaptionField) throws ServiceException {
        return super.getPerEntity(t, byFieldName, whereString, orderByType, addCaptionField);
    }

    //#endregion

    //#region Edit
    //#region Save

    /**
     * Save数据
     *
     * @param entity
     * @return
     * @throws ServiceException
     */
    public IRow save(IRow entity) throws ServiceException {
        // A null entity returns null without opening an edit session or calling any hook.
        if (entity == null) {
            return null;
        }

        //事务处理

        //干预DbEditType
        DbEditType dbEditType = DbEditType.Insert;
        // Whether the hooks see an insert or an update comes only from the entity's new-row flag;
        // the `Insert` default above is always overwritten.
        if (entity.getIsNew()) {
            dbEditType = DbEditType.Insert;
        } else {
            dbEditType = DbEditType.Update;
        }

        try {
            // The session opens before the before-hook, and `stopEditing(true)` is reached only
            // after the hook, the base save and the after-hook have all succeeded.
            getWorkspace().startEditing();

            AbstractDbEditInterceptor.beforeDbEditOptionEx(this, entity, dbEditType, null, null);

            super.save(entity);

            AbstractDbEditInterceptor.afterDbEditOptionEx(this, entity, dbEditType, null, null);

            getWorkspace().stopEditing(true);

        } catch (RollbackException ex) {
            // The session is closed before the exception hook runs, and the `RollbackException` is
            // rethrown unchanged.
            getWorkspace().stopEditing(false);

            AbstractDbEditInterceptor.dbEditOptionExceptionEx(this, entity, dbEditType, ex, null, null);

            throw ex;
        } catch (Exception e) {
            // Any other exception, including a checked `ServiceException` from the base save, also
            // ends the session with `stopEditing(false)` and reaches the exception hook.
            getWorkspace().stopEditing(false);

            AbstractDbEditInterceptor.dbEditOptionExceptionEx(this, entity, dbEditType, e, null, null);

            e.printStackTrace();
            // The rethrown `RuntimeException` carries only the message, so the original exception
            // type, cause and stack trace are not attached to it.
            throw new RuntimeException(e.getMessage());
        }

        return entity;
    }

    //#endregion

    //#region Delete
    public void delete(IQueryFilter queryFilter) throws ServiceException {
        // The parameter step sits outside the try, so a failure there propagates without opening a
        // session or reaching the exception hook.
        AbstractDbParameterInterceptor.QueryFilterOptionEx(this, queryFilter);
        try {
            getWorkspace().startEditing();

            AbstractDbEditInterceptor.beforeDbEditOptionEx(this, null, DbEditType.Delete, queryFilter, null);

            super.delete(queryFilter);

            AbstractDbEditInterceptor.afterDbEditOptionEx(this, null, DbEditType.Delete, queryFilter, null);

            getWorkspace().stopEditing(true);
        } catch (RollbackException ex) {
            getWorkspace().stopEditing(false);

            AbstractDbEditInterceptor.dbEditOptionExceptionEx(this, null, DbEditType.Delete, ex, queryFilter, null);

            throw ex;
        } catch (Exception e) {
            getWorkspace().stopEditing(false);

            AbstractDbEditInterceptor.dbEditOptionExceptionEx(this, null, DbEditType.Delete, e, queryFilter, null);

            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Row deletes skip the parameter step; the hooks get the entity with a null filter, while
     * filter deletes get a null entity with the filter.
     */
    public void deleteByRow(IRow entity) throws ServiceException {
        try {
            getWorkspace().startEditing();

            AbstractDbEditInterceptor.beforeDbEditOptionEx(this, entity, DbEditType.Delete, null, null);

            super.deleteByRow(entity);

            AbstractDbEditInterceptor.afterDbEditOptionEx(this, entity, DbEditType.Delete, null, null);

            getWorkspace().stopEditing(true);
        } catch (RollbackException ex) {
            getWorkspace().stopEditing(false);

            AbstractDbEditInterceptor.dbEditOptionExceptionEx(this, entity, DbEditType.Delete, ex, null, null);

            throw ex;
        } catch (Exception e) {
            getWorkspace().stopEditing(false);

            AbstractDbEditInterceptor.dbEditOptionExceptionEx(this, entity, DbEditType.Delete, e, null, null);

            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        }
    }
    //#endregion

    //#region Update
    public void update(IUpdateFilter updateFilter) throws ServiceException {
        // As with `delete`, the update filter is adjusted before the session opens, and that step
        // is outside the error handling.
        AbstractDbParameterInterceptor.UpdateFilterOptionEx(this, updateFilter);
        try {
            getWorkspace().startEditing();

            AbstractDbEditInterceptor.beforeDbEditOptionEx(this, null, DbEditType.Update, null, updateFilter);

            super.update(updateFilter);

            AbstractDbEditInterceptor.afterDbEditOptionEx(this, null, DbEditType.Update, null, updateFilter);

            getWorkspace().stopEditing(true);
        } catch (RollbackException ex) {
            getWorkspace().stopEditing(false);

            AbstractDbEditInterceptor.dbEditOptionExceptionEx(this, null, DbEditType.Update, ex, null, updateFilter);

            throw ex;
        } catch (Exception e) {
            getWorkspace().stopEditing(false);

            AbstractDbEditInterceptor.dbEditOptionExceptionEx(this, null, DbEditType.Update, e, null, updateFilter);

            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        }
    }
    //#endregion

    //#endregion
}
