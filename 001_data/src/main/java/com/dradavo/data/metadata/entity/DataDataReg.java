/*
 * Typed accessors over a generic row for one data registration record. The record links a metadata
 * table id to a physical table name, its alias, a service id, a group name and a connection id.
 * Every value is a String: getters read through getValue with GlobalDataType.String and cast, and
 * setters hand the value to setValue under the column constant declared beside each pair.
 */
package com.dradavo.data.metadata.entity;

import com.dradavo.data.general.GlobalDataType;
import com.dradavo.data.general.RowBase;

public class DataDataReg extends RowBase<Object>
{
	
	private static final long serialVersionUID = 1L;
	
	public DataDataReg()
	{
	
	}
	
	public static final String FIELD_GROUPNAME = "I_GROUPNAME";
	
	public String getGroupName()
	{
		return (String) getValue(GlobalDataType.String, FIELD_GROUPNAME);
	}
	
	public void setGroupName(String value)
	{
		setValue(FIELD_GROUPNAME, value);
	}
	
	public static final String FIELD_TABLEID = "S_TABLEID";
	
	public String getTableID()
	{
		return (String) getValue(GlobalDataType.String, FIELD_TABLEID);
	}
	
	public void setTableID(String value)
	{
		setValue(FIELD_TABLEID, value);
	}
	
	public static final String FIELD_TABLENAME = "S_TABLENAME";
	
	public String getTableName()
	{
		return (String) getValue(GlobalDataType.String, FIELD_TABLENAME);
	}
	
	public void setTableName(String value)
	{
		setValue(FIELD_TABLENAME, value);
	}
	
	public static final String FIELD_SERVICEID = "S_SERVICEID";
	
	public String getServiceId()
	{
		return (String) getValue(GlobalDataType.String, FIELD_SERVICEID);
	}
	
	public void setServiceId(String value)
	{
		setValue(FIELD_SERVICEID, value);
	}
	
	/**
	 * Holds the same column name as DataConnection.FIELD_CONNECTIONID and
	 * DataSchema.FIELD_CONNECTIONID, so all three row types read the same S_CONNECTIONID column.
	 */
	public static final String FIELD_CONNECTIONID = "S_CONNECTIONID";
	
	public String getConnectionID()
	{
		return (String) getValue(GlobalDataType.String, FIELD_CONNECTIONID);
	}
	
	public void setConnectionID(String value)
	{
		setValue(FIELD_CONNECTIONID, value);
	}
	
	public static final String FIELD_TABLEALIASNAME = "S_TABLEALIASNAME";
	
	public String getTableAliasName()
	{
		return (String) getValue(GlobalDataType.String, FIELD_TABLEALIASNAME);
	}
	
	public void setTableAliasName(String value)
	{
		setValue(FIELD_TABLEALIASNAME, value);
	}
	
}
