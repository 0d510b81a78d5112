package com.dradavo.data.dao.hibernate3type;

import java.sql.Types;

import org.hibernate.dialect.Oracle10gDialect;
import org.hibernate.type.StandardBasicTypes;

/**
 * oracle9种CHAR数据取值
 * <pre>
 * getByteArray(1);
 * 如果使用 getString(1)取值 一个字符'1'表示 \0 ，取值有问题。可以使用getByteArray(1)取值
 * </pre>
 */
public class CharOracleSQLDialect extends Oracle10gDialect{
	
	/**
	 * CHAR and NVARCHAR columns in native SQL results are read as a full String, not through
	 * Hibernate's default single-character CHAR mapping.
	 */
	public CharOracleSQLDialect(){
		super();
		/**
		 *register mapping of Java Types (java.sql.Types) to Hibernate type names
		 *要求 1 字段类型在java.sql.Types
		 */
		registerHibernateType(Types.CHAR, StandardBasicTypes.STRING.getName());
		registerHibernateType(Types.NVARCHAR, StandardBasicTypes.STRING.getName());
	}

}
