/*
 * Implements the table-keyed data service by asking the injected metadata workspace for the named
 * table on every call and forwarding the work to it, so no table handle is kept between calls.
 * JSON inputs are first turned into RowBase objects: rowBaseFromJSON reads the row and
 * fillChildValues rebuilds nested child rows recursively. The map-based save and update variants
 * build a row themselves, and the update variants first read the stored row to supply its original
 * values. These three report a ServiceException by return value rather than by throwing. Results
 * meant for page controls are flattened into maps in which the current values overlay the original
 * ones.
 */
package com.dradavo.data.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dradavo.core.exception.ServiceException;
import com.dradavo.core.util.StringUtils;
import com.dradavo.data.general.GlobalParameter;
import com.dradavo.data.general.IQueryFilter;
import com.dradavo.data.general.IRow;
import com.dradavo.data.general.PageInfo;
import com.dradavo.data.general.QueryFilter;
import com.dradavo.data.general.RowBase;
import com.dradavo.data.general.UpdateFilter;
import com.dradavo.data.general.interceptor.SimpleDataCache;
import com.dradavo.data.metadata.DbValueConvertUtils;
import com.dradavo.data.metadata.IMetadataTable;
import com.dradavo.data.metadata.IMetadataWorkspace;
import com.dradavo.data.metadata.MetadataField;
import com.dradavo.data.metadata.RelationOption;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("baseService")
public class BaseServiceImpl implements BaseService {
    Logger logger = Logger.getLogger(BaseServiceImpl.class);
    /**
     * Source of every table handle. Each public method opens its table here again instead of
     * keeping one.
     */
    @Autowired
    IMetadataWorkspace MetadataWorkspace;

    @Override
    public IMetadataTable openTable(String tableName) throws ServiceException {
        return MetadataWorkspace.openTable(tableName);
    }

    @Override
    public RowBase getDataTableAndChilds(String tableName, String whereSql, String childName) throws ServiceException {
        IMetadataTable iTable = openTable(tableName);
        IQueryFilter queryFilter = new QueryFilter();
        queryFilter.setWhereString(whereSql);
        // getEntity returns a single row for the where clause. FillEntityChild then loads into
        // that row the child rows of the relation named by childName.
        RowBase newEntityBase = (RowBase) iTable.getEntity(queryFilter);
        RelationOption.FillEntityChild(iTable, newEntityBase, childName, true);
        return newEntityBase;
    }

    /**
     * Builds a RowBase from a JSON array with fixed positions: 0 holds the original values, 1 the
     * current values, 2 the child rows keyed by child table, and 3 the optional workflow values.
     * The array needs at least three entries because indexes 1 and 2 are read without a size
     * check. Index 3 is read only when the array is longer than three. Example:
     * [{"ID":1},{"ID":1,"NAME":"b"},{}] yields originals {ID=1}, currents {ID=1, NAME=b} and an
     * empty child map.
     */
    private RowBase rowBaseFromJSON(String tableName, String rowBasePara) throws ServiceException {
        Date startDate = new Date();
        // A null or empty string is rejected with an unchecked RuntimeException, not a
        // ServiceException.
        if (null == rowBasePara || "".equals(rowBasePara)) {
            throw new RuntimeException("参数为空错误!");
        }
        JSONArray jsonArr = JSON.parseArray(rowBasePara);
        RowBase rowBase = new RowBase();
        JSONObject originalObjects = null;
        if (!StringUtils.isEmpty(jsonArr.get(0))) {
            originalObjects = jsonArr.getJSONObject(0);
        }
        JSONObject currentObjects = null;
        if (null != jsonArr.get(1)) {
            currentObjects = jsonArr.getJSONObject(1);
        }
        JSONObject wfValues = null;
        if (jsonArr.size() > 3) {
            if (null != jsonArr.get(3)) {
                wfValues = jsonArr.getJSONObject(3);
            }
        }
        if (null != originalObjects) {
            // Re-parsing with HashMap.class gives the row a java.util.HashMap at the top level
            // rather than the fastjson object.
            rowBase.setOriginalObjects ( JSONObject.parseObject ( originalObjects.toJSONString (), HashMap.class ) );
        }
        if (null != currentObjects) {
            rowBase.setCurrentObjects ( JSONObject.parseObject ( currentObjects.toJSONString (), HashMap.class ) );
        }
        if (null != wfValues) {
            rowBase.setWfValues ( JSONObject.parseObject ( wfValues.toJSONString (), HashMap.class ) );
        }
        // A JSON null at index 2 gives null here, and fillChildValues then returns the row with no
        // child map set.
        JSONObject childValues = jsonArr.getJSONObject(2);
        rowBase = fillChildValues(childValues,rowBase);
        Date endDate = new Date();
        logger.debug("后台json转rowbase花费："+(endDate.getTime()-startDate.getTime())+"毫秒。");
        return rowBase;
    }
    /**
     * Turns an object that maps child table names to arrays of row objects into lists of RowBase.
     * Each row object may carry currentObjects, originalObjects and its own childValues, and the
     * last is filled by recursion to any depth the input has. Example:
     * {"ITEM":[{"currentObjects":{"QTY":2}}]} gives ITEM mapped to one row with currents {QTY=2}
     * and null originals. The passed row is filled in place and also returned.
     */
    private RowBase fillChildValues(JSONObject childValues,RowBase rowBase) {
        if (childValues == null ) {
            return rowBase;
        }
        Set<String > childTables = childValues.keySet ();
        HashMap<String ,List<RowBase>> childHashMap = new HashMap <> (  );
        for(String childTable : childTables){
            List<RowBase> childRowBases = new ArrayList <> (  );
            // Each value must be a JSON array and each element a JSON object. Other shapes fail
            // here with ClassCastException.
            JSONArray childArray = (JSONArray)childValues.get ( childTable );
            for (int i=0;i<childArray.size ();i++){
                RowBase childRowBase = new RowBase ();
                JSONObject jo = (JSONObject) childArray.get ( i );
                HashMap currentObject = null;
                if(jo.get ( "currentObjects" ) != null){
                    currentObject = JSON.parseObject ( ( (JSONObject) jo.get ( "currentObjects" ) ).toJSONString(), HashMap.class);
                }
                HashMap originalObject = null;
                if(jo.get ( "originalObjects" ) != null){
                    originalObject = JSONObject.parseObject ( ( (JSONObject) jo.get ( "originalObjects" ) ).toJSONString(), HashMap.class);
                }
                if(jo.get ( "childValues" ) != null){
                    JSONObject childValuesObj = (JSONObject) jo.get ( "childValues" );
                    // The nested call fills childRowBase in place, so its return value is not
                    // needed. The row's own values are assigned just below.
                    fillChildValues(childValuesObj, childRowBase);
                }
                childRowBase.setOriginalObjects(originalObject);
                childRowBase.setCurrentObjects(currentObject);
                childRowBases.add(childRowBase);
            }
            childHashMap.put ( childTable, childRowBases );
        }
        // A single map holding every child table is set once, after all child lists are built.
        rowBase.setChildValues ( (HashMap)childHashMap );
        return rowBase;
    }

    /**
     * Returns the same RowBase instance that the table saved, so any values the save writes into
     * it are visible to the caller.
     */
    @Override
    public RowBase save(String tableName, RowBase rowBase) throws ServiceException {
        IMetadataTable iTable = openTable(tableName);
        iTable.save(rowBase);
        return rowBase;
    }

    @Override
    public List<RowBase> saveList(String tableName, List<RowBase> entitys) throws ServiceException {
        // All rows go to the table in one call, and the caller's own list is returned.
        IMetadataTable iTable = openTable(tableName);
        iTable.saveList ( entitys );
        return entitys;
    }

    /**
     * Wraps the map as the current values of a new row that has no original values. A
     * ServiceException from opening or saving is printed and becomes a null return; other
     * exceptions still propagate. Because the method is synchronized, calls to it on this bean run
     * one at a time.
     */
    @Override
    public synchronized RowBase save(String tableName, Map<String, Object> map)  {
        try{
            IMetadataTable iTable = openTable(tableName);
            RowBase rowBase = new RowBase();
            // The cast requires the map to be a HashMap at runtime. Any other Map type fails here
            // with ClassCastException.
            rowBase.setCurrentObjects( (HashMap)map );
            iTable.save(rowBase);
            return rowBase;
        }catch (ServiceException e){
            e.printStackTrace ();
        }
        return null;
    }

    @Override
    public RowBase save(String tableName, String rowBasePara) throws ServiceException {
        // The JSON is converted before the table is opened, so malformed input fails without
        // touching the workspace.
        RowBase rowBase = rowBaseFromJSON(tableName, rowBasePara);
        IMetadataTable iTable = openTable(tableName);
        iTable.save(rowBase);
        return rowBase;
    }

    @Override
    public List<RowBase> saveListEx(String tableName, List<String> rowBaseParas) throws ServiceException {
        IMetadataTable iTable = openTable(tableName);
        List<RowBase> entitys = new ArrayList<RowBase> ();
        // Every string is converted first, so one bad entry stops the call before saveList is
        // reached.
        for(String item : rowBaseParas){
            RowBase rowBase = rowBaseFromJSON ( tableName, item );
            entitys.add(rowBase);
        }
        iTable.saveList (entitys);
        return entitys;
    }

    @Override
    public boolean update(String tableName, UpdateFilter updateFilter) throws ServiceException {
        IMetadataTable iTable = openTable(tableName);
        // If the method returns, the result is true; failures surface only as exceptions.
        iTable.update ( updateFilter );
        return true;
    }

    @Override
    public boolean update(String tableName, Map<String, Object> map,String keyField) {
        try{
            IMetadataTable iTable = openTable(tableName);
            RowBase rowBase = new RowBase();
            QueryFilter queryFilter = new QueryFilter();
            // 单引号转义，避免键值破坏SQL字符串
            queryFilter.setWhereString ( " " + keyField + " = '" + String.valueOf ( map.get ( keyField ) ).replace ( "'", "''" ) + "'" );
            // Goes through getEntityList, which opens the table again.
            List<RowBase> list = this.getEntityList ( tableName, queryFilter );
            if(null != list && list.size()>0){
                // When several rows share the key value, only the first match is used. When none
                // match, the row is saved with no original values, as in save(tableName, map).
                rowBase.setOriginalObjects ( list.get ( 0 ).getOriginalObjects () );
            }
            rowBase.setCurrentObjects( (HashMap)map );
            iTable.save(rowBase);
            return true;
        }catch (ServiceException e){
            e.printStackTrace ();
        }
        return false ;
    }
    @Override
    public boolean update(String tableName, Map<String, Object> map,int keyField) {
        try{
            IMetadataTable iTable = openTable(tableName);
            RowBase rowBase = new RowBase();
            QueryFilter queryFilter = new QueryFilter();
            // The int is the key value of the table's first auto field, such as OBJECTID.
            queryFilter.setWhereString ( " " + iTable.getAutoFields ()[0].getFieldName () + " = " + numericLiteral ( keyField ) );
            List<RowBase> list = this.getEntityList ( tableName, queryFilter );
            if(null != list && list.size()>0){
                rowBase.setOriginalObjects ( list.get ( 0 ).getOriginalObjects () );
            }
            rowBase.setCurrentObjects( (HashMap)map );
            iTable.save(rowBase);
            return true;
        }catch (ServiceException e){
            e.printStackTrace ();
        }
        return false ;
    }
    /**
     * Renders a value as an unquoted SQL number by parsing it as a BigDecimal. null gives the word
     * null, " 12 " gives 12, and 1E+3 gives 1000 through toPlainString. Text that is not a number
     * throws NumberFormatException.
     */
    private static String numericLiteral(Object value) {
        if (value == null) {
            return "null";
        }
        return new BigDecimal ( String.valueOf ( value ).trim () ).toPlainString ();
    }

    @Override
    public boolean del(String tableName, QueryFilter queryFilter) throws ServiceException {
        IMetadataTable iTable = openTable(tableName);
        iTable.delete(queryFilter);
        return true;
    }

    @Override
    public boolean del(String tableName, HashMap map) throws ServiceException {
        // The map becomes the row's original values, and no current values are set before the row
        // is handed to deleteByRow.
        IMetadataTable iTable = openTable(tableName);
        IRow row = new RowBase();
        row.setOriginalObjects(map);
        iTable.deleteByRow(row);
        return true;
    }

    @Override
    public List<RowBase> getDataTable(String tableName, QueryFilter queryFilter) throws ServiceException {
        IMetadataTable iTable = openTable(tableName);
        return iTable.getDataTable(queryFilter);
    }

    @Override
    public List<RowBase> getEntityList(String tableName, QueryFilter queryFilter) throws ServiceException {
        IMetadataTable iTable = openTable(tableName);
        return iTable.getEntityList(queryFilter);
    }

    @Override
    public List<Object> pageSelect(String tableName,QueryFilter queryFilter, PageInfo pageInfo)throws ServiceException {
        // Index 0 holds the table's page result. Index 1 holds the same PageInfo instance the
        // caller passed, added after pageSelect has run with it.
        IMetadataTable iTable = openTable(tableName);
        List<Object> list = new ArrayList<Object>();
        list.add(iTable.pageSelect(queryFilter,pageInfo));
        list.add(pageInfo);
        return list;
    }

    @Override
    public long getSpecFieldMaxValue(String tableName, String fieldName, String otherCondition, GlobalParameter[] paras) throws ServiceException {
        Date startDate = new Date();
        Long startTime = startDate.getTime();
        IMetadataTable iTable = openTable(tableName);
        long result = iTable.getSpecFieldMaxValue(fieldName, otherCondition, paras);
        Date endDate = new Date();
        Long endTime = endDate.getTime();

        logger.debug("获取"+tableName+"表"+fieldName+"字段最大值花费"+(endTime-startTime)+"毫秒。");
        return result;
    }

    @Override
    public MetadataField[] getTableFieldInfo(String tableName) throws ServiceException {
        IMetadataTable iTable = openTable(tableName);
        return iTable.getFields();
    }

    @Override
    public List<RowBase> getUniqueValue(String tableName, String fieldName, boolean convertToCaption, String whereSql) throws ServiceException {
        // 字段名统一转为大写
        fieldName = fieldName.toUpperCase();
        IMetadataTable iTable = openTable(tableName);
        List<RowBase> results = new ArrayList<RowBase>();
        List<String> uniques = null;
        if(null != iTable){
            // The plain values are read; with convertToCaption they are bound below as parameters.
            uniques = iTable.getUniqueValue(fieldName, false, whereSql);
        }
        if(null != uniques){
            if (!convertToCaption) {
                for (String result : uniques) {
                    RowBase rowBase = new RowBase();
                    if(null == rowBase.getOriginalObjects ()){
                        rowBase.setOriginalObjects ( new HashMap<> () );
                    }
                    // For field CODE and value A, the row holds CODE=A and CODE_DESC=A.
                    rowBase.getOriginalObjects ().put ( fieldName, result );
                    rowBase.getOriginalObjects ().put ( fieldName + "_DESC", result );
                    results.add(rowBase);
                }
            } else {
                QueryFilter queryFilter = new QueryFilter();
                String whereString = "";
                List<GlobalParameter> whereParameter = new ArrayList<GlobalParameter>();
                MetadataField field = iTable.getField(fieldName);
                if (uniques.size() > 0) {
                    for (String str : uniques) {
                        whereString += "?,";
                        // Each value adds one ? placeholder and a parameter named after the field
                        // and its position, such as :CODE0 and :CODE1. The value is converted to
                        // the field's data type when field metadata exists and is kept as a string
                        // otherwise.
                        whereParameter.add(new GlobalParameter(":" + fieldName + whereParameter.size(), null == field ? str
                                : DbValueConvertUtils.convertValue(field.getDataType(), fieldName, str)));
                    }
                    if (whereString.length() > 1) {
                        // Drops the trailing comma, so the values A and B produce CODE in(?,?).
                        whereString = whereString.substring(0, whereString.length() - 1);
                        whereString = fieldName + " in(" + whereString + ")";
                    }
                    queryFilter.setWhereString(whereString);
                    queryFilter.setWhereParameter(whereParameter.toArray(new GlobalParameter[whereParameter.size()]));

                    // Grouping, selecting and ordering by the same field return one sorted row per
                    // distinct value, with caption columns added.
                    queryFilter.setGroupByString(fieldName);
                    queryFilter.setSelectFields(fieldName);
                    queryFilter.setOrderByString(fieldName);
                    queryFilter.setAddCaptionField(true);
                    results = iTable.getEntityList(queryFilter);
                    for(RowBase rowBase : results){
                        // Copying the current values into the originals lets callers read both the
                        // value and its caption from one map.
                        rowBase.getOriginalObjects ().putAll ( rowBase.getCurrentObjects () );
                    }
                }
            }

        }
        return results;
    }

    @Override
    public List<RowBase> getNextAllChilds(String tableName, int pid) throws ServiceException {
        // Adds a debug log of the elapsed milliseconds around the table call.
        Date startDate = new Date();
        Long startTime = startDate.getTime();
        IMetadataTable iTable = openTable(tableName);
        List<RowBase> results = iTable.getNextAllChilds(pid);
        Date endDate = new Date();
        Long endTime = endDate.getTime();

        logger.debug("获取所有下级节点"+tableName+"表"+",花费"+(endTime-startTime)+"毫秒。");
        return results;
    }

    @Override
    public List<RowBase> getNextChilds(String tableName, int pid) throws ServiceException {
        Date startDate = new Date();
        Long startTime = startDate.getTime();
        IMetadataTable iTable = openTable(tableName);
        List<RowBase> results = iTable.getNextChilds(pid);
        Date endDate = new Date();
        Long endTime = endDate.getTime();
        logger.debug("获取"+tableName+"表"+",花费"+(endTime-startTime)+"毫秒。");
        return results;
    }

    @Override
    public List<RowBase> getDataTableSql(String tableName, String sql, GlobalParameter[] para) throws ServiceException {
        IMetadataTable iTable = openTable(tableName);
        // The SQL and parameters are passed straight to the workspace of the named table.
        return iTable.getWorkspace().getDataTable ( sql, para );
    }

    @Override
    public void executeSqlListStringSql(String tableName, List<String> sqlList) throws ServiceException {
        IMetadataTable iTable = openTable(tableName);
        iTable.getWorkspace ().executeSqlListString ( sqlList );
    }
    @Override
    public int executeSql(String tableName, String sqlString) throws ServiceException {
        IMetadataTable iTable = openTable(tableName);
        // Runs the statement with no parameters and passes the workspace's int result through.
        return iTable.getWorkspace ().executeSql ( sqlString, null );
    }

    @Override
    public List<Map> getDataList(String tableName, String whereString, String selectFields, String orderByString, String groupByString, boolean addCaptionField) throws ServiceException {

        QueryFilter filter = new QueryFilter ();
        filter.setAddCaptionField(addCaptionField);
        filter.setWhereString ( whereString );
        filter.setOrderByString ( orderByString );
        filter.setSelectFields(selectFields);
        filter.setGroupByString ( groupByString );

        if(tableName == null || "".equals ( tableName.trim () )){
            throw new ServiceException("FsCombobox控件缺少属性：`tableName`" );
        }
        List<RowBase> list = this.getEntityList(tableName, filter);
        return rowBaseToMapList ( list );
    }

    @Override
    public String getJSONDataList(String tableName, String whereString, String selectFields, String orderByString, String groupByString, boolean addCaptionField) throws ServiceException {
        List<Map> list = getDataList ( tableName, whereString, selectFields, orderByString, groupByString, addCaptionField );
        return JSON.toJSONString(list);
    }

    @Override
    public List<Map> getDataListByRoot(String tableName,String rootId) throws ServiceException {
        // rootId must be integer text. Any other text throws NumberFormatException from
        // Integer.parseInt.
        return rowBaseToMapList ( getNextAllChilds( tableName, Integer.parseInt ( rootId ) ) );
    }

    @Override
    public String getJSONDataListByRoot(String tableName,String rootId) throws ServiceException {
        return JSON.toJSONString( getDataListByRoot ( tableName, rootId ) );
    }

    /**
     * Copies each row's originals into a new HashMap and overlays the current values, so a key
     * present in both takes the current value. Example: originals {CODE=A} and currents
     * {CODE_DESC=Alpha} give {CODE=A, CODE_DESC=Alpha}. The row's own maps are left unchanged.
     */
    private List<Map> rowBaseToMapList(List<RowBase> list) {
        List<Map> dataList = new ArrayList <> (  );
        for(RowBase base : list){
            // Caption columns are set as current values beside the read (original) ones, so both
            // are kept.
            HashMap obj = null == base.getOriginalObjects ()?new HashMap ():new HashMap ( base.getOriginalObjects () );
            obj.putAll ( base.getCurrentObjects () );
            dataList.add ( obj );
        }
        return dataList;
    }

    @Override
    public void clearCache(String tableName) throws ServiceException {
        // Clears the static cache for the name without opening the table.
        SimpleDataCache.clearCache ( tableName );
    }

}
