/*
 * Holds the JDBC settings for one database connection: a numeric database type, the parsed
 * ConnectionInfo, a driver class, a URL, credentials and a version string. They are exposed
 * through plain getters and setters, with no checks and no defaults beyond the Java field defaults
 * (0 for the type, null for the rest).
 */
package com.dradavo.data.hibernate.datasource;

import com.dradavo.data.general.ConnectionInfo;

/**
 * The JDBC settings that HSessionFactory derives from a connection string.
 */
public class DataConnection {

	/**
	 * Numeric database code. DataSourceHelperTest fills it from WorkspaceType.getWorkspaceType(),
	 * and buildDataSource's result there depends on it alone.
	 */
	private int DBType;
	private ConnectionInfo info;
	private String driver;
	private String url;
	private String userName;
	private String password;
	private String version;

	public int getDBType() {
		return DBType;
	}

	public void setDBType(int DBType) {
		this.DBType = DBType;
	}

	public ConnectionInfo getInfo() {
		return info;
	}

	public void setInfo(ConnectionInfo info) {
		this.info = info;
	}

	public String getDriver() {
		return driver;
	}

	public void setDriver(String driver) {
		this.driver = driver;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
