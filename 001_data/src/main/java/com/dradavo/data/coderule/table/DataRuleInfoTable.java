/*
 * Spring component for the rule-step system table FS_DATA_RULEINFO: it describes the table's
 * columns as metadata fields, including value-to-label domains for the step type and fill type,
 * and offers a lookup of a rule's steps. The first lookup loads every row once, ordered by
 * I_ORDERBY, converts the rows to DataRuleInfo and groups them into a static map keyed by S_RULEID
 * that all instances share. Later lookups read only that map and never query the table again.
 */
package com.dradavo.data.coderule.table;

import com.dradavo.core.exception.ServiceException;
import com.dradavo.data.general.GlobalDataType;
import com.dradavo.data.general.IQueryFilter;
import com.dradavo.data.general.QueryFilter;
import com.dradavo.data.general.RowBase;
import com.dradavo.data.metadata.MetadataField;
import com.dradavo.data.metadata.RelationNode;
import com.dradavo.data.metadata.systable.ISystemTable;
import com.dradavo.data.metadata.systable.SysTableBase;
import com.dradavo.data.util.RowBaseToSubClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component(DataRuleInfoTable.TABLE_NAME)
public class DataRuleInfoTable extends SysTableBase implements ISystemTable {

	// 规则信息表名
	public static final String TABLE_NAME = "FS_DATA_RULEINFO";

	/**
	 * Domain for I_TYPE: keys "1" to "12" map to display labels; it is filled on the first
	 * getTableFields call and attached to that field's metadata.
	 */
	private Map<String, String> ruleType = new HashMap<String, String>();

	/**
	 * Domain for I_FILLTYPE with keys "0" and "1", filled and attached the same way.
	 */
	private Map<String, String> fillType = new HashMap<String, String>();

	/**
	 * Built on the first getTableFields call and returned as the same map afterwards.
	 */
	private HashMap<String, MetadataField> fields;

	/**
	 * 创建一个新的实例
	 */
	public DataRuleInfoTable() {
		super(TABLE_NAME);
		if (null == ruleType) {
			ruleType = new HashMap<String, String>();
		}
		if (null == fillType) {
			fillType = new HashMap<String, String>();
		}
	}

	@Override
	public HashMap<String, MetadataField> getTableFields() {
		// Repeated here so getTableFields never fills a null domain map, whichever method runs
		// first.
		if (null == ruleType) {
			ruleType = new HashMap<String, String>();
		}
		if (null == fillType) {
			fillType = new HashMap<String, String>();
		}
		// Keys are upper-cased, trimmed column names, and field IDs run 0 to 10 in declaration
		// order; OBJECTID is the auto-numbered field, and I_TYPE and I_FILLTYPE are marked as
		// coded through their domains.
		if (fields == null) {
			fields = new HashMap<String, MetadataField>();
			// ---系统字段---//

			MetadataField itemField = new MetadataField();

			itemField.setFieldName("OBJECTID");
			itemField.setDataType(GlobalDataType.Int32);
			itemField.setIsAuto(true);
			itemField.setFieldID(0);
			itemField.setCanShow(false);
			itemField.setFieldAliasName("系统字段");
			fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);

			itemField = new MetadataField();
			itemField.setFieldName("I_VERSION");
			itemField.setDataType(GlobalDataType.Int32);
			itemField.setFieldID(1);
			itemField.setCanShow(false);
			itemField.setFieldAliasName("系统字段");
			fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);

			itemField = new MetadataField();
			itemField.setFieldName(DataRuleInfo.FIELD_ID);
			itemField.setDataType(GlobalDataType.Int32);
			itemField.setFieldID(2);
			itemField.setFieldAliasName("");
			itemField.setCanShow(false);
			itemField.setAllowNull(true);
			fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);

			// --- 自定义字段--//

			itemField = new MetadataField();
			itemField.setFieldName(DataRuleInfo.FIELD_RULEID);
			itemField.setDataType(GlobalDataType.String);
			itemField.setFieldID(3);
			itemField.setFieldAliasName("");
			itemField.setCanShow(false);
			itemField.setAllowNull(true);
			fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);

			itemField = new MetadataField();
			itemField.setFieldName(DataRuleInfo.FIELD_ORDERBY);
			itemField.setDataType(GlobalDataType.Int32);
			itemField.setFieldID(4);
			itemField.setFieldAliasName("编码顺序");
			itemField.setCanShow(true);
			itemField.setAllowNull(true);
			fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);

			itemField = new MetadataField();
			itemField.setFieldName(DataRuleInfo.FIELD_TYPE);

			itemField.setDataType(GlobalDataType.String);
			itemField.setFieldID(5);
			itemField.setFieldAliasName("编码类型");
			ruleType.put("1", "最大值");

			ruleType.put("2", "最小值");
			ruleType.put("3", "最小未使用值");
			ruleType.put("4", "最大未使用值");
			ruleType.put("5", "模糊查询最大值");
			ruleType.put("6", "模糊查询最小值");
			ruleType.put("7", "模糊查询最小未使用值");
			ruleType.put("8", "模糊查询最大未使用值");
			ruleType.put("9", "序列值");
			ruleType.put("10", "字段值");
			ruleType.put("11", "固定值");
			ruleType.put("12", "当前日期值");
			itemField.setDomain(ruleType);
			itemField.setCanShow(true);

			itemField.setAllowNull(true);
			itemField.setIsCode(true);
			fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);

			itemField = new MetadataField();
			itemField.setFieldName(DataRuleInfo.FIELD_PARAS);
			itemField.setDataType(GlobalDataType.String);
			itemField.setFieldID(6);
			itemField.setFieldAliasName("编码参数");
			itemField.setCanShow(false);
			itemField.setAllowNull(true);
			fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);

			itemField = new MetadataField();
			itemField.setFieldName(DataRuleInfo.FIELD_LENGHT);
			itemField.setDataType(GlobalDataType.Int32);
			itemField.setFieldID(7);
			itemField.setFieldAliasName("编码长度");
			itemField.setCanShow(true);
			itemField.setAllowNull(true);
			fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);

			itemField = new MetadataField();
			itemField.setFieldName(DataRuleInfo.FIELD_FILLCHAR);
			itemField.setDataType(GlobalDataType.String);
			itemField.setFieldID(8);
			itemField.setFieldAliasName("填充字符");
			itemField.setCanShow(true);
			itemField.setAllowNull(true);
			fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);

			itemField = new MetadataField();
			itemField.setFieldName(DataRuleInfo.FIELD_FILLTYPE);
			itemField.setDataType(GlobalDataType.String);
			itemField.setFieldID(9);
			itemField.setFieldAliasName("填充类型");
			fillType.put("0", "左填充");
			fillType.put("1", "右填充");
			itemField.setDomain(fillType);
			itemField.setCanShow(true);

			itemField.setAllowNull(true);
			itemField.setIsCode(true);
			fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);

			itemField = new MetadataField();
			itemField.setFieldName(DataRuleInfo.FIELD_NEEDFIELDS);
			itemField.setDataType(GlobalDataType.String);
			itemField.setFieldID(10);
			itemField.setFieldAliasName("编码相关字段");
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
	public String getBaseInfo() {
		return null;
	}

	@Override
	public String getMetadataTableAliasName() {
		return "规则注册管理表";
	}

	/**
	 * Static, so one cache serves every instance; each value list holds one rule's steps in
	 * ascending I_ORDERBY because rows are appended in query order.
	 */
	private static Map<String, ArrayList<DataRuleInfo>> ruleInfoCache;

	public static void InitFiles(DataRuleInfoTable ruleInfoTable) throws ServiceException {
		// Only the first call queries the table; once the map is set, later calls return at once
		// even if rows have changed since.
		if (ruleInfoCache == null) {
			ruleInfoCache = new HashMap<String, ArrayList<DataRuleInfo>>();
			IQueryFilter queryFilter = new QueryFilter();

			// This sort key fixes the step order inside each rule's list.
			queryFilter.setOrderByString(" I_ORDERBY ");
			List<RowBase> rows = ruleInfoTable.getEntityList(queryFilter);
			// Converts the generic rows to DataRuleInfo so getRULEID can be called on each.
			List<RowBase> ruleInfos = RowBaseToSubClass.getSubClass(DataRuleInfo.class, rows);
			for (RowBase row : ruleInfos) {
				String key = ((DataRuleInfo) row).getRULEID();
				// The first row for a rule ID creates its list; later rows with the same ID append
				// to it.
				if (ruleInfoCache.containsKey(key)) {
				} else {
					ruleInfoCache.put(key, new ArrayList<DataRuleInfo>());
				}
				ruleInfoCache.get(key).add((DataRuleInfo) row);
			}

		}
	}

	public List<DataRuleInfo> getRowByRuleID(String id) throws ServiceException {
		if (ruleInfoCache == null) {
			InitFiles(this);
		}
		// 去掉两端的单引号
		if (id.contains("'")) {
			// Any quote anywhere in id triggers removal of the first and last characters, so
			// "'R01'" becomes "R01"; a null id throws NullPointerException at the contains check.
			id = id.substring(1, id.length() - 1);
		}
		// Returns the cached list itself, so changes a caller makes to it affect later lookups; an
		// unknown rule ID yields null, not an empty list.
		if (ruleInfoCache.containsKey(id)) {
			return ruleInfoCache.get(id);
		} else {
			return null;
		}
	}

}
