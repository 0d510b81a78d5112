/*
 * Turns a bracketed, comma-separated list of field names into query parameters. Names that match
 * no field are dropped. Each match takes its field's data type, upper-cased, or "STRING" when the
 * field has none.
 */
package com.dradavo.data.hibernate.cache;

import com.dradavo.core.util.StringUtils;
import com.dradavo.data.general.Field;

import java.util.ArrayList;
import java.util.List;

public class QueryParameterUtil {
	
	public static QueryParameter[] getQueryParaArr(String paramsString, Field[] allFields) {
		
		if(StringUtils.isEmpty(paramsString)){
			
			return null;
		}
		paramsString = paramsString.replace("[", "");
		paramsString = paramsString.replace("]", "");
		// Items are not trimmed, so "[a, b]" yields " b", which matches a field only if that
		// field's name also has the leading space.
		String[] sFieldsArr = paramsString.split(",");
		List<QueryParameter> list = new ArrayList<QueryParameter>();
		QueryParameter para = null;
		for(String sField :sFieldsArr){
			para = null;
			for(Field field : allFields){
				if(sField.equals(field.getFieldName())){
					para = new QueryParameter();
					para.setFieldName(sField);
					if(null != field.getDataType()){
						para.setFieldType(field.getDataType().toString().toUpperCase());
					}else{
						para.setFieldType("STRING");
					}
				}
			}
            if(para != null){
            	list.add(para);
            }
		}
		
		QueryParameter[] paraArr = new QueryParameter[list.size()];
		return list.toArray(paraArr);
	}
}
