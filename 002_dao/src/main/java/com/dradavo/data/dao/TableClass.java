/*
 * A Spring prototype bean, so every lookup gets a fresh instance, that layers interceptor hooks
 * and editing sessions over AbstractTable. Read methods first let the parameter interceptor adjust
 * the query filter. The select interceptor may then return a ready result, which is handed back
 * without a query; otherwise the base query runs and the after hook sees its result. Write methods
 * call startEditing, then the before hook, the base write and the after hook, and finish with
 * stopEditing(true). Any Exception leads to stopEditing(false), goes to the exception hook and is
 * rethrown. Many other overrides only delegate to the base class.
 */
package com.dradavo.data.dao;

import com.dradavo.core.exception.ServiceException;
import com.dradavo.data.common.delegate.FinshPageCountHander;
import com.dradavo.data.common.delegate.IDataReaderDelegate;
import com.dradavo.data.common.delegate.UniqueValueDelegate;
import com.dradavo.data.exception.RollbackException;
import com.dradavo.data.general.Field;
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

import org.apache.log4j.Logger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * 在查询和编辑前后调用已注册拦截器的表
 */
@Component("Ado_InterceptorTable")
@Scope("prototype")
public class TableClass extends AbstractTable<RowBase> {

    /**
     * Log4j logger named after the runtime class, so a subclass logs under its own name.
     */
    Logger logger = Logger.getLogger(this.getClass());

    /**
     * There are two constructors and neither is marked for autowiring, so Spring creates the bean
     * through this no-argument one.
     */
    public TableClass() {
        super();
    }

    public TableClass(IWorkspace pWorkspace, String tableName) throws ServiceException {
        super(pWorkspace, tableName);
    }

    /**
     * Every edit method below calls this for startEditing and stopEditing, so each bracket uses
     * the base class's ADO workspace.
     */
    @Override
    public IWorkspace getWorkspace() {

        return super.getAdoWorkspace();
    }

    public void setMetadataTable(DataTableTable value) {
        super.setMetadataTable(value);
    }

    @Override
    public IMetadataTable getMetadataTable() {
        return super.getMetadataTable();
    }

    @Override
    public void setTableToMetadataTable(ITableToMetadataTable value) {
        super.setTableToMetadataTable(value);
    }

    @Override
    public ITableToMetadataTable getTableToMetadataTable() {
        return super.getTableToMetadataTable();
    }

    @Override
    public void addField(Field field) throws ServiceException {
        super.addField(field);
    }

    @Override
    public void removeField(Field field) throws ServiceException {
        super.removeField(field);
    }

    @Override
    public void updateField(Field field) throws ServiceException {
        super.updateField(field);
    }

    /**
     * Only the parameter interceptor runs for this callback read; no select hook can supply or
     * inspect the rows.
     */
    @Override
    public void getDataReader(IQueryFilter queryFilter, IDataReaderDelegate dataDelegate) throws ServiceException {
        AbstractDbParameterInterceptor.QueryFilterOptionEx(this, queryFilter);
        super.getDataReader(queryFilter, dataDelegate);
    }

    @Override
    public List<RowBase> getDataTable(IQueryFilter queryFilter) throws ServiceException {
        AbstractDbParameterInterceptor.QueryFilterOptionEx(this, queryFilter);// 回传参数调用

        // The cast checks only that the hook's result is a List; the element types are not checked
        // at this point.
        List<RowBase> dt = (List<RowBase>) AbstractDbSelectInterceptor.beforeDbSelectOptionEx(this, queryFilter, DbSelectType.Select, null); // 参数回传检查SQL
        // Any non-null result, an empty list included, returns at once: the database is not
        // queried and the after hook is skipped.
        if (dt != null) {
            return dt;
        }
        dt = super.getDataTable(queryFilter);
        // pageInfo is null because this query is not paged; the after hook receives whatever the
        // base returned.
        AbstractDbSelectInterceptor.afterDbSelectOptionEx(this, queryFilter, DbSelectType.Select, dt, null);

        return dt;
    }

    /**
     * A scalar query goes through the parameter interceptor only, with no select hooks.
     */
    @Override
    public Object getExecuteScalar(IQueryFilter queryFilter) throws ServiceException {
        AbstractDbParameterInterceptor.QueryFilterOptionEx(this, queryFilter);
        return super.getExecuteScalar(queryFilter);
    }

    @Override
    public List<RowBase> getEntityList(IQueryFilter queryFilter) throws ServiceException {
        AbstractDbParameterInterceptor.QueryFilterOptionEx(this, queryFilter);
        // Same pattern as getDataTable: a non-null list from the before hook replaces the query.
        List<RowBase> t = (List<RowBase>) AbstractDbSelectInterceptor.beforeDbSelectOptionEx(this, queryFilter, DbSelectType.Select, null); // 参数回传检查SQL
        if (t != null) {
            return t;
        }
        t = super.getEntityList(queryFilter);
        AbstractDbSelectInterceptor.afterDbSelectOptionEx(this, queryFilter, DbSelectType.Select, t, null);

        return t;
    }

    @Override
    public RowBase getEntity(IQueryFilter queryFilter) throws ServiceException {
        AbstractDbParameterInterceptor.QueryFilterOptionEx(this, queryFilter);
        // Here the before hook's result must be a single RowBase, or the cast throws
        // ClassCastException.
        RowBase t = (RowBase) AbstractDbSelectInterceptor.beforeDbSelectOptionEx(this, queryFilter, DbSelectType.Select, null); // 参数回传检查SQL
        if (t != null) {
            return t;
        }
        t = super.getEntity(queryFilter);
        // The after hook runs with whatever the base returned, null included.
        AbstractDbSelectInterceptor.afterDbSelectOptionEx(this, queryFilter, DbSelectType.Select, t, null);

        return t;
    }

    /**
     * Both callback paging overloads run only the parameter interceptor before delegating.
     */
    @Override
    public void pageSelect(IQueryFilter queryFilter, PageInfo pageInfo, IDataReaderDelegate dataDelegate)
            throws ServiceException {
        AbstractDbParameterInterceptor.QueryFilterOptionEx(this, queryFilter);
        super.pageSelect(queryFilter, pageInfo, dataDelegate);
    }

    @Override
    public void pageSelect(IQueryFilter queryFilter, PageInfo pageInfo, IDataReaderDelegate dataDelegate,
            FinshPageCountHander pageCountHander) throws ServiceException {
        AbstractDbParameterInterceptor.QueryFilterOptionEx(this, queryFilter);
        super.pageSelect(queryFilter, pageInfo, dataDelegate, pageCountHander);
    }

    @Override
    public List<RowBase> pageSelect(IQueryFilter queryFilter, PageInfo pageInfo) throws ServiceException {
        AbstractDbParameterInterceptor.QueryFilterOptionEx(this, queryFilter);
        // Paged lists use DbSelectType.PageSelect and give pageInfo to both hooks, so an
        // interceptor can see which page was asked for.
        List<RowBase> dt = (List<RowBase>) AbstractDbSelectInterceptor.beforeDbSelectOptionEx(this, queryFilter, DbSelectType.PageSelect, pageInfo); // 参数回传检查SQL
        if (dt != null) {
            return dt;
        }
        dt = super.pageSelect(queryFilter, pageInfo);
        AbstractDbSelectInterceptor.afterDbSelectOptionEx(this, queryFilter, DbSelectType.PageSelect, dt, pageInfo);
        return dt;
    }

    @Override
    public List<RowBase> pageSelect(IQueryFilter queryFilter, PageInfo pageInfo, FinshPageCountHander pageCountHander)
            throws ServiceException {
        AbstractDbParameterInterceptor.QueryFilterOptionEx(this, queryFilter);
        List<RowBase> dt = (List<RowBase>) AbstractDbSelectInterceptor.beforeDbSelectOptionEx(this, queryFilter, DbSelectType.PageSelect, pageInfo); // 参数回传检查SQL
        if (dt != null) {
            return dt;
        }
        // pageCountHander goes only to the base call; neither hook receives it.
        dt = super.pageSelect(queryFilter, pageInfo, pageCountHander);
        AbstractDbSelectInterceptor.afterDbSelectOptionEx(this, queryFilter, DbSelectType.PageSelect, dt, pageInfo);

        return dt;
    }

    @Override
    public List<String> getUniqueValue(String fieldName, boolean convertToCaption, String whereSql)
            throws ServiceException {

        // This filter (select, group and order by the field, where = whereSql) only describes the
        // query to the hooks. The base call gets the raw arguments, so edits a before hook makes
        // to this filter do not change the base query.
        IQueryFilter queryFilter = new QueryFilter();
        queryFilter.setSelectFields(fieldName);
        queryFilter.setGroupByString(fieldName);
        queryFilter.setOrderByString(fieldName);
        queryFilter.setWhereString(whereSql);

        // No parameter interceptor runs here, and convertToCaption is not passed to either hook.
        List<String> result = (List<String>) AbstractDbSelectInterceptor.beforeDbSelectOptionEx(this, queryFilter,
                DbSelectType.Select, null);
        if (result != null) {
            return result;
        }
        result = super.getUniqueValue(fieldName, convertToCaption, whereSql);
        AbstractDbSelectInterceptor.afterDbSelectOptionEx(this, queryFilter, DbSelectType.Select, result, null);

        return result;
    }

    /**
     * The callback variant bypasses every interceptor.
     */
    @Override
    public void getUniqueValue(String fieldName, boolean convertToCaption, UniqueValueDelegate drDelegate)
            throws ServiceException {

        super.getUniqueValue(fieldName, convertToCaption, drDelegate);

    }

    @Override
    public String convertToCaption(String fieldName, Object value) throws ServiceException {

        return super.convertToCaption(fieldName, value);
    }

    /**
     * AdoHelper.createSequence calls this through ITable to choose a sequence's start value; it
     * delegates unchanged.
     */
    @Override
    public long getSpecFieldMaxValue(String fieldName, String otherCondition, GlobalParameter[] paras)
            throws ServiceException {
        return super.getSpecFieldMaxValue(fieldName, otherCondition, paras);
    }

    @Override
    public long getSpecFieldMinValue(String fieldName, String otherCondition, GlobalParameter[] paras)
            throws ServiceException {
        return super.getSpecFieldMinValue(fieldName, otherCondition, paras);
    }

    @Override
    public RowBase getNextEntity(RowBase t, String byFieldName, String whereString, OrderByType orderByType)
            throws ServiceException {

        // The next/previous-row lookups are plain delegation and run no interceptor.
        return super.getNextEntity(t, byFieldName, whereString, orderByType);
    }

    @Override
    public RowBase getNextEntity(RowBase t, String byFieldName, String whereString, OrderByType orderByType,
                                 boolean addCaptionField) throws ServiceException {
        return super.getNextEntity(t, byFieldName, whereString, orderByType, addCaptionField);
    }

    @Override
    public RowBase getPerEntity(RowBase t, String byFieldName, String whereString, OrderByType orderByType)
            throws ServiceException {
        return super.getPerEntity(t, byFieldName, whereString, orderByType);
    }

    @Override
    public RowBase getPerEntity(RowBase t, String byFieldName, String whereString, OrderByType orderByType,
                                boolean addCaptionField) throws ServiceException {
        return super.getPerEntity(t, byFieldName, whereString, orderByType, addCaptionField);
    }

    @Override
    public IRow save(IRow entity) throws ServiceException {
        // A null entity returns null before editing starts, so no hook is called.
        if (entity == null)
            return null;

        // The initial Insert is always overwritten: a row whose getIsNew() is true is an Insert,
        // and any other row is an Update.
        DbEditType dbEditType = DbEditType.Insert;

        if (entity.getIsNew()) // 增加
        {
            dbEditType = DbEditType.Insert;
        } else
            dbEditType = DbEditType.Update;

        try {
            // Editing starts before the before hook, so an exception thrown by a hook also ends in
            // stopEditing(false).
            this.getWorkspace().startEditing();

            AbstractDbEditInterceptor.beforeDbEditOptionEx(this, entity, dbEditType, null, null);
            super.save(entity);
            AbstractDbEditInterceptor.afterDbEditOptionEx(this, entity, dbEditType, null, null);

            // stopEditing(true) runs only after the after hook returns; an exception from the
            // after hook still leads to stopEditing(false).
            this.getWorkspace().stopEditing(true);
        } catch (RollbackException ex) {
            this.getWorkspace().stopEditing(false);
            AbstractDbEditInterceptor.dbEditOptionExceptionEx(this, entity, dbEditType, ex, null, null);
            throw ex;
        } catch (RuntimeException e) {
            this.getWorkspace().stopEditing(false);
            AbstractDbEditInterceptor.dbEditOptionExceptionEx(this, entity, dbEditType, e, null, null);
            e.printStackTrace();
            throw e;
        } catch (Exception exx) {
            this.getWorkspace().stopEditing(false);
            AbstractDbEditInterceptor.dbEditOptionExceptionEx(this, entity, dbEditType, exx, null, null);
            exx.printStackTrace();
            throw new RuntimeException(exx);
        }

        // Returns the same instance it was given.
        return entity;
    }

    /**
     * The whole list shares one editing session. All before hooks run, then one super.saveList,
     * then all after hooks, so a failure anywhere gives stopEditing(false) for the whole batch.
     */
    @Override
    public List<IRow> saveList(List<IRow> entitys) throws ServiceException {

        if (entitys == null)
            return null;

        try {
            this.getWorkspace().startEditing();

            for (int i = 0; i < entitys.size(); i++) {
                IRow entity = entitys.get(i);
                // Null elements skip the hooks but still reach super.saveList. For [newRow, null,
                // oldRow], the before hooks see Insert and Update, and the base receives all
                // three.
                if (entity == null) {
                    continue;
                }
                DbEditType dbEditType = DbEditType.Insert;
                if (entity.getIsNew()) // 增加
                {
                    dbEditType = DbEditType.Insert;
                } else
                    dbEditType = DbEditType.Update;
                AbstractDbEditInterceptor.beforeDbEditOptionEx(this, entity, dbEditType, null, null);
            }

            super.saveList(entitys);

            for (int i = 0; i < entitys.size(); i++) {
                IRow entity = entitys.get(i);
                if (entity == null) {
                    continue;
                }
                DbEditType dbEditType = DbEditType.Insert;
                // getIsNew is read again after the save, so the after hook sees the flag as it
                // stands once super.saveList has run.
                if (entity.getIsNew()) // 增加
                {
                    dbEditType = DbEditType.Insert;
                } else
                    dbEditType = DbEditType.Update;

                AbstractDbEditInterceptor.afterDbEditOptionEx(this, entity, dbEditType, null, null);
            }

            this.getWorkspace().stopEditing(true);
        } catch (RollbackException ex) {
            this.getWorkspace().stopEditing(false);
            // The failure belongs to the whole batch, so the exception hook gets a null entity and
            // a null edit type.
            AbstractDbEditInterceptor.dbEditOptionExceptionEx(this, null, null, ex, null, null);
            throw ex;
        } catch (RuntimeException e) {
            this.getWorkspace().stopEditing(false);
            AbstractDbEditInterceptor.dbEditOptionExceptionEx(this, null, null, e, null, null);
            e.printStackTrace();
            throw e;
        } catch (Exception exx) {
            this.getWorkspace().stopEditing(false);
            AbstractDbEditInterceptor.dbEditOptionExceptionEx(this, null, null, exx, null, null);
            exx.printStackTrace();
            throw new RuntimeException(exx);
        }

        // Returns the same list it was given.
        return entitys;
    }

    /**
     * The parameter interceptor runs before editing starts, so an exception from it skips
     * stopEditing and the exception hook.
     */
    @Override
    public void delete(IQueryFilter queryFilter) throws ServiceException {
        // 回传参数调用

        AbstractDbParameterInterceptor.QueryFilterOptionEx(this, queryFilter);

        DbEditType dbEditType = DbEditType.Delete;
        try {
            this.getWorkspace().startEditing();

            // Filter deletes give the hooks no entity, only the filter in the fourth argument
            // slot.
            AbstractDbEditInterceptor.beforeDbEditOptionEx(this, null, dbEditType, queryFilter, null);
            super.delete(queryFilter);
            AbstractDbEditInterceptor.afterDbEditOptionEx(this, null, dbEditType, queryFilter, null);

            this.getWorkspace().stopEditing(true);
        } catch (RollbackException ex) {
            this.getWorkspace().stopEditing(false);
            AbstractDbEditInterceptor.dbEditOptionExceptionEx(this, null, dbEditType, ex, queryFilter, null);
            throw ex;
        } catch (RuntimeException e) {
            this.getWorkspace().stopEditing(false);
            AbstractDbEditInterceptor.dbEditOptionExceptionEx(this, null, dbEditType, e, queryFilter, null);
            e.printStackTrace();
            throw e;
        } catch (Exception exx) {
            this.getWorkspace().stopEditing(false);
            AbstractDbEditInterceptor.dbEditOptionExceptionEx(this, null, dbEditType, exx, null, null);
            exx.printStackTrace();
            throw new RuntimeException(exx);
        }

    }

    /**
     * Unlike delete, this does not run the parameter interceptor. There is no null check, so the
     * entity reaches the hooks and the base as given.
     */
    @Override
    public void deleteByRow(IRow entity) throws ServiceException {

        DbEditType dbEditType = DbEditType.Delete;
        try {
            this.getWorkspace().startEditing();

            AbstractDbEditInterceptor.beforeDbEditOptionEx(this, entity, dbEditType, null, null);
            super.deleteByRow(entity);
            AbstractDbEditInterceptor.afterDbEditOptionEx(this, entity, dbEditType, null, null);

            this.getWorkspace().stopEditing(true);
        } catch (RollbackException ex) {
            this.getWorkspace().stopEditing(false);
            AbstractDbEditInterceptor.dbEditOptionExceptionEx(this, entity, dbEditType, ex, null, null);
            throw ex;
        } catch (RuntimeException e) {
            this.getWorkspace().stopEditing(false);
            AbstractDbEditInterceptor.dbEditOptionExceptionEx(this, entity, dbEditType, e, null, null);
            e.printStackTrace();
            throw e;
        } catch (Exception exx) {
            this.getWorkspace().stopEditing(false);
            AbstractDbEditInterceptor.dbEditOptionExceptionEx(this, entity, dbEditType, exx, null, null);
            exx.printStackTrace();
            throw new RuntimeException(exx);
        }
    }

    /**
     * UpdateFilterOptionEx adjusts the update filter before editing starts. The hooks then receive
     * it in the last argument slot, with the query-filter slot null.
     */
    @Override
    public void update(IUpdateFilter updateFilter) throws ServiceException {

        // 回传参数调用

        AbstractDbParameterInterceptor.UpdateFilterOptionEx(this, updateFilter);

        DbEditType dbEditType = DbEditType.Update;
        try {
            this.getWorkspace().startEditing();

            AbstractDbEditInterceptor.beforeDbEditOptionEx(this, null, dbEditType, null, updateFilter);

            super.update(updateFilter);

            AbstractDbEditInterceptor.afterDbEditOptionEx(this, null, dbEditType, null, updateFilter);

            // Commits only after super.update and the after hook both complete.
            this.getWorkspace().stopEditing(true);
        } catch (RollbackException ex) {
            this.getWorkspace().stopEditing(false);
            AbstractDbEditInterceptor.dbEditOptionExceptionEx(this, null, dbEditType, ex, null, updateFilter);
            throw ex;
        } catch (RuntimeException e) {
            this.getWorkspace().stopEditing(false);
            AbstractDbEditInterceptor.dbEditOptionExceptionEx(this, null, dbEditType, e, null, updateFilter);
            e.printStackTrace();
            throw e;
        } catch (Exception exx) {
            this.getWorkspace().stopEditing(false);
            AbstractDbEditInterceptor.dbEditOptionExceptionEx(this, null, dbEditType, exx, null, null);
            exx.printStackTrace();
            throw new RuntimeException(exx);
        }

    }

}
