/*
 * Validates a row before it is inserted or updated in a relational workspace. The row's values are
 * first converted to their field types; then duplicate primary keys and duplicate unique-field
 * groups are checked, and on update the stored row's I_VERSION is compared. Each duplicate check
 * builds a count(1) filter from "[field]=?" clauses with matching ":field" parameters and runs it
 * through table.getExecuteScalar. A nonzero count throws a RuntimeException. Nothing is done after
 * the edit.
 */
package com.dradavo.data.general.interceptor;

import com.dradavo.core.exception.ServiceException;
import com.dradavo.core.util.StringUtils;
import com.dradavo.data.general.DataVersion;
import com.dradavo.data.general.Field;
import com.dradavo.data.general.GlobalDataType;
import com.dradavo.data.general.GlobalParameter;
import com.dradavo.data.general.IQueryFilter;
import com.dradavo.data.general.IRow;
import com.dradavo.data.general.ITable;
import com.dradavo.data.general.IUpdateFilter;
import com.dradavo.data.general.QueryFilter;
import com.dradavo.data.general.RowBase;
import com.dradavo.data.general.WorkspaceType;
import com.dradavo.data.interceptor.DbEditType;
import com.dradavo.data.metadata.DbValueConvertUtils;
import com.dradavo.data.util.ObjectUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 数据验证数据库编辑拦截器
 *
 */
public class DataCheckDbEditDbInterceptor extends AbstractDbEditInterceptor
{

    public DataCheckDbEditDbInterceptor() {
        super.setIndex(-60);
    }

    @Override
    public void beforeDbEditOption(ITable table, IRow editEntity, DbEditType editType, IQueryFilter queryFilter,
            IUpdateFilter updateFilter) throws com.dradavo.core.exception.ServiceException {
        // Delete and any other edit type pass through with no checks.
        if (editType == DbEditType.Insert || editType == DbEditType.Update) {
            // 仅对关系型数据库工作空间进行检查
            if (table.getWorkspace().getWorkspaceType() == WorkspaceType.Access
                    || table.getWorkspace().getWorkspaceType() == WorkspaceType.Oracle
                    || table.getWorkspace().getWorkspaceType() == WorkspaceType.SqlLite
                    || table.getWorkspace().getWorkspaceType() == WorkspaceType.SqlServer
                    || table.getWorkspace().getWorkspaceType() == WorkspaceType.SqlServerExpress
                    || table.getWorkspace().getWorkspaceType() == WorkspaceType.MySql) {
                // Workspace types not listed above are never validated here.
                this.dataOptionCheck(table, editEntity, editType);
            }
        }
    }

    /**
     * All validation happens before the edit, so this hook is empty.
     */
    @Override
    public void afterDbEditOption(ITable table, IRow editEntity, DbEditType editType, IQueryFilter queryFilter,
            IUpdateFilter updateFilter) {

    }

    /**
     * 数据验证
     */
    protected final void dataOptionCheck(ITable table, IRow entity, DbEditType editType)
            throws com.dradavo.core.exception.ServiceException {
        // 如果传过来的数据为空，则结束
        if (entity == null) {
            // With no row there is nothing to convert or check, and the edit goes on.
            return;
        }

        // 转换字段格式
        for (String col : entity.getColumns()) {
            // Columns with no matching table field keep their raw values.
            Field fm = table.getField(col);
            if (fm != null) {
                // Converting in place first lets KeyCheck and UniqueCheck compare typed current
                // values against originals converted the same way. An unchanged value then
                // compares equal instead of differing only by type.
                entity.setByFieldName(col,
                        DbValueConvertUtils.convertValue(fm.getDataType(), col, entity.getByFieldName(col)));
            }

        }

        // 验证主键
        this.KeyCheck(table, entity);
        // 验证唯一编码
        this.UniqueCheck(table, entity);
        // 更新时验证数据版本
        if (editType == DbEditType.Update) {
            // 数据中没有版本字段，或版本字段有值时进行验证
            if (!entity.getCurrentObjects().containsKey("I_VERSION") || null != entity.getValue(
                    GlobalDataType.Int32, "I_VERSION")) {
                // The version check is skipped only when the row carries an I_VERSION column whose
                // value is null.
                this.VersionCheck(table, entity);
            }
        }
    }

    /**
     * 验证主键
     *
     * @param table
     * @param entity
     * @throws com.dradavo.core.exception.ServiceException
     */
    protected final void KeyCheck(ITable table, IRow entity) throws com.dradavo.core.exception.ServiceException {
        // Auto fields are left out here, so a table whose only key is an auto field gets no key
        // check.
        com.dradavo.data.general.Field[] keys = table.getKeyNoAutoFields();
        if (keys != null && keys.length > 0) {
            Object obj = null;
            List<GlobalParameter> whereParameter = new ArrayList<GlobalParameter>();
            String whereString = "";
            boolean dataCheck = false;
            String keyNames = "";
            String values = "";
            for (Field item : keys) {
                obj = entity.getValue(item.getDataType(), item.getFieldName());
                // A null key value throws before any query, for both inserts and updates.
                if (obj == null) {
                    throw new RuntimeException("主键[" + item.getFieldName() + "]取值错误！");
                } else {
                    // Clauses are built with a trailing " and ". For keys A and B this gives
                    // "[A]=? and [B]=? and ", which the substring at the query step cuts by 4
                    // characters to "[A]=? and [B]=? ". Each "?" gets one parameter, in the same
                    // order.
                    whereString = whereString + "[" + item.getFieldName() + "]=?" + " and ";
                    whereParameter.add(new GlobalParameter(":" + item.getFieldName(), obj));
                    // Alias names and values are gathered only for the error message, each
                    // followed by a comma that is trimmed off later.
                    keyNames = keyNames + item.getFieldAliasName() + ",";
                    values = values + obj.toString() + ",";
                    Object oldValue = entity.getByFieldNameDataVersion(item.getFieldName(), DataVersion.Original);
                    oldValue = DbValueConvertUtils.convertValue(item.getDataType(), item.getFieldName(), oldValue);
                    // 只有主键值有变化时才进行查重
                    if (!obj.equals(oldValue)) {
                        // The query runs only when at least one key differs from its original
                        // value. An update that leaves the key alone is not counted against its
                        // own stored record.
                        dataCheck = true;
                    }
                }
            }

            if (dataCheck) {
                // 查询数据
                IQueryFilter queryFilter = new QueryFilter();
                queryFilter.setSelectFields("count(1) as COUNTFIELDNAME");
                queryFilter.setWhereString(whereString.substring(0, whereString.length() - 4));
                queryFilter.setWhereParameter(whereParameter.toArray(new GlobalParameter[whereParameter.size()]));
                queryFilter.setIsAddSecurityFilter(true);

                obj = table.getExecuteScalar(queryFilter);
                // Any nonzero count rejects the edit. For aliases Code,Year and values 5,2020 the
                // message lists "Code,Year" and "5,2020".
                if (obj != null && Integer.parseInt(obj.toString()) != 0) {
                    keyNames = keyNames.substring(0, keyNames.length() - 1);
                    values = values.substring(0, values.length() - 1);
                    throw new RuntimeException("数据插入失败！原因：主键" + keyNames + "值" + values + "已存在！");
                }
            }
        }

    }

    /**
     * 验证唯一编码
     *
     * @param table
     * @param entity
     * @throws com.dradavo.core.exception.ServiceException
     */
    protected final void UniqueCheck(ITable table, IRow entity) throws com.dradavo.core.exception.ServiceException {
        String whereString = "";
        List<GlobalParameter> whereParameter = new ArrayList<GlobalParameter>();
        Object obj = null;

        // A row with no changes skips every unique group, even one holding null values.
        if (entity == null || entity.hasChange() == false) {
            return;
        }

        Field[] uniqueFields = table.getUniqueFields();
        if (uniqueFields != null && uniqueFields.length > 0) {
            // 分组
            java.util.HashMap<String, List<Field>> uniqueFieldDic = new java.util.HashMap<String, List<Field>>();
            for (Field item : uniqueFields) {
                // Groups are keyed by the trimmed, upper-cased group name, so " a" and "A" share
                // one group. Each group is checked as one composite key.
                String key = item.getUniqueGroup().trim().toUpperCase();
                if (uniqueFieldDic.containsKey(key)) {
                    uniqueFieldDic.get(key).add(item);
                    uniqueFieldDic.put(key, uniqueFieldDic.get(key));
                } else {
                    List<Field> items = new ArrayList<Field>();
                    items.add(item);
                    uniqueFieldDic.put(key, items);
                }
            }

            for (String key : uniqueFieldDic.keySet()) {
                boolean needCheck = false;
                List<Field> itemDic = uniqueFieldDic.get(key);
                for (Field item : itemDic) {
                    obj = entity.getByFieldName(item.getFieldName());
                    if (obj == null) {
                        // A null value in any field of a group throws before the change test, even
                        // if that field did not change.
                        throw new RuntimeException("唯一键[" + item.getFieldName() + "]取值错误！");
                    }

                    // 判断数据是否有变化
                    Object oldValue = entity.getByFieldNameDataVersion(item.getFieldName(), DataVersion.Original);

                    oldValue = DbValueConvertUtils.convertValue(item.getDataType(), item.getFieldName(), oldValue);

                    if (!ObjectUtils.ObjectEquals(obj, oldValue)) {
                        // One changed field is enough to check the whole group, so the loop stops
                        // early.
                        needCheck = true;
                        break;

                    }
                }

                if (needCheck) {

                    // whereString and whereParameter are shared across groups, so they are reset
                    // for each one. Otherwise an earlier group's clauses would leak into this
                    // query.
                    whereParameter.clear();
                    whereString = "";
                    String msg = "";
                    for (Field item : itemDic) {
                        obj = entity.getByFieldName(item.getFieldName());

                        whereString = whereString + "[" + item.getFieldName() + "]=?" + " and ";
                        whereParameter.add(new GlobalParameter(":" + item.getFieldName(), obj));
                        msg = msg + item.getFieldAliasName() + ",";
                    }
                    if (StringUtils.isSpace(whereString)) {
                        continue;
                    }

                    // 已有数据时排除自身记录
                    String eques = "";
                    // For a row already stored, its own record is excluded through the table's
                    // auto fields. String auto fields are bound as parameters, appended after the
                    // group's parameters to match the clause order. Numeric ones are written
                    // inline, so ID 7 gives "ID!=7 AND ". Other data types add nothing.
                    if (entity.getIsNew() == false) {
                        Field[] fields = table.getAutoFields();
                        for (Field field : fields) {
                            switch (field.getDataType()) {
                            case String:
                                eques += field.getFieldName()
                                        + "!=?"
                                        + " AND ";
                                whereParameter.add(new GlobalParameter(":" + field.getFieldName(),
                                        entity.getValue(field.getDataType(), field.getFieldName())));
                                break;

                            case Decimal:
                            case Double:
                            case Single:
                            case Int16:
                            case Int32:
                            case Int64:
                            case UInt16:
                            case UInt32:
                            case UInt64:
                                eques += field.getFieldName()
                                        + "!="
                                        + entity.getValue(field.getDataType(), field.getFieldName())
                                        + " AND ";
                                break;
                            default:
                                break;
                            }
                        }

                        if (eques.length() > 0) {
                            // With one auto field, "ID!=? AND " loses " AND " and becomes " AND
                            // (ID!=?)".
                            eques = eques.substring(0, eques.length() - 5);
                            eques = " AND (" + eques + ")";
                        }

                    }

                    //查询数据
                    IQueryFilter queryFilter = new QueryFilter();
                    queryFilter.setSelectFields("count(1) as COUNTFIELDNAME");
                    // The group clause comes first and the exclusion clause follows it. This keeps
                    // the "?" order the same as whereParameter.
                    queryFilter.setWhereString(whereString.substring(0, whereString.length() - 4) + eques);
                    queryFilter.setWhereParameter(whereParameter.toArray(new GlobalParameter[whereParameter.size()]));
                    queryFilter.setIsAddSecurityFilter(true);

                    Object exObj = table.getExecuteScalar(queryFilter);
                    // A nonzero count for any group throws, naming that group's field aliases.
                    // Groups not yet visited are left unchecked.
                    if (exObj != null && Integer.parseInt(exObj.toString()) != 0) {
                        msg = msg.substring(0, msg.length() - 1);
                        throw new RuntimeException("数据插入失败！原因：" + msg + "的值已存在！");
                    }

                }

            }

        }

    }

    /**
     * 数据版本验证
     *
     * @param table
     * @param entity
     * @throws com.dradavo.core.exception.ServiceException
     */
    protected final void VersionCheck(ITable table, IRow entity) throws com.dradavo.core.exception.ServiceException {

        String whereString = "";
        List<GlobalParameter> whereParameters = new ArrayList<GlobalParameter>();
        Object obj = null;
        // The stored row is found by the first auto field's original value when it has one.
        com.dradavo.data.general.Field[] autoFields = table.getAutoFields();
        if (autoFields != null && autoFields.length > 0) {
            String fieldName = autoFields[0].getFieldName();
            obj = entity.getByFieldNameDataVersion(fieldName, DataVersion.Original);

            if (obj != null) {
                whereString = fieldName + "=?";
                whereParameters.add(new GlobalParameter(":" + fieldName, obj));
            }
        }

        // With no usable auto value, the original values of the non-auto key fields identify the
        // stored row.
        if (whereString.length() <= 0) {
            com.dradavo.data.general.Field[] keys = table.getKeyNoAutoFields();
            if (keys != null && keys.length > 0) {
                for (Field item : keys) {
                    String fieldName = item.getFieldName();
                    obj = entity.getByFieldNameDataVersion(fieldName, DataVersion.Original);
                    if (obj == null) {
                        // A key with no original value cannot locate the stored row, so the update
                        // is refused.
                        throw new RuntimeException("主键[" + fieldName + "]取值错误！");
                    }
                    // Unlike KeyCheck, field names here are not wrapped in brackets.
                    whereString = whereString + fieldName + "=?" + " and ";
                    whereParameters.add(new GlobalParameter(":" + fieldName, obj));
                }

                whereString = whereString.substring(0, whereString.length() - 4);
            } else {
                // With neither an auto value nor key fields, the row to compare against cannot be
                // found.
                throw new RuntimeException("无法更新当前数据！原因：无法确定更新主键！");
            }
        }

        IQueryFilter queryFilter = new QueryFilter();
        queryFilter.setWhereString(whereString);
        queryFilter.setWhereParameter(whereParameters.toArray(new GlobalParameter[whereParameters.size()]));

        // The stored row is read with the filter built above and is expected to be a RowBase.
        RowBase oldRow = (RowBase) table.getEntity(queryFilter);
        // If no stored row is found, or its I_VERSION is missing or null, the update is allowed
        // without a version comparison.
        if (oldRow == null) {
            return;
        }
        if (null == oldRow.getValue(GlobalDataType.Int32, "I_VERSION")) {
            return;
        }
        // The row's version must be greater than the stored one. With stored I_VERSION 3, a row
        // version of 3 throws and 4 passes.
        if (entity.getVersion() <= (Integer) oldRow
                .getValue(GlobalDataType.Int32, "I_VERSION")) {
            throw new RuntimeException("数据更新失败！原因：当前数据已经被更新！");
        }

    }

    @Override
    public String getInterceptorName() {
        // Display name of this interceptor.
        return "编辑数据检查";
    }

}
