/*
 * Spring component describing the FS_DATA_DATAREG system table that DataDataReg rows read.
 * getTableFields lazily builds and caches the metadata for eight columns: the OBJECTID and
 * I_VERSION system columns followed by the six DataDataReg columns. The remaining overrides give
 * the alias, the group shared with the connection and schema tables, and a comma-joined summary.
 * No relation node is defined.
 */
package com.dradavo.data.metadata.entity;

import com.dradavo.data.general.GlobalDataType;
import com.dradavo.data.metadata.MetadataField;
import com.dradavo.data.metadata.RelationNode;
import com.dradavo.data.metadata.systable.ISystemTable;
import com.dradavo.data.metadata.systable.SysTableBase2;

import java.util.HashMap;

import org.springframework.stereotype.Component;

@Component("fsDataReg")
public class DataDataRegTable extends SysTableBase2 implements ISystemTable
{
	
	public static final String TABLE_NAME = "FS_DATA_DATAREG";
	
	public DataDataRegTable()
	{
		super(TABLE_NAME);
	}
	
	/**
	 * Column map cache, null until the first getTableFields call. After that, the same map is
	 * returned each time.
	 */
	private HashMap<String, MetadataField> fields;
	
	@Override
	public HashMap<String, MetadataField> getTableFields()
	{
		// Keys are upper-cased, trimmed field names. Field ids here start at 0 for OBJECTID and
		// run to 7, unlike DataConnectionTable, which starts at 1.
		if (fields == null)
		{
			fields = new HashMap<String, MetadataField>();
			// 字段 OBJECTID
			MetadataField itemField = new MetadataField();
			itemField.setFieldName("OBJECTID");
			itemField.setDataType(GlobalDataType.Int32);
			itemField.setFieldID(0);
			itemField.setFieldAliasName("系统字段");
			// In this table, integer columns get a MaxLen of 11 and string columns get 50.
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
			itemField.setFieldID(1);
			itemField.setFieldAliasName("系统字段");
			itemField.setMaxLen(11);
			itemField.setAllowNull(false);
			itemField.setCanShow(true);
			fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);
			
			// 字段 I_GROUPNAME
			itemField = new MetadataField();
			// I_GROUPNAME and S_TABLEID carry the same unique-group label, which puts them in one
			// group.
			itemField.setFieldName(DataDataReg.FIELD_GROUPNAME);
			itemField.setDataType(GlobalDataType.String);
			itemField.setFieldID(2);
			itemField.setFieldAliasName("注册分组");
			itemField.setMaxLen(50);
			itemField.setUniqueGroup("默认");
			itemField.setCanShow(true);
			fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);
			
			// 字段 S_TABLEID
			itemField = new MetadataField();
			itemField.setFieldName(DataDataReg.FIELD_TABLEID);
			itemField.setDataType(GlobalDataType.String);
			itemField.setFieldID(3);
			itemField.setFieldAliasName("元数据表名");
			itemField.setMaxLen(50);
			itemField.setUniqueGroup("默认");
			// Four fields are flagged as key in this table: OBJECTID, S_TABLEID, S_TABLENAME and
			// S_CONNECTIONID.
			itemField.setIsKey(true);
			itemField.setAllowNull(false);
			// Hidden from display even though it is a required key. S_TABLEALIASNAME is the only
			// other non-system column that is hidden.
			itemField.setCanShow(false);
			
			fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);
			
			// 字段 S_TABLENAME
			itemField = new MetadataField();
			itemField.setFieldName(DataDataReg.FIELD_TABLENAME);
			itemField.setDataType(GlobalDataType.String);
			itemField.setFieldID(4);
			itemField.setFieldAliasName("实体表名");
			itemField.setMaxLen(50);
			itemField.setIsKey(true);
			itemField.setAllowNull(false);
			itemField.setCanShow(true);
			fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);
			
			// 字段 S_SERVICEID
			itemField = new MetadataField();
			itemField.setFieldName(DataDataReg.FIELD_SERVICEID);
			itemField.setDataType(GlobalDataType.String);
			itemField.setFieldID(5);
			itemField.setFieldAliasName("注册服务URL");
			itemField.setMaxLen(50);
			itemField.setCanShow(true);
			// S_SERVICEID and I_GROUPNAME are the only added columns with no AllowNull call, so
			// they keep the MetadataField default.
			fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);
			
			// 字段 S_CONNECTIONID
			itemField = new MetadataField();
			itemField.setFieldName(DataDataReg.FIELD_CONNECTIONID);
			itemField.setDataType(GlobalDataType.String);
			itemField.setFieldID(6);
			itemField.setFieldAliasName("注册实体表连接");
			itemField.setMaxLen(50);
			itemField.setIsKey(true);
			itemField.setAllowNull(false);
			itemField.setCanShow(true);
			fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);
			
			// 字段 S_TABLEALIASNAME
			itemField = new MetadataField();
			itemField.setFieldName(DataDataReg.FIELD_TABLEALIASNAME);
			itemField.setDataType(GlobalDataType.String);
			itemField.setFieldID(7);
			itemField.setFieldAliasName("实体表别名");
			itemField.setMaxLen(50);
			itemField.setAllowNull(false);
			itemField.setCanShow(false);
			fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);
			
		}
		return this.fields;
	}
	
	@Override
	public RelationNode getTableRelation()
	{
		return null;
	}
	
	@Override
	public String getMetadataTableAliasName()
	{
		return "数据注册表";
	}
	
	@Override
	public String getTableGroup()
	{
		return "数据注册";
	}
	
	@Override
	public String getBaseInfo()
	{
		// Same seven-part comma-joined layout as the other registration tables: name, alias, type,
		// code field, ID field, group and spatial reference.
		return getMetadataTableName() + "," + getMetadataTableAliasName() + "," + getTableType().getTableType() + ","
				+ getCodeFieldName() + "," + getIDFieldName() + "," + getTableGroup() + "," + getSpatialReference();
	}
}
