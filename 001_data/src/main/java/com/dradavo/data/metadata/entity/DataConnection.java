/*
 * Typed accessors over a generic row for one database connection record: an ID, a display name, a
 * database type and a connection string, each kept under the column constant declared beside it.
 * Getters read through getValue with an expected GlobalDataType and cast the result. Setters pass
 * the value to setValue, except the type, which is stored as its integer workspace id.
 */
package com.dradavo.data.metadata.entity;

import com.dradavo.data.general.GlobalDataType;
import com.dradavo.data.general.RowBase;
import com.dradavo.data.general.WorkspaceType;

public class DataConnection extends RowBase<Object>
{
	
	private static final long serialVersionUID = 1L;
	
	public DataConnection()
	{
	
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
	
	public static final String FIELD_CONNECTIONNAME = "S_CONNECTIONNAME";
	
	public String getConnectionName()
	{
		return (String) getValue(GlobalDataType.String, FIELD_CONNECTIONNAME);
	}
	
	public void setConnectionName(String value)
	{
		setValue(FIELD_CONNECTIONNAME, value);
	}
	
	public static final String FIELD_DATABASETYPE = "I_DATABASETYPE";
	
	/**
	 * Any stored value that is not an Integer, including a missing one, yields Oracle. An Integer
	 * is mapped back through getTableTypeByTypeId.
	 */
	public WorkspaceType getDataBaseType()
	{
		Object obj = getValue(GlobalDataType.Int32, FIELD_DATABASETYPE);
		if (obj instanceof Integer)
		{
			return WorkspaceType.getTableTypeByTypeId((Integer) obj);
		}
		return WorkspaceType.Oracle;
	}
	
	public void setDataBaseType(WorkspaceType value)
	{
		// A null value throws NullPointerException here, because getWorkspaceType is called on it.
		setValue(FIELD_DATABASETYPE, value.getWorkspaceType());
	}
	
	public static final String FIELD_CONNECTIONSTR = "S_CONNECTIONSTR";
	
	public String getConnectionStr()
	{
		return (String) getValue(GlobalDataType.String, FIELD_CONNECTIONSTR);
	}
	
	public void setConnectionStr(String value)
	{
		setValue(FIELD_CONNECTIONSTR, value);
	}
	
}
