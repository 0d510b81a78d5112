/*
 * Describes the FS_DATA_TABLE system table, the register of data tables, to the metadata layer:
 * its column schema, its one-to-many links to three child tables, and its role as a code table.
 * getTableFields and getTableRelation each build their structure on the first call and keep it in
 * a field, so later calls return the same map or node without rebuilding it. The other overrides
 * return fixed strings, and getBaseInfo joins them with base-class values into one comma-separated
 * summary.
 */
package com.dradavo.data.metadata.entity;

import com.dradavo.data.general.GlobalDataType;
import com.dradavo.data.general.TableTypeDic;
import com.dradavo.data.metadata.MetadataField;
import com.dradavo.data.metadata.RelationInfo;
import com.dradavo.data.metadata.RelationNode;
import com.dradavo.data.metadata.RelationStrength;
import com.dradavo.data.metadata.RelationType;
import com.dradavo.data.metadata.systable.ISystemTable;
import com.dradavo.data.metadata.systable.SysTableBase;

import java.util.HashMap;

import org.springframework.stereotype.Component;

/**
 * 
 * 说明：表信息表
 */
@Component("fsDataTable")
public class DataTableTable extends SysTableBase implements ISystemTable  {

	/**
	 * Passed to the base constructor and used as the root name of the relation node built below.
	 */
	public static final String TABLE_NAME = "FS_DATA_TABLE";	
	
	public DataTableTable() {
		super(TABLE_NAME);
	}

	/**
	 * Column schema keyed by upper-cased, trimmed field name; null until getTableFields first
	 * runs.
	 */
	private HashMap<String, MetadataField> fields;

	@Override
	public HashMap<String, MetadataField> getTableFields() {
		
		// Built only once: after the first call the null check fails and the same map instance is
		// returned, so every caller shares it.
		if (fields == null) {
			fields = new HashMap<String, MetadataField>();
			MetadataField itemField;
			itemField = new MetadataField();	
			itemField.setFieldName("OBJECTID");
			itemField.setDataType(GlobalDataType.Int32);
			itemField.setMaxLen(11);
			itemField.setIsAuto(true);
			itemField.setFieldID(0);
			itemField.setFieldAliasName("系统字段");	
			itemField.setCanShow(false);
			// Keys pass through toUpperCase().trim(). Every name here is already upper case, so
			// each key equals its field name, e.g. "OBJECTID". Field IDs run 0 to 11 in the order
			// the fields are added, but the HashMap does not keep that order.
			fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);
			
			itemField = new MetadataField();	
			itemField.setFieldName("I_VERSION");
			itemField.setDataType(GlobalDataType.Int32);
			itemField.setMaxLen(11);
			itemField.setFieldID(1);
			itemField.setFieldAliasName("系统字段");
			itemField.setCanShow(false);
			fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);
			
			itemField = new MetadataField();
			itemField.setFieldName("S_TABLEID");
			itemField.setDataType(GlobalDataType.String);
			itemField.setMaxLen(50);
			itemField.setFieldID(2);
			itemField.setFieldAliasName("表ID");	
			itemField.setControlWidth(80);
			// S_TABLEID is the only column marked as key. It is also what getCodeFieldName returns
			// and what each child relation joins on.
			itemField.setIsKey(true);
			itemField.setCanShow(true);
			fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);
			
			itemField = new MetadataField();
			itemField.setFieldName("S_TABLEALIASNAME");
			itemField.setDataType(GlobalDataType.String);
			itemField.setMaxLen(50);
			itemField.setFieldID(3);
			itemField.setFieldAliasName("表别名");	
			itemField.setControlWidth(100);
			itemField.setCanShow(true);
			fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);
		
			itemField = new MetadataField();
			itemField.setFieldName("S_TREETABLEFIELD");
			itemField.setDataType(GlobalDataType.String);
			itemField.setMaxLen(50);
			itemField.setFieldID(4);
			itemField.setFieldAliasName("树型表");	
			itemField.setControlWidth(100);
			itemField.setCanShow(true);
			fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);
			
			itemField = new MetadataField();
			itemField.setFieldName("S_CODETABLEFIELD");
			itemField.setDataType(GlobalDataType.String);
			itemField.setMaxLen(50);
			itemField.setFieldID(5);
			itemField.setFieldAliasName("代码表");	
			itemField.setControlWidth(100);
			itemField.setCanShow(true);
			fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);
			
			itemField = new MetadataField();
			itemField.setFieldName("I_TABLETYPE");
			itemField.setDataType(GlobalDataType.Int32);
			itemField.setMaxLen(50);
			itemField.setFieldID(6);
			itemField.setFieldAliasName("表类型");	
			itemField.setControlWidth(100);
			itemField.setCanShow(true);
			// Flagged as a system code field; its code values are taken from TableTypeDic when the
			// schema is first built.
			itemField.setIsCode(true);
			itemField.setIsSystemCode(true);
			itemField.setCodeValues(TableTypeDic.getDataDic());
			fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);
			
			itemField = new MetadataField();
			itemField.setFieldName("S_TABLEGROUP");
			itemField.setDataType(GlobalDataType.String);
			itemField.setMaxLen(50);
			itemField.setFieldID(7);
			itemField.setFieldAliasName("表分组");	
			itemField.setControlWidth(100);
			itemField.setCanShow(true);
			fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);
			
			itemField = new MetadataField();
			itemField.setFieldName("S_SPATIALREFERENCE");
			itemField.setDataType(GlobalDataType.String);
			itemField.setMaxLen(50);
			itemField.setFieldID(8);
			itemField.setFieldAliasName("空间参考信息");	
			itemField.setControlWidth(100);
			itemField.setCanShow(true);
			fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);
		
			itemField = new MetadataField();
			itemField.setFieldName("S_MANAGERCODETABLE");
			itemField.setDataType(GlobalDataType.String);
			itemField.setMaxLen(50);
			itemField.setFieldID(9);
			itemField.setFieldAliasName("管理编码表");	
			itemField.setControlWidth(100);
			itemField.setCanShow(true);
			fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);
			
			itemField = new MetadataField();
			itemField.setFieldName("S_PARTITIONTABLE");
			itemField.setDataType(GlobalDataType.String);
			// The two partition columns allow only 2 characters with a control width of 10, far
			// narrower than the 50-character text columns above.
			itemField.setMaxLen(2);
			itemField.setFieldID(10);
			itemField.setFieldAliasName("物理表分表");	
			itemField.setControlWidth(10);
			itemField.setCanShow(true);
			
			fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);
			
			itemField = new MetadataField();
			itemField.setFieldName("S_PARTITIONSCHEMA");
			itemField.setDataType(GlobalDataType.String);
			itemField.setMaxLen(2);
			itemField.setFieldID(11);
			itemField.setFieldAliasName("物理表分表空间");	
			itemField.setControlWidth(10);
			itemField.setCanShow(true);
			fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);
		}
		return fields;
	}

	/**
	 * Relation tree rooted at this table; null until getTableRelation first runs.
	 */
	private RelationNode relationNode;

	@Override
	public RelationNode getTableRelation() {
		// Each child is stored in the node's child map under its table name, so reusing a name
		// would replace the earlier RelationInfo. All three children use OneToMore with
		// UpdateChild strength.
		if (relationNode == null) {
			relationNode = new RelationNode(TABLE_NAME);
			RelationInfo relationInfo = new RelationInfo();
			relationInfo.Foreignkey = new HashMap<String, String>();
			// Links this table's S_TABLEID to S_PTABLEID in the relation table, unlike the two
			// children below, whose column has the same name.
			relationInfo.Foreignkey.put("S_TABLEID", "S_PTABLEID");
			relationInfo.RelationStrength = RelationStrength.UpdateChild;
			relationInfo.RelationType = RelationType.OneToMore;// 1对多
			relationInfo.metadataTableAliasName = "表关系表";
			relationNode.getChildRelationNode().put("FS_DATA_TABLERELATION", relationInfo);

			relationInfo = new RelationInfo();
			relationInfo.Foreignkey = new HashMap<String, String>();
			relationInfo.Foreignkey.put("S_TABLEID", "S_TABLEID");
			relationInfo.RelationStrength = RelationStrength.UpdateChild;
			relationInfo.RelationType = RelationType.OneToMore;// 1对多
			relationInfo.metadataTableAliasName = "元数据表";
			relationNode.getChildRelationNode().put("FS_DATA_TABLEMETADATA", relationInfo);

			relationInfo = new RelationInfo();
			relationInfo.Foreignkey = new HashMap<String, String>();
			relationInfo.Foreignkey.put("S_TABLEID", "S_TABLEID");
			relationInfo.RelationStrength = RelationStrength.UpdateChild;
			relationInfo.RelationType = RelationType.OneToMore;// 1对多
			relationInfo.metadataTableAliasName = "数据注册表";
			relationNode.getChildRelationNode().put("FS_DATA_DATAREG", relationInfo);

		}
		return relationNode;
	}
	
	@Override
	public boolean getIsCodeTable() {
		// As a code table, its rows are identified by the S_TABLEID code and captioned by
		// S_TABLEALIASNAME, as the two overrides below return.
		return true;
	}
	
	@Override
	public String getCaptionFieldName() {
		return "S_TABLEALIASNAME";
	}
	
	@Override
	public String getCodeFieldName() {
		return "S_TABLEID";
	}
	
	@Override
	public String getMetadataTableAliasName() {
		return "元数据表";
	}
	
	@Override
	public String getTableGroup() {
		return "数据注册";
	}
	
	@Override
	public String getBaseInfo() {
		// Joins seven values with commas in a fixed order: table name, alias, table type, code
		// field, ID field, group, spatial reference. Only the alias, code field and group are
		// fixed here, giving "<name>,元数据表,<type>,S_TABLEID,<id field>,数据注册,<spatial>".
		return getMetadataTableName() + "," + getMetadataTableAliasName() + "," + getTableType().getTableType() + "," + getCodeFieldName()+","+getIDFieldName()
		+","+getTableGroup() +","+getSpatialReference();
	}
}
