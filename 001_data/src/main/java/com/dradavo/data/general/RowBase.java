/*
 * Holds one table row as two maps keyed by upper-cased, trimmed field name: original values and
 * current edits. Writes through setByFieldName and setValue go only into the current map. A
 * DataVersion.Current read checks the current map first and falls back to the original one, while
 * DataVersion.Original reads the original map alone; hasChange compares these two reads.
 * changeObjects folds the edits into the original map and empties the current one, after which
 * hasChange reports no change. Typed getters go through getValue, which converts with
 * DbValueConvertUtils and casts to T.
 */
package com.dradavo.data.general;

import com.dradavo.core.util.StringUtils;
import com.dradavo.data.metadata.DbValueConvertUtils;
import com.dradavo.data.util.ObjectUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * The unchecked casts are in clone, where HashMap.clone returns Object, and in getValue, which
 * casts to the type parameter T.
 */
@SuppressWarnings("unchecked")
public class RowBase<T> implements IRow<T>, Cloneable, Serializable {

	private static final long serialVersionUID = 1L;

	// 系统字段,OBJECTID:对象ID，I_VERSION：版本
	public static final String FIELD_OBJECTID = "OBJECTID";
	public static final String FIELD_VERSION = "I_VERSION";

	/**
	 * 创建用户id
	 */
	public static final String FIELD_CREATEUSERID = "CREATE_USERID";
	/**
	 * 创建日期
	 */
	public static final String FIELD_CREATEDATE = "CREATE_DATE";

	/**
	 * 更新用户id
	 */
	public static final String FIELD_UPDATEUSERID = "UPDATE_USERID";
	/**
	 * 更新日期
	 */
	public static final String FIELD_UPDATEDATE = "UPDATE_DATE";

	/**
	 * 判断是否是系统字段
	 * 
	 * @param fieldName
	 * @return
	 */
	public static boolean isSystemField(String fieldName) {
		// A name StringUtils.isSpace rejects is never a system field; otherwise case and outer
		// spaces are ignored. Only OBJECTID and I_VERSION count, not the create and update fields.
		if (StringUtils.isSpace(fieldName)) {
			return false;
		}
		fieldName = fieldName.toUpperCase().trim();
		if (fieldName.equals(FIELD_OBJECTID) || fieldName.equals(FIELD_VERSION)) {
			return true;
		}
		return false;
	}

	/**
	 * 将出List<RowBase>转换为List<IRow>
	 * 
	 * @param rows
	 * @return
	 */
	public static List<IRow> toListIRow(List<RowBase> rows) {
		if (rows == null) {
			return null;
		}
		// A new list holding the same row objects, so adding to or removing from it leaves the
		// input alone.
		List<IRow> list = new ArrayList<IRow>();
		for (RowBase item : rows) {
			list.add(item);
		}
		return list;
	}

	/**
	 * 将List<IRow>转换为List<IRow>
	 * 
	 * @param rows
	 * @return List<IRow>
	 */
	public static List<IRow> toListIRowEx(List<IRow> rows) {
		if (rows == null) {
			return null;
		}

		List<IRow> list = new ArrayList<IRow>();
		for (IRow item : rows) {
			list.add(item);
		}
		return list;
	}

	/**
	 * 构造函数
	 */
	public RowBase() {
		this.setCurrentObjects(new HashMap<String, Object>());
	}

	/**
	 * 构造函数
	 * 
	 * @param originalObjects
	 *            原始值列表
	 */
	public RowBase(HashMap<String, Object> originalObjects) {
		// A null argument leaves the original map unset; otherwise entries are copied into a new
		// map, so later changes to the caller's map don't reach the row.
		if (originalObjects != null) {
			this.setOriginalObjects(new HashMap<String, Object>());
			Set<String> keys = originalObjects.keySet();
			for (String key : keys) {
				// Empty keys are dropped, and the rest are normalized the way lookups normalize
				// names; keys differing only by case or outer spaces collapse, and the one
				// iterated last wins.
				if (StringUtils.hasLength(key)) {
					this.getOriginalObjects().put(key.toUpperCase().trim(), originalObjects.get(key));
				}
			}
		}
		this.setCurrentObjects(new HashMap<String, Object>());
	}

	/**
	 * 值的状态改变
	 */
	public void changeObjects() {
		// The edits are merged into the original map in place, so anyone still holding it sees them
		// too. Unedited fields keep their values: original {A=1,B=2} with current {A=3} becomes
		// original {A=3,B=2} and current {}.
		if (this.getOriginalObjects() != null) {
			this.getOriginalObjects().putAll(this.getCurrentObjects());
		} else {
			// With no original map, the current map itself becomes the original.
			this.setOriginalObjects(this.getCurrentObjects());
		}
		// A fresh map keeps original and current from being the same object; otherwise later edits
		// would rewrite the original values and hasChange would see nothing.
		this.setCurrentObjects(new HashMap<String, Object>());
	}

	/**
	 * RowBase 克隆
	 */
	public Object clone() {
		RowBase rowBase = null;
		try {
			// super.clone copies every field by reference, and wfValues is not replaced below, so
			// both rows share it.
			rowBase = (RowBase) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError();
		}
		if (this.childValues != null) {
			// HashMap.clone is shallow: the clone gets its own map, but the child lists and rows
			// in it are the same objects.
			rowBase.childValues = (HashMap<String, ArrayList<RowBase>>) this.childValues.clone();
		}
		if (this.currentObjects != null) {
			// The value maps are copied so edits on the clone don't touch this row; the values
			// themselves are shared.
			rowBase.currentObjects = (HashMap<String, Object>) this.currentObjects.clone();
		}
		if (this.originalObjects != null) {
			rowBase.originalObjects = (HashMap<String, Object>) this.originalObjects.clone();
		}
		return rowBase;
	}

	/**
	 * 根据列名称获取值
	 *
	 * @param fieldName
	 *            字段名称
	 */
	public Object getByFieldName(String fieldName) {
		return this.getByFieldNameDataVersion(fieldName, DataVersion.Current);
	}

	/**
	 * 根据列获取列的值
	 *
	 * @param fieldName
	 *            字段名称
	 * @param dataVersion
	 *            RowVersionType
	 * @return
	 */
	public Object getByFieldNameDataVersion(String fieldName, DataVersion dataVersion) {
		if (StringUtils.isSpace(fieldName)) {
			return null;
		}
		fieldName = fieldName.toUpperCase().trim();
		if (dataVersion == DataVersion.Current) {
			// containsKey, not a null check, so a field set to null here hides its original value.
			// Example: original {NAME=a}, current {NAME=b} gives b, and a under
			// DataVersion.Original.
			if (this.getCurrentObjects().containsKey(fieldName)) {
				return this.getCurrentObjects().get(fieldName);
			}
			if (this.getOriginalObjects() != null && this.getOriginalObjects().containsKey(fieldName)) {
				return this.getOriginalObjects().get(fieldName);
			}
			return null;
		} else {
			if (this.getOriginalObjects() != null && this.getOriginalObjects().containsKey(fieldName)) {
				return this.getOriginalObjects().get(fieldName);
			}
			return null;
		}
	}

	/**
	 * 子表数据
	 */
	public HashMap<String, ArrayList<RowBase>> getChildValues() {
		return childValues;
	}
	private HashMap<String, ArrayList<RowBase>> childValues;

	/**
	 * 获取所有列名
	 */
	public String[] getColumns() {
		// Original keys come first, then current keys not already listed, so each name appears
		// once; order within each map follows HashMap iteration.
		List<String> keys = new ArrayList<String>();
		if (this.getOriginalObjects() != null) {
			keys.addAll(this.getOriginalObjects().keySet());
		}
		if (this.getCurrentObjects() != null) {
			for (String key : this.getCurrentObjects().keySet()) {
				if (!keys.contains(key)) {
					keys.add(key);
				}
			}
		}
		return keys.toArray(new String[keys.size()]);
	}

	/**
	 * 当前值
	 */
	public HashMap<String, Object> getCurrentObjects() {
		// Created lazily under this row's monitor, so even after setCurrentObjects(null) callers
		// get an empty map.
		synchronized (this) {
			if (this.currentObjects == null) {
				this.currentObjects = new HashMap<String, Object>();
			}
		}
		return currentObjects;
	}

	/**
	 * 是否是新数据
	 */
	public boolean getIsNew() {
		// Because getOriginalObjects first runs InitOriginalObjects, a subclass that fills the map
		// there makes the row not new; an empty map still counts as new.
		return this.getOriginalObjects() == null || this.getOriginalObjects().size() <= 0;
	}

	/**
	 * 数据的索引id
	 *
	 * @return
	 */
	public long getObjectID() {
		Object obj = this.getValue(GlobalDataType.Int64, FIELD_OBJECTID);
		// A row without an object id, such as a new row, gives -1, which no record has.
		try {
			// Parsing the string form accepts a Long or a numeric string alike; a null value
			// throws here and ends in the catch.
			return Long.parseLong(obj.toString());
		} catch (Exception e) {
			return -1L;
		}
	}

	/**
	 * 原始值缓冲字典表
	 */
	public HashMap<String, Object> getOriginalObjects() {
		synchronized (this) {
			// The hook runs on each call while the map is null; here it does nothing, so the map
			// stays null.
			if (this.originalObjects == null) {
				this.InitOriginalObjects();
			}
		}
		return this.originalObjects;
	}

	/**
	 * 初始化原始值列表
	 */
	public void InitOriginalObjects() {
	}

	/**
	 * 列名称的值
	 *
	 * @param propertyName
	 *            列名称
	 * @return
	 */
	public T getValue(GlobalDataType globalDataType, String propertyName) {
		return this.<T> getValue(globalDataType, propertyName, DataVersion.Current);
	}

	/**
	 * 列名称的值
	 *
	 * @param propertyName
	 *            列名称
	 * @param dataVersion
	 *            数据版本
	 * @return
	 */
	public T getValue(GlobalDataType globalDataType, String propertyName, DataVersion dataVersion) {
		// The value is converted to the requested type before the cast; since T is erased, a
		// mismatched T fails where the caller uses the result, not here.
		Object obj = this.getByFieldNameDataVersion(propertyName, dataVersion);
		obj = DbValueConvertUtils.convertValue(globalDataType, null, obj);
		if (obj == null) {
			return null;
		}
		return (T) obj;
	}

	/**
	 * 版本
	 *
	 */
	public int getVersion() {
		Integer result = 0;
		try {
			// A missing version reads as 1; if the cast to Integer throws, the exception is
			// swallowed and the 0 set above is returned.
			result = (Integer) getValue(GlobalDataType.Int32, FIELD_VERSION);
		} catch (Exception e) {
		}
		if (null == result) {
			return 1;
		} else {
			return result;
		}
	}
	public HashMap<String, Object> getWfValues() {
		return this.wfValues;
	}
	public void setWfValues(HashMap<String, Object> wfValues) {
		this.wfValues = wfValues;
	}

	/**
	 * 判断值是否修改
	 */
	public boolean hasChange() {
		String[] fields = this.getColumns();
		for (String f : fields) {
			if (this.hasChange(f)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断该字段的值是否修改
	 */
	public boolean hasChange(String fieldName) {
		// A field only in the original map reads the same both ways and is unchanged; a field only
		// in the current map is compared with null, so setting it to null is no change.
		Object oValue = this.getByFieldNameDataVersion(fieldName, DataVersion.Original);
		Object cValue = this.getByFieldNameDataVersion(fieldName, DataVersion.Current);
		return !ObjectUtils.ObjectEquals(oValue, cValue);
	}

	/**
	 * Maps given to setOriginalObjects or setCurrentObjects are stored without normalizing keys,
	 * so lookups find only keys already upper-case and trimmed.
	 */
	private HashMap<String, Object> originalObjects;
	private HashMap<String, Object> currentObjects;

	/**
	 * 设置子表数据
	 */
	public void setChildValues(HashMap<String, ArrayList<RowBase>> value) {
		this.childValues = value;
	}

	/**
	 * 当前值
	 */
	public void setCurrentObjects(HashMap<String, Object> value) {
		this.currentObjects = value;
	}

	/**
	 * 设置该字段的值，适用于业务代码
	 * 
	 * @param fieldName
	 * @param value
	 */
	public void setByFieldName(String fieldName, Object value) {
		if (StringUtils.isSpace(fieldName)) {
			return;
		}
		// A null value is stored too and hides the original until changeObjects merges it.
		fieldName = fieldName.toUpperCase().trim();
		if (null != this.getCurrentObjects()) {
			this.getCurrentObjects().put(fieldName, value);
		}
	}

	/**
	 * 原始值
	 */
	public void setOriginalObjects(HashMap<String, Object> value) {
		this.originalObjects = value;
	}

	/**
	 * 设置当前的值
	 * 
	 * @param fieldName
	 *            列名称
	 * @param obj
	 *            设置的值
	 */
	public void setValue(String fieldName, Object obj) {
		this.setByFieldName(fieldName, obj);
	}

	/**
	 * 设置版本
	 * 
	 * @param value
	 *            版本
	 */
	public void setVersion(int value) {
		this.setValue(FIELD_VERSION, value);
	}

	/**
	 * Kept apart from the field maps: getColumns, hasChange and changeObjects never see these
	 * values.
	 */
	private HashMap<String, Object> wfValues;

	/**
	 * 获取创建用户id
	 * 
	 * @return CREATE_USERID
	 */
	public String getCreateUserID() {
		return (String) getValue(GlobalDataType.String, FIELD_CREATEUSERID);
	}

	/**
	 * 设置创建用户id
	 * 
	 * @param createUserID
	 */
	public void setCreateUserID(String createUserID) {
		setValue(FIELD_CREATEUSERID, createUserID);
	}

	/**
	 * 获取获取创建日期
	 * 
	 * @return CREATE_DATE
	 */
	public Date getCreateDate() {
		Object obj = getValue(GlobalDataType.DateTime, FIELD_CREATEDATE);
		// A value left as a string is parsed as yyyy-MM-dd, and SimpleDateFormat.parse ignores
		// text after the date part. A parse failure prints the stack trace and gives null, as does
		// any value that is neither string nor Date.
		if (obj instanceof String) {
			// 创建SimpleDateFormat 对象
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date date = null;
			try {
				date = sdf.parse((String) obj);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return date;
		} else if (obj instanceof Date) {
			return (Date) obj;
		}
		return null;
	}

	/**
	 * 设置创建日期
	 * 
	 * @param createDate
	 */
	public void setCreateDate(Date createDate) {
		setValue(FIELD_CREATEDATE, createDate);
	}

	/**
	 * 获取更新用户id
	 * 
	 * @return UPDATE_USERID
	 */
	public String getUpdataUserID() {
		return (String) getValue(GlobalDataType.String, FIELD_UPDATEUSERID);
	}

	/**
	 * 设置更新用户id
	 * 
	 * @param updataUserID
	 */
	public void setUpdataUserID(String updataUserID) {
		setValue(FIELD_UPDATEUSERID, updataUserID);
	}

	/**
	 * 获取更新日期
	 * 
	 * @return UPDATE_DATE
	 */
	public Date getUpdataDate() {
		Object obj = getValue(GlobalDataType.DateTime, FIELD_UPDATEDATE);
		if (obj instanceof String) {
			// 创建SimpleDateFormat 对象
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date date = null;
			try {
				date = sdf.parse((String) obj);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return date;
		} else if (obj instanceof Date) {
			return (Date) obj;
		}
		return null;
	}

	/**
	 * 设置更新日期
	 * 
	 * @param updataDate
	 */
	public void setUpdataDate(Date updataDate) {
		setValue(FIELD_UPDATEDATE, updataDate);
	}
}
