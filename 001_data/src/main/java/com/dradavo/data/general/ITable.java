/*
 * Defines a table bound to a workspace and typed by an entity class T. It inherits field metadata
 * from ITableInfo and dispose from IDisposable, and adds schema changes, reads, paging,
 * unique-value and min/max lookups, next and previous entity lookups, and writes. Reads return
 * their rows in one of four ways: through an IDataReaderDelegate, as a List<RowBase>, as a scalar
 * or as T entities. Every method except getTableName and the two metadata setters declares
 * ServiceException.
 */
package com.dradavo.data.general;

import com.dradavo.core.exception.ServiceException;
import com.dradavo.data.common.delegate.FinshPageCountHander;
import com.dradavo.data.common.delegate.IDataReaderDelegate;
import com.dradavo.data.common.delegate.UniqueValueDelegate;
import com.dradavo.data.metadata.IMetadataTable;

import java.util.List;

public interface ITable<T> extends ITableInfo, IDisposable {

    IWorkspace getWorkspace() throws ServiceException;

    void setMetadataTable(IMetadataTable value);

    IMetadataTable getMetadataTable() throws ServiceException;

    /**
     * A table holds both an IMetadataTable and an ITableToMetadataTable through setters, and only
     * the getters declare ServiceException.
     */
    void setTableToMetadataTable(ITableToMetadataTable value);

    ITableToMetadataTable getTableToMetadataTable() throws ServiceException;

    String getTableName();

    void addField(Field field) throws ServiceException;

    void removeField(Field field) throws ServiceException;

    void updateField(Field field) throws ServiceException;

    void getDataReader(IQueryFilter queryFilter, IDataReaderDelegate delegate) throws ServiceException;

    List<RowBase> getDataTable(IQueryFilter qFilter) throws ServiceException;

    Object getExecuteScalar(IQueryFilter queryFilter) throws ServiceException;

    List<T> getEntityList(IQueryFilter queryFilter) throws ServiceException;

    T getEntity(IQueryFilter queryFilter) throws ServiceException;

    /**
     * The ByRow reads take an IRow in place of an IQueryFilter, and getExecuteScalar has no ByRow
     * form.
     */
    void getDataReaderByRow(IRow row, IDataReaderDelegate delegate) throws ServiceException;

    List<RowBase> getDataTableByRow(IRow row) throws ServiceException;

    List<T> getEntityListByRow(IRow row) throws ServiceException;

    T getEntityByRow(IRow row) throws ServiceException;

    /**
     * The four pageSelect overloads either send results to a delegate or return a List<RowBase>,
     * each with or without a FinshPageCountHander.
     */
    void pageSelect(IQueryFilter qFilter, PageInfo pageInfo, IDataReaderDelegate delegate) throws ServiceException;

    void pageSelect(IQueryFilter qFilter, PageInfo pageInfo, IDataReaderDelegate delegate,
                    FinshPageCountHander pageCountHandler) throws ServiceException;

    List<RowBase> pageSelect(IQueryFilter qFilter, PageInfo pageInfo) throws ServiceException;

    List<RowBase> pageSelect(IQueryFilter qFilter, PageInfo pageInfo, FinshPageCountHander pageCountHandler)
            throws ServiceException;

    /**
     * The list form takes a filter string and the delegate form takes none.
     */
    List<String> getUniqueValue(String fieldName, boolean convertToCaption, String filter) throws ServiceException;

    void getUniqueValue(String fieldName, boolean convertToCaption, UniqueValueDelegate delegate) throws ServiceException;

    String convertToCaption(String fieldName, Object value) throws ServiceException;

    /**
     * Eight long-valued lookups cover Max or Min, with or without Unuse and StrByInt, and all take
     * the same fieldName, fieldKey and GlobalParameter[] arguments.
     */
    long getSpecFieldMaxValue(String fieldName, String fieldKey, GlobalParameter[] globalParameter)
            throws ServiceException;

    long getSpecFieldMinValue(String fieldName, String fieldKey, GlobalParameter[] globalParameter)
            throws ServiceException;

    long getSpecFieldMaxValueStrByInt(String fieldName, String fieldKey, GlobalParameter[] globalParameter)
            throws ServiceException;

    long getSpecFieldMinValueStrByInt(String fieldName, String fieldKey, GlobalParameter[] globalParameter)
            throws ServiceException;

    long getSpecFieldMaxUnuseValue(String fieldName, String fieldKey, GlobalParameter[] globalParameter)
            throws ServiceException;

    long getSpecFieldMinUnuseValue(String fieldName, String fieldKey, GlobalParameter[] globalParameter)
            throws ServiceException;

    long getSpecFieldMaxUnuseValueStrByInt(String fieldName, String fieldKey, GlobalParameter[] globalParameter)
            throws ServiceException;

    long getSpecFieldMinUnuseValueStrByInt(String fieldName, String fieldKey, GlobalParameter[] globalParameter)
            throws ServiceException;

    /**
     * getNextEntity and getPerEntity start from a given entity and take a field name, a filter
     * string and an OrderByType of ASC or DESC.
     */
    T getNextEntity(T entity, String fieldName, String filter, OrderByType orderByType) throws ServiceException;

    /**
     * addCaptionField exists only on these overloads. The shorter forms take no such flag.
     */
    T getNextEntity(T entity, String fieldName, String filter, OrderByType orderByType, boolean addCaptionField)
            throws ServiceException;

    T getPerEntity(T entity, String fieldName, String filter, OrderByType orderByType) throws ServiceException;

    T getPerEntity(T entity, String fieldName, String filter, OrderByType orderByType, boolean addCaptionField)
            throws ServiceException;

    /**
     * save returns an IRow and saveList returns a List<IRow>. Deletes take either a query filter
     * or a row, and update takes an IUpdateFilter.
     */
    IRow save(IRow row) throws ServiceException;

    List<IRow> saveList(List<IRow> rowList) throws ServiceException;

    void delete(IQueryFilter queryFilter) throws ServiceException;

    void deleteByRow(IRow row) throws ServiceException;

    void update(IUpdateFilter updateFilter) throws ServiceException;

    /**
     * getTableName is the one of these two methods that declares no ServiceException.
     */
    String getPhysicsTableName() throws ServiceException;
}
