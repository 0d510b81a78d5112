package com.dradavo.data;

import org.springframework.context.support.ClassPathXmlApplicationContext;

import com.dradavo.data.configuration.DbProviderConfig;
import com.dradavo.data.core.InitMetaDataTable;

/**
 * Starts the library once per test JVM as the container does: the Spring context, then the two
 * startup servlets in their load order.
 */
public final class Startup {

	private static ClassPathXmlApplicationContext context;

	private Startup() {
	}

	public static synchronized ClassPathXmlApplicationContext start() {
		if (context == null) {
			context = new ClassPathXmlApplicationContext("applicationContext.xml");
			new DbProviderConfig();
			new InitMetaDataTable();
		}
		return context;
	}
}
