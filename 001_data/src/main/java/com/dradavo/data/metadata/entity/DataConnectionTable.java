/*
 * Spring component that describes the FS_DATA_CONNECTION system table, whose rows DataConnection
 * reads. getTableFields builds the column metadata once: two system columns followed by the four
 * DataConnection columns. The other overrides supply the alias, the group and a comma-joined
 * summary line, and no relation node is defined.
 */
package com.dradavo.data.metadata.entity;

import com.dradavo.data.general.GlobalDataType;
import com.dradavo.data.metadata.MetadataField;
import com.dradavo.data.metadata.RelationNode;
import com.dradavo.data.metadata.systable.ISystemTable;
import com.dradavo.data.metadata.systable.SysTableBase2;

import java.util.HashMap;

import org.springframework.stereotype.Component;

@Component("fsDataConnection")
public class DataConnectionTable extends SysTableBase2 implements ISystemTable
{
	
	public static final String TABLE_NAME = "FS_DATA_CONNECTION";
	
	public DataConnectionTable()
	{
		super(TABLE_NAME);
	}
	
	/**
	 * Cache for the column map. It stays null until the first getTableFields call and is then
	 * returned unchanged by every later call.
	 */
	private HashMap<String, MetadataField> fields;
	
	@Override
	public HashMap<String, MetadataField> getTableFields()
	{
		// Keys are the upper-cased, trimmed field names, so lookups must use that form, e.g.
		// "S_CONNECTIONID". Field ids run from 1 to 6 in the order the columns are added.
		if (fields == null)
		{
			fields = new HashMap<String, MetadataField>();
			// 字段 OBJECTID
			MetadataField itemField = new MetadataField();
			itemField.setFieldName("OBJECTID");
			itemField.setDataType(GlobalDataType.Int32);
			itemField.setFieldID(1);
			itemField.setFieldAliasName("系统字段");
			itemField.setIsAuto(true);
			itemField.setIsKey(true);
			itemField.setAllowNull(true);
			itemField.setAllowNull(false);
			fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);
			
			// 字段 I_VERSION
			itemField = new MetadataField();
			itemField.setFieldName("I_VERSION");
			itemField.setDataType(GlobalDataType.Int32);
			itemField.setFieldID(2);
			itemField.setAllowNull(false);
			itemField.setFieldAliasName("版本号");
			fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);
			
			// 字段 S_CONNECTIONID
			itemField = new MetadataField();
			itemField.setFieldName(DataConnection.FIELD_CONNECTIONID);
			itemField.setDataType(GlobalDataType.String);
			itemField.setFieldID(3);
			itemField.setFieldAliasName("连接ID");
			// With OBJECTID, this is the second field marked as key in this table.
			itemField.setIsKey(true);
			itemField.setCanShow(true);
			itemField.setAllowNull(false);
			fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);
			
			// 字段 S_CONNECTIONNAME
			itemField = new MetadataField();
			itemField.setFieldName(DataConnection.FIELD_CONNECTIONNAME);
			itemField.setDataType(GlobalDataType.String);
			itemField.setFieldID(4);
			itemField.setFieldAliasName("连接名称");
			itemField.setCanShow(true);
			fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);
			
			// 字段 I_DATABASETYPE
			itemField = new MetadataField();
			// Typed Int32 to match DataConnection, which stores the workspace id as an integer and
			// reads it back as an Integer.
			itemField.setFieldName(DataConnection.FIELD_DATABASETYPE);
			itemField.setDataType(GlobalDataType.Int32);
			itemField.setFieldID(5);
			itemField.setFieldAliasName("资源类型");
			itemField.setCanShow(true);
			itemField.setAllowNull(false);
			fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);
			
			// 字段 S_CONNECTIONSTR
			itemField = new MetadataField();
			itemField.setFieldName(DataConnection.FIELD_CONNECTIONSTR);
			itemField.setDataType(GlobalDataType.String);
			itemField.setFieldID(6);
			itemField.setFieldAliasName("连接字符串");
			itemField.setCanShow(true);
			itemField.setAllowNull(false);
			fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);
			
		}
		return this.fields;
	}
	
	@Override
	public RelationNode getTableRelation()
	{
		// No relation node: this table is not linked to others through one.
		return null;
	}
	
	@Override
	public String getMetadataTableAliasName()
	{
		return "数据库连接表";
	}
	
	@Override
	public String getTableGroup()
	{
		return "数据注册";
	}
	
	@Override
	public String getBaseInfo()
	{
		// Joins seven values with commas, in this order: table name, alias, table type, code
		// field, ID field, group and spatial reference.
		return getMetadataTableName() + "," + getMetadataTableAliasName() + "," + getTableType().getTableType() + ","
				+ getCodeFieldName() + "," + getIDFieldName() + "," + getTableGroup() + "," + getSpatialReference();
	}
}
