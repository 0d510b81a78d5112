/*
 * Spring component defining the MySQL sequence system table FS_DATA_SEQUENCE, with three columns:
 * a string key SEQ_NAME and the integers CURRENT_VAL and INCREMENT_VAL. Registration and
 * conversion come from SysTableBase, which calls getTableFields to build the schema.
 */
package com.dradavo.data.mysql;

import com.dradavo.data.general.GlobalDataType;
import com.dradavo.data.metadata.MetadataField;
import com.dradavo.data.metadata.RelationNode;
import com.dradavo.data.metadata.systable.SysTableBase;

import java.util.HashMap;

import org.springframework.stereotype.Component;

/**
 * <p>
 * MySql 自定义序列
 */
@Component("fsDataSequence")
public class DataSequenceTable extends SysTableBase {
	public final static String TABLE_NAME = "FS_DATA_SEQUENCE";

	public DataSequenceTable() {
		super(TABLE_NAME);
	}

	/**
	 * Field map built on the first getTableFields call and reused afterwards.
	 */
	private HashMap<String, MetadataField> fields;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public HashMap<String, MetadataField> getTableFields() {

		if (fields == null) {
			// 创建字段
			fields = new HashMap<String, MetadataField>();

			// SEQ_NAME is the key column, so each sequence name identifies one row.
			MetadataField itemField = new MetadataField();
			itemField.setFieldName(DataSequence.FIELD_SEQ_NAME);
			itemField.setDataType(GlobalDataType.String);
			itemField.setIsKey(true);
			itemField.setFieldID(0);
			itemField.setFieldAliasName("序列名称");
			// Keys are the upper-cased, trimmed field names, so lookups must use the same form,
			// such as "SEQ_NAME".
			fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);

			itemField = new MetadataField();
			itemField.setFieldName(DataSequence.FIELD_CURRENT_VAL);
			itemField.setDataType(GlobalDataType.Int32);
			itemField.setFieldID(1);
			itemField.setFieldAliasName("当前值");
			fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);

			itemField = new MetadataField();
			itemField.setFieldName(DataSequence.FIELD_INCREMENT_VAL);
			itemField.setDataType(GlobalDataType.Int32);
			itemField.setFieldID(2);
			itemField.setFieldAliasName("增量值");
			itemField.setCanShow(true);
			// Of the three fields, only the increment is marked nullable and showable here;
			// DataSequence.getIncrementVal reads a null as 0.
			itemField.setAllowNull(true);
			fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);
		}

		return fields;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public RelationNode getTableRelation() {
		// The sequence table has no relations.
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getMetadataTableAliasName() {
		return "MySQL序列表";
	}
}
