/*
 * Gives the SQL expression that yields the next value for a table's auto-increment field, in the
 * form <tableName>_SE.nextval, and first makes sure that Oracle sequence exists. createSequence
 * counts matching rows in ALL_SEQUENCES for the workspace user. If it finds none, it creates the
 * sequence, starting one above the field's current maximum. The answer is cached in a static
 * Hashtable keyed by the table's hash code, so later calls for that table skip the database.
 */
package com.dradavo.data.dao;

import com.dradavo.core.exception.ServiceException;
import com.dradavo.data.general.Field;
import com.dradavo.data.general.ITable;

import java.text.MessageFormat;
import java.util.Hashtable;

public class AdoHelper {

    /// <summary>
    /// 表的自动字段要取的值的SQL
    /// </summary>
    private static Hashtable<String, String> tableAutoFieldValueCache = new Hashtable<String, String>();

    public static String getAutoFieldValueSql(ITable table, Field autoField) throws ServiceException {
        // A null table yields an empty string and leaves the cache untouched.
        if (table == null)
            return "";
        String key = String.valueOf(table.hashCode());
        if (tableAutoFieldValueCache.containsKey(key))
            return tableAutoFieldValueCache.get(key);

        String autoFieldValue = "";
        try {
            createSequence(table, autoField);
            autoFieldValue = table.getTableName() + "_SE.nextval";
        } catch (Exception e) {
            createSequence(table, autoField);
            autoFieldValue = table.getTableName() + "_SE.nextval";
        }

        tableAutoFieldValueCache.put(key, autoFieldValue);

        return autoFieldValue;
    }

    /// <summary>
    /// 如果用户下面不存在指定名称的Sequence序列，则需要创建一个Sequence
    /// </summary>
    /// <param name="table"></param>
    /// <param name="autoField"></param>
    private static void createSequence(ITable table, Field autoField) throws ServiceException {
        // The sequence name is upper-cased and trimmed here, while getAutoFieldValueSql builds the
        // returned expression from the raw table name.
        String sequenceName = (table.getTableName().toUpperCase().trim() + "_SE");
        String sql = "SELECT COUNT(*) FROM ALL_SEQUENCES T WHERE T.SEQUENCE_OWNER='" + table.getWorkspace().getUserID().toUpperCase() + "' AND T.SEQUENCE_NAME='" + sequenceName + "' ";
        Object obj = table.getWorkspace().getExecuteScalar(sql, null);
        // A null count or a count of zero or less means the sequence is absent and must be
        // created.
        if (obj == null || Integer.parseInt(obj.toString()) <= 0) {
            sql = "CREATE SEQUENCE {0} MINVALUE 1 MAXVALUE 2147483647 START WITH {1} INCREMENT BY 1 NOCACHE ";
            long max = table.getSpecFieldMaxValue(autoField.getFieldName(), null, null);
            // A current maximum of 41 starts the sequence with 42; a maximum of 0 or below starts
            // it at 1.
            if (max <= 0)
                max = 1;
            else
                max += 1;

            // max is passed as a String, so MessageFormat inserts the plain digits; a Long
            // argument would be number-formatted, for example 1234 as "1,234".
            sql = MessageFormat.format(sql, sequenceName, max + "");

            table.getWorkspace().executeSql(sql, null);
        }

    }

}
