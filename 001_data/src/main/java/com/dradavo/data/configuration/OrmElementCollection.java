/*
 * Holds the default connection entry separately from the name-keyed map of all entries. getOrmMap
 * returns the live map, which DbProviderConfig fills directly with put.
 */
package com.dradavo.data.configuration;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 数据库连接配置项集合
 */
public class OrmElementCollection implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private OrmElement defaultItem;
	
	private Map<String,OrmElement> ormMap = new HashMap<String,OrmElement>();

	public OrmElement getDefaultItem() {
		return defaultItem;
	}

	public void setDefaultItem(OrmElement defaultItem) {
		this.defaultItem = defaultItem;
	}

	public Map<String, OrmElement> getOrmMap() {
		return ormMap;
	}

	
}
