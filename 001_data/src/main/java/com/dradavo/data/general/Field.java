/*
 * Holds one column's descriptive settings as plain properties with accessors, plus code-list
 * state. getCodeValues and the two code-table field-name getters return fixed results here.
 * setDomain keeps isCode in step with whether a domain map is present, and dispose runs the inner
 * cleanup once behind a flag.
 */
package com.dradavo.data.general;

import com.dradavo.core.exception.ServiceException;
import com.dradavo.core.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 字段描述
 */
public class Field implements IDisposable {
	/**
	 * 字段标识
	 */
	private String fieldName;

	/**
	 * 字段标识
	 */
	public String getFieldName() {
		return this.fieldName;
	}

	public void setFieldName(String value) {
		this.fieldName = value;
	}

	private int fieldID;

	public int getFieldID() {
		return fieldID;
	}

	public void setFieldID(int fieldID) {
		this.fieldID = fieldID;
	}

	/**
	 * 字段别名
	 */
	private String fieldAliasName;

	/**
	 * Falls back to fieldName when StringUtils.isSpace reports the alias blank.
	 */
	public String getFieldAliasName() {
		if (StringUtils.isSpace(this.fieldAliasName)) {
			return this.fieldName;
		}
		return this.fieldAliasName;
	}

	public void setFieldAliasName(String value) {
		this.fieldAliasName = value;
	}

	/**
	 * 字段数据类型
	 */
	private GlobalDataType dataType;

	/**
	 * 字段数据类型
	 */
	public GlobalDataType getDataType() {
		return this.dataType;
	}

	public void setDataType(GlobalDataType value) {
		this.dataType = value;
	}

	/**
	 * 是否自增
	 */
	private boolean isAuto;

	/**
	 * 是否自增
	 */
	public boolean getIsAuto() {
		return isAuto;
	}

	public void setIsAuto(boolean value) {
		isAuto = value;
	}

	/**
	 * 是否主键
	 */
	private boolean isKey;

	/**
	 * 是否主键
	 */
	public boolean getIsKey() {
		return isKey;
	}

	public void setIsKey(boolean value) {
		isKey = value;
	}

	/**
	 * 最大长度
	 */
	private int maxLen;

	/**
	 * 最大长度
	 */
	public int getMaxLen() {
		return maxLen;
	}

	public void setMaxLen(int value) {
		maxLen = value;
	}

	/**
	 * 小数位数
	 */
	private int decimaldigits;

	/**
	 * 小数位数
	 */
	public int getDecimaldigits() {
		return decimaldigits;
	}

	public void setDecimaldigits(int value) {
		decimaldigits = value;
	}

	/**
	 * 是否可以为空
	 */
	private boolean allowNull;

	/**
	 * 是否可以为空
	 */
	public boolean getAllowNull() {
		return allowNull;
	}

	public void setAllowNull(boolean value) {
		allowNull = value;
	}

	/**
	 * 默认值
	 */
	private String defaultValue;

	/**
	 * 默认值
	 */
	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String value) {
		defaultValue = value;
	}

	/**
	 * 是否是代码
	 */
	private boolean isCode = false;

	/**
	 * 是否是代码
	 */
	public boolean getIsCode() {
		return isCode;
	}

	public void setIsCode(boolean value) {
		isCode = value;
	}

	/**
	 * 是否系统代码类型
	 */
	private boolean isSystemCode;

	/**
	 * 是否系统代码类型
	 */
	public final boolean getIsSystemCode() {
		return isSystemCode;
	}

	public void setIsSystemCode(boolean value) {
		isSystemCode = value;
	}

	/**
	 * 代码值列表
	 * 
	 * @return
	 * @throws ServiceException
	 */
	public HashMap<String, String> getCodeValues() throws ServiceException {
		// Returns null here, so callers that iterate the result must check it first.
		return null;
	}

	public void setCodeValues(HashMap<String, String> codeValues) {

	}

	/**
	 * Both code-table getters return constant strings rather than stored values.
	 */
	public String getCodeTableCodeFieldName() throws ServiceException {
		return "CodeFieldName";
	}

	public String getCodeTableCaptionFieldName() {
		return "CaptionFieldName";
	}

	/**
	 * 可见
	 */
	private boolean canShow;

	public Boolean getCanShow() {
		return canShow;
	}

	public void setCanShow(boolean value) {
		canShow = value;
	}

	/**
	 * 是否只读
	 */
	private boolean readOnly;


	public Boolean getReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean value) {
		readOnly = value;

	}

 	/**
	 * 字段唯一性规则组
	 */
	private String uniqueGroup;

	 
	public String getUniqueGroup() {
		return uniqueGroup;
	}

	public void setUniqueGroup(String value) {
		uniqueGroup = value;
	}


	private Map<String,String> domains;
	public Map<String,String> getDomain() {
		return domains;
	}

	/**
	 * A non-null map turns isCode on and null turns it off, overriding any earlier setIsCode call.
	 */
	public void setDomain(Map<String, String> value) {
		domains = value;
		if (domains != null) {
			isCode = true;
		} else {
			isCode = false;
		}

	}

	private Boolean disposed = false;

	@Override
	public void dispose() {
		this.dispose(true);
		// 手动触发GC
		System.gc();
	}

	/**
	 * The flag is set after InnerDispose, so a second call skips the cleanup.
	 */
	private void dispose(boolean disposing) {
		if (!this.disposed) {
			InnerDispose();
		}
		this.disposed = true;
	}

	protected final void InnerDispose() {
	}
}
