/*
 * Spring component for the rule-value table FS_DATA_RULEVALUE: it describes the table's columns as
 * metadata and reads rows by building SQL where strings. Both lookups match S_RULEINFOID, turned
 * into a quoted, escaped literal by toSqlLiteral, and the second can add an equality test on
 * S_RULECONDITION; each returns the single entity getEntity finds. clearTable passes an empty
 * filter to the base delete.
 */
package com.dradavo.data.coderule.table;

import com.dradavo.core.exception.ServiceException;
import com.dradavo.core.util.StringUtils;
import com.dradavo.data.general.GlobalDataType;
import com.dradavo.data.general.IQueryFilter;
import com.dradavo.data.general.QueryFilter;
import com.dradavo.data.general.RowBase;
import com.dradavo.data.metadata.MetadataField;
import com.dradavo.data.metadata.RelationNode;
import com.dradavo.data.metadata.systable.ISystemTable;
import com.dradavo.data.metadata.systable.SysTableBase;
import com.dradavo.data.util.RowBaseToSubClass;

import java.text.MessageFormat;
import java.util.HashMap;

import org.springframework.stereotype.Component;

@Component(DataRuleValueTable.TABLE_NAME)
public class DataRuleValueTable extends SysTableBase implements ISystemTable {
	// 规则值表名
	public static final String TABLE_NAME = "FS_DATA_RULEVALUE";

	/**
	 * Built on the first getTableFields call and reused; field IDs run 0 to 6, and keys are
	 * upper-cased, trimmed column names.
	 */
	private HashMap<String, MetadataField> fields;

	/**
	 * 创建一个新的实例
	 */
	public DataRuleValueTable() {
		super(TABLE_NAME);
	}

	@Override
	public HashMap<String, MetadataField> getTableFields() {
		if (fields == null) {
			fields = new HashMap<String, MetadataField>();
			// ---系统字段---//

			MetadataField itemField = new MetadataField();

			itemField.setFieldName("OBJECTID");
			itemField.setDataType(GlobalDataType.Int32);
			itemField.setIsAuto(true);
			itemField.setFieldID(0);
			itemField.setFieldAliasName("系统字段");
			fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);

			itemField = new MetadataField();
			itemField.setFieldName("I_VERSION");
			itemField.setDataType(GlobalDataType.Int32);
			itemField.setFieldID(1);
			itemField.setFieldAliasName("系统字段");
			fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);

			itemField = new MetadataField();
			itemField.setFieldName(DataRuleValue.FIELD_ID);
			itemField.setDataType(GlobalDataType.Int32);
			itemField.setFieldID(2);
			itemField.setFieldAliasName("");
			itemField.setCanShow(true);
			itemField.setAllowNull(true);
			fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);

			// --- 自定义字段--//

			itemField = new MetadataField();
			itemField.setFieldName(DataRuleValue.FIELD_TABLEID);
			itemField.setDataType(GlobalDataType.String);
			itemField.setFieldID(3);
			itemField.setFieldAliasName("");
			itemField.setCanShow(true);
			itemField.setAllowNull(true);
			fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);

			itemField = new MetadataField();
			itemField.setFieldName(DataRuleValue.FIELD_RULEINFOID);
			itemField.setDataType(GlobalDataType.String);
			itemField.setFieldID(4);
			itemField.setFieldAliasName("");
			itemField.setCanShow(true);
			itemField.setAllowNull(true);
			fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);

			itemField = new MetadataField();
			itemField.setFieldName(DataRuleValue.FIELD_RULECONDITION);
			itemField.setDataType(GlobalDataType.String);
			itemField.setFieldID(5);
			itemField.setFieldAliasName("");
			itemField.setCanShow(true);
			itemField.setAllowNull(true);
			fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);

			itemField = new MetadataField();
			itemField.setFieldName(DataRuleValue.FIELD_RULEVALUE);
			itemField.setDataType(GlobalDataType.String);
			itemField.setFieldID(6);
			itemField.setFieldAliasName("");
			itemField.setCanShow(true);
			itemField.setAllowNull(true);
			fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);

		}
		return fields;

	}

	@Override
	public RelationNode getTableRelation() {
		return null;
	}

	@Override
	public String getMetadataTableAliasName() {
		return "";
	}

	/**
	 * The id is matched against S_RULEINFOID rather than the ID column; for "R1" the filter reads
	 * S_RULEINFOID = 'R1'.
	 */
	public DataRuleValue getRowByID(String id) throws ServiceException {
		IQueryFilter pQueryFilter = new QueryFilter();
		pQueryFilter
				.setWhereString(MessageFormat.format("{0} = {1}", DataRuleValue.FIELD_RULEINFOID, toSqlLiteral(id)));

		// The entity is cast straight to DataRuleValue, whereas getRowByIDAndStrWhere converts it
		// through RowBaseToSubClass.
		return (DataRuleValue) this.getEntity(pQueryFilter);
	}

	public DataRuleValue getRowByIDAndStrWhere(String id, String strWhere) throws ServiceException {
		IQueryFilter pQueryFilter = new QueryFilter();
		String where = MessageFormat.format("{0} = {1} ", DataRuleValue.FIELD_RULEINFOID, toSqlLiteral(id));
		// In a MessageFormat pattern, doubled single quotes print one literal quote, so for
		// strWhere "A'B" the added clause is and S_RULECONDITION = 'A''B'; when
		// StringUtils.isSpace accepts strWhere, the filter uses the rule-step ID alone.
		if (!StringUtils.isSpace(strWhere)) {
			// 条件值放入 SQL 字符串字面量，单引号需转义
			where += MessageFormat.format(" and {0} = ''{1}''", DataRuleValue.FIELD_RULECONDITION,
					strWhere.replace("'", "''"));
		}
		pQueryFilter.setWhereString(where);

		RowBase rowBase = (RowBase) this.getEntity(pQueryFilter);
		// Converts the generic row to the DataRuleValue subclass before returning it.
		return RowBaseToSubClass.getSubClass(DataRuleValue.class, rowBase);
	}

	// 规则信息ID作为 SQL 字符串字面量，去掉两端已有的单引号后转义
	private static String toSqlLiteral(String id) {
		// A null id becomes the bare word NULL, so the filter reads S_RULEINFOID = NULL, which in
		// standard SQL matches no row.
		if (id == null) {
			return "NULL";
		}
		String value = id;
		// Only a pair of quotes at both ends is removed, and the length check keeps a lone "'"
		// from being cut; "'R1'" gives 'R1', and "O'K" gives 'O''K'.
		if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
			value = value.substring(1, value.length() - 1);
		}
		return "'" + value.replace("'", "''") + "'";
	}

	public Boolean clearTable() throws ServiceException {
		// The filter carries no where string or order, and true is returned whenever delete
		// returns without throwing; otherwise the exception from delete propagates.
		IQueryFilter pQueryFilter = new QueryFilter();
		super.delete(pQueryFilter);
		return true;
	}

	@Override
	public String getBaseInfo() {
		return null;
	}

}
