/*
 * Typed wrapper over one table-registration row: table ID, alias, tree and code-table field names,
 * type, group, spatial reference, managing code table and two partition flags. Most accessors read
 * or write one column through the inherited RowBase getValue and setValue. The two partition flags
 * are stored as raw strings and turned into booleans only on read, by exact match.
 */
package com.dradavo.data.metadata.entity;

import com.dradavo.core.util.StringUtils;
import com.dradavo.data.general.GlobalDataType;
import com.dradavo.data.general.RowBase;

public class DataTable extends RowBase<Object> {

	private static final long serialVersionUID = 1L;

	/**
	 * 表ID
	 */
	public static final String FIELD_TABLEID = "S_TABLEID";

	public String getTableID() {
		return (String) getValue(GlobalDataType.String, FIELD_TABLEID);
	}

	public void setTableID(String value) {
		setValue(FIELD_TABLEID, value);
	}

	/**
	 * 表别名
	 */
	public static final String FIELD_TABLEALIASNAME = "S_TABLEALIASNAME";

	public String getTableAliasName() {
		return (String) getValue(GlobalDataType.String, FIELD_TABLEALIASNAME);
	}

	public void setTableAliasName(String value) {
		setValue(FIELD_TABLEALIASNAME, value);
	}

	/**
	 * 数据库树表字段名称
	 */
	public static final String FIELD_TREETABLEFIELD = "S_TREETABLEFIELD";

	public String getTreeTableField() {
		return (String) getValue(GlobalDataType.String, FIELD_TREETABLEFIELD);
	}

	public void setTreeTableField(String value) {
		setValue(FIELD_TREETABLEFIELD, value);
	}

	/**
	 * 树表字段关联码表字段名称
	 */
	public static final String FIELD_CODETABLEFIELD = "S_CODETABLEFIELD";

	public String getCodeTableField() {
		return (String) getValue(GlobalDataType.String, FIELD_CODETABLEFIELD);
	}

	public void setCodeTableField(String value) {
		setValue(FIELD_CODETABLEFIELD, value);
	}

	/**
	 * 表类型
	 */
	public static final String FIELD_TABLETYPE = "I_TABLETYPE";

	/**
	 * Precondition: the column must hold an Integer. A null value throws NullPointerException on
	 * unboxing, and a value of another type throws ClassCastException at the cast. No default is
	 * applied here.
	 */
	public int getTableType() {
		return (Integer) getValue(GlobalDataType.Int32, FIELD_TABLETYPE);
	}

	public void setTableType(int value) {
		setValue(FIELD_TABLETYPE, value);
	}

	/**
	 * 表分组
	 */
	public static final String FIELD_TABLEGROUP = "S_TABLEGROUP";

	public String getTableGroup() {
		return (String) getValue(GlobalDataType.String, FIELD_TABLEGROUP);
	}

	public void setTableGroup(String value) {
		setValue(FIELD_TABLEGROUP, value);
	}

	/**
	 * 空间参考系
	 */
	public static final String FIELD_SPATIALREFERENCE = "S_SPATIALREFERENCE";

	public String getSpatialReference() {
		return (String) getValue(GlobalDataType.String, FIELD_SPATIALREFERENCE);
	}

	public void setSpatialReference(String value) {
		setValue(FIELD_SPATIALREFERENCE, value);
	}

	/**
	 * 管理码表
	 */
	public static final String FIELD_MANAGERCODETABLE = "S_MANAGERCODETABLE";

	public String getManagerCodeTable() {
		return (String) getValue(GlobalDataType.String, FIELD_MANAGERCODETABLE);
	}

	public void setManagerCodeTable(String value) {
		setValue(FIELD_MANAGERCODETABLE, value);
	}

	/**
	 * 是否分区表
	 */
	public static final String FIELD_PARTITIONTABLE = "S_PARTITIONTABLE";

	/**
	 * Returns true only for exactly "Y" or "是". Null, empty, "y", " Y", "1", "true" or any other
	 * text gives false, because no trim or case folding is done.
	 */
	public boolean isPartitionTable() {
		String result = (String) getValue(GlobalDataType.String, FIELD_PARTITIONTABLE);
		if (StringUtils.isEmpty(result)) {
			return false;
		}
		if (!("Y".equals(result) || "是".equals(result))) {
			return false;
		}
		return true;
	}

	/**
	 * Takes the raw text, not a boolean. Write "Y" or "是" for isPartitionTable to read true; e.g.
	 * "N" or "TRUE" reads back false.
	 */
	public void setPartitionTable(String value) {
		setValue(FIELD_PARTITIONTABLE, value);
	}

	/**
	 * 是否分区模式表
	 */
	public static final String FIELD_PARTITIONSCHEMA = "S_PARTITIONSCHEMA";

	/**
	 * Same exact-match rule as isPartitionTable, applied to S_PARTITIONSCHEMA.
	 */
	public boolean isPartitionSchema() {
		String result = (String) getValue(GlobalDataType.String, FIELD_PARTITIONSCHEMA);
		if (StringUtils.isEmpty(result)) {
			return false;
		}
		if (!("Y".equals(result) || "是".equals(result))) {
			return false;
		}
		return true;
	}

	/**
	 * Raw text as with setPartitionTable; only "Y" or "是" makes isPartitionSchema true.
	 */
	public void setPartitionSchema(String value) {
		setValue(FIELD_PARTITIONSCHEMA, value);
	}

}
