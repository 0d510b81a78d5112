/*
 * Loads a table's description from two metadata tables and serves it as field maps, key lists and
 * tree or code-table settings, while every data call is passed through to the ITable from
 * getTable(). initFields reads the table's own row into the inherited metadataTableRow and parses
 * its tree or code field list into the name fields below, then turns each field-metadata row into
 * a MetadataField keyed by upper-case name; initAliasFields builds a second map keyed by
 * upper-case alias. The inherited fields and aliasFields maps and metadataTableRow feed the lookup
 * getters, so most of those return null or fail until the init methods have filled them. Tree and
 * code lookups build QueryFilters and run them through getTable(). save, saveList and delete clear
 * each field's code values before writing, and dispose drops the loaded state.
 */
package com.dradavo.data.metadata;

import com.dradavo.core.exception.ServiceException;
import com.dradavo.core.util.StringUtils;
import com.dradavo.data.common.delegate.FinshPageCountHander;
import com.dradavo.data.common.delegate.IDataReaderDelegate;
import com.dradavo.data.common.delegate.UniqueValueDelegate;
import com.dradavo.data.exception.DataException;
import com.dradavo.data.general.Field;
import com.dradavo.data.general.GlobalParameter;
import com.dradavo.data.general.IQueryFilter;
import com.dradavo.data.general.IRow;
import com.dradavo.data.general.ITable;
import com.dradavo.data.general.IUpdateFilter;
import com.dradavo.data.general.IWorkspace;
import com.dradavo.data.general.NetDataTypeConvert;
import com.dradavo.data.general.OrderByType;
import com.dradavo.data.general.PageInfo;
import com.dradavo.data.general.QueryFilter;
import com.dradavo.data.general.RowBase;
import com.dradavo.data.general.TableType;
import com.dradavo.data.metadata.entity.DataTable;
import com.dradavo.data.metadata.entity.DataTableMetadata;
import com.dradavo.data.metadata.entity.DataTableMetadataTable;
import com.dradavo.data.metadata.entity.DataTableTable;
import com.dradavo.data.util.RowBaseToSubClass;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * 元数据表基类
 */
@Component("MetadataTableBase")
@Scope("prototype")
public class MetadataTableBase<T> extends AbstractMetadataTable<T> implements IMetadataTable<T>, BeanFactoryAware {

    /**
     * Holds the Spring bean factory handed in through setBeanFactory; getMetadataTableToTable
     * looks up its helper bean here on first use.
     */
    public BeanFactory objectFactory;

    /**
     * Spring calls this on BeanFactoryAware beans while creating them, so objectFactory is set
     * before getMetadataTableToTable can need it.
     */
    @Override
    public void setBeanFactory(BeanFactory value) {
        objectFactory = value;
    }

    /**
     * No-argument form used when the container builds the bean; with prototype scope each getBean
     * call yields a new, unloaded instance.
     */
    public MetadataTableBase() {
    }

    /**
     * Passes workspace, table name and relation node to the superclass, which stores them for
     * getMetadataTableName, getMetadataWorkspace and getRelation.
     */
    public MetadataTableBase(IMetadataWorkspace metadataWorkspace, String tableName, RelationNode relationNode) {
        super(metadataWorkspace, tableName, relationNode);
    }

    /**
     * 初始化字段信息，以大写字段名为键
     */
    @Override
    public HashMap<String, MetadataField> initFields() throws ServiceException {
        HashMap<String, MetadataField> fieldList = new HashMap<>();

        // 1.初始化当前表信息
        IQueryFilter queryFilter = new QueryFilter();
        // First query fetches the table's own description row, matched on S_TABLEID.
        queryFilter.setWhereString("S_TABLEID=?");
        // The single placeholder is bound to the table name returned by getMetadataTableName under
        // the parameter name ":tableid".
        queryFilter.setWhereParameter(new GlobalParameter[]{new GlobalParameter(":tableid", getMetadataTableName())});

        RowBase rowBase = (RowBase) metadataTable.getEntity(queryFilter);
        // metadataTableRow is shared state that getTableType, getIsTreeTable, getIsCodeTable and
        // the alias and group getters read later; a missing row stops loading here with a
        // DataException.
        metadataTableRow = RowBaseToSubClass.getSubClass(DataTable.class, rowBase);
        if (metadataTableRow == null) {
            throw new DataException("未能找到结构表:【" + getMetadataTableName() + "】");
        }
        //2. 采用数组，存储代码表字段信息；
        if (!StringUtils.isSpace(metadataTableRow.getTreeTableField())) {
            // 树形表配置信息
            String[] fieldNames = metadataTableRow.getTreeTableField().split(",");
            // Tree-table config is a comma list read by position: id, parent id, code, caption,
            // then optional level, is-used, is-edit, order and domain. For example
            // "ID,PID,CODE,NAME" sets the first four names and leaves the other five as "".
            if (fieldNames.length < 4) {
                throw new DataException("树型表配置错误，在表：【" + getMetadataTableName() + "】中");
            }
            idFieldName = fieldNames[0];
            pidFieldName = fieldNames[1];
            codeFieldName = fieldNames[2];
            captionFieldName = fieldNames[3];
            // Each optional position is read only when the list is long enough, so names past the
            // end of the list keep their "" starting value.
            if (fieldNames.length >= 5) {
                levelFieldName = fieldNames[4];
            }
            if (fieldNames.length >= 6) {
                isUsedFieldName = fieldNames[5];
            }
            if (fieldNames.length >= 7) {
                isEditFieldName = fieldNames[6];
            }
            if (fieldNames.length >= 8) {
                orderFieldName = fieldNames[7];
            }
            if (fieldNames.length >= 9) {
                domainFieldName = fieldNames[8];
            }
        } else if (!StringUtils.isSpace(metadataTableRow.getCodeTableField())) {
            // 代码表配置信息
            String[] fieldNames = metadataTableRow.getCodeTableField().split(",");
            // Runs only when no tree config is present, so a tree config wins if both are filled.
            // The code-table list needs at least code and caption, then optional level, is-used,
            // is-edit, order and domain; there is no id or parent slot here.
            if (fieldNames.length < 2) {
                throw new DataException("字典表配置错误，在表：【" + getMetadataTableName() + "】中");
            }
            codeFieldName = fieldNames[0];
            captionFieldName = fieldNames[1];
            if (fieldNames.length >= 3) {
                levelFieldName = fieldNames[2];
            }
            if (fieldNames.length >= 4) {
                isUsedFieldName = fieldNames[3];
            }
            if (fieldNames.length >= 5) {
                isEditFieldName = fieldNames[4];
            }
            if (fieldNames.length >= 6) {
                orderFieldName = fieldNames[5];
            }
            if (fieldNames.length >= 7) {
                domainFieldName = fieldNames[6];
            }
        }
        // 3.初始化字段信息
        queryFilter.setWhereString("S_TABLEID=?");
        // Reuses the same filter object, so the ":tableid" parameter bound in step 1 still
        // applies; adding I_FIELDID ascending makes rows arrive in field-id order.
        queryFilter.setOrderByString("I_FIELDID " + OrderByType.ASC);

        List<RowBase> rowBaseList = tableMetadataTable.getEntityList(queryFilter);
        List<DataTableMetadata> list = RowBaseToSubClass.getSubClass(DataTableMetadata.class, rowBaseList);


        NetDataTypeConvert dataTypeConvert = new NetDataTypeConvert();
        // A null or empty result leaves the map empty instead of failing.
        if ((list != null) && (list.size() > 0)) {
            for (DataTableMetadata row : list) {
                if (row != null) {
                    // Rows without a field name are skipped and never reach the map.
                    if (StringUtils.isSpace(row.getFieldName())) {
                        continue;
                    }
                    // The key is upper-cased and trimmed; getField normalizes its argument the
                    // same way, so lookups ignore case.
                    String fieldName = row.getFieldName().toUpperCase().trim();
                    // 避免重复
                    if (fieldList.containsKey(fieldName)) {
                        // Collisions are found after case folding, so rows named "Name" and "NAME"
                        // count as duplicates and abort loading.
                        throw new DataException("字段 【" + fieldName + "】记录重复！");
                    }
                    // Every property is copied from the metadata row into a fresh MetadataField.
                    MetadataField field = new MetadataField();
                    field.setAllowNull(row.getAllowNull());
                    field.setCanShow(row.getCanShow());
                    field.setCodeRule(row.getCodeRule());
                    field.setCodeRuleExp(row.getCodeRuleExp());
                    field.setCodeTablePK(row.getCodeTablePK());
                    field.setCodeTableWhere(row.getCodeTableWhere());
                    field.setCodeGetScript(row.getCodeGetScript());
                    field.setCodeSetScript(row.getCodeSetScript());
                    field.setControlType(row.getControlType());
                    // The stored data type goes through NetDataTypeConvert before it is set on the
                    // field.
                    field.setDataType(dataTypeConvert.convert(row.getDataType()));
                    field.setDecimaldigits(row.getDecimaldigits());
                    field.setDefaultValue(row.getDefaultValue());
                    field.setFieldAliasName(row.getFieldAliasName());
                    field.setFieldID(row.getFieldID());
                    field.setFieldName(row.getFieldName());
                    field.setGroup(row.getGroup());
                    field.setIsAuto(row.getIsAuto());
                    field.setIsCrucial(row.getIsCrucial());
                    field.setIsEssential(row.getIsEssential());
                    field.setIsKey(row.getIsKey());
                    field.setMaxLen(row.getMaxLen());
                    field.setReadOnly(row.getReadOnly());
                    field.setRelationGroup(row.getRelationGroup());
                    field.setRelationIndex(row.getRelationIndex());
                    field.setUniqueGroup(row.getUniqueGroup());
                    field.setUnit(row.getUnit());
                    field.setControlWidth(row.getControlWidth());
                    // 加入字段集合
                    fieldList.put(fieldName, field);
                }
            }
        }
        return fieldList;
    }

    /**
     * 初始化别名字段信息，以大写别名为键
     */
    @Override
    public HashMap<String, MetadataField> initAliasFields() throws ServiceException {
        // 1.初始化字段信息
        IQueryFilter queryFilter = new QueryFilter();
        // Same table-id filter as initFields; the looked-up table row is not used later in this
        // method.
        queryFilter.setWhereString("S_TABLEID=?");
        queryFilter.setWhereParameter(new GlobalParameter[]{new GlobalParameter(":tableid", getMetadataTableName())});

        RowBase rowBase = (RowBase) metadataTable.getEntity(queryFilter);

        // The filter keeps its ":tableid" parameter and gains the I_FIELDID ordering for the field
        // query.
        queryFilter.setWhereString("S_TABLEID=?");
        queryFilter.setOrderByString("I_FIELDID " + OrderByType.ASC);

        List<RowBase> rowBaseList = tableMetadataTable.getEntityList(queryFilter);
        List<DataTableMetadata> list = RowBaseToSubClass.getSubClass(DataTableMetadata.class, rowBaseList);

        HashMap<String, MetadataField> fieldList = new HashMap<>();
        NetDataTypeConvert dataTypeConvert = new NetDataTypeConvert();
        if ((list != null) && (list.size() > 0)) {
            for (DataTableMetadata row : list) {
                if (row != null) {
                    // Rows without an alias are left out, so this map can hold fewer entries than
                    // the one keyed by field name.
                    if (StringUtils.isSpace(row.getFieldAliasName())) {
                        continue;
                    }
                    // Alias keys are upper-cased and trimmed to match the normalization in
                    // getFieldByAlias.
                    String fieldAliasName = row.getFieldAliasName().toUpperCase().trim();
                    // 避免重复
                    if (fieldList.containsKey(fieldAliasName)) {
                        // Two rows whose aliases match after case folding abort loading with a
                        // DataException naming the table.
                        throw new DataException("注册表 【" + this.getMetadataTableName() + "】,字段 (" + fieldAliasName + ") 别名重复！");
                    }

                    // A new MetadataField is built here as well, so the objects in the alias map
                    // are separate from those in the name map and changes to one are not seen in
                    // the other.
                    MetadataField field = new MetadataField();
                    field.setAllowNull(row.getAllowNull());
                    field.setCanShow(row.getCanShow());
                    field.setCodeRule(row.getCodeRule());
                    field.setCodeRuleExp(row.getCodeRuleExp());
                    field.setCodeTablePK(row.getCodeTablePK());
                    field.setCodeTableWhere(row.getCodeTableWhere());
                    field.setCodeGetScript(row.getCodeGetScript());
                    field.setCodeSetScript(row.getCodeSetScript());
                    field.setControlType(row.getControlType());
                    field.setDataType(dataTypeConvert.convert(row.getDataType()));
                    field.setDecimaldigits(row.getDecimaldigits());
                    field.setDefaultValue(row.getDefaultValue());
                    field.setFieldAliasName(row.getFieldAliasName());
                    field.setFieldID(row.getFieldID());
                    field.setFieldName(row.getFieldName());
                    field.setGroup(row.getGroup());
                    field.setIsAuto(row.getIsAuto());
                    field.setIsCrucial(row.getIsCrucial());
                    field.setIsEssential(row.getIsEssential());
                    field.setIsKey(row.getIsKey());
                    field.setMaxLen(row.getMaxLen());
                    field.setReadOnly(row.getReadOnly());
                    field.setRelationGroup(row.getRelationGroup());
                    field.setRelationIndex(row.getRelationIndex());
                    field.setUniqueGroup(row.getUniqueGroup());
                    field.setUnit(row.getUnit());
                    field.setControlWidth(row.getControlWidth());
                    // 加入字段集合
                    fieldList.put(fieldAliasName, field);
                }
            }
        }
        return fieldList;
    }

    /**
     * No relation is built by this class; the relation node comes in through the constructor.
     */
    @Override
    public RelationNode initRelation() {
        return null;
    }

    @Override
    public String getMetadataTableName() {
        return super.getMetadataTableName();
    }

    @Override
    public String getMetadataTableAliasName() {
        // Reads the loaded table row, so it needs initFields to have run first.
        return metadataTableRow.getTableAliasName();
    }

    @Override
    public TableType getTableType() {
        // Maps the type id stored on the table row to a TableType through
        // TableType.getTableTypeByTypeId.
        return TableType.getTableTypeByTypeId(metadataTableRow.getTableType());
    }

    @Override
    public MetadataField[] getFields() {
        // Returns null before loading; otherwise it returns a new array sorted by field id and
        // leaves the map untouched.
        if (fields == null) {
            return null;
        }
        //排序
        List<MetadataField> list = new ArrayList<>(fields.values());
        Collections.sort(list, new Comparator<Field>() {
            @Override
            public int compare(Field a, Field b) {
                // Orders fields by ascending field id.
                return a.getFieldID() >= b.getFieldID() ? 1 : -1;
            }
        });
        return list.toArray(new MetadataField[list.size()]);

    }

    @Override
    public MetadataField[] getAliasFields() {
        // Same as getFields, but over the alias map, so fields without an alias are absent.
        if (aliasFields == null) {
            return null;
        }
        //排序
        List<MetadataField> list = new ArrayList<>(aliasFields.values());
        Collections.sort(list, new Comparator<Field>() {
            @Override
            public int compare(Field a, Field b) {
                return a.getFieldID() >= b.getFieldID() ? 1 : -1;
            }
        });
        return list.toArray(new MetadataField[list.size()]);
    }

    @Override
    public int getFieldCount() {
        // Calls size() on fields directly, so the field map must already be loaded.
        return fields.size();
    }

    @Override
    public MetadataField getField(String fieldName) {
        if (fields == null) {
            return null;
        }
        // Normalizes the name the way initFields built its keys and then drops square brackets, so
        // "[name] " becomes "NAME".
        fieldName = fieldName.toUpperCase().trim();
        fieldName = fieldName.replace("[", "").replace("]", "");
        if (fields.containsKey(fieldName)) {
            return fields.get(fieldName);
        }
        return null;
    }

    @Override
    public MetadataField getFieldByAlias(String fieldAliasName) {
        if (aliasFields == null) {
            return null;
        }
        // Only upper-casing and trimming apply here; unlike getField, brackets are not stripped.
        fieldAliasName = fieldAliasName.toUpperCase().trim();
        if (aliasFields.containsKey(fieldAliasName)) {
            return aliasFields.get(fieldAliasName);
        }
        return null;
    }

    @Override
    public MetadataField[] getKeyFields() {
        if (fields == null) {
            return null;
        }
        List<MetadataField> keys = new ArrayList<>();
        // Results follow the HashMap's iteration order, not field id; the same holds for the other
        // filtered lists below.
        for (MetadataField item : fields.values()) {
            if (item.getIsKey()) {
                keys.add(item);
            }
        }
        return keys.toArray(new MetadataField[keys.size()]);
    }

    @Override
    public MetadataField[] getKeyNoAutoFields() {
        if (fields == null) {
            return null;
        }
        List<MetadataField> keys = new ArrayList<>();
        for (MetadataField item : fields.values()) {
            if ((item.getIsKey()) && (!item.getIsAuto())) {
                keys.add(item);
            }
        }
        return keys.toArray(new MetadataField[keys.size()]);
    }

    @Override
    public MetadataField[] getKeyAndAutoFields() {
        if (fields == null) {
            return null;
        }
        List<MetadataField> keys = new ArrayList<>();
        for (MetadataField item : fields.values()) {
            if ((item.getIsKey()) || (item.getIsAuto())) {
                keys.add(item);
            }
        }
        return keys.toArray(new MetadataField[keys.size()]);
    }

    @Override
    public MetadataField[] getUniqueFields() {
        if (fields == null) {
            return null;
        }
        List<MetadataField> keys = new ArrayList<>();
        for (MetadataField item : fields.values()) {
            // Any field with a non-blank unique group is included; fields that share a group are
            // not grouped together here.
            if (!StringUtils.isSpace(item.getUniqueGroup())) {
                keys.add(item);
            }
        }
        return keys.toArray(new MetadataField[keys.size()]);
    }

    @Override
    public MetadataField[] getAutoFields() {
        if (fields == null) {
            return null;
        }
        List<MetadataField> keys = new ArrayList<>();
        for (MetadataField item : fields.values()) {
            if ((item.getIsAuto())) {
                keys.add(item);
            }
        }
        return keys.toArray(new MetadataField[keys.size()]);
    }

    @Override
    public MetadataField[] getCodeRuleFields() {
        if (fields == null) {
            return null;
        }
        List<MetadataField> keys = new ArrayList<>();
        for (MetadataField item : fields.values()) {
            // Picks fields that carry a code rule expression; unlike the other filters these are
            // then sorted by field id.
            if (!StringUtils.isEmpty(item.getCodeRuleExp())) {
                keys.add(item);
            }
        }

        Collections.sort(keys, new Comparator<MetadataField>() {
            @Override
            public int compare(MetadataField a, MetadataField b) {
                // Orders by the difference of the field ids, so lower ids come first.
                return ((a.getFieldID() - b.getFieldID()) >= 0) ? 1 : -1;
            }
        });

        return keys.toArray(new MetadataField[keys.size()]);
    }

    @Override
    public String getSelectFields(boolean onlyCanShow) {
        if (fields == null) {
            return null;
        }
        String selectFields = "";
        // Builds a bracketed, comma-separated list; for fields NAME and CODE the result is
        // "[NAME],[CODE]", in map iteration order.
        for (MetadataField item : fields.values()) {
            if (onlyCanShow) {
                // With onlyCanShow set, fields whose CanShow flag is off are left out.
                if (item.getCanShow()) {
                    selectFields += "[" + item.getFieldName() + "],";
                }
            } else {
                selectFields += "[" + item.getFieldName() + "],";
            }
        }
        if (!StringUtils.isSpace(selectFields)) {
            // Drops the trailing comma; when no field qualifies the string stays "".
            selectFields = selectFields.substring(0, selectFields.length() - 1);
        }
        return selectFields;
    }

    @Override
    public boolean getIsCodeTable() {
        // Every tree table also counts as a code table, so code-table operations accept tree
        // tables too.
        return getIsTreeTable() || (!StringUtils.isSpace(metadataTableRow.getCodeTableField()));
    }

    @Override
    public boolean getIsTreeTable() {
        // Tree status depends only on whether the table row has a tree config, so it needs the
        // loaded row.
        return !StringUtils.isSpace(metadataTableRow.getTreeTableField());
    }

    /**
     * Id, parent-id, code, caption, order, is-used, is-edit, level and domain column names are set
     * by initFields from the tree or code config; any name not configured stays "".
     */
    private String idFieldName = "";

    private String pidFieldName = "";

    private String codeFieldName = "";

    private String captionFieldName = "";

    private String orderFieldName = "";

    private String isUsedFieldName = "";

    private String isEditFieldName = "";

    private String levelFieldName = "";

    private String domainFieldName = "";

    @Override
    public String getCodeFieldName() {
        return codeFieldName;
    }

    @Override
    public String getCaptionFieldName() {
        return captionFieldName;
    }

    @Override
    public String getIDFieldName() {
        return idFieldName;
    }

    @Override
    public String getPIDFieldName() {
        return pidFieldName;
    }

    @Override
    public String getOrderFieldName() {
        return orderFieldName;
    }

    @Override
    public String getIsUsedFieldName() {

        return isUsedFieldName;
    }

    @Override
    public String getIsEditFieldName() {
        return isEditFieldName;
    }

    @Override
    public String getLevelFieldName() {
        return levelFieldName;
    }

    @Override
    public String getDomainFieldName() {
        return domainFieldName;
    }

    @Override
    public RelationNode getRelation() {
        return super.getRelation();
    }

    @Override
    public String getSpatialReference() {
        return metadataTableRow.getSpatialReference();
    }

    @Override
    public String getTableGroup() {
        return metadataTableRow.getTableGroup();
    }

    @Override
    public ITable getTable() throws ServiceException {
        return super.getTable();
    }

    @Override
    public void setTable(ITable value) {
        // Writes the inherited pTable directly, replacing the table that getTable returns.
        pTable = value;
    }

    /**
     * Helper bean fetched lazily by getMetadataTableToTable unless one is set through
     * setMetadataTableToTable.
     */
    private IMetadataTableToTable metadataTableToTable;

    @Override
    public IMetadataTableToTable getMetadataTableToTable() {
        // The lock on this makes concurrent first calls fetch the "MetadataTableToTable" bean from
        // objectFactory only once.
        synchronized (this) {
            if (this.metadataTableToTable == null) {
                this.metadataTableToTable = (IMetadataTableToTable) this.objectFactory.getBean("MetadataTableToTable");
            }
        }

        return this.metadataTableToTable;
    }

    @Override
    public void setMetadataTableToTable(IMetadataTableToTable value) {

        this.metadataTableToTable = value;
    }

    @Override
    public List<RowBase> getNextChilds(int pid) throws ServiceException {
        // Only tree tables have a parent column, so any other kind is refused at once.
        if (!getIsTreeTable()) {
            throw new RuntimeException("不支持这个类型！");
        }
        IQueryFilter queryFilter = new QueryFilter();
        // Selects direct children by parent id; with parent column "PARENTID" and pid 5 the filter
        // is "PARENTID=?" with ":PARENTID" bound to 5.
        queryFilter.setWhereString(getPIDFieldName() + "=?");
        queryFilter.setWhereParameter(new GlobalParameter[]{new GlobalParameter(":" + getPIDFieldName(), pid)});

        return getDataTable(queryFilter);
    }

    @Override
    public List<RowBase> getNextAllChilds(int pid) throws ServiceException {
        if (!getIsTreeTable()) {
            throw new RuntimeException("不支持这个类型！");
        }
        // Collects descendants depth first: the direct children come first, then for each child
        // its own children followed by their descendants, and TableAdd flattens them into one
        // list.
        List<RowBase> dt = getNextChilds(pid);
        List<List<RowBase>> result = new ArrayList<>();
        result.add(dt);
        getNextAllChilds(dt, result);
        return TableAdd(result);
    }

    /**
     * Each row's id column, read through StringUtils.objectToInt, becomes the parent id of the
     * next query, so there is one query per visited row.
     */
    private void getNextAllChilds(List<RowBase> dt, List<List<RowBase>> result) throws ServiceException {
        if (dt != null) {
            for (RowBase dr : dt) {
                int nPid = StringUtils.objectToInt(dr.getByFieldName(this.getIDFieldName()));
                // A row without children yields an empty list, which ends that branch of the
                // recursion.
                List<RowBase> children = getNextChilds(nPid);
                result.add(children);

                getNextAllChilds(children, result);
            }
        }
    }

    /**
     * Appends every later list into the first list and returns that same list, so the first-level
     * result is extended in place.
     */
    private static List<RowBase> TableAdd(List<List<RowBase>> result) {
        List<RowBase> dt = result.get(0);
        for (int i = 1; i < result.size(); i++) {
            List<RowBase> rows = result.get(i);
            for (RowBase dr : rows) {
                dt.add(dr);

            }
        }
        return dt;
    }

    @Override
    public List<T> getValues(String caption, IQueryFilter queryFilter) throws ServiceException {
        // Needs a code or tree table, since the caption and code column names come from that
        // config.
        if (!getIsCodeTable()) {
            throw new RuntimeException("不支持这个类型！");
        }
        // The caller's filter is changed in place: its select list becomes just the code column
        // and the caption condition is added to it.
        if (queryFilter == null) {
            queryFilter = new QueryFilter();
        }
        queryFilter.setSelectFields(getCodeFieldName());
        if (StringUtils.isSpace(queryFilter.getWhereString())) {
            // With no existing condition the filter becomes "CAPTION=?" bound to the given
            // caption, using the configured caption column.
            queryFilter.setWhereString(getCaptionFieldName() + "=?");
            queryFilter.setWhereParameter(new GlobalParameter[]{new GlobalParameter(":" + getCaptionFieldName(), caption)});

        } else {
            // 先加括号
            queryFilter.setWhereString("(" + queryFilter.getWhereString() + ") and " + getCaptionFieldName() + "=?");
            // The caption value is appended after the existing parameters, matching its
            // placeholder's position at the end of the condition.
            List<GlobalParameter> paras = new ArrayList<>(Arrays.asList(queryFilter.getWhereParameter()));
            paras.add(new GlobalParameter(":" + getCaptionFieldName(), caption));
            queryFilter.setWhereParameter(paras.toArray(new GlobalParameter[paras.size()]));
        }


        return getEntityList(queryFilter);
    }

    @Override
    public boolean codeExist(Object value, IQueryFilter queryFilter) throws ServiceException {
        // Only code or tree tables have captions to look up.
        if (!this.getIsCodeTable()) {
            throw new RuntimeException("不支持这个类型！");
        }
        // A code counts as existing when getCaption finds a non-blank caption for it; a blank or
        // missing caption gives false.
        String caption = getCaption(value, queryFilter);
        if (StringUtils.isSpace(caption)) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public IMetadataWorkspace getMetadataWorkspace() {
        return super.getMetadataWorkspace();
    }

    @Override
    public IWorkspace getWorkspace() throws ServiceException {
        // Workspace and editing calls all go through the workspace of the table returned by
        // getTable.
        return getTable().getWorkspace();
    }

    @Override
    public void startEditing() throws ServiceException {
        // Editing state lives on the shared workspace, so starting or stopping it here affects
        // every table in that workspace.
        getTable().getWorkspace().startEditing();
    }

    @Override
    public void stopEditing(boolean saveEdits) throws ServiceException {
        getTable().getWorkspace().stopEditing(saveEdits);
    }

    @Override
    public boolean isBeingEdited() throws ServiceException {
        return getTable().getWorkspace().isBeingEdited();
    }

    @Override
    public void addField(Field field) throws ServiceException {
        // Field schema changes go to the underlying table and do not update the fields map loaded
        // here.
        getTable().addField(field);
    }

    @Override
    public void removeField(Field field) throws ServiceException {
        getTable().removeField(field);
    }

    @Override
    public void updateField(Field field) throws ServiceException {
        getTable().updateField(field);
    }

    @Override
    public void getDataReader(IQueryFilter queryFilter, IDataReaderDelegate dataDelegate) throws ServiceException {
        getTable().getDataReader(queryFilter, dataDelegate);
    }

    @Override
    public List<RowBase> getDataTable(IQueryFilter queryFilter) throws ServiceException {
        // The query, paging and unique-value methods from here on pass straight to getTable(); the
        // entity forms cast the result to T without checking it.
        return getTable().getDataTable(queryFilter);
    }

    @Override
    public Object getExecuteScalar(IQueryFilter queryFilter) throws ServiceException {
        return getTable().getExecuteScalar(queryFilter);
    }

    @Override
    public List<T> getEntityList(IQueryFilter queryFilter) throws ServiceException {
        return (List<T>) getTable().getEntityList(queryFilter);
    }

    @Override
    public T getEntity(IQueryFilter queryFilter) throws ServiceException {
        return (T) getTable().getEntity(queryFilter);
    }

    @Override
    public void pageSelect(IQueryFilter queryFilter, PageInfo pageInfo, IDataReaderDelegate dataDelegate) throws ServiceException {
        getTable().pageSelect(queryFilter, pageInfo, dataDelegate);
    }

    @Override
    public void pageSelect(IQueryFilter queryFilter, PageInfo pageInfo, IDataReaderDelegate dataDelegate, FinshPageCountHander pageCountHander) throws ServiceException {
        getTable().pageSelect(queryFilter, pageInfo, dataDelegate, pageCountHander);
    }

    @Override
    public List<RowBase> pageSelect(IQueryFilter queryFilter, PageInfo pageInfo) throws ServiceException {
        return getTable().pageSelect(queryFilter, pageInfo);
    }

    @Override
    public List<RowBase> pageSelect(IQueryFilter queryFilter, PageInfo pageInfo, FinshPageCountHander pageCountHander) throws ServiceException {
        return getTable().pageSelect(queryFilter, pageInfo, pageCountHander);
    }

    @Override
    public List<String> getUniqueValue(String fieldName, boolean convertToCaption, String whereSql) throws ServiceException {
        return getTable().getUniqueValue(fieldName, convertToCaption, whereSql);
    }

    @Override
    public void getUniqueValue(String fieldName, boolean convertToCaption, UniqueValueDelegate drDelegate) throws ServiceException {
        getTable().getUniqueValue(fieldName, convertToCaption, drDelegate);
    }

    @Override
    public String convertToCaption(String fieldName, Object value) throws ServiceException {
        return getTable().convertToCaption(fieldName, value);
    }

    @Override
    public long getSpecFieldMaxValue(String fieldName, String otherCondition, GlobalParameter[] paras) throws ServiceException {
        return getTable().getSpecFieldMaxValue(fieldName, otherCondition, paras);
    }

    @Override
    public long getSpecFieldMinValue(String fieldName, String otherCondition, GlobalParameter[] paras) throws ServiceException {
        return getTable().getSpecFieldMinValue(fieldName, otherCondition, paras);
    }

    @Override
    public T getNextEntity(T t, String byFieldName, String whereString, OrderByType orderByType) throws ServiceException {
        return (T) getTable().getNextEntity(t, byFieldName, whereString, orderByType);
    }

    @Override
    public T getNextEntity(T t, String byFieldName, String whereString, OrderByType orderByType, boolean addCaptionField) throws ServiceException {
        return (T) getTable().getNextEntity(t, byFieldName, whereString, orderByType, addCaptionField);
    }

    @Override
    public T getPerEntity(T t, String byFieldName, String whereString, OrderByType orderByType) throws ServiceException {
        return (T) getTable().getPerEntity(t, byFieldName, whereString, orderByType);
    }

    @Override
    public T getPerEntity(T t, String byFieldName, String whereString, OrderByType orderByType, boolean addCaptionField) throws ServiceException {
        return (T) getTable().getPerEntity(t, byFieldName, whereString, orderByType, addCaptionField);
    }

    @Override
    public void getDataReaderByRow(IRow queryFilter, IDataReaderDelegate dataDelegate) throws ServiceException {
        getTable().getDataReaderByRow(queryFilter, dataDelegate);
    }

    @Override
    public List<RowBase> getDataTableByRow(IRow queryFilter) throws ServiceException {
        return getTable().getDataTableByRow(queryFilter);
    }

    @Override
    public List<T> getEntityListByRow(IRow queryFilter) throws ServiceException {
        return (List<T>) getTable().getEntityListByRow(queryFilter);
    }

    @Override
    public T getEntityByRow(IRow queryFilter) throws ServiceException {
        return (T) getTable().getEntityByRow(queryFilter);
    }

    @Override
    public IRow save(IRow entity) throws ServiceException {
        ITable iTable = getTable();
        // The cast needs the underlying table to return its fields as a MetadataField array.
        MetadataField[] metadataFieldArr = (MetadataField[]) iTable.getFields();
        for (MetadataField metadataField : metadataFieldArr) {
            // Each field's code values are set to null before the write, so no list held from
            // before the change remains on the field.
            metadataField.setCodeValues(null);
        }
        return iTable.save(entity);
    }

    @Override
    public List<IRow> saveList(List<IRow> entitys) throws ServiceException {
        ITable iTable = getTable();
        // Same code value reset as in save, done once for the whole batch.
        MetadataField[] metadataFieldArr = (MetadataField[]) iTable.getFields();
        for (MetadataField metadataField : metadataFieldArr) {
            metadataField.setCodeValues(null);
        }
        return iTable.saveList(entitys);
    }

    @Override
    public void delete(IQueryFilter queryFilter) throws ServiceException {
        ITable iTable = getTable();
        // Clears code values on each field before the delete runs.
        MetadataField[] metadataFieldArr = (MetadataField[]) iTable.getFields();
        for (MetadataField metadataField : metadataFieldArr) {
            metadataField.setCodeValues(null);
        }
        getTable().delete(queryFilter);
    }

    @Override
    public void deleteByRow(IRow row) throws ServiceException {
        // Forwards directly, without the code value reset that save, saveList and delete perform.
        getTable().deleteByRow(row);
    }

    @Override
    public void update(IUpdateFilter updateFilter)
            throws ServiceException {

        // Forwards the update filter unchanged, also without the code value reset.
        getTable().update(updateFilter);

    }

    @Override
    public boolean isPartitionTable() {
        // Checks for a missing row first, so this still answers false before loading or after
        // dispose.
        if (null == metadataTableRow) {
            return false;
        }
        return metadataTableRow.isPartitionTable();
    }

    /**
     * Metadata tables injected by Spring: this one holds table rows, the next holds field rows;
     * both are read by the init methods.
     */
    @Autowired
    DataTableTable metadataTable;
    @Autowired
    DataTableMetadataTable tableMetadataTable;

    // 是否回收完毕
    private boolean disposed = false;

    /**
     * Releases the loaded state through dispose(true) and then asks the JVM to run garbage
     * collection.
     */
    @Override
    public void dispose() {
        dispose(true);
        System.gc();
    }

    /**
     * The flag makes clearing happen only once; afterwards metadataTableRow is null, so getters
     * that read it need a fresh load before use.
     */
    private void dispose(boolean disposing) {
        if (!this.disposed) {
            metadataTableRow = null;
            if (fields != null) {
                fields.clear();
                fields = null;
            }
        }
        this.disposed = true;
    }
}
