/*
 * System-table descriptor for FS_DATA_SERVICE, registered as the Spring component "fsDataService".
 * getTableFields builds the six field definitions on its first call and caches them in a map that
 * later calls reuse. The other overrides return fixed values: plain table type, alias name, group
 * and no relation node. getBaseInfo joins these with inherited values into one comma-separated
 * summary.
 */
package com.dradavo.data.metadata.entity;

import com.dradavo.data.general.GlobalDataType;
import com.dradavo.data.general.TableType;
import com.dradavo.data.metadata.MetadataField;
import com.dradavo.data.metadata.RelationNode;
import com.dradavo.data.metadata.systable.ISystemTable;
import com.dradavo.data.metadata.systable.SysTableBase2;

import java.util.HashMap;

import org.springframework.stereotype.Component;

/**
 * 服务连接配置表
 */
@Component("fsDataService")
public class DataServiceTable extends SysTableBase2 implements ISystemTable {

	public static final String TABLE_NAME = "FS_DATA_SERVICE";
	/**
	 * Field definitions keyed by upper-cased, trimmed field name. It stays null until the first
	 * getTableFields call fills it.
	 */
	private HashMap<String, MetadataField> fields;

	public DataServiceTable() {
		super(TABLE_NAME);
	}

	@Override
	public HashMap<String, MetadataField> getTableFields() {
		// The map is built once and the same instance is returned on every later call, so any
		// entry a caller adds or changes is seen by all later callers.
		if (null == fields) {
			fields = new HashMap<String, MetadataField>();
			MetadataField item = null;

			// Field IDs run 0 to 5 in the order fields are added. Only OBJECTID is marked auto,
			// and OBJECTID and I_VERSION share the system-field alias.
			item = new MetadataField();
			item.setFieldName("OBJECTID");
			item.setDataType(GlobalDataType.Int32);
			item.setIsAuto(true);
			item.setFieldID(0);
			item.setFieldAliasName("系统字段");
			// Keys are normalised with toUpperCase().trim(), so lookups must use that same form,
			// e.g. "OBJECTID".
			fields.put(item.getFieldName().toUpperCase().trim(), item);

			item = new MetadataField();
			item.setFieldName("I_VERSION");
			item.setDataType(GlobalDataType.Int32);
			item.setFieldID(1);
			item.setFieldAliasName("系统字段");
			fields.put(item.getFieldName().toUpperCase().trim(), item);

			item = new MetadataField();
			item.setFieldName(DataService.FIELD_URL_CONNECTIONID);
			item.setDataType(GlobalDataType.String);
			item.setFieldID(2);
			item.setFieldAliasName("URL连接ID");
			// The connection ID is the only key field. It and the three fields after it are the
			// only ones marked visible.
			item.setIsKey(true);
			item.setCanShow(true);
			fields.put(item.getFieldName().toUpperCase().trim(), item);

			item = new MetadataField();
			item.setFieldName(DataService.FIELD_CONNECTIONNAME);
			item.setDataType(GlobalDataType.String);
			item.setFieldID(3);
			item.setFieldAliasName("连接名称");
			item.setCanShow(true);
			fields.put(item.getFieldName().toUpperCase().trim(), item);

			item = new MetadataField();
			item.setFieldName(DataService.FIELD_QUERYTYPE);
			item.setDataType(GlobalDataType.Int32);
			item.setFieldID(4);
			item.setFieldAliasName("wfs查询类型");
			item.setCanShow(true);
			fields.put(item.getFieldName().toUpperCase().trim(), item);

			item = new MetadataField();
			item.setFieldName(DataService.FIELD_SERVICEURL);
			item.setDataType(GlobalDataType.String);
			item.setFieldID(5);
			item.setFieldAliasName("wfs服务URL");
			item.setCanShow(true);
			fields.put(item.getFieldName().toUpperCase().trim(), item);
		}
		return fields;
	}

	@Override
	public TableType getTableType() {
		// A plain configuration table: it holds no geometry column.
		return TableType.Table;
	}

	@Override
	public String getMetadataTableAliasName() {
		// Fixed display alias; it is the second value in getBaseInfo.
		return "GIS服务连接表";
	}

	@Override
	public String getTableGroup() {
		// Fixed group name; it is the sixth value in getBaseInfo.
		return "GIS数据注册";
	}

	@Override
	public String getBaseInfo() {
		// The seven values are joined with commas in a fixed order and no escaping: table name,
		// alias, table type code, code field, ID field, group and spatial reference.
		return this.getMetadataTableName() + "," + getMetadataTableAliasName() + ","
				+ this.getTableType().getTableType() + "," + getCodeFieldName() + "," + getIDFieldName() + ","
				+ getTableGroup() + "," + getSpatialReference();
	}

	@Override
	public RelationNode getTableRelation() {
		return null;
	}

}
