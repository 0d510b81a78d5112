/*
 * Defines a database workspace that opens ITable objects by name, runs parameterised SQL and
 * stored procedures, pages query results, and inspects or changes schema objects. Connection
 * details come from IWorkspaceInfo and dispose from IDisposable. Most read methods have a Cache
 * twin that takes the same arguments plus a trailing QueryParameter[]. Every method except
 * startEditing, stopEditing and isBeingEdited declares ServiceException.
 */
package com.dradavo.data.general;

import com.dradavo.core.exception.ServiceException;
import com.dradavo.data.common.delegate.FinshPageCountHander;
import com.dradavo.data.common.delegate.IDataReaderDelegate;
import com.dradavo.data.hibernate.cache.QueryParameter;

import java.util.List;

public interface IWorkspace extends IWorkspaceInfo, IDisposable {

    ITable openTable(String tableName) throws ServiceException;

    void startEditing();

    void stopEditing(boolean save);

    boolean isBeingEdited();

    /**
     * Parameters travel as GlobalParameter arrays, each holding a name, an object or text value,
     * and an optional field type that decides how the text is converted.
     */
    Object getExecuteScalar(String sql, GlobalParameter[] parameter) throws ServiceException;

    Object getExecuteScalarCache(String sql, GlobalParameter[] parameter, QueryParameter[] cacheParameters)
            throws ServiceException;

    /**
     * Rows go to the delegate instead of being returned, and getDataTable returns the same kind of
     * query as a List<RowBase>.
     */
    void getDataReader(String sql, IDataReaderDelegate delegate, GlobalParameter[] parameter) throws ServiceException;

    void getDataReaderCache(String sql, IDataReaderDelegate delegate, GlobalParameter[] parameter,
                            QueryParameter[] cacheParameters) throws ServiceException;

    /**
     * The two procedure reads are keyed by procedure name and have no Cache twin.
     * executeStoredProc runs a procedure and returns an int.
     */
    void getDataReaderByProcedure(String procedureName, IDataReaderDelegate delegate, GlobalParameter[] parameter)
            throws ServiceException;

    List<RowBase> getDataTable(String sql, GlobalParameter[] parameter) throws ServiceException;

    List<RowBase> getDataTableCache(String sql, GlobalParameter[] parameter, QueryParameter[] cacheParameters)
            throws ServiceException;

    List<RowBase> getDataTableByProcedure(String procedureName, GlobalParameter[] parameter) throws ServiceException;

    /**
     * executeSql returns an int and the two list forms return nothing. executeSqlListString
     * carries no parameters, while each ListSqlItem pairs a statement with its own GlobalParameter
     * array.
     */
    int executeSql(String sql, GlobalParameter[] parameter) throws ServiceException;

    void executeSqlListString(List<String> sqlStringList) throws ServiceException;

    void executeSqlListSqlItem(List<ListSqlItem> sqlItemList) throws ServiceException;

    int executeStoredProc(String procedureName, GlobalParameter[] parameter) throws ServiceException;

    /**
     * The eight pageSelect overloads take either a PageParameter or a raw SQL string, send results
     * to a delegate or return a List<RowBase>, and come with or without a FinshPageCountHander.
     * The SQL forms add a GlobalParameter array after the delegate and the handler, and the
     * PageParameter forms take none.
     */
    void pageSelect(PageParameter pageParameter, PageInfo pageInfo, IDataReaderDelegate delegate)
            throws ServiceException;

    void pageSelectCache(PageParameter pageParameter, PageInfo pageInfo, IDataReaderDelegate delegate,
                         QueryParameter[] cacheParameters) throws ServiceException;

    void pageSelect(PageParameter pageParameter, PageInfo pageInfo, IDataReaderDelegate delegate,
                    FinshPageCountHander pageCountHander) throws ServiceException;

    void pageSelectCache(PageParameter pageParameter, PageInfo pageInfo, IDataReaderDelegate delegate,
                         FinshPageCountHander pageCountHander, QueryParameter[] cacheParameters) throws ServiceException;

    List<RowBase> pageSelect(PageParameter pageParameter, PageInfo pageInfo) throws ServiceException;

    List<RowBase> pageSelectCache(PageParameter pageParameter, PageInfo pageInfo, QueryParameter[] cacheParameters)
            throws ServiceException;

    List<RowBase> pageSelect(PageParameter pageParameter, PageInfo pageInfo, FinshPageCountHander pageCountHander)
            throws ServiceException;

    List<RowBase> pageSelectCache(PageParameter pageParameter, PageInfo pageInfo, FinshPageCountHander pageCountHander,
                                  QueryParameter[] cacheParameters) throws ServiceException;

    void pageSelect(String sql, PageInfo pageInfo, IDataReaderDelegate delegate, GlobalParameter[] parameter)
            throws ServiceException;

    void pageSelectCache(String sql, PageInfo pageInfo, IDataReaderDelegate delegate, GlobalParameter[] parameter,
                         QueryParameter[] cacheParameters) throws ServiceException;

    void pageSelect(String sql, PageInfo pageInfo, IDataReaderDelegate delegate, FinshPageCountHander pageCountHander,
                    GlobalParameter[] parameter) throws ServiceException;

    void pageSelectCache(String sql, PageInfo pageInfo, IDataReaderDelegate delegate,
                         FinshPageCountHander pageCountHander, GlobalParameter[] parameter,
                         QueryParameter[] cacheParameters) throws ServiceException;

    List<RowBase> pageSelect(String sql, PageInfo pageInfo, GlobalParameter[] parameter) throws ServiceException;

    List<RowBase> pageSelectCache(String sql, PageInfo pageInfo, GlobalParameter[] parameter,
                                  QueryParameter[] cacheParameters) throws ServiceException;

    List<RowBase> pageSelect(String sql, PageInfo pageInfo, FinshPageCountHander pageCountHander,
                             GlobalParameter[] parameter) throws ServiceException;

    List<RowBase> pageSelectCache(String sql, PageInfo pageInfo, FinshPageCountHander pageCountHander,
                                  GlobalParameter[] parameter, QueryParameter[] cacheParameters) throws ServiceException;

    boolean FieldExist(String tableName, String fieldName) throws ServiceException;

    /**
     * getTableMetadate returns an ITableInfo, the same type that createTable and updateTable take
     * together with a table name.
     */
    ITableInfo getTableMetadate(String tableName) throws ServiceException;

    boolean ObjectExist(String objectName) throws ServiceException;

    /**
     * getObjectType and getObjects link object names to TableType values, and deleteObject needs
     * both the type and the name.
     */
    TableType getObjectType(String objectName) throws ServiceException;

    String[] getObjects(TableType tableType) throws ServiceException;

    void deleteObject(TableType type, String objectName) throws ServiceException;

    void rename(String oldName, String newName) throws ServiceException;

    void createTable(ITableInfo tableInfo, String tableName) throws ServiceException;

    void updateTable(ITableInfo tableInfo, String tableName) throws ServiceException;

    void createOrUpdateView(String viewName, String definition, boolean createIfExists) throws ServiceException;
}
