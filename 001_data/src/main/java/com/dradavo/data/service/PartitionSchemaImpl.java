/*
 * Keeps a map from short codes to schema names, loaded from the schema table, and uses it to set
 * the chosen schema in the context held by ContextFilter. initAllSchema must run before any code
 * is accepted, because setSchemaCode rejects every code while the map is empty.
 */
package com.dradavo.data.service;

import com.dradavo.core.exception.ServiceException;
import com.dradavo.core.filter.ContextFilter;
import com.dradavo.core.util.StringUtils;
import com.dradavo.data.general.GlobalDataType;
import com.dradavo.data.general.QueryFilter;
import com.dradavo.data.general.RowBase;
import com.dradavo.data.metadata.PartitionSchema;
import com.dradavo.data.metadata.entity.DataSchemaTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 省级分区管理实现
 * <p>
 * Title: PartitionSchemaImpl
 */
@Component
public class PartitionSchemaImpl implements PartitionSchema {
    Logger logger = Logger.getLogger(PartitionSchemaImpl.class);
    /**
     * Maps C_CODE values to C_SCHEMA names and is filled only by initAllSchema.
     */
    private Map<String, String> schemaMap = new HashMap<String, String>();
    @Autowired
    DataSchemaTable dataSchemaTable;
    
    @Override
    public void initAllSchema() {
	// Loads only while the map is empty. A query failure is printed, and if no row was stored yet,
	// the map stays empty so a later call tries again.
	if (schemaMap.isEmpty()) {
	    QueryFilter qf = new QueryFilter();
	    qf.setIsAddSecurityFilter(false);
	    try {
		@SuppressWarnings("rawtypes")
		List schemaList = dataSchemaTable.getEntityList(qf);
		for (Object object : schemaList) {
		    RowBase schemaRow = (RowBase) object;
		    String codeKey = (String) schemaRow.getValue(GlobalDataType.String, "C_CODE");
		    String schemaName = (String) schemaRow.getValue(GlobalDataType.String, "C_SCHEMA");
		    schemaMap.put(codeKey, schemaName);
		}
	    } catch (ServiceException e) {
		e.printStackTrace();
	    }
	}
    }
    
    @Override
    public List<String> getSchemas() {
	// Returns the names in HashMap order. If two codes share a schema, its name appears twice.
	List<String> schemas = new ArrayList<String>();
	Set<String> keySet = schemaMap.keySet();
	for (String codeKey : keySet) {
	    schemas.add(schemaMap.get(codeKey));
	}
	return schemas;
    }
    
    @Override
    public String getSchemaName() {
	return ContextFilter.getSchema();
    }
    
    @Override
    public void setSchemaCode(String schema) {
	if (schemaMap.containsKey(schema)) {
	    String schemaName = schemaMap.get(schema);
	    ContextFilter.setSchema(schemaName);
	} else {
	    throw new RuntimeException("Schema code invalid for [" + schema + "]");
	}
    }
    
    @Override
    public void setSchemaByZQCode(String condition) {
	// Uses the first two characters as the code, so 370102 selects code 37. Empty text or a single
	// character is rejected.
	if (StringUtils.isNotEmpty(condition) && condition.length() > 1) {
	    String sheng = condition.substring(0, 2);
	    setSchemaCode(sheng);
	} else {
	    throw new RuntimeException("Schema code invalid for [" + condition + "]");
	}
    }
    
}
