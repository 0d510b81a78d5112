package com.dradavo.data.dao.hibernate3type;

import java.sql.Types;

import org.hibernate.dialect.MySQLDialect;
import org.hibernate.type.StandardBasicTypes;

/**
 * <pre>
 * 针对MYSQL做兼容处理 如果字段为Numeric()/Decimal()  mysql返回为Types=3 java.lang.Integer 导致无法得到正确值或者出异常
 * 使用 getPrecsion getScale 要求必须设置为Types=3 java.lang.Integer 
 * 如果使用 getString(1)取值 一个字符'a'表示 Char 是error 。取值有问题
 * </pre>
 */
public class ZJCMySQLDialect extends MySQLDialect {

	/**
	 * In native SQL results, DECIMAL columns are read as BigDecimal, LONGVARCHAR columns as String
	 * and LONGVARBINARY columns as byte[].
	 */
	public ZJCMySQLDialect () {
		super();
		registerHibernateType(Types.DECIMAL,StandardBasicTypes.BIG_DECIMAL.getName());
		registerHibernateType(Types.LONGVARCHAR, StandardBasicTypes.STRING.getName());
		//注册二进字段
		registerHibernateType(Types.LONGVARBINARY, StandardBasicTypes.BINARY.getName());
	}
}
