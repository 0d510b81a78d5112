/*
 * Provides a table abstraction over a GIS workspace. Field metadata comes from an attached
 * metadata table when that table has fields, and otherwise from the workspace's table info, which
 * is loaded on first use. Spatial reads (getDataTable and the two-argument pageSelect) accept only
 * an IFeatureQueryFilter. They pick a WFS query class by the configured query type and call it
 * with a URL derived from the map URL. Other reads, writes and aggregates build SQL through
 * QueryFilter, PageParameter, UpdateFilter or string assembly and run it on the workspace. Row
 * results come back through IDataReaderDelegate callbacks, which are public methods of this class
 * registered by name, with their inputs and outputs passed through the delegate's paramters array.
 */
package com.dradavo.data.gis;

import com.dradavo.core.exception.ServiceException;
import com.dradavo.core.util.StringUtils;
import com.dradavo.data.common.delegate.AbstractDelegateBase;
import com.dradavo.data.common.delegate.FinshPageCountHander;
import com.dradavo.data.common.delegate.IDataReaderDelegate;
import com.dradavo.data.common.delegate.UniqueValueDelegate;
import com.dradavo.data.exception.ArgumentException;
import com.dradavo.data.general.DataVersion;
import com.dradavo.data.general.Field;
import com.dradavo.data.general.GISQueryType;
import com.dradavo.data.general.GlobalDataType;
import com.dradavo.data.general.GlobalParameter;
import com.dradavo.data.general.IDataReader;
import com.dradavo.data.general.IQueryFilter;
import com.dradavo.data.general.IRow;
import com.dradavo.data.general.ITable;
import com.dradavo.data.general.ITableInfo;
import com.dradavo.data.general.ITableToMetadataTable;
import com.dradavo.data.general.IUpdateFilter;
import com.dradavo.data.general.IWorkspace;
import com.dradavo.data.general.OrderByType;
import com.dradavo.data.general.PageInfo;
import com.dradavo.data.general.PageParameter;
import com.dradavo.data.general.QueryFilter;
import com.dradavo.data.general.RowBase;
import com.dradavo.data.general.TableInfoClass;
import com.dradavo.data.general.TableType;
import com.dradavo.data.general.UpdateFilter;
import com.dradavo.data.general.WorkspaceType;
import com.dradavo.data.gis.arcwfs.ArcWFSQuery;
import com.dradavo.data.gis.geoserver.GeoServerWFSQuery;
import com.dradavo.data.gis.mzwfs.MZWFSQuery;
import com.dradavo.data.gis.ogc.IFeatureQueryFilter;
import com.dradavo.data.hibernate.cache.QueryParameter;
import com.dradavo.data.hibernate.cache.QueryParameterUtil;
import com.dradavo.data.metadata.DbValueConvertUtils;
import com.dradavo.data.metadata.IMetadataTable;
import com.dradavo.data.util.QueryFilterConverter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 空间对象表
 *
 */
public abstract class AbstractGISTable<T> implements ITable<T> {
    /**
     * 工作空间
     */
    private IWorkspace gisWorkspace;

    /**
     * 表对象信息
     */
    private ITableInfo tableInfo;

    /**
     * 表名
     */
    private String tableName;

    /**
     * 地图服务地址
     */
    private String mapUrl;

    /**
     * WFS查询类型
     */
    private GISQueryType wfsQueryType;

    /**
     * 当前实体类类对象
     */
    private Class<T> beanClass;
    /**
     * 元数据表对象
     */
    private IMetadataTable metadataTable;
    /**
     * 数据表转换为元数据表
     */
    private ITableToMetadataTable tableToMetadataTable;

    /**
     * 默认构造函数
     */
    public AbstractGISTable() {
    }

    /**
     * 构造函数
     *
     * @param mapUrl
     */
    public AbstractGISTable(IWorkspace pWorkspace, String tableName, String mapUrl, GISQueryType wfsQueryType) {
        this.gisWorkspace = pWorkspace;
        this.tableName = tableName;
        this.mapUrl = mapUrl;
        this.wfsQueryType = wfsQueryType;
        // The generic argument is read from the direct superclass of the runtime class. The
        // runtime class must therefore extend AbstractGISTable with a concrete class argument: for
        // example, a subclass declared with AbstractGISTable<Road> yields beanClass Road. A raw or
        // type-variable superclass fails one of these casts. The default constructor leaves
        // beanClass, the workspace and the table name null.
        ParameterizedType parameterizedType = (ParameterizedType) getClass().getGenericSuperclass();
        Type[] types = parameterizedType.getActualTypeArguments();
        beanClass = (Class<T>) types[0];
    }

    /**
     * The table info is loaded from the workspace once and cached. If the load throws
     * ServiceException, the trace is printed, null is returned, and the next call tries again
     * because the field is still null. Callers such as getTableType dereference the result
     * directly.
     */
    protected ITableInfo getTableInfo() {
        if (this.tableInfo == null)
            try {
                this.tableInfo = gisWorkspace.getTableMetadate(tableName);
            } catch (ServiceException e) {
                e.printStackTrace();
            }
        return this.tableInfo;
    }

    public IWorkspace getGisWorkspace() {
        return gisWorkspace;
    }

    @Override
    public IMetadataTable getMetadataTable() throws ServiceException {
        // The conversion runs at most once while it yields a non-null result. With no converter
        // set and nothing assigned through setMetadataTable, this returns null.
        if (metadataTable == null && getTableToMetadataTable() != null) {
            this.metadataTable = getTableToMetadataTable().toMetadataTable(this);
        }
        return this.metadataTable;
    }

    public void setMetadataTable(IMetadataTable metadataTable) {
        this.metadataTable = metadataTable;
    }

    @Override
    public ITableToMetadataTable getTableToMetadataTable() {
        return tableToMetadataTable;
    }

    @Override
    public void setTableToMetadataTable(ITableToMetadataTable tableToMetadataTable) {
        this.tableToMetadataTable = tableToMetadataTable;
    }

    @Override
    public String getTableName() {
        return tableName;
    }

    /**
     * With mapUrl M, ("QUERY", "3") gives M/3/query and ("IDENTIFY", anything) gives M/identify.
     * Any other type, including null, gives M unchanged. The layer id is used only for QUERY.
     */
    public String getMapUrl(String queryType, String queryLayerId) {
        String url = "";
        if ("QUERY".equals(queryType))
            url = mapUrl + "/" + queryLayerId + "/query";
        else if ("IDENTIFY".equals(queryType))
            url = mapUrl + "/identify";
        else
            url = mapUrl;
        return url;
    }

    @Override
    public TableType getTableType() {
        // This reads the field directly rather than calling getMetadataTable, so a metadata table
        // that has not been converted yet is not used here.
        if (metadataTable != null)
            return metadataTable.getTableType();
        else
            return getTableInfo().getTableType();
    }

    @Override
    public Field[] getFields() {
        // The metadata table wins only when it has at least one field. An attached but empty
        // metadata table falls back to the workspace table info.
        if (metadataTable != null && metadataTable.getFieldCount() > 0)
            return metadataTable.getFields();
        else
            return getTableInfo().getFields();
    }

    @Override
    public int getFieldCount() throws ServiceException {
        if (metadataTable != null && metadataTable.getFieldCount() > 0)
            return metadataTable.getFieldCount();
        else
            return getTableInfo().getFieldCount();
    }

    @Override
    public Field getField(String fieldName) throws ServiceException {
        // The null check on the field runs first, so getMetadataTable here only returns the cached
        // table and never triggers a conversion. The same pattern is used in the getters below,
        // except getKeyNoAutoFields.
        if (metadataTable != null && getMetadataTable().getFieldCount() > 0)
            return metadataTable.getField(fieldName);
        else
            return getTableInfo().getField(fieldName);
    }

    public Field getFieldByAlias(String fieldAliasName) throws ServiceException {
        if (metadataTable != null && getMetadataTable().getFieldCount() > 0)
            return metadataTable.getFieldByAlias(fieldAliasName);
        else
            return getTableInfo().getFieldByAlias(fieldAliasName);
    }

    @Override
    public Field[] getKeyFields() throws ServiceException {
        if (metadataTable != null && metadataTable.getFieldCount() > 0)
            return metadataTable.getKeyFields();
        else
            return getTableInfo().getKeyFields();
    }

    @Override
    public Field[] getKeyNoAutoFields() throws ServiceException {
        // Unlike the sibling getters, this calls getMetadataTable first, so it can trigger the
        // one-time conversion through tableToMetadataTable before the field count is checked.
        if (getMetadataTable() != null && getMetadataTable().getFieldCount() > 0)
            return getMetadataTable().getKeyNoAutoFields();
        else
            return getTableInfo().getKeyNoAutoFields();
    }

    @Override
    public Field[] getUniqueFields() throws ServiceException {
        if (metadataTable != null && getMetadataTable().getFieldCount() > 0)
            return metadataTable.getUniqueFields();
        else
            return getTableInfo().getUniqueFields();
    }

    @Override
    public Field[] getAutoFields() throws ServiceException {
        if (metadataTable != null && getMetadataTable().getFieldCount() > 0)
            return metadataTable.getAutoFields();
        else
            return getTableInfo().getAutoFields();
    }

    @Override
    public Field[] getCodeRuleFields() throws ServiceException {
        if (metadataTable != null && getMetadataTable().getFieldCount() > 0)
            return metadataTable.getCodeRuleFields();
        else
            return getTableInfo().getCodeRuleFields();
    }

    @Override
    public String getSelectFields(boolean onlyCanShow) throws ServiceException {
        if (metadataTable != null && getMetadataTable().getFieldCount() > 0)
            return metadataTable.getSelectFields(onlyCanShow);
        else
            return getTableInfo().getSelectFields(onlyCanShow);
    }

    @Override
    public void addField(Field field) throws ServiceException {
        // The cast requires the workspace table info to be a TableInfoClass. Field keys are stored
        // upper-cased and trimmed, so "name " and "NAME" address the same entry. A null field or a
        // blank name returns without changes.
        TableInfoClass pInfo = (TableInfoClass) getTableInfo();
        if (pInfo == null) {
            throw new RuntimeException("参数为空");
        }
        if (field == null || StringUtils.isSpace(field.getFieldName()))
            return;
        if (pInfo.getInnerFields().containsKey(field.getFieldName().toUpperCase().trim())) {
            try {
                throw new Exception();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        pInfo.getInnerFields().put(field.getFieldName().toUpperCase().trim(), field);

        // The whole table info is written back to the workspace under this table name after each
        // added field.
        gisWorkspace.updateTable(getTableInfo(), tableName);
    }

    @Override
    public void removeField(Field field) throws ServiceException {
        TableInfoClass pInfo = (TableInfoClass) getTableInfo();
        if (pInfo == null) {
            throw new RuntimeException("参数为空");
        }
        if (field == null || StringUtils.isSpace(field.getFieldName()))
            return;
        // The workspace is written back only when the normalized name existed. Removing an unknown
        // field is a silent no-op.
        if (pInfo.getInnerFields().containsKey(field.getFieldName().toUpperCase().trim())) {
            pInfo.getInnerFields().remove(field.getFieldName().toUpperCase().trim());
            gisWorkspace.updateTable(getTableInfo(), tableName);
        }
    }

    @Override
    public void updateField(Field field) throws ServiceException {
        TableInfoClass pInfo = (TableInfoClass) getTableInfo();
        if (pInfo == null) {
            throw new RuntimeException("参数为空");
        }
        if (field == null || StringUtils.isSpace(field.getFieldName()))
            return;
        // Only an existing entry is replaced and persisted. For an unknown name, only a stack
        // trace is printed and nothing is written.
        if (!pInfo.getInnerFields().containsKey(field.getFieldName().toUpperCase().trim())) {
            try {
                throw new Exception();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            pInfo.getInnerFields().put(field.getFieldName().toUpperCase().trim(), field);
            gisWorkspace.updateTable(getTableInfo(), tableName);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void getDataReader(IQueryFilter queryFilter, IDataReaderDelegate dataDelegate) throws ServiceException {
        // A null delegate returns before any SQL is built, so nothing is queried.
        if (dataDelegate == null) {
            return;
        }
        String sql = QueryFilter.convertToSql(this, queryFilter);
        String selectFields = QueryFilter.convertToSelectField(this, queryFilter);
        // The query parameters are derived from the selected field list matched against all known
        // fields, and are passed to the cache-aware reader together with the SQL.
        QueryParameter[] queryPara = QueryParameterUtil.getQueryParaArr(selectFields, getFields());

        // A null filter still yields SQL from convertToSql, but no where parameters are passed.
        if (queryFilter == null) {
            gisWorkspace.getDataReaderCache(sql, dataDelegate, null, queryPara);
        } else {
            gisWorkspace.getDataReaderCache(sql, dataDelegate, queryFilter.getWhereParameter(), queryPara);
        }
    }

    @Override
    public Object getExecuteScalar(IQueryFilter queryFilter) throws ServiceException {
        String sql = QueryFilter.convertToSql(this, queryFilter);
        String selectFields = QueryFilter.convertToSelectField(this, queryFilter);
        QueryParameter[] queryPara = QueryParameterUtil.getQueryParaArr(selectFields, getFields());
        // Unlike getDataReader, there is no null check here: queryFilter must be non-null because
        // its where parameters are read directly.
        return gisWorkspace.getExecuteScalarCache(sql, queryFilter.getWhereParameter(), queryPara);
    }

    @Override
    public List<RowBase> getDataTable(IQueryFilter queryFilter) throws ServiceException {
        // Only spatial filters are accepted. Any other filter, including null, fails with a
        // runtime exception before any request is made.
        if (!(queryFilter instanceof IFeatureQueryFilter)) throw new RuntimeException("不满足空间查询条件，请查看。");
        IFeatureQueryFilter iFeatureQueryFilter = ((IFeatureQueryFilter) queryFilter);
        Map queryParams = iFeatureQueryFilter.getQueryParams();
        // The query type and layer id come from the filter's parameter map, which must be
        // non-null. Missing keys give null, which getMapUrl treats as the plain map URL.
        String queryType = (String) queryParams.get("queryType");
        String queryLayerId = (String) queryParams.get("queryLayerId");
        // The filter's service URL is filled only when it is null or empty. The URL passed to
        // operate below is always recomputed from getMapUrl.
        if(null==iFeatureQueryFilter.getServiceUrl() || "".equals(iFeatureQueryFilter.getServiceUrl()))
            iFeatureQueryFilter.setServiceUrl(getMapUrl(queryType, queryLayerId));
        IGISQuery wfsQuery = getWFSQuery(iFeatureQueryFilter);

        java.util.List<RowBase> features = null;
        try {
            // metadataTable is read directly, so it must already be set or converted. A
            // ServiceException from the query is printed and passed on to the caller.
            features = wfsQuery.operate(getMapUrl(queryType, queryLayerId), iFeatureQueryFilter.getQueryParams(), metadataTable.initFields());
        } catch (ServiceException e) {
            e.printStackTrace();
            throw e;
        }
        return features;
    }

    private IGISQuery getWFSQuery(IFeatureQueryFilter iFeatureQueryFilter) {
        IGISQuery wfsQuery = null;
        // GeoWFS and GeoServerWFS both produce a GeoServerWFSQuery. A null query type makes the
        // switch throw NullPointerException, and an enum value not listed here returns null.
        switch (wfsQueryType) {
            case ArcWFS:
                wfsQuery = new ArcWFSQuery();
                break;
            case GeoWFS:
                wfsQuery = new GeoServerWFSQuery();
                break;
            case GeoServerWFS:
                wfsQuery = new GeoServerWFSQuery();
                break;
            case MzWFS:
                wfsQuery = new MZWFSQuery();
                break;
        }
        return wfsQuery;
    }

    @Override
    public List<T> getEntityList(IQueryFilter queryFilter) throws ServiceException {
        IFeatureQueryFilter iFeatureQueryFilter = ((IFeatureQueryFilter) queryFilter);
        getWFSQuery(iFeatureQueryFilter);
        return null;
    }

    @Override
    public T getEntity(IQueryFilter queryFilter) throws ServiceException {
        IDataReaderDelegate dataReaderDelegate = new IDataReaderDelegate();

        try {
            // The callback is found by name on this object. If the lookup fails, the checked
            // exception is wrapped in a RuntimeException that keeps only the message.
            dataReaderDelegate.add(this, "getEntityDelegate");
        } catch (SecurityException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        }

        // The callback replaces paramters with a one-element array; the preset one keeps the
        // entity null when no row is read.
        dataReaderDelegate.paramters = new Object[]{null};
        getDataReader(queryFilter, dataReaderDelegate);

        // The unchecked cast returns whatever the callback stored in slot 0: the built entity, or
        // null when the reader yielded no row.
        return (T) dataReaderDelegate.paramters[0];
    }

    /*
     * 获取单个实体对象委托
     */
    public void getEntityDelegate(AbstractDelegateBase delegateBase, IDataReader reader, Object tag)
            throws SQLException {
        // This runs as the reader callback for getEntity and consumes only the first row. Any
        // further rows are left unread.
        IDataReaderDelegate dataReaderDelegate = (IDataReaderDelegate) delegateBase;

        T t = null;

        if (reader.read()) {
            try {
                // The entity is created through its no-argument constructor. Reflection then calls
                // setOriginalObjects and setCurrentObjects, each with a HashMap parameter type. T
                // must declare both as public methods taking exactly HashMap, or the
                // NoSuchMethodException is rethrown as a RuntimeException.
                t = beanClass.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
                throw new RuntimeException(e.getMessage());
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                throw new RuntimeException(e.getMessage());
            }
            try {
                t.getClass().getMethod("setOriginalObjects", HashMap.class)
                        .invoke(t, reader.getRow().getOriginalObjects());
                t.getClass().getMethod("setCurrentObjects", HashMap.class)
                        .invoke(t, reader.getRow().getCurrentObjects());
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                throw new RuntimeException(e.getMessage());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                throw new RuntimeException(e.getMessage());
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                throw new RuntimeException(e.getMessage());
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                throw new RuntimeException(e.getMessage());
            } catch (SecurityException e) {
                e.printStackTrace();
                throw new RuntimeException(e.getMessage());
            }
        }
        // The array is replaced rather than written in place, so the caller reads the entity from
        // the delegate's new paramters array.
        dataReaderDelegate.paramters = new Object[]{t};
    }

    @Override
    public void getDataReaderByRow(IRow queryFilter, IDataReaderDelegate dataDelegate) throws ServiceException {
        getDataReader(rowToQueryFilter(queryFilter), dataDelegate);
    }

    private IQueryFilter rowToQueryFilter(IRow entity) {
        // A null row gives a null filter.
        if (entity == null) {
            return null;
        }
        String strWhere = "";
        List<GlobalParameter> paraList = new ArrayList<GlobalParameter>();
        Set<String> keys = entity.getCurrentObjects().keySet();
        // Each non-null current value becomes an equality term with a matching parameter, in
        // key-set iteration order. For example, {ID=5, NAME=null, CODE="A"} gives "ID=@ID and
        // CODE=@CODE and ", with parameters :ID=5 and :CODE="A". Null values are skipped entirely,
        // so they never match.
        for (String key : keys) {
            if (entity.getCurrentObjects().get(key) == null)
                continue;
            strWhere += key + "=@" + key + " and ";
            paraList.add(new GlobalParameter(":" + key, entity.getCurrentObjects().get(key)));
        }
        if (strWhere != "") {
            IQueryFilter queryFilter = new QueryFilter();
            // Cutting the last four characters removes the final "and " and leaves a trailing
            // space. If every value was null, no filter is built and null is returned.
            queryFilter.setWhereString(strWhere.substring(0, strWhere.length() - 4));
            queryFilter.setWhereParameter(paraList.toArray(new GlobalParameter[paraList.size()]));
            return queryFilter;
        }
        return null;
    }

    @Override
    public List<RowBase> getDataTableByRow(IRow queryFilter) throws ServiceException {
        return getDataTable(rowToQueryFilter(queryFilter));
    }

    @Override
    public List<T> getEntityListByRow(IRow queryFilter) throws ServiceException {
        return getEntityList(rowToQueryFilter(queryFilter));

    }

    @Override
    public T getEntityByRow(IRow queryFilter) throws ServiceException {
        return getEntity(rowToQueryFilter(queryFilter));
    }

    @Override
    public void pageSelect(IQueryFilter queryFilter, PageInfo pageInfo, IDataReaderDelegate dataDelegate)
            throws ServiceException {
        // Delegates with no page-count handler.
        pageSelect(queryFilter, pageInfo, dataDelegate, null);

    }

    @Override
    @SuppressWarnings("unchecked")
    public void pageSelect(IQueryFilter queryFilter, PageInfo pageInfo, IDataReaderDelegate dataDelegate,
                           FinshPageCountHander pageCountHander) throws ServiceException {
        // 判断Delegate对象是否为null
        if (dataDelegate == null) {
            // A null delegate returns without running the paged query.
            return;
        }

        // 分页SQL参数对象
        PageParameter pageParameter = PageParameter.toPageParameter(this, queryFilter);

        // 调运核心的分页查询
        gisWorkspace.pageSelect(pageParameter, pageInfo, dataDelegate, pageCountHander);
    }

    @Override
    public List<RowBase> pageSelect(IQueryFilter queryFilter, PageInfo pageInfo) throws ServiceException {
        // The query setup mirrors getDataTable. The whole result set comes back from the service,
        // and this overload then pages it in memory.
        if (!(queryFilter instanceof IFeatureQueryFilter)) throw new RuntimeException("不满足空间查询条件，请查看。");
        IFeatureQueryFilter iFeatureQueryFilter = ((IFeatureQueryFilter) queryFilter);
        Map queryParams = iFeatureQueryFilter.getQueryParams();
        String queryType = (String) queryParams.get("queryType");
        String queryLayerId = (String) queryParams.get("queryLayerId");
        if(null==iFeatureQueryFilter.getServiceUrl() || "".equals(iFeatureQueryFilter.getServiceUrl()))
            iFeatureQueryFilter.setServiceUrl(getMapUrl(queryType, queryLayerId));
        IGISQuery wfsQuery = getWFSQuery(iFeatureQueryFilter);
        java.util.List<RowBase> features = null;
        try {
            features = wfsQuery.operate(getMapUrl(queryType, queryLayerId), iFeatureQueryFilter.getQueryParams(), metadataTable.initFields());
        } catch (ServiceException e) {
            e.printStackTrace();
            throw e;
        }
        // The service returns every matching feature, so the row and page counts follow the whole
        // list and the requested page is cut from it.
        if (features != null && pageInfo != null) {
            pageInfo.setRowCount(features.size());
            pageInfo.setPageCount(features.isEmpty() ? 1 : (features.size() + pageInfo.getPageSize() - 1) / pageInfo.getPageSize());
            // setPageIndex clamps the requested index to the new page count.
            pageInfo.setPageIndex(pageInfo.getPageIndex());
            // Worked example: 23 features with page size 10 give (23+9)/10 = 3 pages. With page
            // index 3, start = 20 and the sublist covers 20 to 23, so the last page holds 3 rows.
            // Page size must be positive and page index is one-based. The sublist is copied into a
            // new ArrayList so the returned page does not stay a view of the full list.
            int start = (pageInfo.getPageIndex() - 1) * pageInfo.getPageSize();
            features = new ArrayList<RowBase>(features.subList(start, Math.min(start + pageInfo.getPageSize(), features.size())));
        }
        return features;
    }

    @Override
    public List<RowBase> pageSelect(IQueryFilter queryFilter, PageInfo pageInfo, FinshPageCountHander pageCountHander) throws ServiceException {
        // Unlike the other pageSelect overloads, this returns the rows the workspace pages itself,
        // built from a PageParameter, instead of streaming them to a delegate.
        return InnerPageSelect(queryFilter, pageInfo, pageCountHander);
    }

    private List<RowBase> InnerPageSelect(IQueryFilter queryFilter, PageInfo pageInfo,
                                          FinshPageCountHander pageCountHander) throws ServiceException {
        PageParameter pageParameter = PageParameter.toPageParameter(this, queryFilter);
        return gisWorkspace.pageSelect(pageParameter, pageInfo, pageCountHander);
    }

    @SuppressWarnings("unchecked")
    public List<String> getUniqueValue(String fieldName, boolean convertToCaption, String whereSql) throws ServiceException {
        // The field metadata is looked up once and handed to the callback. It may be null, in
        // which case values are returned as plain strings.
        Field fm = getField(fieldName);
        IQueryFilter queryFilter = new QueryFilter();
        queryFilter.setSelectFields(fieldName);
        // Selecting, grouping and ordering by the same field yields each distinct value once,
        // sorted. whereSql is used as raw SQL with no bound parameters.
        queryFilter.setGroupByString(fieldName);
        queryFilter.setOrderByString(fieldName);
        queryFilter.setWhereString(whereSql);
        List<String> result = new ArrayList<String>();
        IDataReaderDelegate dataReaderDelegate = new IDataReaderDelegate();
        // The slot order (result list, field, field name, caption flag) must match how the
        // callback unpacks paramters. The list is filled in place and read back from slot 0.
        dataReaderDelegate.paramters = new Object[]{result, fm, fieldName, convertToCaption};
        try {
            dataReaderDelegate.add(this, "getUniqueValue");
        } catch (SecurityException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        }

        getDataReader(queryFilter, dataReaderDelegate);
        return (List<String>) dataReaderDelegate.paramters[0];
    }

    @SuppressWarnings("unchecked")
    public void getUniqueValue(AbstractDelegateBase delegateBase, IDataReader reader, Object tag)
            throws SQLException {
        IDataReaderDelegate dataReaderDelegate = (IDataReaderDelegate) delegateBase;
        // This runs as the reader callback for the list-returning getUniqueValue and relies on the
        // four slots that method preset.
        Object[] paramters = dataReaderDelegate.paramters;

        List<String> result = (List<String>) paramters[0];
        Field fm = (Field) paramters[1];
        String fieldName = (String) paramters[2];
        // Unboxing requires slot 3 to hold a non-null Boolean.
        boolean convertToCaption = (Boolean) paramters[3];

        while (reader.read()) {
            Object obj = reader.getRow().getByFieldName(fieldName);
            // Null values are skipped. Captions are produced only when field metadata was found
            // and conversion was requested; otherwise toString is used.
            if (obj != null) {
                if (fm != null && convertToCaption) {
                    result.add(DbValueConvertUtils.convertToCaption(fm.getDataType(), obj));
                } else {
                    result.add(obj.toString());
                }
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void getUniqueValue(String fieldName, boolean convertToCaption, UniqueValueDelegate drDelegate)
            throws ServiceException {
        // The query matches the list-returning variant but has no where clause. Each value goes to
        // the caller's delegate as it is read instead of being collected. A null delegate returns
        // without querying.
        if (drDelegate == null) {
            return;
        }
        Field fm = getField(fieldName);
        IQueryFilter queryFilter = new QueryFilter();
        queryFilter.setSelectFields(fieldName);
        queryFilter.setGroupByString(fieldName);
        queryFilter.setOrderByString(fieldName);
        IDataReaderDelegate dataReaderDelegate = new IDataReaderDelegate();
        // Slot 0 holds the caller's delegate, not a list. The slot order must match the unpacking
        // in getUniqueValueVoid.
        dataReaderDelegate.paramters = new Object[]{drDelegate, fm, fieldName, convertToCaption};
        try {
            dataReaderDelegate.add(this, "getUniqueValueVoid");
        } catch (SecurityException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        }
        getDataReader(queryFilter, dataReaderDelegate);
    }

    @SuppressWarnings("unchecked")
    public void getUniqueValueVoid(AbstractDelegateBase delegateBase, IDataReader reader, Object tag)
            throws SQLException {
        IDataReaderDelegate dataReaderDelegate = (IDataReaderDelegate) delegateBase;
        Object[] paramters = dataReaderDelegate.paramters;

        UniqueValueDelegate drDelegate = (UniqueValueDelegate) paramters[0];
        Field fm = (Field) paramters[1];
        String fieldName = (String) paramters[2];
        boolean convertToCaption = (Boolean) paramters[3];

        // Each non-null value is passed to the delegate in reader order. Any reflective failure
        // from invoke is rethrown as a RuntimeException that carries only the message.
        while (reader.read()) {
            Object obj = reader.getRow().getByFieldName(fieldName);
            if (obj != null) {
                if (fm != null && convertToCaption) {
                    try {
                        drDelegate.invoke(DbValueConvertUtils.convertToCaption(fm.getDataType(), obj));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                        throw new RuntimeException(e.getMessage());
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                        throw new RuntimeException(e.getMessage());
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                        throw new RuntimeException(e.getMessage());
                    }
                } else {
                    try {
                        drDelegate.invoke(obj.toString());
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                        throw new RuntimeException(e.getMessage());
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                        throw new RuntimeException(e.getMessage());
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                        throw new RuntimeException(e.getMessage());
                    }
                }
            }
        }
    }

    @Override
    public String convertToCaption(String fieldName, Object value) throws ServiceException {
        // A null value yields an empty string without a field lookup. A field unknown to both
        // metadata sources yields the value's toString.
        if (value == null) {
            return "";
        }
        Field fm = getField(fieldName);
        if (fm != null) {
            return DbValueConvertUtils.convertToCaption(fm.getDataType(), value);
        } else {
            return value.toString();
        }
    }

    @Override
    public long getSpecFieldMaxValue(String fieldName, String otherCondition, GlobalParameter[] paras)
            throws ServiceException {
        long result = -1;
        IQueryFilter queryFilter = new QueryFilter();
        // The field name and otherCondition are concatenated into the SQL text; only paras are
        // bound. The alias must match the one the callback reads.
        queryFilter.setSelectFields("max(" + fieldName + ") as maxfieldname");
        queryFilter.setWhereString(otherCondition);
        queryFilter.setWhereParameter(paras);
        String sql = QueryFilter.convertToSql(this, queryFilter);
        IDataReaderDelegate dataReaderDelegate = new IDataReaderDelegate();
        try {
            dataReaderDelegate.add(this, "getSpecFieldMaxValue");
            // One slot is preset so the callback can write index 0. It keeps -1 when no row is
            // read.
            dataReaderDelegate.paramters = new Object[]{-1L};
        } catch (SecurityException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        }
        // This uses the workspace's plain getDataReader, not the cached reader used by
        // getDataReader above, and passes no parameters here.
        gisWorkspace.getDataReader(sql, dataReaderDelegate, null);
        Object[] objectArr = dataReaderDelegate.paramters;
        // The result is whatever the callback stored in slot 0. It stays -1 if the callback never
        // ran.
        result = (Long) objectArr[0];
        return result;
    }

    @SuppressWarnings({"unchecked", "boxing"})
    public void getSpecFieldMaxValue(AbstractDelegateBase delegateBase, IDataReader reader, Object tag)
            throws SQLException {
        // The callback writes into slot 0 of the existing array instead of replacing it, which is
        // why the caller presets a one-slot array. Without a row, it stores -1.
        IDataReaderDelegate dataReaderDelegate = (IDataReaderDelegate) delegateBase;
        Object[] paramters = dataReaderDelegate.paramters;
        long result = -1;
        if (reader.read()) {
            Object obj = reader.getRow().getValue(GlobalDataType.Int64, "maxfieldname");
            // The value is read as Int64 and cast to Long.
            result = (Long) obj;
        }
        paramters[0] = result;
    }

    @Override
    public long getSpecFieldMinValue(String fieldName, String otherCondition, GlobalParameter[] paras)
            throws ServiceException {
        long result = -1;
        IQueryFilter queryFilter = new QueryFilter();
        // This mirrors getSpecFieldMaxValue with min and the alias minfieldname, which the
        // callback below reads.
        queryFilter.setSelectFields("min(" + fieldName + ") as minfieldname");
        queryFilter.setWhereString(otherCondition);
        queryFilter.setWhereParameter(paras);
        String sql = QueryFilter.convertToSql(this, queryFilter);
        IDataReaderDelegate dataReaderDelegate = new IDataReaderDelegate();
        try {
            dataReaderDelegate.add(this, "getSpecFieldMinValue");
            dataReaderDelegate.paramters = new Object[]{-1L};
        } catch (SecurityException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        }

        // With no row read, the preset -1 is returned.
        gisWorkspace.getDataReader(sql, dataReaderDelegate, null);
        Object[] objectArr = dataReaderDelegate.paramters;
        result = (Long) objectArr[0];
        return result;
    }

    @SuppressWarnings({"unchecked", "boxing"})
    public void getSpecFieldMinValue(AbstractDelegateBase delegateBase, IDataReader reader, Object tag)
            throws SQLException {
        // This mirrors the max callback: it reads minfieldname as Int64 and writes slot 0 in
        // place, with -1 when there is no row.
        IDataReaderDelegate dataReaderDelegate = (IDataReaderDelegate) delegateBase;
        Object[] paramters = dataReaderDelegate.paramters;
        long result = -1;
        if (reader.read()) {
            Object obj = reader.getRow().getValue(GlobalDataType.Int64, "minfieldname");
            result = (Long) obj;
        }
        paramters[0] = result;
    }

    @Override
    public T getNextEntity(T t, String byFieldName, String whereString, OrderByType orderByType)
            throws ServiceException {
        // Delegates with addCaptionField false.
        return getNextEntity(t, byFieldName, whereString, orderByType, false);
    }

    @Override
    public T getNextEntity(T t, String byFieldName, String whereString, OrderByType orderByType, boolean addCaptionField)
            throws ServiceException {
        // A null entity or empty field name returns null without querying.
        if (t == null || StringUtils.isEmpty(byFieldName)) {
            return null;
        }

        IQueryFilter queryFilter = new QueryFilter();
        queryFilter.setAddCaptionField(addCaptionField);

        // For ASC on field CODE, the filter becomes "CODE > @curvalue " ordered "CODE ASC ", so
        // getEntity returns the first row after the current value. DESC flips both the comparison
        // and the order. A null orderByType makes the switch throw NullPointerException.
        switch (orderByType) {
            case ASC:
                queryFilter.setWhereString(byFieldName + " > @curvalue ");
                queryFilter.setOrderByString(byFieldName + " ASC ");
                break;
            case DESC:
                queryFilter.setWhereString(byFieldName + " < @curvalue ");
                queryFilter.setOrderByString(byFieldName + " DESC ");
                break;
        }

        if (!StringUtils.isSpace(whereString)) {
            // The extra condition is appended in parentheses with "and", so its own OR terms
            // cannot widen the comparison.
            queryFilter.setWhereString(queryFilter.getWhereString() + " and (" + whereString + ") ");
        }
        // The current value is read as a String from t, which must therefore be a RowBase. It is
        // bound as :curvalue while the where string refers to @curvalue.
        queryFilter.setWhereParameter(
                new GlobalParameter[]{
                        new GlobalParameter(":curvalue", ((RowBase) t).getValue(GlobalDataType.String, byFieldName))});
        return getEntity(queryFilter);

    }

    @Override
    public T getPerEntity(T t, String byFieldName, String whereString, OrderByType orderByType) throws ServiceException {
        // Delegates with addCaptionField false.
        return getPerEntity(t, byFieldName, whereString, orderByType, false);
    }

    @Override
    public T getPerEntity(T t, String byFieldName, String whereString, OrderByType orderByType, boolean addCaptionField)
            throws ServiceException {
        if (t == null || StringUtils.isEmpty(byFieldName)) {
            return null;
        }

        IQueryFilter queryFilter = new QueryFilter();
        queryFilter.setAddCaptionField(addCaptionField);
        // This is the reverse of getNextEntity. For ASC, "< @curvalue" ordered DESC returns the
        // nearest preceding row; for DESC, "> @curvalue" ordered ASC does the same in the other
        // direction.
        switch (orderByType) {
            case ASC:
                queryFilter.setWhereString(byFieldName + " < @curvalue ");
                queryFilter.setOrderByString(byFieldName + " DESC ");
                break;
            case DESC:
                queryFilter.setWhereString(byFieldName + " > @curvalue ");
                queryFilter.setOrderByString(byFieldName + " ASC ");
                break;
        }

        if (!StringUtils.isSpace(whereString)) {
            queryFilter.setWhereString(queryFilter.getWhereString() + " and (" + whereString + ") ");
        }
        queryFilter.setWhereParameter(
                new GlobalParameter[]{
                        new GlobalParameter(":curvalue", ((RowBase) t).getValue(GlobalDataType.String, byFieldName))});
        return getEntity(queryFilter);
    }

	/*
     * 如果是新行则插入否则更新
	 */

    public IRow save(IRow entity) throws ServiceException {
        // A null row returns null. Otherwise getIsNew chooses between insert and update, and the
        // same instance is returned, with any auto key that insert filled in.
        if (entity == null) {
            return null;
        }
        if (entity.getIsNew()) {
            insert(entity);
        } else {
            update(entity);
        }
        return entity;

    }

    public List<IRow> saveList(List<IRow> entity) {
        if (entity == null) {
            return null;
        }

        return entity;

    }

    /**
     * 是否已经 Dispose
     */
    private boolean disposed = false;

    /**
     * 释放资源
     */
    public void dispose() {
        dispose(true);
        System.gc();
    }

    private void dispose(boolean disposing) {
        if (!disposed) {
        }
        disposed = true;
    }

    protected void insert(IRow entity) throws ServiceException {
        // Column names and value placeholders are built as two parallel comma lists. Each value is
        // bound as ":name" against an "@name" placeholder.
        List<GlobalParameter> whereParameter = new ArrayList<GlobalParameter>();
        Object obj = null;
        String sql = "";
        String fieldList = "";
        whereParameter.clear();
        Field[] fields = getFields();
        for (Field item : fields) {
            // On Oracle, an auto field gets the {AUTOFIELDVALUE} token instead of a bound value;
            // the token is replaced with a generated number after the loop.
            if (item.getIsAuto() && gisWorkspace.getWorkspaceType() == WorkspaceType.Oracle) {

                fieldList += "[" + item.getFieldName() + "],";
                sql += "{AUTOFIELDVALUE},";
                continue;
            }
            obj = entity.getValue(item.getDataType(), item.getFieldName());

            // Null values are omitted from both lists, so those columns are left out of the
            // insert.
            if (obj == null) {
            } else {

                if (item.getDataType() == GlobalDataType.Date) {
                } else if (item.getDataType() == GlobalDataType.DateTime) {
                }
                fieldList += "[" + item.getFieldName() + "],";
                sql += "@" + item.getFieldName() + ",";
                whereParameter.add(new GlobalParameter(":" + item.getFieldName(), obj));

            }
        }

        // For example, on Oracle with ID (auto), NAME="x" and CODE=null, this builds "Insert into
        // T ([ID],[NAME]) values ({AUTOFIELDVALUE},@NAME)" with :NAME="x". If no column qualified,
        // nothing is executed.
        if (sql.length() > 0) {
            fieldList = fieldList.substring(0, fieldList.length() - 1);
            sql = sql.substring(0, sql.length() - 1);
            sql = "Insert into " + tableName + " (" + fieldList + ") values (" + sql + ")";

            Field[] autoKey = getAutoFields();
            // Generated-key handling applies only when exactly one auto field exists. With none or
            // several, the insert runs as is.
            if (autoKey.length == 1) {
                switch (gisWorkspace.getWorkspaceType()) {
                    case Oracle:
                        // SdeHelper supplies an expression that is selected from dual. Its result
                        // is substituted as literal text into the SQL and also written back to the
                        // entity.
                        String autoSql = com.dradavo.data.general.SdeHelper.getAutoFieldValueSql(this, autoKey[0]);
                        autoSql = "select " + autoSql + " from dual";
                        obj = gisWorkspace.getExecuteScalar(autoSql, null);
                        sql = sql.replace("{AUTOFIELDVALUE}", obj.toString());
                        gisWorkspace.executeSql(sql,
                                whereParameter.toArray(new GlobalParameter[whereParameter.size()]));
                        if (obj != null) {
                            entity.setValue(autoKey[0].getFieldName(), obj);
                        }
                        break;

                    case SqlServer:
                    case SqlServerExpress:
                        // On SQL Server, IDENT_CURRENT is appended to the same batch, and the
                        // scalar result of the batch is taken as the new key.
                        sql = sql + ";SELECT IDENT_CURRENT('" + tableName + "');";
                        obj = gisWorkspace.getExecuteScalar(sql,
                                whereParameter.toArray(new GlobalParameter[whereParameter.size()]));
                        if (obj != null) {
                            entity.setValue(autoKey[0].getFieldName(), obj);
                        }
                        break;
                    case Access:
                    case SqlLite:
                        gisWorkspace.executeSql(sql,
                                whereParameter.toArray(new GlobalParameter[whereParameter.size()]));
                        // On Access and SQLite, the insert runs first and @@identity is read by a
                        // separate scalar query afterwards.
                        sql = "select @@identity as id";
                        obj = gisWorkspace.getExecuteScalar(sql, null);
                        if (obj != null) {
                            entity.setValue(autoKey[0].getFieldName(), obj);
                        }
                        break;
                    default:
                        // Workspace types other than the ones listed fail here when the table has
                        // a single auto field.
                        throw new RuntimeException();
                }
            } else {
                gisWorkspace.executeSql(sql,
                        whereParameter.toArray(new GlobalParameter[whereParameter.size()]));
            }
        }
    }

    protected void update(IRow entity) throws ServiceException {
        String whereString = "";
        List<GlobalParameter> whereParameters = new ArrayList<GlobalParameter>();
        Object obj = null;
        String sql = "";

        // 找到自增字段
        Field[] autoFields = getAutoFields();
        // The counter i is appended to where parameter names (for example ":ID0") so they differ
        // from set parameters such as ":ID" for the same column.
        int i = 0;
        if (autoFields != null && autoFields.length > 0) {
            // The first auto field's original value identifies the row when present. The counter
            // advances even when that value is null, so the key parameters then start at suffix 1.
            obj = entity.getByFieldNameDataVersion(autoFields[0].getFieldName(), DataVersion.Original);
            if (obj != null) {
                whereString = "[" + autoFields[0].getFieldName() + "]=@" + autoFields[0].getFieldName() + i;
                whereParameters.add(new GlobalParameter(":" + autoFields[0].getFieldName() + i, obj));
            }
            i++;
        }

        if (whereString.length() > 0) {

        } else {
            // Without an auto-field match, every non-auto key field must have a non-null original
            // value; otherwise an ArgumentException is thrown before any SQL is built.
            Field[] keys = getKeyNoAutoFields();
            if (keys == null || keys.length <= 0) {
                throw new ArgumentException("无法更新当前数据！原因：无法确定更新主键！");
            }
            for (Field item : keys) {
                obj = entity.getByFieldNameDataVersion(item.getFieldName(), DataVersion.Original);

                if (obj == null) {
                    throw new ArgumentException("主键[" + item.getFieldName() + "]取值错误！");
                } else {
                    whereString += "[" + item.getFieldName() + "]=@" + item.getFieldName() + i + " and ";
                    whereParameters.add(new GlobalParameter(":" + item.getFieldName() + i, obj));
                    i++;
                }
            }
            // Dropping the last four characters removes the final "and " and leaves a trailing
            // space, for example "[ID]=@ID0 and [CODE]=@CODE1 ".
            whereString = whereString.substring(0, whereString.length() - 4);
        }

        List<GlobalParameter> setParameter = new ArrayList<GlobalParameter>();

        Field[] fields = getFields();
        for (Field item : fields) {
            // Only fields reported as changed are set. Auto and read-only fields are skipped even
            // when they are marked as changed.
            if (!entity.hasChange(item.getFieldName())) {
                continue;
            }
            obj = entity.getValue(item.getDataType(), item.getFieldName());
            if (item.getIsAuto() || item.getReadOnly()) {
                continue;
            }
            if (item.getDataType() == GlobalDataType.Date) {
            } else if (item.getDataType() == GlobalDataType.DateTime) {
            }

            sql += "[" + item.getFieldName() + "]=" + "@" + item.getFieldName() + ",";
            setParameter.add(new GlobalParameter(":" + item.getFieldName(), obj));
        }

        // With no changed, writable fields, no SQL runs. Set parameters come before where
        // parameters in the bound array.
        if (sql.length() > 0) {
            sql = sql.substring(0, sql.length() - 1);
            sql = "update " + tableName + " set " + sql + " where " + whereString;

            setParameter.addAll(whereParameters);
            gisWorkspace.executeSql(sql, setParameter.toArray(new GlobalParameter[setParameter.size()]));
        }
    }

    @Override
    public void delete(IQueryFilter queryFilter) throws ServiceException {
        String sql = "delete from " + tableName;
        // A null filter or blank where string deletes every row. Otherwise the where string is
        // used as raw SQL with the filter's parameters.
        if (queryFilter == null || StringUtils.isSpace(queryFilter.getWhereString())) {
            gisWorkspace.executeSql(sql, null);
        } else {
            sql += " where " + queryFilter.getWhereString();
            gisWorkspace.executeSql(sql, queryFilter.getWhereParameter());
        }
    }

    @Override
    public void deleteByRow(IRow row) throws ServiceException {
        if (row == null) {
            delete(null); // 全部删除
            return;
        }
        // A new row is matched on its non-null current values through rowToQueryFilter. A
        // persisted row is converted by QueryFilterConverter, whose conditions this code does not
        // show.
        if (row.getIsNew()) {
            // 转换为queryFilter
            IQueryFilter queryFilter = rowToQueryFilter(row);
            delete(queryFilter);
        } else {
            IQueryFilter queryFilter = QueryFilterConverter.entityBaseToIQueryFilter(row, this);
            delete(queryFilter);
        }
    }

    @Override
    public void update(IUpdateFilter updateFilter) throws ServiceException {
        // A null filter or blank set-field list returns without touching the table. Otherwise
        // UpdateFilter builds the full SQL, and only the filter's where parameters are bound.
        if (updateFilter == null || StringUtils.isSpace(updateFilter.getSetFields())) {
            return;
        }

        String sql = UpdateFilter.convertToSql(tableName, updateFilter);
        gisWorkspace.executeSql(sql, updateFilter.getWhereParameter());
    }
}
