/*
 * Loads rows of code (dictionary) tables configured on metadata fields and returns them as row
 * lists or code-to-caption maps. Each query path opens the code table through the injected
 * metadata workspace and builds a QueryFilter from the caller's where text. It then passes that
 * filter through ExpendDomainQueryFilter, which adds an enabled-row condition and ordering before
 * the table is queried. Cascading fields of one relation group are resolved to a single shared
 * code table whose where clauses are OR-combined. Other helpers check whether a table's code
 * column holds unique values and write a unique code into the "OnlyCodeFieldName" column,
 * prefixing ancestor codes when codes repeat inside a tree.
 */
package com.dradavo.data.metadata;

import com.dradavo.core.exception.ServiceException;
import com.dradavo.core.util.StringUtils;
import com.dradavo.data.general.GlobalDataType;
import com.dradavo.data.general.GlobalParameter;
import com.dradavo.data.general.IQueryFilter;
import com.dradavo.data.general.IRow;
import com.dradavo.data.general.ITable;
import com.dradavo.data.general.QueryFilter;
import com.dradavo.data.general.RowBase;
import com.dradavo.data.general.WorkspaceType;
import com.dradavo.data.util.TreeDataNode;
import com.dradavo.data.util.TreeDataUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 代码表设置
 *
 */
@Component
public class DomainOption {
    //唯一值代码字段
    public final String OnlyCodeFieldName = "OnlyCodeFieldName";
    //非重复值代码字段
    public final String EqualsCodeFieldName = "EqualsCodeFieldName";

    /**
     * Filled by Spring field injection, so it stays null if the class is created with new instead
     * of taken from the container; every lookup in this class opens code tables through it.
     */
    @Autowired
    MetadataWorkspaceClass metadataWorkspace;

    /**
     * 加载字段的代码表
     *
     * @param pTable 对应的元数据表
     * @param pField 对应的字段
     * @return 指定代码表的行记录
     */
    public List<RowBase> loadDomain(IMetadataTable pTable, MetadataField pField) throws ServiceException {
        // Returns null only when the field is neither a code field nor linked to a tree code
        // table; otherwise its configured code table and where text are queried with an empty
        // select list.
        if (!pField.getIsCode() && !pField.getCodeTableIsTreeTable()) {
            return null;
        }
        return loadDomain(pField.getCodeTablePK(), pField.getCodeTableWhere(), "");
    }

    /**
     * 级联字段代码
     *
     * @param pTable 表
     * @param pField 字段
     * @return 过滤后的代码表
     */
    public List<RowBase> loadRelationDomain(IMetadataTable pTable, MetadataField pField) throws ServiceException {
        // Without a code table there is nothing to cascade, so null is returned rather than an
        // empty list.
        if (StringUtils.isSpace(pField.getCodeTablePK())) {
            return null;
        }
        // Group names are compared trimmed and upper-cased, so " area" and "AREA" fall in the same
        // group; fields with a blank group are skipped before the comparison.
        String relationGroup = pField.getRelationGroup().trim().toUpperCase();
        int relationIndex = pField.getRelationIndex();
        //获取分组后面的字段
        List<MetadataField> relationField = new ArrayList<>();
        for (MetadataField item : pTable.getFields()) {
            if (!StringUtils.isSpace(item.getRelationGroup())) {
                if (item.getRelationGroup().toUpperCase().trim().equals(relationGroup)) {
                    //当前编号对应的字段要排除
                    if (item.getRelationIndex() > relationIndex) {
                        relationField.add(item);
                    }
                }
            }
        }

        // When pField is the last field of its group, the call reduces to a plain load of its own
        // code table and where text.
        if (relationField.size() <= 0) {
            return loadDomain(pField.getCodeTablePK(), pField.getCodeTableWhere(), "");
        } else {
            // pField is added after the scan, so the list holds pField plus all later fields,
            // which are then sorted by relation index, lowest first.
            relationField.add(pField);
        }

        //分组字段排序
        Collections.sort(relationField, new Comparator<MetadataField>() {
            @Override
            public int compare(MetadataField a, MetadataField b) {
                if (a.getRelationIndex() - b.getRelationIndex() >= 0) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });

        //级联的字典表都是相同的
        String codeTable = pField.getCodeTablePK();
        String where = pField.getCodeTableWhere();
        // Every collected field must point at the same code table as pField; a blank or different
        // table aborts with a RuntimeException naming the table and field.
        for (MetadataField item : relationField) {
            if (StringUtils.isSpace(item.getCodeTablePK())) {
                throw new RuntimeException("数据结构失败！表【" + pTable.getMetadataTableName() + "】的字段【" + item.getFieldName() + "】配置了分组索引，但未配置代码表！");
            } else if (!item.getCodeTablePK().equals(codeTable)) {
                throw new RuntimeException("同一分组的字段不支持多字典表配置！表【" + pTable.getMetadataTableName() + "】的字段【" + item.getFieldName() + "】");
            } else if (!StringUtils.isSpace(item.getCodeTableWhere())) {
                //查询过滤条件
                if (!StringUtils.isSpace(where)) {
                    where = " (" + where + ") or (" + item.getCodeTableWhere() + ") ";
                } else {
                    where = item.getCodeTableWhere();
                }
            }
        }

        // The combined filter loads the rows of the shared code table that match any level of the
        // cascade.
        return loadDomain(codeTable, where, "");
    }


    /**
     * 获取分组字段中两者之间的关系，返回中间字典表的值相同关系
     *
     * @param table      表
     * @param startfield 起始字段
     * @param endfield   结束字段
     * @return 过滤后的代码表
     */
    public List<RowBase> loadRelationDomain(IMetadataTable table, MetadataField startfield, MetadataField endfield) throws ServiceException {
        // Unlike the two-argument variant, the cascade here is limited to fields from startfield
        // up to and including endfield.
        if(table==null||startfield==null||endfield==null){
            return null;
        }
        // Missing arguments, a missing code table, different groups or an endfield not after
        // startfield all give null instead of an exception.
        if (StringUtils.isSpace(startfield.getCodeTablePK())||StringUtils.isEmpty(endfield.getCodeTablePK())) {
            return null;
        }
        if (!startfield.getRelationGroup().toUpperCase().trim().equals(endfield.getRelationGroup().toUpperCase().trim())){
            return null;
        }
        if (startfield.getRelationIndex() >= endfield.getRelationIndex()) {
            return null;
        }

        String relationGroup = startfield.getRelationGroup().trim().toUpperCase();
        int relationIndex = startfield.getRelationIndex();
        //获取分组后面的字段
        List<MetadataField> relationField = new ArrayList<>();
        for (MetadataField item : table.getFields()) {
            if (!StringUtils.isSpace(item.getRelationGroup())) {
                if (item.getRelationGroup().toUpperCase().trim().equals(relationGroup)) {
                    //当前编号对应的字段要排除
                    if (item.getRelationIndex() > relationIndex && item.getRelationIndex() <= endfield.getRelationIndex()) {
                        relationField.add(item);
                    }
                }
            }
        }

        if (relationField.size() <= 0) {
            return loadDomain(startfield.getCodeTablePK(), startfield.getCodeTableWhere(), "");
        } else {
            relationField.add(startfield);
        }

        //分组字段排序
        Collections.sort(relationField, new Comparator<MetadataField>() {
            @Override
            public int compare(MetadataField a, MetadataField b) {
                if (a.getRelationIndex() - b.getRelationIndex() >= 0) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });

        //级联的字典表都是相同的
        String codeTable = startfield.getCodeTablePK();
        String where = startfield.getCodeTableWhere();
        for (MetadataField item : relationField) {
            if (StringUtils.isSpace(item.getCodeTablePK())) {
                throw new RuntimeException("数据结构失败！表【" + table.getMetadataTableName() + "】的字段【" + item.getFieldName() + "】配置了分组索引，但未配置代码表！");
            } else if (!item.getCodeTablePK().equals(codeTable)) {
                throw new RuntimeException("同一分组的字段不支持多字典表配置！表【" + table.getMetadataTableName() + "】的字段【" + item.getFieldName() + "】");
            } else if (!StringUtils.isSpace(item.getCodeTableWhere())) {
                //查询过滤条件
                if (!StringUtils.isSpace(where)) {
                    where = where + " or (" + item.getCodeTableWhere() + ") ";
                } else {
                    where = item.getCodeTableWhere();
                }
            }
        }

        return loadDomain(codeTable, where, "");
    }

    /**
     * 加载代码表
     *
     * @param codeTable   表
     * @param codeWhere   查询语句
     * @param selectField 字段
     * @return 查询到的数据
     */
    protected List<RowBase> loadDomain(String codeTable, String codeWhere, String selectField) throws ServiceException {
        // Looks up the code table by its key through the metadata workspace; an unknown table or
        // one not flagged as a code table gives null rather than an empty list.
        IMetadataTable pTable = metadataWorkspace.getMetadataWorkspace().openTable(codeTable);
        if (pTable == null || !pTable.getIsCodeTable()) {
            return null;
        }

        IQueryFilter queryFilter = new QueryFilter();
        // Every call of this method inside the class passes an empty selectField.
        queryFilter.setSelectFields(selectField);
        queryFilter.setWhereString(codeWhere);
        //队码表查询进行扩展
        ExpendDomainQueryFilter(queryFilter, pTable);
        return pTable.getEntityList(queryFilter);
    }


    /**
     * 校验代码字段是否全唯一
     *
     * @param metadatatable 元数据表
     * @return 判断结果
     */
    public Boolean validCodeFieldIsAll(IMetadataTable metadatatable) throws ServiceException {
        // Checks uniqueness by grouping on the code column and reading the largest group count
        // from the first returned row.
        ITable table = metadatatable.getTable();
        String sql = "";
        // SQLite, Oracle, MySQL and PostgreSQL order by the alias. Access repeats the COUNT
        // expression instead. Any other workspace type leaves the SQL empty.
        if (table.getWorkspace().getWorkspaceType() == WorkspaceType.SqlLite || table.getWorkspace().getWorkspaceType() == WorkspaceType.Oracle
                || table.getWorkspace().getWorkspaceType() == WorkspaceType.MySql || table.getWorkspace().getWorkspaceType() == WorkspaceType.PostgreSQL) {
            sql = MessageFormat.format("SELECT COUNT({0}) AS TEMPDOMAIN FROM {1} GROUP BY {0} ORDER BY TEMPDOMAIN DESC", metadatatable.getCodeFieldName(), metadatatable.getTable().getTableName());
        } else if (table.getWorkspace().getWorkspaceType() == WorkspaceType.Access) {
            sql = MessageFormat.format("SELECT COUNT({0}) AS TEMPDOMAIN FROM {1} GROUP BY {0} ORDER BY COUNT({0}) DESC", metadatatable.getCodeFieldName(), metadatatable.getTable().getTableName());
        }
        List<RowBase> countRows = table.getWorkspace().getDataTable(sql, null);
        // The largest count comes first, so the codes are all unique when it is at most one.
        if (countRows != null && countRows.size() != 0) {
            return StringUtils.objectToInt(countRows.get(0).getByFieldName("TEMPDOMAIN")) <= 1;
        }
        // A null or empty result, which includes an empty table, counts as not unique and gives
        // false.
        return false;
    }

    /**
     * 给字段添加一个唯一的代码
     *
     * @param domain
     * @param codeField
     */
    protected void doAddOnlyCodeField(List<IRow> domain, String codeField, String idField, String pIDField) {
        // A null domain or a blank code field leaves the rows untouched.
        if (domain == null) {
            return;
        }
        if (StringUtils.isSpace(codeField)) {
            //没有代码字段,这么的唯一值.
            return;
        }

        List<String> codes = new ArrayList<>();
        Boolean codeIsOnly = true;
        for (IRow dr : domain) {
            // Codes are collected in a list until the first repeat; the scan stops there, so rows
            // after the first duplicate are not checked.
            String code = (String) dr.getValue(GlobalDataType.String, codeField);
            if (codes.contains(code)) {
                codeIsOnly = false;
                break;
            } else {
                codes.add(code);
            }
        }
        if (!codeIsOnly) {
            // Repeated codes are accepted only for tree code tables; without both the id and
            // parent-id field names the method throws.
            if (StringUtils.isSpace(idField) || StringUtils.isSpace(pIDField)) {
                throw new RuntimeException("未树型代码表下的代码重复！");
            }
            //树状代码表需要加上父级
            List<TreeDataNode> list = TreeDataUtils.getTreeData(domain, idField, pIDField);
            // Puts the code with every ancestor's code in front, starting from an empty prefix,
            // into the "OnlyCodeFieldName" column; the code field keeps its own value.
            addOnlyCode("", list, codeField);
        } else {
            // With unique codes, each row's OnlyCodeFieldName is a plain copy of its code.
            for (IRow node : domain) {
                String codeString = (String) node.getValue(GlobalDataType.String, codeField);
                node.setValue("OnlyCodeFieldName", codeString);
            }
        }
    }

    /**
     * 树形递归加上前面的编号
     * @param pCode 父级代码
     * @param list  子节点
     * @param codeField 代码字段
     */
    public void addOnlyCode(String pCode, List<TreeDataNode> list, String codeField) {
        if (list == null || list.size() <= 0) {
            return;
        }
        for (TreeDataNode node : list) {
            RowBase rowBase = (RowBase) node.getNodeData();
            // The prefix grows along each path of the tree; for example a root with code "01", its
            // child "02" and grandchild "03" get "01", "0102" and "010203".
            String codeString = pCode + (String) rowBase.getValue(GlobalDataType.String, codeField);
            rowBase.setValue("OnlyCodeFieldName", codeString);
            addOnlyCode(codeString, node.getChildNodes(), codeField);
        }
    }

    /**
     * 队码表查询
     *
     * @param codeTable 表
     * @param codeWhere 查询语句
     * @return 查询结果
     */
    public Map<String, String> getFieldDomain(String codeTable, String codeWhere) throws ServiceException {
        Map<String, String> codeValues = null;
        // Returns null when the table is unknown, is not a code table, or the query returns null;
        // otherwise a map, which may be empty.
        IMetadataTable pTable = metadataWorkspace.getMetadataWorkspace().openTable(codeTable);
        if (pTable != null && pTable.getIsCodeTable()) {
            IQueryFilter queryFilter = new QueryFilter();
            // Only the code and caption columns are selected, joined by a comma, for example
            // "CODE,NAME".
            queryFilter.setSelectFields(pTable.getCodeFieldName() + "," + pTable.getCaptionFieldName());
            queryFilter.setWhereString(codeWhere);
            //对码表查询进行扩展
            ExpendDomainQueryFilter(queryFilter, pTable);
            List<RowBase> dataResult = pTable.getEntityList(queryFilter);
            String key;
            if (dataResult != null) {
                codeValues = new HashMap<>();
                for (RowBase item : dataResult) {
                    key = (String) item.getValue(GlobalDataType.String, pTable.getCodeFieldName());
                    // Rows with a blank code are dropped, and for a repeated code the first row's
                    // caption is kept, so "first" follows whatever order ExpendDomainQueryFilter
                    // set.
                    if (StringUtils.isSpace(key) || codeValues.containsKey(key)) {
                        continue;
                    }
                    codeValues.put(key, (String) item.getValue(GlobalDataType.String, pTable.getCaptionFieldName()));
                }
            }
        }
        // A HashMap keeps no order, so the code table's ordering is not carried into the returned
        // map.
        return codeValues;
    }

    /**
     * 队码表查询获取结果集
     *
     * @param codeTable 表
     * @param codeWhere 条件
     * @return 结果集合
     */
    public List<RowBase> getFieldDomainDataTable(String codeTable, String codeWhere) throws ServiceException {
        List<RowBase> codeValues = null;
        IMetadataTable pTable = metadataWorkspace.getMetadataWorkspace().openTable(codeTable);
        if (pTable != null && pTable.getIsCodeTable()) {
            IQueryFilter queryFilter = new QueryFilter();
            queryFilter.setWhereString(codeWhere);
            ExpendDomainQueryFilter(queryFilter, pTable);
            // Unlike getFieldDomain, no select list is set and rows come from getDataTable rather
            // than getEntityList.
            codeValues = pTable.getDataTable(queryFilter);
        }
        return codeValues;
    }

    /**
     * 代码表查询 树形代码表需要输入父级，同时直属需要增加父级内容。
     * 非树形代码表，数据间的关系需要通过设置where语句来实现
     *
     * @param codeTable 表
     * @param codeWhere 条件
     * @param pIDValue  父级
     * @return 代码结果集
     */
    public Map<String, String> getFieldDomain(String codeTable, String codeWhere, String pIDValue) throws ServiceException {
        // Behaves like the two-argument getFieldDomain, plus a filter on the parent-id column when
        // the table has one and pIDValue is not blank.
        Map<String, String> codeValues = null;
        IMetadataTable pTable = metadataWorkspace.getMetadataWorkspace().openTable(codeTable);
        if (pTable != null && pTable.getIsCodeTable()) {
            IQueryFilter queryFilter = new QueryFilter();
            if (!StringUtils.isSpace(pTable.getPIDFieldName()) && !StringUtils.isSpace(pIDValue)) {
                // The parent id is bound as a parameter named after its column; with parent field
                // "PID" and where "TYPE=1" the text becomes "(TYPE=1) and PID=@PID".
                String pidWhere = pTable.getPIDFieldName() + "=@" + pTable.getPIDFieldName();
                if (StringUtils.isSpace(codeWhere)) {
                    codeWhere = pidWhere;
                } else {
                    codeWhere = "(" + codeWhere + ") and " + pidWhere;
                }
                // The parameter type follows the parent column: String binds the text as is, the
                // six integer types bind a long, and any other type throws.
                if (pTable.getField(pTable.getPIDFieldName()).getDataType() == GlobalDataType.String) {
                    queryFilter.setWhereParameter(new GlobalParameter[]{
                            new GlobalParameter("@" + pTable.getPIDFieldName(), pIDValue)});
                } else if (pTable.getField(pTable.getPIDFieldName()).getDataType() == GlobalDataType.Int16 ||
                        pTable.getField(pTable.getPIDFieldName()).getDataType() == GlobalDataType.Int32 ||
                        pTable.getField(pTable.getPIDFieldName()).getDataType() == GlobalDataType.Int64 ||
                        pTable.getField(pTable.getPIDFieldName()).getDataType() == GlobalDataType.UInt16 ||
                        pTable.getField(pTable.getPIDFieldName()).getDataType() == GlobalDataType.UInt32 ||
                        pTable.getField(pTable.getPIDFieldName()).getDataType() == GlobalDataType.UInt64) {
                    // All integer types bind as long. A value that does not parse silently binds
                    // as 0.
                    long pidValueInt = 0;
                    try {
                        pidValueInt = Long.parseLong(pIDValue);
                    } catch (Exception ex) {
                    }
                    queryFilter.setWhereParameter(new GlobalParameter[]{
                            new GlobalParameter("@" + pTable.getPIDFieldName(), pidValueInt)});
                } else {
                    throw new RuntimeException("字典不支持当前数据类型！");
                }
            }
            queryFilter.setSelectFields(pTable.getCodeFieldName() + "," + pTable.getCaptionFieldName());
            // Set after the parent condition is merged, so ExpendDomainQueryFilter extends the
            // combined text.
            queryFilter.setWhereString(codeWhere);
            ExpendDomainQueryFilter(queryFilter, pTable);
            List<RowBase> dataResult = pTable.getEntityList(queryFilter);
            String key;

            if (dataResult != null) {
                codeValues = new HashMap<>();
                for (RowBase item : dataResult) {
                    key = (String) item.getValue(GlobalDataType.String, pTable.getCodeFieldName());
                    if (StringUtils.isSpace(key) || codeValues.containsKey(key)) {
                        continue;
                    }
                    codeValues.put(key, (String) item.getValue(GlobalDataType.String, pTable.getCaptionFieldName()));
                }
            }

        }
        return codeValues;
    }

    /**
     * Row-list counterpart of the three-argument getFieldDomain, with the same parent-id filter
     * and parameter binding but no select list, and rows read through getDataTable.
     */
    public List<RowBase> getFieldDomainDataTable(String codeTable,
                                                 String codeWhere, String pIDValue) throws ServiceException {
        List<RowBase> codeValues = null;
        IMetadataTable pTable = metadataWorkspace.getMetadataWorkspace().openTable(codeTable);
        if (pTable != null && pTable.getIsCodeTable()) {
            IQueryFilter queryFilter = new QueryFilter();
            if (!StringUtils.isSpace(pTable.getPIDFieldName()) && !StringUtils.isSpace(pIDValue)) {
                String pidWhere = pTable.getPIDFieldName() + "=@" + pTable.getPIDFieldName();
                if (StringUtils.isSpace(codeWhere)) {
                    codeWhere = pidWhere;
                } else {
                    codeWhere = "(" + codeWhere + ") and " + pidWhere;
                }
                if (pTable.getField(pTable.getPIDFieldName()).getDataType() == GlobalDataType.String) {
                    queryFilter.setWhereParameter(new GlobalParameter[]{
                            new GlobalParameter("@" + pTable.getPIDFieldName(), pIDValue)});
                } else if (pTable.getField(pTable.getPIDFieldName()).getDataType() == GlobalDataType.Int16 ||
                        pTable.getField(pTable.getPIDFieldName()).getDataType() == GlobalDataType.Int32 ||
                        pTable.getField(pTable.getPIDFieldName()).getDataType() == GlobalDataType.Int64 ||
                        pTable.getField(pTable.getPIDFieldName()).getDataType() == GlobalDataType.UInt16 ||
                        pTable.getField(pTable.getPIDFieldName()).getDataType() == GlobalDataType.UInt32 ||
                        pTable.getField(pTable.getPIDFieldName()).getDataType() == GlobalDataType.UInt64) {
                    // A parent id that fails to parse binds as 0 here as well.
                    long pidValueInt = 0;
                    try {
                        pidValueInt = Long.parseLong(pIDValue);
                    } catch (Exception ex) {
                    }
                    queryFilter.setWhereParameter(new GlobalParameter[]{
                            new GlobalParameter("@" + pTable.getPIDFieldName(), pidValueInt)});
                } else {
                    throw new RuntimeException("字典不支持当前数据类型！");
                }
            }
            queryFilter.setWhereString(codeWhere);
            ExpendDomainQueryFilter(queryFilter, pTable);
            codeValues = pTable.getDataTable(queryFilter);
        }
        return codeValues;
    }

    /**
     * 队码表查询进行扩展
     *
     * @param queryFilter 过滤查询
     * @param pTable      表
     */
    public void ExpendDomainQueryFilter(IQueryFilter queryFilter, IMetadataTable pTable) {
        // Null arguments leave the filter unchanged.
        if (queryFilter == null || pTable == null) {
            return;
        }
        // Only tree or code tables are extended; for any other table the filter passes through as
        // given.
        if (pTable.getIsTreeTable() || pTable.getIsCodeTable()) {
            if (!StringUtils.isEmpty(pTable.getIsUsedFieldName())) {
                if (!StringUtils.isEmpty(queryFilter.getWhereString())) {
                    // The enabled flag must equal 1; for example where "TYPE=1" and flag column
                    // "ISUSED" give "(TYPE=1) AND (ISUSED =1)", and an empty where gives "ISUSED
                    // =1".
                    queryFilter.setWhereString(MessageFormat.format("({0}) AND ({1} =1)", queryFilter.getWhereString(), pTable.getIsUsedFieldName()));
                } else {
                    queryFilter.setWhereString(MessageFormat.format("{0} =1", pTable.getIsUsedFieldName()));
                }
            }
            if (!StringUtils.isEmpty(pTable.getOrderFieldName())) {
                // The order field replaces any ordering the filter already had.
                queryFilter.setOrderByString(pTable.getOrderFieldName());
            }
        }
    }
}
