/*
 * Spring component describing the FS_DATA_SCHEMA system table that DataSchema rows read.
 * getTableFields builds the five-column metadata once and caches it. The other overrides supply
 * the alias, the shared registration group and the comma-joined summary, and no relation node is
 * defined.
 */
package com.dradavo.data.metadata.entity;

import com.dradavo.data.general.GlobalDataType;
import com.dradavo.data.metadata.MetadataField;
import com.dradavo.data.metadata.RelationNode;
import com.dradavo.data.metadata.systable.ISystemTable;
import com.dradavo.data.metadata.systable.SysTableBase2;

import java.util.HashMap;

import org.springframework.stereotype.Component;

@Component("fsDataSchema")
public class DataSchemaTable extends SysTableBase2 implements ISystemTable
{
	
	public static final String TABLE_NAME = "FS_DATA_SCHEMA";
	
	public DataSchemaTable()
	{
		super(TABLE_NAME);
	}
	
	/**
	 * Null until the first getTableFields call, then reused for every call after that.
	 */
	private HashMap<String, MetadataField> fields;
	
	@Override
	public HashMap<String, MetadataField> getTableFields()
	{
		// Keys are upper-cased, trimmed names. Field ids run from 1 to 5, and only OBJECTID is
		// marked as key.
		if (fields == null)
		{
			fields = new HashMap<String, MetadataField>();
			// 字段 OBJECTID
			MetadataField itemField = new MetadataField();
			itemField.setFieldName("OBJECTID");
			itemField.setDataType(GlobalDataType.Int32);
			itemField.setFieldID(1);
			itemField.setFieldAliasName("系统字段");
			itemField.setMaxLen(11);
			itemField.setIsAuto(true);
			itemField.setIsKey(true);
			itemField.setAllowNull(false);
			itemField.setCanShow(false);
			fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);
			
			// 字段 I_VERSION
			itemField = new MetadataField();
			itemField.setFieldName("I_VERSION");
			itemField.setDataType(GlobalDataType.Int32);
			itemField.setFieldID(2);
			itemField.setFieldAliasName("系统字段");
			itemField.setMaxLen(11);
			itemField.setAllowNull(false);
			itemField.setCanShow(true);
			fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);
			
			// 字段 C_CODE
			itemField = new MetadataField();
			itemField.setFieldName(DataSchema.FIELD_CODE);
			itemField.setDataType(GlobalDataType.String);
			itemField.setFieldID(3);
			itemField.setFieldAliasName("分表空间条件 ");
			itemField.setMaxLen(50);
			// C_CODE and C_SCHEMA share one unique-group label.
			itemField.setUniqueGroup("默认");
			itemField.setCanShow(true);
			fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);
			
			// 字段 C_SCHEMA
			itemField = new MetadataField();
			itemField.setFieldName(DataSchema.FIELD_SCHEMA);
			itemField.setDataType(GlobalDataType.String);
			itemField.setFieldID(4);
			itemField.setFieldAliasName("表空间名");
			itemField.setMaxLen(50);
			itemField.setUniqueGroup("默认");
			itemField.setAllowNull(false);
			// C_SCHEMA is required yet hidden from display, while C_CODE is shown and has no
			// AllowNull call.
			itemField.setCanShow(false);
			
			fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);
			
			// 字段 S_CONNECTIONID
			itemField = new MetadataField();
			// DataDataReg's constant is used here. It holds the same "S_CONNECTIONID" as
			// DataSchema.FIELD_CONNECTIONID, so DataSchema rows read this column.
			itemField.setFieldName(DataDataReg.FIELD_CONNECTIONID);
			itemField.setDataType(GlobalDataType.String);
			itemField.setFieldID(5);
			itemField.setFieldAliasName("注册实体表连接");
			itemField.setMaxLen(50);
			itemField.setAllowNull(false);
			itemField.setCanShow(true);
			fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);
			
		}
		return this.fields;
	}
	
	@Override
	public RelationNode getTableRelation()
	{
		// No relation node is defined for this table.
		return null;
	}
	
	@Override
	public String getMetadataTableAliasName()
	{
		return "分表空间注册表";
	}
	
	@Override
	public String getTableGroup()
	{
		return "数据注册";
	}
	
	@Override
	public String getBaseInfo()
	{
		// Seven values joined by commas, in this order: table name, alias, table type, code field,
		// ID field, group and spatial reference.
		return getMetadataTableName() + "," + getMetadataTableAliasName() + "," + getTableType().getTableType() + ","
				+ getCodeFieldName() + "," + getIDFieldName() + "," + getTableGroup() + "," + getSpatialReference();
	}
}
