/*
 * Maps field type names to Hibernate types and registers result columns as typed scalars on native
 * SQL queries. addSystemScalar handles the four aggregate placeholder column names held in
 * convertList. addBusScalar and addSelectScalar handle caller-supplied field descriptors through
 * dataTypeToHibernateType. addSelectScalar leaves out any field whose name contains a placeholder,
 * so those columns are left to addSystemScalar.
 */
package com.dradavo.data.hibernate.util;

import com.dradavo.core.util.StringUtils;
import com.dradavo.data.general.GlobalParameter;
import com.dradavo.data.hibernate.cache.QueryParameter;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.SQLQuery;
import org.hibernate.type.StandardBasicTypes;
import org.hibernate.type.Type;

/**
 * 函数转换
 * 
 */
public class FunConvert {
	/**
	 * 查询数据记录数替换阅读
	 */
	public final static String COUNTFIELDNAME = "COUNTFIELDNAME";
	
	/**
	 * 查询字段最大值替换阅读
	 */
	public final static String MAXFIELDNAME = "MAXFIELDNAME";
	
	/**
	 * 查询字段最小值替换阅读
	 */
	public final static String MINFIELDNAME = "MINFIELDNAME";
	
	/**
	 * 查询字段总和替换阅读
	 */
	public final static String SUMFIELDNAME = "SUMFIELDNAME";
	
	/**
	 * Shared, publicly mutable list of placeholder names that both addSystemScalar and
	 * addSelectScalar walk, so an added entry is typed by the former and skipped by the latter.
	 */
	public static List<String> convertList = null;
	
	static {
		//初始化类型转换
		convertList = new ArrayList<String>();
		convertList.add(COUNTFIELDNAME);
		convertList.add(MAXFIELDNAME);
		convertList.add(MINFIELDNAME);
		convertList.add(SUMFIELDNAME);
	}
	/**
	 * 转换查询sql字符串
	 * 
	 * @param sqlQuery
	 * @param sqlString
	 */
	public static void addSystemScalar(SQLQuery sqlQuery, String sqlString) {
		for (String convertName : convertList) {
			// A placeholder counts only when found after the first character of the SQL, as in
			// "select count(*) as COUNTFIELDNAME from t". COUNTFIELDNAME is read as an integer,
			// and the max, min and sum columns as long.
			if (sqlString.indexOf(convertName) > 0) {
				if (COUNTFIELDNAME.equals(convertName)) {
					sqlQuery.addScalar(convertName, Hibernate.INTEGER);
				} else {
					sqlQuery.addScalar(convertName, Hibernate.LONG);
				}

			}
		}
	}

	public static void addBusScalar(SQLQuery sqlQuery, GlobalParameter[] para) {
		if (null != para) {
			for (GlobalParameter p : para) {
				// Descriptors with a blank name or type are skipped, and a null array registers
				// nothing.
				if (StringUtils.isSpace(p.getFieldName())
						|| StringUtils.isSpace(p.getFieldType())) {
					continue;
				}
				Type result = dataTypeToHibernateType(p.getFieldType());
				sqlQuery.addScalar(p.getFieldName(), result);
			}
		}
	}
	
	public static void addSelectScalar(SQLQuery sqlQuery, QueryParameter[] queryPara)
	{
    	if (null != queryPara) {
    		for (QueryParameter p : queryPara) {
    			if(StringUtils.isSpace(p.getFieldName())||
    					StringUtils.isSpace(p.getFieldType())){
    				continue;
    			}
    			boolean flag = true;
    			for (String convertName : convertList) {
					// Unlike addSystemScalar, a match anywhere in the name, including position 0,
					// excludes the field.
					if (p.getFieldName().indexOf(convertName) > -1) {
						flag = false;
						break;
					}
				}
				if (flag) {
					Type result = dataTypeToHibernateType(p.getFieldType());
					sqlQuery.addScalar(p.getFieldName(), result);
				}
        	}
		}
	}

	/**
	 * 转换类型
	 * 
	 * @param fieldType
	 * @return
	 */
	public static Type dataTypeToHibernateType(String fieldType) {
		Type hibernateType = null;
		if (null == fieldType) {
			return null;
		}
		// Upper-casing makes the lookup case-insensitive, so "int32" matches INT32 and yields
		// INTEGER. Any unlisted name leaves the result null.
		fieldType = fieldType.toUpperCase();
		if ("BOOLEAN".equals(fieldType)) {
			hibernateType = StandardBasicTypes.BOOLEAN;
		} else if ("CHAR".equals(fieldType) || "STRING".equals(fieldType)
				|| "TEXT".equals(fieldType)) {
			hibernateType = StandardBasicTypes.STRING;
		} else if ("DATE".equals(fieldType)) {
			hibernateType = StandardBasicTypes.DATE;
		} else if ("DATETIME".equals(fieldType)) {
			hibernateType = StandardBasicTypes.TIMESTAMP;
		} else if ("DECIMAL".equals(fieldType) || "DOUBLE".equals(fieldType)) {
			hibernateType = StandardBasicTypes.DOUBLE;
		} else if ("SINGLE".equals(fieldType) || "INT16".equals(fieldType)
				|| "INT32".equals(fieldType) || "INT64".equals(fieldType)
				|| "UINT16".equals(fieldType) || "UINT32".equals(fieldType)
				|| "UINT64".equals(fieldType)) {
			// SINGLE and the 64-bit names map to INTEGER here, whereas HibernateDataTypeHelper
			// maps them to DOUBLE and LONG.
			hibernateType = StandardBasicTypes.INTEGER;
		} else if ("BYTEARRAY".equals(fieldType)) {
			hibernateType = StandardBasicTypes.BINARY;
		}
		return hibernateType;
	}
}
