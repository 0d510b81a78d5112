/*
 * Extends the general field with code-table settings and display attributes, and resolves a code
 * field's value lists through a shared static cache keyed by the code table name and its where
 * clause. A field counts as a code field when it names a code table, unless it is a system code
 * field, in which case the stored base flag decides. On a cache miss, getCodeValues opens the code
 * table through the "MetadataWorkspace" bean and reads its code and caption columns, while
 * getDomain and OnlyLeveDomain ask the DomainOption bean. The fetched result is written back to
 * the cache. The code table object itself is opened once per field and kept.
 */
package com.dradavo.data.metadata;

import com.dradavo.core.exception.ServiceException;
import com.dradavo.core.spring.SpringBeanFactory;
import com.dradavo.core.util.StringUtils;
import com.dradavo.data.general.Field;
import com.dradavo.data.general.GlobalDataType;
import com.dradavo.data.general.IQueryFilter;
import com.dradavo.data.general.QueryFilter;
import com.dradavo.data.general.RowBase;
import com.dradavo.data.general.interceptor.SimpleDataCache;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MetadataField extends Field {
    /**
     * 编码规则
     */
    private String codeRule;
    /**
     * 编码规则公式
     */
    private String codeRuleExp;

    /**
     * Name of the table this field's codes come from; together with codeTableWhere it forms the
     * key of every cache lookup below.
     */
    private String codeTablePK;
    private String codeGetScript;
    private String codeSetScript;
    /**
     * Where clause applied when reading the code table; because it is part of the cache key, the
     * same code table under different clauses is cached separately.
     */
    private String codeTableWhere;
    private String controlType;
    private String unit;
    private String group;
    private boolean isEssential;

    /**
     * 是否关键字段
     */
    private boolean isCrucial;
    private String relationGroup;
    /**
     * 分组中的顺序号
     */
    private int relationIndex;
    /**
     * 控件宽度
     */
    private int controlWidth;

    public String getCodeRule() {
        return codeRule;
    }

    public void setCodeRule(String value) {
        codeRule = value;
    }

    public String getCodeRuleExp() {
        return codeRuleExp;
    }

    public void setCodeRuleExp(String value) {
        codeRuleExp = value;
    }

    public String getCodeTablePK() {
        return codeTablePK;
    }

    public void setCodeTablePK(String value) {
        codeTablePK = value;
        // Clearing the code table name also clears the stored code flag, which matters for system
        // code fields; a non-blank name leaves the flag untouched.
        if (null == value || "".equals(value)) this.setIsCode(false);
    }


    @Override
    public final boolean getIsCode() {
        // For ordinary fields the result comes from codeTablePK alone, so setIsCode has no effect
        // on them; only system code fields use the stored flag.
        if (!super.getIsSystemCode()) {
            return !StringUtils.isSpace(codeTablePK);
        } else {
            return super.getIsCode();
        }
    }

    @Override
    public final void setIsCode(boolean isCode) {
        super.setIsCode(isCode);
    }

    /**
     * 获取字段的值域列表
     */
    @Override
    public HashMap<String, String> getCodeValues() throws ServiceException {
        // Non-code fields have no value list and return null before the cache is consulted.
        if (!this.getIsCode()) return null;
        HashMap<String, String> codeValues = SimpleDataCache.getCodeCache(this.codeTablePK, this.codeTableWhere);

        if (null == codeValues) {
            // The table is opened through the workspace that this bean's getMetadataWorkspace
            // returns, not through the bean itself.
            MetadataWorkspaceClass metadataWorkspace = (MetadataWorkspaceClass) SpringBeanFactory.getBean("MetadataWorkspace");
            IMetadataTable pTable = metadataWorkspace.getMetadataWorkspace().openTable(codeTablePK);
            // If the table cannot be opened or is not a code table, codeValues stays null and that
            // null is still stored in the cache below.
            if (pTable != null && pTable.getIsCodeTable()) {
                IQueryFilter queryFilter = new QueryFilter();
                // Only the code and caption columns are selected, and both are read back as
                // strings.
                queryFilter.setSelectFields(pTable.getCodeFieldName() + "," + pTable.getCaptionFieldName());
                queryFilter.setIsAddSecurityFilter(false);
                queryFilter.setWhereString(this.codeTableWhere);
                List<RowBase> dataResult = pTable.getEntityList(queryFilter);
                if (dataResult != null) {
                    codeValues = new HashMap<>();
                    for (RowBase item : dataResult) {
                        String key = (String) item.getValue(GlobalDataType.String, pTable.getCodeFieldName());
                        // Blank codes are dropped and the first caption for a code wins. Example:
                        // rows (01, Red), (01, Crimson), (blank, None) give {01=Red}.
                        if (StringUtils.isSpace(key) || codeValues.containsKey(key)) continue;
                        codeValues.put(key, (String) item.getValue(GlobalDataType.String, pTable.getCaptionFieldName()));
                    }
                }
            }
            // Stored whether or not a list was built, under the same key that was just looked up.
            SimpleDataCache.addCodeCache(this.codeTablePK, this.codeTableWhere, codeValues);
        }

        return codeValues;
    }

    /**
     * <param name="value">值域列表</param>
     * 设置编码值域值
     */
    @Override
    public void setCodeValues(HashMap<String, String> value) {
        // Writes the given map straight into the shared cache under this field's table-and-clause
        // key; the code flag is left as it is.
        SimpleDataCache.addCodeCache(this.codeTablePK, this.codeTableWhere, value);
    }

    /**
     * 获取字段值域值，Key：字段Value、Value：字段标题
     */
    @Override
    public Map<String, String> getDomain() {
        // Uses a second cache, separate from the one getCodeValues reads, though keyed the same
        // way.
        Map<String, String> domains = SimpleDataCache.getCodeCache2(this.codeTablePK, this.codeTableWhere);
        if (domains == null) {
            // Without a code table name nothing is fetched or cached, and the null from the cache
            // lookup is returned.
            if (!StringUtils.isSpace(this.codeTablePK)) {
                DomainOption domainOption = (DomainOption) SpringBeanFactory.getBean(DomainOption.class);
                try {
                    domains = domainOption.getFieldDomain(this.codeTablePK, this.codeTableWhere);
                } catch (ServiceException e) {
                    // A failure from DomainOption is printed and not rethrown; domains stays null
                    // and that null is cached.
                    e.printStackTrace();
                }
                SimpleDataCache.addCodeCache2(this.codeTablePK, this.codeTableWhere, (HashMap<String, String>) domains);
            }
        }
        return domains;
    }

    @Override
    public void setDomain(Map<String, String> value) {
        SimpleDataCache.addCodeCache2(this.codeTablePK, this.codeTableWhere, (HashMap<String, String>) value);
        // The field becomes a code field when it has a code table name or a non-null map is given;
        // for ordinary fields getIsCode derives the flag from codeTablePK regardless.
        this.setIsCode((!StringUtils.isSpace(codeTablePK)) || value != null);
    }

    /***
     * 获取该父类id下的字段值列表
     * @param pID
     * @return
     */
    public Map<String, String> OnlyLeveDomain(String pID) {
        // A blank parent id or blank code table name returns null without touching the cache.
        if (StringUtils.isSpace(pID)) return null;
        if (StringUtils.isSpace(this.codeTablePK)) return null;
        // This cache is keyed by the parent id as well as the code table and where clause, so each
        // level's list is kept separately.
        Map<String, String> values = SimpleDataCache.getOnlyCodeCache(this.codeTablePK, this.codeTableWhere, pID);
        if (values != null) return values;

        DomainOption domainOption = (DomainOption) SpringBeanFactory.getBean(DomainOption.class);
        try {
            values = domainOption.getFieldDomain(this.codeTablePK, this.codeTableWhere, pID);
        } catch (ServiceException e) {
            // On failure values stays null, and that null is cached for this parent id.
            e.printStackTrace();
        }
        SimpleDataCache.addOnlyCodeCache(this.codeTablePK, this.codeTableWhere, pID, (HashMap<String, String>) values);
        return values;
    }

    public String getCodeGetScript() {
        return codeGetScript;
    }

    public void setCodeGetScript(String value) {
        codeGetScript = value;
    }

    public String getCodeSetScript() {
        return codeSetScript;
    }

    public void setCodeSetScript(String value) {
        codeSetScript = value;
    }

    public String getCodeTableWhere() {
        return codeTableWhere;
    }

    public void setCodeTableWhere(String value) {
        codeTableWhere = value;
    }

    public String getControlType() {
        return controlType;
    }

    public void setControlType(String value) {
        controlType = value;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String value) {
        unit = value;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public boolean getIsEssential() {
        return isEssential;
    }

    public void setIsEssential(boolean value) {
        isEssential = value;
    }

    public boolean getIsCrucial() {
        return isCrucial;
    }

    public void setIsCrucial(boolean value) {
        isCrucial = value;
    }

    public String getRelationGroup() {
        return relationGroup;
    }

    public void setRelationGroup(String relationGroup) {
        this.relationGroup = relationGroup;
    }

    public int getRelationIndex() {
        return relationIndex;
    }

    public void setRelationIndex(int relationIndex) {
        this.relationIndex = relationIndex;
    }

    public int getControlWidth() {
        return controlWidth;
    }

    public void setControlWidth(int controlWidth) {
        this.controlWidth = controlWidth;
    }

    /**
     * Code table opened on first use by getCodeTable and reused afterwards.
     */
    private IMetadataTable codeTable = null;

    /***
     * 获取代码表对象
     *
     * @return
     * @throws ServiceException
     */
    public IMetadataTable getCodeTable() throws ServiceException {
        // Non-code fields get null; the table is opened on the first call only, so later changes
        // to codeTablePK do not reopen it.
        if (this.getIsCode()) {
            if (codeTable == null) {
                IMetadataWorkspace metadataWorkspace = (IMetadataWorkspace) SpringBeanFactory.getBean("MetadataWorkspace");
                codeTable = metadataWorkspace.openTable(this.getCodeTablePK());
                return codeTable;
            }

            return codeTable;
        }
        return null;
    }

    /***
     * 获取代码表ID字段
     *
     * @return
     * @throws ServiceException
     */
    public String getCodeTableIDFieldName() throws ServiceException {
        // Returns null when the field is not a code field or the code table could not be opened;
        // the other code-table helpers below follow the same rule.
        IMetadataTable mCodeTable = this.getCodeTable();
        if (mCodeTable == null) return null;
        return mCodeTable.getIDFieldName();
    }

    /***
     * 获取代码表PID字段
     *
     * @return
     * @throws ServiceException
     */
    public String getCodeTablePIDFieldName() throws ServiceException {
        IMetadataTable mCodeTable = this.getCodeTable();
        if (mCodeTable == null) return null;
        return mCodeTable.getPIDFieldName();
    }

    /***
     * 获取代码表Code字段名
     *
     * @return
     * @throws ServiceException
     */
    @Override
    public String getCodeTableCodeFieldName() throws ServiceException {
        IMetadataTable mCodeTable = this.getCodeTable();
        if (mCodeTable == null) return null;

        return mCodeTable.getCodeFieldName();
    }

    /***
     * 获取代码表Caption字段
     * @return
     * @throws ServiceException
     */
    public String CodeTableCaptionFieldName() throws ServiceException {
        IMetadataTable mCodeTable = this.getCodeTable();
        if (mCodeTable == null) return null;

        return mCodeTable.getCaptionFieldName();
    }

    /***
     * 代码表是否为树形表
     * @return
     * @throws ServiceException
     */
    public Boolean getCodeTableIsTreeTable() throws ServiceException {
        IMetadataTable mCodeTable = this.getCodeTable();
        // Reports false rather than null when there is no code table.
        if (mCodeTable == null) return false;

        return mCodeTable.getIsTreeTable();
    }

    @Override
    public void dispose() {
        // The cached code table is not disposed here; tables opened through the workspace are held
        // in its shared map and released when it is disposed.
        super.dispose();

    }
}
