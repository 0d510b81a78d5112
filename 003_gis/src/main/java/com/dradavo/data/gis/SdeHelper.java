/*
 * Works out the SQL expression for a table's auto-increment field and looks up the table's
 * registration ID in `SDE.TABLE_REGISTRY`. Both results are cached in static maps, keyed by the
 * table's hash code. When the table is registered and its `ROWID_COLUMN` matches the field, the
 * expression calls `NEXT_ROW_ID` with the upper-cased user and the registration ID. In every other
 * case, including a failed lookup, a `<table>_SE` sequence is created if it is missing, and
 * `<table>_SE.nextval` is used.
 */
package com.dradavo.data.gis;

import com.dradavo.core.exception.ServiceException;
import com.dradavo.data.general.Field;
import com.dradavo.data.general.ITable;
import com.dradavo.data.general.RowBase;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.List;

public class SdeHelper {

    /**
     * These process-wide `Hashtable`s are never cleared, so the first result for a key, including
     * a -1 failure, is returned for the rest of the run.
     */
    private  static  Hashtable<String,String> tableAutoFieldValueCache = new Hashtable<String, String>();
    private  static  Hashtable<String,Integer> tableRegIDCache = new Hashtable<String,Integer>();

    public static String getAutoFieldValueSql(ITable table, Field autoField) throws ServiceException {
        if(table == null){
            return "";
        }
        // Tables with equal hash codes share one cache entry.
        String key = String.valueOf(table.hashCode());
        if(tableAutoFieldValueCache.containsKey(key)){
            return tableAutoFieldValueCache.get(key);
        }

        String autoFieldValue = "";
        try{
            String arcGISTableSpaceName = getGisTableSpaceName();

            List<RowBase> dt = getGisRegDataTable(table,arcGISTableSpaceName);
            if(dt != null && dt.size()>0){

                String regID = dt.get(0).getByFieldName("REGISTRATION_ID").toString();
                String autoColumnName = dt.get(0).getByFieldName("ROWID_COLUMN").toString();
                // The registered row-id column is compared case-sensitively with the field name;
                // any mismatch falls back to the sequence.
                if(!autoColumnName.equals(autoField.getFieldName())){
                    //自增字段不是注册的ROWID字段时，改用序列
                    createSequence(table,autoField);

                    autoFieldValue = table.getTableName()+"_SE.nextval";
                }else{
                    //用户名转为大写
                    autoFieldValue = arcGISTableSpaceName+".VERSION_USER_DDL.NEXT_ROW_ID('"+table.getWorkspace().getUserID().toUpperCase()+"',"+regID+")";
                }
            }else{
                //未在SDE注册时用序列代替
                createSequence(table,autoField);
                autoFieldValue = table.getTableName()+"_SE.nextval";
            }
        } catch (Exception e) {
            //查询注册表失败时用序列代替
            createSequence(table,autoField);
            // This also catches a `createSequence` failure from the branches above and retries it
            // once; if it fails again, the exception propagates and nothing is cached.
            autoFieldValue = table.getTableName()+"_SE.nextval";
        }

        tableAutoFieldValueCache.put(key,autoFieldValue);

        return autoFieldValue;
    }

    public static int getTableRegID(ITable table){
        if(table==null){
            return  -1;
        }
        String key = String.valueOf(table.hashCode());
        if(tableRegIDCache.containsKey(key)){
            return tableRegIDCache.get(key);
        }

        int regID = -1;
        try{
            String arcGISTableSpaceName = getGisTableSpaceName();

            List<RowBase> dt = getGisRegDataTable(table,arcGISTableSpaceName);

            if (dt != null && dt.size()>0)
            {
                String regIDStr = dt.get(0).getByFieldName("REGISTRATION_ID").toString();
                // A non-numeric ID throws, and the catch below stores -1.
                regID = Integer.parseInt(regIDStr);
            }
            else {
                regID = -1;
            }
        } catch (Exception e) {
            regID = -1;
        }

        tableRegIDCache.put(key,regID);

        return regID;
    }

    private static void createSequence(ITable table,Field autoField) throws ServiceException {
        String sequenceName = table.getTableName().toUpperCase().trim() + "_SE";
        // The sequence is created only when the owner and name count is zero, so repeated calls
        // create it at most once.
        String sql = "SELECT COUNT(*) FROM ALL_SEQUENCES T WHERE T.SEQUENCE_OWNER='"+table.getWorkspace().getUserID().toUpperCase()+"' AND T.SEQUENCE_NAME='"+sequenceName+"' ";
        Object count = table.getWorkspace().getExecuteScalar(sql,null);
        if(count != null && Integer.parseInt(count.toString())>0){
            return;
        }

        sql = "CREATE SEQUENCE {0} MINVALUE 1 MAXVALUE 2147483647 START WITH {1} INCREMENT BY 1 NOCACHE ";
        // The sequence starts one past the current maximum: a maximum of 41 gives `START WITH 42`,
        // and a maximum of 0 or less gives 1.
        long max = table.getSpecFieldMaxValue(autoField.getFieldName(),null,null);
        if(max<=0){
            max = 1;
        }else{
            max = max + 1;
        }

        // The start value is passed as a string so `MessageFormat` inserts it as-is, rather than
        // formatting it as a number with grouping separators such as 1,234.
        sql = MessageFormat.format(sql,sequenceName,max+"");
        table.getWorkspace().executeSql(sql,null);

    }

    private static List<RowBase> getGisRegDataTable(ITable table,String arcGISTableSpaceName) throws ServiceException {
        if(table == null){
            return null;
        }

        //获取注册表
        String gisSeSql = "SELECT REGISTRATION_ID,ROWID_COLUMN FROM "+arcGISTableSpaceName+".TABLE_REGISTRY T WHERE T.OWNER='"+table.getWorkspace().getUserID().toUpperCase()+"' AND T.TABLE_NAME='"+table.getTableName().toUpperCase()+"'";
        return table.getWorkspace().getDataTable(gisSeSql,null);
    }

    private static String getGisTableSpaceName(){
        return "SDE";
    }
}
