/*
 * Declares the columns of the system table FS_DATA_TABLERELATION. Each row links a parent table ID
 * to a child table ID and carries foreign-key text, a relation type and a relation strength, and
 * DataTableRelation reads and writes rows by these same column names. Spring creates the class as
 * bean fsDataTableRelation, and the constructor passes the table name to SysTableBase.
 * getTableFields builds the seven-column map once and then reuses it. Table type, code and caption
 * field names and the code-table flag are not overridden here, so they come from SysTableBase.
 */
package com.dradavo.data.metadata.entity;

import com.dradavo.data.general.GlobalDataType;
import com.dradavo.data.metadata.MetadataField;
import com.dradavo.data.metadata.RelationNode;
import com.dradavo.data.metadata.RelationStrengthDic;
import com.dradavo.data.metadata.RelationTypeDic;
import com.dradavo.data.metadata.systable.ISystemTable;
import com.dradavo.data.metadata.systable.SysTableBase;

import java.util.HashMap;

import org.springframework.stereotype.Component;

@Component("fsDataTableRelation")
public class DataTableRelationTable extends SysTableBase implements ISystemTable {

    public final static String TABLE_NAME="FS_DATA_TABLERELATION";//元数据表名称

    public DataTableRelationTable()
    {
        super(TABLE_NAME);
    }

    /**
     * Cache for the column map, null until the first getTableFields call; keys are upper-cased
     * trimmed field names.
     */
    private HashMap<String, MetadataField> fields = null;

    @Override
    public HashMap<String, MetadataField> getTableFields() {

        // Built once and stored; later calls return the same map instance. Unlike the field
        // metadata table, no column here sets a max length.
        if (fields == null) {
            fields = new HashMap<String, MetadataField>();

            MetadataField itemField = new MetadataField();

            // OBJECTID and I_VERSION are hidden Int32 system columns with field IDs 0 and 1; only
            // OBJECTID is auto-valued.
            itemField.setFieldName("OBJECTID");
            itemField.setDataType(GlobalDataType.Int32);
            itemField.setIsAuto(true);
            itemField.setFieldID(0);
            itemField.setFieldAliasName("系统字段");
            itemField.setCanShow(false);
            fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);

            itemField = new MetadataField();

            itemField.setFieldName("I_VERSION");
            itemField.setDataType(GlobalDataType.Int32);
            itemField.setFieldID(1);
            itemField.setFieldAliasName("系统字段");
            itemField.setCanShow(false);
            fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);

            itemField = new MetadataField();

            // S_PTABLEID and S_CTABLEID are both key columns, so a relation row is keyed by its
            // parent and child table IDs; the parent column is hidden and the child column is
            // shown.
            itemField.setFieldName("S_PTABLEID");
            itemField.setDataType(GlobalDataType.String);
            itemField.setFieldID(2);
            itemField.setFieldAliasName("父表");
            itemField.setIsKey(true);
            itemField.setCanShow(false);
            fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);

            itemField = new MetadataField();

            itemField.setFieldName("S_CTABLEID");
            itemField.setDataType(GlobalDataType.String);
            itemField.setFieldID(3);
            itemField.setFieldAliasName("子表");
            itemField.setIsKey(true);
            itemField.setCanShow(true);
            itemField.setControlWidth(100);
            // The child column is marked as a system code column, but this map sets no code values
            // for it.
            itemField.setIsCode(true);
            itemField.setIsSystemCode(true);
            fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);

            itemField = new MetadataField();

            itemField.setFieldName("S_FOREIGNKEY");
            itemField.setDataType(GlobalDataType.String);
            itemField.setFieldID(4);
            itemField.setFieldAliasName("表外键关系");
            itemField.setCanShow(true);
            itemField.setControlWidth(100);
            fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);


            itemField = new MetadataField();

            // I_RELATIONTYPE takes its code values from RelationTypeDic.getDataDic();
            // DataTableRelation.getRelationType reads the column back as an int and falls back to
            // 0.
            itemField.setFieldName("I_RELATIONTYPE");
            itemField.setDataType(GlobalDataType.Int32);
            itemField.setFieldID(5);
            itemField.setFieldAliasName("关联类型");
            itemField.setCanShow(true);
            itemField.setControlWidth(100);
            itemField.setIsCode(true);
            itemField.setIsSystemCode(true);
            itemField.setCodeValues(RelationTypeDic.getDataDic());
            fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);

            itemField = new MetadataField();

            // I_RELATIONSTRENGTH works the same way with RelationStrengthDic.getDataDic(). Field
            // IDs run from 0 to 6, so the map holds seven columns in all.
            itemField.setFieldName("I_RELATIONSTRENGTH");
            itemField.setDataType(GlobalDataType.Int32);
            itemField.setFieldID(6);
            itemField.setFieldAliasName("关联强度");
            itemField.setCanShow(true);
            itemField.setControlWidth(100);
            itemField.setIsCode(true);
            itemField.setIsSystemCode(true);
            itemField.setCodeValues(RelationStrengthDic.getDataDic());
            fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);
        }

        return fields;
    }

    @Override
    public RelationNode getTableRelation() {
        // No relation node is declared for this table; callers receive null.
        return null;
    }

    @Override
    public String getMetadataTableAliasName() {
        return "表关系表";
    }

    @Override
    public String getTableGroup() {
        return "数据注册";
    }

    @Override
    public String getBaseInfo() {
        // Same seven-part comma-joined layout as DataTableMetadataTable.getBaseInfo; here the
        // table type, code field and ID field all come from the base class.
        return getMetadataTableName() + "," + getMetadataTableAliasName() + "," + getTableType().getTableType() + "," + getCodeFieldName() + "," + getIDFieldName() + "," + getTableGroup() + "," + getSpatialReference();
    }
}
