/*
 * Declares a data service keyed by table name. Each operation names a metadata table, and rows
 * travel as RowBase objects, plain maps or JSON text. Writes come in single, list and JSON-string
 * forms. Reads cover filtered lists, paging, distinct values, tree children and raw SQL, and each
 * JSON variant serializes the matching map-list variant. BaseServiceImpl in this document opens
 * the named table through a metadata workspace on every call and forwards the work to it.
 */
package com.dradavo.data.service;

import com.dradavo.core.exception.ServiceException;
import com.dradavo.data.general.GlobalParameter;
import com.dradavo.data.general.PageInfo;
import com.dradavo.data.general.QueryFilter;
import com.dradavo.data.general.RowBase;
import com.dradavo.data.general.UpdateFilter;
import com.dradavo.data.metadata.IMetadataTable;
import com.dradavo.data.metadata.MetadataField;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 基础的通用服务接口，提供通用的数据增（Create）、删（Delete）、改（Update）、查（Retrieve）等基本操作。
 * <p>
 * Title: BaseService
 */
public interface BaseService {
    IMetadataTable<?> openTable(String tableName) throws ServiceException;

    /**
     * Loads one row that matches whereSql, then fills into it the child rows of the relation named
     * by childName.
     */
    RowBase<?> getDataTableAndChilds(String tableName, String whereSql, String childName) throws ServiceException;

    RowBase save(String tableName, RowBase entity) throws ServiceException;

    /**
     * The map becomes the row's current values. In BaseServiceImpl this variant reports failure by
     * returning null instead of throwing.
     */
    RowBase save(String tableName, Map<String, Object> map);

    /**
     * rowBasePara is a JSON array whose positions hold the original values, the current values,
     * the child rows and, optionally, the workflow values.
     */
    RowBase save(String tableName, String rowBasePara) throws ServiceException;

    List<RowBase> saveList(String tableName, List<RowBase> entitys) throws ServiceException;

    /**
     * Each string has the same JSON array form as in save(String, String). All rows are passed to
     * the table in one saveList call.
     */
    List<RowBase> saveListEx(String tableName, List<String> rowBaseParas) throws ServiceException;

    boolean update(String tableName, UpdateFilter updateFilter) throws ServiceException;

    /**
     * keyField names the column whose value in map selects the stored row.
     */
    boolean update(String tableName, Map<String, Object> map, String keyField) throws ServiceException;

    /**
     * The int is a key value that BaseServiceImpl matches against the table's first auto field.
     */
    boolean update(String tableName, Map<String, Object> map, int keyField) throws ServiceException;

    boolean del(String tableName, QueryFilter queryFilter) throws ServiceException;

    boolean del(String tableName, HashMap map) throws ServiceException;

    List<RowBase> getDataTable(String tableName, QueryFilter queryFilter) throws ServiceException;

    List<RowBase> getEntityList(String tableName, QueryFilter queryFilter) throws ServiceException;

    /**
     * Returns a two-element list: first the page result, then the PageInfo that was passed in.
     */
    List<Object> pageSelect(String tableName, QueryFilter queryFilter, PageInfo pageInfo) throws ServiceException;

    long getSpecFieldMaxValue(String tableName, String fieldName, String otherCondition, GlobalParameter[] paras) throws ServiceException;

    MetadataField[] getTableFieldInfo(String tableName) throws ServiceException;

    List<RowBase> getUniqueValue(String tableName, String fieldName, boolean convertToCaption, String whereSql) throws ServiceException;

    List<RowBase> getNextAllChilds(String tableName, int pid) throws ServiceException;

    List<RowBase> getNextChilds(String tableName, int pid) throws ServiceException;

    /**
     * 获取数据列表，适用于为页面手控件提供数据源
     *
     * @param tableName         表名称
     * @param whereString       Where字句
     * @param selectFields      字段
     * @param orderByString     order by字句
     * @param groupByString     group by字句
     * @param addCaptionField   是否添加标题字段
     * @return 数据列表
     * @throws ServiceException ServiceException
     */
    List<Map> getDataList(String tableName, String whereString, String selectFields, String orderByString, String groupByString, boolean addCaptionField) throws ServiceException;

    /**
     * 获取JSON格式数据列表
     *
     * @param tableName         表名称
     * @param whereString       Where字句
     * @param selectFields      字段
     * @param orderByString     order by字句
     * @param groupByString     group by字句
     * @param addCaptionField   是否添加标题字段
     * @return                  JSONString格式的数据列表
     * @throws ServiceException ServiceException
     */
    String getJSONDataList(String tableName, String whereString, String selectFields, String orderByString, String groupByString, boolean addCaptionField) throws ServiceException;

    /**
     * 获取所有子集，适用于为树控件提供数据源
     *
     * @param tableName         表名称
     * @param rootId            ROOT节点ID
     * @return                  rootId下的所有子节点
     * @throws ServiceException ServiceException
     */
    List<Map> getDataListByRoot(String tableName, String rootId) throws ServiceException;

    /**
     * 获取树控件数据的JSON格式
     *
     * @param tableName         表名称
     * @param rootId            ROOT节点Id
     * @return                  rootId下所有子节点的JSON格式
     * @throws ServiceException ServiceException
     */
    String getJSONDataListByRoot(String tableName, String rootId) throws ServiceException;

    /**
     * The SQL runs as given. tableName only selects the workspace that runs it.
     */
    List<RowBase> getDataTableSql(String tableName, String sql, GlobalParameter[] para) throws ServiceException;

    void executeSqlListStringSql(String tableName, List<String> sqlList) throws ServiceException;

    int executeSql(String tableName, String sqlString) throws ServiceException;

    /**
     * Clears cached data for the table name without opening the table.
     */
    void clearCache(String tableName) throws ServiceException;
}
