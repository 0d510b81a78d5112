/*
 * Abstract base for system tables whose schema comes from subclasses: initFields and initRelation
 * forward to the abstract getTableFields and getTableRelation. initMethod looks the table name up
 * in the registration table and registers this instance with the metadata workspace only when no
 * row matches. Turning the metadata into a physical table is left to a
 * SysTableMetadataTableToTable fetched lazily from the object factory, unless one was set first.
 * The other descriptive getters return fixed defaults (plain table, neither code nor tree table,
 * empty field names, group 系统表) for subclasses to override.
 */
package com.dradavo.data.metadata.systable;

import com.dradavo.core.exception.ServiceException;
import com.dradavo.data.general.GlobalParameter;
import com.dradavo.data.general.IQueryFilter;
import com.dradavo.data.general.QueryFilter;
import com.dradavo.data.general.RowBase;
import com.dradavo.data.general.TableType;
import com.dradavo.data.metadata.AbstractMetadataTable;
import com.dradavo.data.metadata.IMetadataTableToTable;
import com.dradavo.data.metadata.MetadataField;
import com.dradavo.data.metadata.RelationNode;
import com.dradavo.data.metadata.entity.DataDataRegTable;

import java.util.HashMap;

import org.apache.log4j.Logger;

public abstract class SysTableBase extends AbstractMetadataTable implements ISystemTable {
    Logger logger = Logger.getLogger(SysTableBase.class);

    public SysTableBase(String sys_table_name) {
        super(null, sys_table_name, null);
        logger.info("Instantiation system table: [" + sys_table_name + "]");
    }

    /**
     * Registration table queried by initMethod; it must be assigned before initMethod runs,
     * because initMethod dereferences it without a check.
     */
    DataDataRegTable dataRegTable;

    /**
     * 初始化方法
     *
     * @throws ServiceException
     */
    public void initMethod() throws ServiceException {
        //判断是否注册过 如果没注册 注册
        IQueryFilter queryFilter = new QueryFilter();
        // Filters the registration rows on S_TABLEID, bound to this table's metadata name, so a
        // match means the table was already registered.
        queryFilter.setWhereString("S_TABLEID=?");
        queryFilter.setWhereParameter(
                new GlobalParameter[]{new GlobalParameter(":tableid", this.getMetadataTableName())});
        RowBase<Object> rowBase = (RowBase<Object>) this.dataRegTable.getEntity(queryFilter);

        // A missing row triggers registration; an existing row leaves the workspace untouched, so
        // repeated calls do not register the table twice.
        if (null == rowBase) {
            logger.info("获取元数据[" + this.getMetadataTableName() + "]表");
            getMetadataWorkspace().regMetadataTable(getMetadataTableName(), this);
        }

    }

    @Override
    public HashMap<String, MetadataField> initFields() {
        return this.getTableFields();
    }

    @Override
    public HashMap<String, MetadataField> initAliasFields() {
        // No alias field map is supplied for system tables.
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

    /**
     * 坐标系统
     *
     * @return
     */
    @Override
    public String getSpatialReference() {
        return "";
    }

    @Override
    public String getCodeFieldName() {
        return "";
    }

    @Override
    public String getCaptionFieldName() {
        return "";
    }

    @Override
    public String getIDFieldName() {
        return "";
    }

    @Override
    public String getPIDFieldName() {
        return "";
    }

    @Override
    public String getMetadataTableAliasName() {
        return "";
    }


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
     * Converter cache; it stays null until the first getMetadataTableToTable call or an explicit
     * set.
     */
    private IMetadataTableToTable metadataTableToTable;

    /**
     * 首次使用时从对象工厂获取系统表的转换器
     *
     * @return
     */
    @Override
    public IMetadataTableToTable getMetadataTableToTable() {
        // Locking on this lets only one thread run the factory lookup, so concurrent first calls
        // share a single converter.
        synchronized (this) {
            if (metadataTableToTable == null) {
                metadataTableToTable = objectFactory.getBean(SysTableMetadataTableToTable.class);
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
        // A converter set here is returned as is and the factory lookup is skipped.
        this.metadataTableToTable = value;
    }

    @Override
    public String getBaseInfo() {
        // Returns null instead of a summary string.
        return null;
    }
}
