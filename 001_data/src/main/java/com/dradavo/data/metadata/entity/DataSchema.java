/*
 * Typed String accessors over a generic row for a schema registration: a code, a schema name and a
 * connection id. Each value is read through getValue with GlobalDataType.String and written
 * through setValue under the constant declared beside it. The connection column shares its name
 * with DataConnection's.
 */
package com.dradavo.data.metadata.entity;

import com.dradavo.data.general.GlobalDataType;
import com.dradavo.data.general.RowBase;

public class DataSchema extends RowBase<Object>
{
	
	private static final long serialVersionUID = 1L;
	
	public DataSchema()
	{
	
	}
	
	public static final String FIELD_CODE = "C_CODE";
	
	public String getCode()
	{
		return (String) getValue(GlobalDataType.String, FIELD_CODE);
	}
	
	public void setCode(String value)
	{
		setValue(FIELD_CODE, value);
	}
	
	public static final String FIELD_SCHEMA = "C_SCHEMA";
	
	public String getSchema()
	{
		return (String) getValue(GlobalDataType.String, FIELD_SCHEMA);
	}
	
	public void setSchema(String value)
	{
		setValue(FIELD_SCHEMA, value);
	}
	
	public static final String FIELD_CONNECTIONID = "S_CONNECTIONID";
	
	public String getConnectionID()
	{
		return (String) getValue(GlobalDataType.String, FIELD_CONNECTIONID);
	}
	
	public void setConnectionID(String value)
	{
		setValue(FIELD_CONNECTIONID, value);
	}
	
}
