/*
 * Extends PostgreSQLDialect without changes, only calling its constructor.
 */
package com.dradavo.data.dao.hibernate3type;

import org.hibernate.dialect.PostgreSQLDialect;

public class FsPostSQLDialect extends PostgreSQLDialect {
	public FsPostSQLDialect(){
		super();
	}
}
