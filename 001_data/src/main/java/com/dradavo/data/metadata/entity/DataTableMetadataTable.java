/*
 * Describes in code the columns of the system table FS_DATA_TABLEMETADATA. Each row of that table
 * records one field of a registered table: its owning table ID, field number, name, alias, data
 * type, key and uniqueness settings, lengths, dictionary and coding settings, input control and
 * display options. Spring creates the class as bean fsDataTableMetaData, and the constructor hands
 * the table name to SysTableBase. getTableFields builds the column map on its first call and keeps
 * it in the fields member for every later call. The other overrides return fixed settings, and
 * getBaseInfo joins them with values from the base class into one comma-separated line.
 */
package com.dradavo.data.metadata.entity;

import com.dradavo.data.general.GlobalDataType;
import com.dradavo.data.general.GlobalDataTypeDic;
import com.dradavo.data.general.TableType;
import com.dradavo.data.metadata.MetadataField;
import com.dradavo.data.metadata.RelationNode;
import com.dradavo.data.metadata.systable.ISystemTable;
import com.dradavo.data.metadata.systable.SysTableBase;

import java.util.HashMap;

import org.springframework.stereotype.Component;

@Component("fsDataTableMetaData")
public class DataTableMetadataTable extends SysTableBase implements ISystemTable {

    public final static String TABLE_NAME="FS_DATA_TABLEMETADATA";//元数据表名称
    public DataTableMetadataTable()
    {
        // Hands the fixed table name to SysTableBase; nothing else is set up here, and the column
        // map is built later, on demand.
        super(TABLE_NAME);
    }

    /**
     * Cache for the column map, keyed by upper-cased trimmed field name; null until the first
     * getTableFields call fills it.
     */
    private HashMap<String, MetadataField> fields;

    @Override
    public HashMap<String, MetadataField> getTableFields() {
        // The map is built only once: the first call fills and stores it, and every later call
        // returns that same map instance, so any change a caller makes to it is seen by all later
        // callers.
        if (fields == null) {

            fields = new HashMap<String, MetadataField>();
            // OBJECTID is an auto-valued, hidden Int32 system column with field ID 0. Throughout
            // this map, Int32 columns get max length 11 and String columns get max length 50.
            MetadataField itemField = new MetadataField();
            itemField.setFieldName("OBJECTID");
            itemField.setDataType(GlobalDataType.Int32);
            itemField.setMaxLen(11);
            itemField.setIsAuto(true);
            itemField.setFieldID(0);
            itemField.setFieldAliasName("系统字段");
            itemField.setCanShow(false);
            // Keys are the field name upper-cased and trimmed. The names here are already upper
            // case, so each key equals its name, and a lookup must use the upper-case form, e.g.
            // "S_FIELDNAME", since "s_fieldname" finds nothing.
            fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);

            // I_VERSION is the second hidden Int32 system column, with field ID 1; unlike OBJECTID
            // it is not auto-valued.
            itemField = new MetadataField();
            itemField.setFieldName("I_VERSION");
            itemField.setDataType(GlobalDataType.Int32);
            itemField.setMaxLen(11);
            itemField.setFieldID(1);
            itemField.setFieldAliasName("系统字段");
            itemField.setCanShow(false);
            fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);

            // S_TABLEID ties a field row to its table. It is one of two key columns, together with
            // S_FIELDNAME, and it shares its unique-group label with I_FIELDID, which puts those
            // two columns under one uniqueness group.
            itemField = new MetadataField();
            itemField.setFieldName("S_TABLEID");
            itemField.setDataType(GlobalDataType.String);
            itemField.setMaxLen(50);
            itemField.setFieldID(2);
            itemField.setFieldAliasName("元数据表ID");
            itemField.setIsKey(true);
            itemField.setCanShow(false);
            itemField.setUniqueGroup("字段ID唯一");
            fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);

            // I_FIELDID holds the field number and is shown with a 60-wide control, the narrowest
            // width in this map.
            itemField = new MetadataField();
            itemField.setFieldName("I_FIELDID");
            itemField.setDataType(GlobalDataType.Int32);
            itemField.setMaxLen(11);
            itemField.setFieldID(3);
            itemField.setFieldAliasName("字段ID");
            itemField.setCanShow(true);
            itemField.setControlWidth(60);
            itemField.setUniqueGroup("字段ID唯一");
            fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);

            // S_FIELDNAME is the second key column and is also the code field that
            // getCodeFieldName returns; its 150 width is the widest in this map.
            itemField = new MetadataField();
            itemField.setFieldName("S_FIELDNAME");
            itemField.setDataType(GlobalDataType.String);
            itemField.setMaxLen(50);
            itemField.setFieldID(4);
            itemField.setFieldAliasName("字段名称");
            itemField.setIsKey(true);
            itemField.setCanShow(true);
            itemField.setControlWidth(150);
            fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);

            // S_FIELDALIASNAME holds the display alias and is the caption field that
            // getCaptionFieldName returns.
            itemField = new MetadataField();
            itemField.setFieldName("S_FIELDALIASNAME");
            itemField.setDataType(GlobalDataType.String);
            itemField.setMaxLen(50);
            itemField.setFieldID(5);
            itemField.setFieldAliasName("字段别名");
            itemField.setCanShow(true);
            itemField.setControlWidth(80);
            fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);

            // S_DATATYPE is the one system code column in this map; its code values come from
            // GlobalDataTypeDic.getDataTypeDic().
            itemField = new MetadataField();
            itemField.setFieldName("S_DATATYPE");
            itemField.setDataType(GlobalDataType.String);
            itemField.setMaxLen(50);
            itemField.setFieldID(6);
            itemField.setFieldAliasName("字段类型");
            itemField.setCanShow(true);
            itemField.setControlWidth(80);
            itemField.setIsCode(true);
            itemField.setIsSystemCode(true);
            itemField.setCodeValues(GlobalDataTypeDic.getDataTypeDic());
            fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);

            // S_ISAUTO, S_ISKEY, S_ALLOWNULL, S_READONLY, S_CANSHOW, S_ISESSENTIAL and S_ISCRUCIAL
            // are all stored as String columns, not Int32, and none of them is marked as a code
            // column.
            itemField = new MetadataField();
            itemField.setFieldName("S_ISAUTO");
            itemField.setDataType(GlobalDataType.String);
            itemField.setMaxLen(50);
            itemField.setFieldID(7);
            itemField.setFieldAliasName("自动增值");
            itemField.setCanShow(true);
            itemField.setControlWidth(80);
            fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);

            itemField = new MetadataField();
            itemField.setFieldName("S_ISKEY");
            itemField.setDataType(GlobalDataType.String);
            itemField.setMaxLen(50);
            itemField.setFieldID(8);
            itemField.setFieldAliasName("主键");
            itemField.setCanShow(true);
            itemField.setControlWidth(80);
            fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);

            // Several columns from here on share a name with a MetadataField setter used in this
            // file: S_UNIQUEGROUP with setUniqueGroup, I_MAXLEN with setMaxLen, I_CONTROLWIDTH
            // with setControlWidth and S_CANSHOW with setCanShow.
            itemField = new MetadataField();
            itemField.setFieldName("S_UNIQUEGROUP");
            itemField.setDataType(GlobalDataType.String);
            itemField.setMaxLen(50);
            itemField.setFieldID(9);
            itemField.setFieldAliasName("唯一值分组");
            itemField.setCanShow(true);
            itemField.setControlWidth(100);
            fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);

            itemField = new MetadataField();
            itemField.setFieldName("I_MAXLEN");
            itemField.setDataType(GlobalDataType.Int32);
            itemField.setMaxLen(11);
            itemField.setFieldID(10);
            itemField.setFieldAliasName("长度");
            itemField.setCanShow(true);
            itemField.setControlWidth(80);
            fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);

            itemField = new MetadataField();
            itemField.setFieldName("I_DECIMALDIGITS");
            itemField.setDataType(GlobalDataType.Int32);
            itemField.setMaxLen(11);
            itemField.setFieldID(11);
            itemField.setFieldAliasName("小数位长度");
            itemField.setCanShow(true);
            itemField.setControlWidth(100);
            fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);

            // S_CODETABLEPK through S_CODESETSCRIPT (field IDs 12 to 15) form the dictionary
            // settings; the condition and the two script columns use the wider 120 control.
            itemField = new MetadataField();
            itemField.setFieldName("S_CODETABLEPK");
            itemField.setDataType(GlobalDataType.String);
            itemField.setMaxLen(50);
            itemField.setFieldID(12);
            itemField.setFieldAliasName("字典域");
            itemField.setCanShow(true);
            itemField.setControlWidth(100);
            fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);

            itemField = new MetadataField();
            itemField.setFieldName("S_CODETABLEWHERE");
            itemField.setDataType(GlobalDataType.String);
            itemField.setMaxLen(50);
            itemField.setFieldID(13);
            itemField.setFieldAliasName("字典域条件");
            itemField.setCanShow(true);
            itemField.setControlWidth(120);
            fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);
            
            itemField = new MetadataField();
            itemField.setFieldName("S_CODEGETSCRIPT");
            itemField.setDataType(GlobalDataType.String);
            itemField.setMaxLen(50);
            itemField.setFieldID(14);
            itemField.setFieldAliasName("字典获取表达式");
            itemField.setCanShow(true);
            itemField.setControlWidth(120);
            fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);
            
            itemField = new MetadataField();
            itemField.setFieldName("S_CODESETSCRIPT");
            itemField.setDataType(GlobalDataType.String);
            itemField.setMaxLen(50);
            itemField.setFieldID(15);
            itemField.setFieldAliasName("字典设置表达式");
            itemField.setCanShow(true);
            itemField.setControlWidth(120);
            fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);
            
            // S_CODERULE and S_CODERULEEXP (field IDs 16 and 17) are both plain 50-long String
            // columns; the second is shown 120 wide.
            itemField = new MetadataField();
            itemField.setFieldName("S_CODERULE");
            itemField.setDataType(GlobalDataType.String);
            itemField.setMaxLen(50);
            itemField.setFieldID(16);
            itemField.setFieldAliasName("编码规则");
            itemField.setCanShow(true);
            itemField.setControlWidth(100);
            fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);

            itemField = new MetadataField();
            itemField.setFieldName("S_CODERULEEXP");
            itemField.setDataType(GlobalDataType.String);
            itemField.setMaxLen(50);
            itemField.setFieldID(17);
            itemField.setFieldAliasName("编码规则取值表达式");
            itemField.setCanShow(true);
            itemField.setControlWidth(120);
            fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);

            itemField = new MetadataField();
            itemField.setFieldName("S_ALLOWNULL");
            itemField.setDataType(GlobalDataType.String);
            itemField.setMaxLen(50);
            itemField.setFieldID(18);
            itemField.setFieldAliasName("能否为空");
            itemField.setCanShow(true);
            itemField.setControlWidth(80);
            fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);

            itemField = new MetadataField();
            itemField.setFieldName("S_READONLY");
            itemField.setDataType(GlobalDataType.String);
            itemField.setMaxLen(50);
            itemField.setFieldID(19);
            itemField.setFieldAliasName("是否只读");
            itemField.setCanShow(true);
            itemField.setControlWidth(80);
            fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);

            itemField = new MetadataField();
            itemField.setFieldName("S_DEFAULTVALUE");
            itemField.setDataType(GlobalDataType.String);
            itemField.setMaxLen(50);
            itemField.setFieldID(20);
            itemField.setFieldAliasName("默认值");
            itemField.setCanShow(true);
            itemField.setControlWidth(80);
            fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);

            // S_CONTROLTYPE and I_CONTROLWIDTH (field IDs 21 and 22) describe the input control;
            // I_CONTROLWIDTH is itself shown with an 80-wide control.
            itemField = new MetadataField();
            itemField.setFieldName("S_CONTROLTYPE");
            itemField.setDataType(GlobalDataType.String);
            itemField.setMaxLen(50);
            itemField.setFieldID(21);
            itemField.setFieldAliasName("录入控件");
            itemField.setCanShow(true);
            itemField.setControlWidth(80);
            fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);

            itemField = new MetadataField();
            itemField.setFieldName("I_CONTROLWIDTH");
            itemField.setDataType(GlobalDataType.Int32);
            itemField.setMaxLen(11);
            itemField.setFieldID(22);
            itemField.setFieldAliasName("控件宽度");
            itemField.setCanShow(true);
            itemField.setControlWidth(80);
            fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);

            // S_RELATIONGROUP and I_RELATIONINDEX (field IDs 23 and 24) pair a String group label
            // with an Int32 index.
            itemField = new MetadataField();
            itemField.setFieldName("S_RELATIONGROUP");
            itemField.setDataType(GlobalDataType.String);
            itemField.setMaxLen(50);
            itemField.setFieldID(23);
            itemField.setFieldAliasName("上下级分组");
            itemField.setCanShow(true);
            itemField.setControlWidth(100);
            fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);

            itemField = new MetadataField();
            itemField.setFieldName("I_RELATIONINDEX");
            itemField.setDataType(GlobalDataType.Int32);
            itemField.setMaxLen(11);
            itemField.setFieldID(24);
            itemField.setFieldAliasName("上下级索引");
            itemField.setCanShow(true);
            itemField.setControlWidth(100);
            fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);

            itemField = new MetadataField();
            itemField.setFieldName("S_CANSHOW");
            itemField.setDataType(GlobalDataType.String);
            itemField.setMaxLen(50);
            itemField.setFieldID(25);
            itemField.setFieldAliasName("是否显示");
            itemField.setCanShow(true);
            itemField.setControlWidth(80);
            fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);

            itemField = new MetadataField();
            itemField.setFieldName("S_UNIT");
            itemField.setDataType(GlobalDataType.String);
            itemField.setMaxLen(50);
            itemField.setFieldID(26);
            itemField.setFieldAliasName("字段单位");
            itemField.setCanShow(true);
            itemField.setControlWidth(80);
            fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);

            itemField = new MetadataField();
            itemField.setFieldName("S_GROUP");
            itemField.setDataType(GlobalDataType.String);
            itemField.setMaxLen(50);
            itemField.setFieldID(27);
            itemField.setFieldAliasName("字段分组");
            itemField.setCanShow(true);
            itemField.setControlWidth(80);
            fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);

            itemField = new MetadataField();
            itemField.setFieldName("S_ISESSENTIAL");
            itemField.setDataType(GlobalDataType.String);
            itemField.setMaxLen(50);
            itemField.setFieldID(28);
            itemField.setFieldAliasName("是否必需字段");
            itemField.setCanShow(true);
            itemField.setControlWidth(100);
            fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);

            // S_ISCRUCIAL is the last column. Field IDs run from 0 to 29 without gaps, so the map
            // holds 30 entries and the next free ID is 30.
            itemField = new MetadataField();
            itemField.setFieldName("S_ISCRUCIAL");
            itemField.setDataType(GlobalDataType.String);
            itemField.setMaxLen(50);
            itemField.setFieldID(29);
            itemField.setFieldAliasName("是否运算字段");
            itemField.setCanShow(true);
            itemField.setControlWidth(100);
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
    public TableType getTableType() {
        // Declared as a plain table; getBaseInfo includes the text of this type.
        return TableType.Table;
    }

    @Override
    public String getMetadataTableAliasName() {
        return "字段信息表";
    }

    @Override
    public String getTableGroup() {
        // Uses the same group label as DataTableRelationTable.
        return "数据注册";
    }

    @Override
    public String getCodeFieldName() {
        return "S_FIELDNAME";
    }

    @Override
    public String getCaptionFieldName() {
        return "S_FIELDALIASNAME";
    }

    /**
     * Marks this as a code table whose code column is S_FIELDNAME and whose caption column is
     * S_FIELDALIASNAME, as set by the two methods above.
     */
    @Override
    public boolean getIsCodeTable() {
        return true;
    }

    @Override
    public String getBaseInfo() {
        // Joins seven values with commas, in this order: table name, alias, table type text, code
        // field, ID field, group and spatial reference; the name, ID field and spatial reference
        // come from the base class. For this table it gives <name>,字段信息表,<type>,S_FIELDNAME,<id
        // field>,数据注册,<spatial reference>.
        return getMetadataTableName() + "," + getMetadataTableAliasName() + "," + getTableType().getTableType() + "," + getCodeFieldName() + "," + getIDFieldName() + "," + getTableGroup() + "," + getSpatialReference();
    }
}
