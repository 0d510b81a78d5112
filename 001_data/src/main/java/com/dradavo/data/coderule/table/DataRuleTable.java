/*
 * Spring component for the code-rule header table FS_DATA_RULE: it describes the table's columns
 * as metadata and looks up a DataRule by its S_RULEID. The first lookup loads all rows into a
 * static volatile map keyed by rule ID and shared by every instance. The map is filled locally and
 * assigned only after all rows are converted, and later lookups read only that map.
 */
package com.dradavo.data.coderule.table;

import com.dradavo.core.exception.ServiceException;
import com.dradavo.data.general.GlobalDataType;
import com.dradavo.data.general.RowBase;
import com.dradavo.data.metadata.MetadataField;
import com.dradavo.data.metadata.RelationNode;
import com.dradavo.data.metadata.systable.ISystemTable;
import com.dradavo.data.metadata.systable.SysTableBase;
import com.dradavo.data.util.RowBaseToSubClass;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component(DataRuleTable.TABLE_NAME)
public class DataRuleTable extends SysTableBase implements ISystemTable {
	// 规则表名
	public static final String TABLE_NAME = "FS_DATA_RULE";

	/**
	 * Built on the first getTableFields call and reused afterwards; keys are upper-cased, trimmed
	 * column names.
	 */
	private HashMap<String, MetadataField> fields;

	/**
	 * 创建一个新的实例
	 */
	public DataRuleTable() {
		super(TABLE_NAME);
	}

	@Override
	public HashMap<String, MetadataField> getTableFields() {
		// Field IDs run 0 to 4; unlike FS_DATA_RULEINFO, the ID, S_RULEID and S_RULENAME fields
		// are shown, and none carries a value domain.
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
			itemField.setFieldName(DataRule.FIELD_ID);
			itemField.setDataType(GlobalDataType.Int32);
			itemField.setFieldID(2);
			itemField.setFieldAliasName("");
			itemField.setCanShow(true);
			itemField.setAllowNull(true);
			fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);

			// --- 自定义字段--//

			itemField = new MetadataField();
			itemField.setFieldName(DataRule.FIELD_RULEID);
			itemField.setDataType(GlobalDataType.String);
			itemField.setFieldID(3);
			itemField.setFieldAliasName("");
			itemField.setCanShow(true);
			itemField.setAllowNull(true);
			fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);

			itemField = new MetadataField();
			itemField.setFieldName(DataRule.FIELD_RULENAME);
			itemField.setDataType(GlobalDataType.String);
			itemField.setFieldID(4);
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
		// Empty alias, whereas FS_DATA_RULEINFO supplies a display name.
		return "";
	}

	private static volatile Map<String, DataRule> ruleCache;

	public static void InitFiles(DataRuleTable ruleTable) throws ServiceException {
		// Checked against the volatile field, so a thread that sees it non-null also sees the
		// fully built map.
		if (ruleCache == null) {
			// Filled locally and published only when complete, so a failed load is retried and
			// other threads never see a partly filled map.
			Map<String, DataRule> rules = new HashMap<String, DataRule>();
			// Passes no filter and sets no ordering, so which row wins among duplicates follows
			// the order getEntityList returns.
			List<RowBase> rows = ruleTable.getEntityList(null);
			List<RowBase> dataRules = RowBaseToSubClass.getSubClass(DataRule.class, rows);
			for (RowBase row : dataRules) {
				String key = ((DataRule) row).getRULEID();
				// Keeps the first row seen for each rule ID and ignores later duplicates.
				if (rules.containsKey(key)) {
				} else {
					rules.put(key, (DataRule) row);
				}

			}
			ruleCache = rules;
		}
	}

	public DataRule getRowByRuleID(String id) throws ServiceException {
		if (ruleCache == null) {
			InitFiles(this);
		}
		// Matches the id exactly, with none of the quote stripping done in DataRuleInfoTable; an
		// unknown id yields null.
		if (ruleCache.containsKey(id)) {
			return ruleCache.get(id);
		} else {
			return null;
		}
	}

	@Override
	public String getBaseInfo() {
		return null;
	}
}
