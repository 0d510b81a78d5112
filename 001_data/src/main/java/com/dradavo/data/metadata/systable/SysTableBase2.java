/*
 * Alternative base for system tables that skips the registration lookup of SysTableBase and always
 * converts through SysTableMetadataTableToTable2, which opens the physical table or creates it.
 * Fields and relations still come from the abstract getTableFields and getTableRelation, and every
 * subclass must name its alias. getBaseInfo joins the main metadata properties into one
 * comma-separated line.
 */
package com.dradavo.data.metadata.systable;

import com.dradavo.data.general.TableType;
import com.dradavo.data.metadata.AbstractMetadataTable;
import com.dradavo.data.metadata.IMetadataTableToTable;
import com.dradavo.data.metadata.MetadataField;
import com.dradavo.data.metadata.RelationNode;

import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * 系统表基类，通过 SysTableMetadataTableToTable2 直接打开或创建物理表
 */
public abstract class SysTableBase2 extends AbstractMetadataTable implements ISystemTable  {
    Logger logger = Logger.getLogger(SysTableBase2.class);

    public SysTableBase2(String sys_table_name) {
        super(null, sys_table_name, null);
        logger.info("Instantiation system table: [" + sys_table_name + "]");
    }

    @Override
    public HashMap<String, MetadataField> initFields() {
        return this.getTableFields();
    }

    @Override
    public HashMap<String, MetadataField> initAliasFields() {
        return null;
    }

    @Override
    public RelationNode initRelation() {
        return this.getTableRelation();
    }

    /**
     * 最大的表的类型
     *
     * @return
     */
    @Override
    public TableType getTableType() {
        return TableType.Table;
    }

    /**
     * 是否代码表
     *
     * @return
     */
    @Override
    public boolean getIsCodeTable() {
        return false;
    }

    /**
     * 是否树结构代码表
     *
     * @return
     */
    @Override
    public boolean getIsTreeTable() {
        return false;
    }


    @Override
    abstract public String getMetadataTableAliasName();


    @Override
    public String getTableGroup() {
        return "系统表";
    }

    /**
     * 获取表的字段信息
     *
     * @return
     */
    public abstract HashMap<String, MetadataField> getTableFields();


    /**
     * 表的关联关系
     *
     * @return
     */
    public abstract RelationNode getTableRelation();

    /**
     * Converter cache; it stays null until the first get or an explicit set.
     */
    private IMetadataTableToTable metadataTableToTable;

    /**
     * 首次使用时从对象工厂获取系统表的转换器
     *
     * @return
     */
    @Override
    public IMetadataTableToTable getMetadataTableToTable() {
        synchronized (this) {
            if (metadataTableToTable == null) {
                // Fetches the converter that never consults registration rows, unlike the one used
                // by SysTableBase.
                metadataTableToTable = objectFactory.getBean(SysTableMetadataTableToTable2.class);
            }
        }
        return metadataTableToTable;
    }

    /**
     * 设置系统表的转换器
     *
     * @param value
     */
    @Override
    public void setMetadataTableToTable(IMetadataTableToTable value) {
        this.metadataTableToTable = value;
    }

    @Override
    public String getBaseInfo() {
        // Joins name, alias, type, code field, ID field, group and spatial reference with commas;
        // a table FS_X aliased A with empty code and ID fields gives "FS_X,A,<type>,,,系统表,<sr>",
        // and a null part prints as "null".
        return getMetadataTableName() + "," + getMetadataTableAliasName() + "," + getTableType().getTableType() + "," + getCodeFieldName() + "," + getIDFieldName() + "," + this.getTableGroup() + "," + this.getSpatialReference();
    }
}
