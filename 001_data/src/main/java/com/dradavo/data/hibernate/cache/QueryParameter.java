package com.dradavo.data.hibernate.cache;

/**
 * A selected field and its type name, used to type the columns of a cached query.
 */
public class QueryParameter {

	private String fieldName;
	private String fieldType;

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getFieldType() {
		return fieldType;
	}

	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}
}
