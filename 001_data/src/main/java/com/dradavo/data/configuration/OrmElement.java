/*
 * Mutable holder for one connection entry: its name, provider type string, connection string and
 * default flag, filled through setters by DbProviderConfig.
 */
package com.dradavo.data.configuration;

import java.io.Serializable;

/**
 * 数据库连接配置项
 */

public class OrmElement implements Serializable {
	private static final long serialVersionUID = 1L;

	public OrmElement() {
		super();
		
	}
	/**
	 * Until a setter runs, each property holds its own XML attribute name as its value; for
	 * example, getName() returns "Name".
	 */
	private String connectionStringProperty = "ConnectionString";
	
	private String dbProvideTypeProperty = "DbProvideType";
	
	private String nameProperty ="Name";

	private boolean isDefault = false;
	
	public String getName() {
	
	    return nameProperty;
	}
	
	public void setName(String name) {
		this.nameProperty = name;
	}
	
	public String getConnectionString() {
	    return connectionStringProperty;
	}
	
	public void setConnectionString(String connectionString) {
		this.connectionStringProperty = connectionString;
	}
	
	public String getDbProvideType() {
	    return dbProvideTypeProperty;
	}
	
	public void setDbProvideType(String dbProvideType) {
		this.dbProvideTypeProperty = dbProvideType;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}
	
	// 不复制isDefault标记
	public Object clone(){
		// Builds a new instance through the setters rather than Object.clone, so neither Cloneable
		// nor CloneNotSupportedException is involved.
		OrmElement obj = new OrmElement();
		obj.setName(this.getName());
		obj.setConnectionString(this.getConnectionString());
		obj.setDbProvideType(this.getDbProvideType());
		return obj;
	}
	
	

}
