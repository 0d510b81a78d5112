/*
 * Describes a table's columns as a map from field name to Field and answers queries over it:
 * lookup by name or alias, filtering by key, auto, unique-group and code-rule flags, and a
 * comma-separated select list. The array constructor keys the map by upper-cased, trimmed names;
 * the map constructor keeps the caller's map, so getField, which upper-cases the name, finds only
 * entries keyed that way. The lookup and filter methods return null when no map is set. Results
 * follow HashMap order except in getFields and getCodeRuleFields, which sort by field id.
 */
package com.dradavo.data.general;

import com.dradavo.core.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 数据表实体表结构
 */
public class TableInfoClass implements ITableInfo {

	/**
	 * Null until setTableType is called.
	 */
	private TableType tableType;

	/**
	 * 列集合
	 */
	private Map<String, Field> fields;

	/**
	 * 构造函数
	 * 
	 * @param fields
	 *            列集合
	 */
	public TableInfoClass(Map<String, Field> fields) {
		// Kept by reference, not copied.
		this.fields = fields;
	}

	/**
	 * 构造函数
	 * 
	 * @param fields
	 *            列集合
	 */
	public TableInfoClass(Field[] fields) {
		this.fields = new HashMap<>();
		for (Field item : fields) {
			// A later field whose normalized name repeats an earlier one replaces it.
			this.fields.put(item.getFieldName().toUpperCase().trim(), item);
		}
	}

	/**
	 * 获取内部的列集合
	 * 
	 * @return
	 */
	public Map<String, Field> getInnerFields() {
		// The live map, so changes through it change this table info.
		return fields;
	}

	/**
	 * 获取该表的类型，可以用来，明确该实体是什么类型
	 * 
	 * @return
	 */
	public TableType getTableType() {
		return tableType;
	}

	/**
	 * 设置该表的类型
	 * 
	 * @param value
	 */
	public void setTableType(TableType value) {
		tableType = value;
	}

	/**
	 * 获取所有列
	 * 
	 * @return
	 */
	@Override
	public Field[] getFields() {
		if (this.fields == null) {
			return null;
		}
		List<Field> list = new ArrayList<Field>(this.fields.values());
		// Ascending by field id.
		Collections.sort(list, new Comparator<Field>() {
			public int compare(Field a, Field b) {
				if (a.getFieldID() >= b.getFieldID()) {
					return 1;
				} else {
					return -1;
				}
			}
		});

		return list.toArray(new Field[list.size()]);
	}

	/**
	 * 获取列的数量
	 */
	@Override
	public int getFieldCount() {
		return this.fields.size();
	}
	/**
	 * 查找指定的列
	 * 
	 * @param fieldName
	 *            列名称
	 * @return
	 */
	public Field getField(String fieldName) {
		if (this.fields == null) {
			return null;
		}
		// Example: " name " and "Name" both look up the key NAME.
		fieldName = fieldName.toUpperCase().trim();
		if (fields.containsKey(fieldName)) {
			return fields.get(fieldName);
		}
		return null;
	}

	/**
	 * 查找指定的列
	 * 
	 * @param fieldAliasName
	 *            列别名
	 * @return
	 */
	public Field getFieldByAlias(String fieldAliasName) {
		if (this.fields == null) {
			return null;
		}
		// The map is keyed by field name, so the aliases are compared one by one. A field without
		// an alias answers to its name.
		fieldAliasName = fieldAliasName.toUpperCase().trim();
		for (Field item : fields.values()) {
			if (fieldAliasName.equals(item.getFieldAliasName().toUpperCase().trim())) {
				return item;
			}
		}
		return null;
	}

	/**
	 * 获取所有key列,有可能较多，业务逻辑谨慎调用
	 * 
	 * @return
	 */
	public Field[] getKeyFields() {
		if (this.fields == null) {
			return null;
		}
		List<Field> keys = new ArrayList<Field>();
		for (Field item : this.fields.values()) {
			// Auto fields that are keys are included here; getKeyNoAutoFields leaves them out.
			if (item.getIsKey()) {
				keys.add(item);
			}
		}
		return keys.toArray(new Field[keys.size()]);
	}

	/**
	 * 
	 * 获取所有key列，但非自增长的列
	 */
	public Field[] getKeyNoAutoFields() {
		if (this.fields == null) {
			return null;
		}
		List<Field> keys = new ArrayList<Field>();
		for (Field item : this.fields.values()) {
			if (item.getIsKey() && !item.getIsAuto()) {
				keys.add(item);
			}
		}
		return keys.toArray(new Field[keys.size()]);
	}

	/**
	 * 
	 * 获取具有唯一性约束的字段
	 */
	public Field[] getUniqueFields() {
		if (this.fields == null) {
			return null;
		}
		List<Field> keys = new ArrayList<Field>();
		for (Field item : this.fields.values()) {
			// A field counts when its unique group is non-blank and it is neither a key nor an
			// auto field.
			if (!StringUtils.isSpace(item.getUniqueGroup())) {
				if (!item.getIsKey() && !item.getIsAuto()) {
					keys.add(item);
				}
			}
		}
		return keys.toArray(new Field[keys.size()]);
	}

	/**
	 * 获取自增长的列，有可能较多，业务逻辑谨慎调用
	 * 
	 * @return
	 */
	@Override
	public Field[] getAutoFields() {
		if (this.fields == null) {
			return null;
		}
		List<Field> keys = new ArrayList<Field>();
		Set<String> fieldsSet = this.fields.keySet();
		for (String key : fieldsSet) {
			Field item = this.fields.get(key);
			if (item.getIsAuto()) {
				keys.add(item);
			}
		}
		return keys.toArray(new Field[keys.size()]);
	}

	/**
	 * 获取所有代码规则的字段
	 * 
	 * @return
	 */
	@Override
	public Field[] getCodeRuleFields() {
		if (this.fields == null) {
			return null;
		}
		List<Field> keys = new ArrayList<Field>();
		for (Field item : this.fields.values()) {
			if (item.getIsCode()) {
				keys.add(item);
			}
		}
		// Only code-rule fields, ordered by field id as in getFields.
		Collections.sort(keys, new Comparator<Field>() {
			public int compare(Field a, Field b) {
				if (a.getFieldID() >= b.getFieldID()) {
					return 1;
				} else {
					return -1;
				}
			}
		});
		return keys.toArray(new Field[keys.size()]);
	}

	/**
	 * Joins field names with commas in map order, keeping only getCanShow fields when onlyCanShow
	 * is true. Example: A shown and B hidden give "A" for true and both names for false; no match
	 * gives an empty string.
	 */
	@Override
	public String getSelectFields(boolean onlyCanShow) {
		if (this.fields == null) {
			return null;
		}
		String selectFields = "";
		for (Field item : this.fields.values()) {
			if (onlyCanShow) {
				if (item.getCanShow()) {
					selectFields += item.getFieldName() + ",";
				}
			} else {
				selectFields += item.getFieldName() + ",";
			}

		}
		if (!StringUtils.isSpace(selectFields)) {
			// Drops the trailing comma the loop leaves.
			selectFields = selectFields.substring(0, selectFields.length() - 1);
		}
		return selectFields;
	}
}
