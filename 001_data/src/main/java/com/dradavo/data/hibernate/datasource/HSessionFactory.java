/*
 * Builds and caches one Hibernate SessionFactory per connection string, each backed by its own
 * DBCP pool. buildSessionFactory and buildDefaultSessionFactory parse a ConnectionInfo's
 * connection string into driver, URL and credentials, and open and close one test JDBC connection.
 * They then create the pool and a dynamic-map factory whose dialect matches the database type.
 * buildDefaultSessionFactory also records the first info it receives. buildDataConnSessionFactory
 * uses that recorded connection to read FS_DATA_CONNECTION and builds a factory for every other
 * row. It therefore needs buildDefaultSessionFactory to have run first; otherwise loadConnection
 * dereferences a null info.
 */
package com.dradavo.data.hibernate.datasource;

import com.dradavo.core.util.StringUtils;
import com.dradavo.data.general.ConnectionInfo;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.log4j.Logger;
import org.hibernate.SessionFactory;
import org.springframework.orm.hibernate3.LocalSessionFactoryBean;

public class HSessionFactory {

	static Logger logger = Logger.getLogger(HSessionFactory.class);
	/**
	 * 方便当我们连接不同数据库的时候使用的map
	 */
	public static Map<String, SessionFactory> sessionFactoryCache = new HashMap<String, SessionFactory>();
	/**
	 * Keeps the pool behind each cached factory, keyed by the same connection string as
	 * sessionFactoryCache.
	 */
	private static Map<String, DataSource> dataSourceCache = new HashMap<String, DataSource>();
	/**
	 * Set by the first buildDefaultSessionFactory call only; later calls leave it unchanged.
	 */
	private static ConnectionInfo defaultConnection = null;

	/**
	 * 创建数据源的方法
	 * 
	 * @param info
	 */
	public static void buildSessionFactory(ConnectionInfo info) {

		// getConnection opens a test connection and throws RuntimeException if it fails, so an
		// unreachable database never reaches the caches.
		Map<String, String> results = DataSourceHelper.readJdbcProterites();
		DataConnection dataConnection = getConnection(info);
		buildLocalSessionFactoryBean(results, dataConnection);
	}

	public static void buildDefaultSessionFactory(ConnectionInfo info) {

		Map<String, String> results = DataSourceHelper.readJdbcProterites();
		DataConnection dataConnection = getConnection(info);
		buildLocalSessionFactoryBean(results, dataConnection);
		if (defaultConnection == null) {
			defaultConnection = info;
		}
	}

	/**
	 * 从FS_DATA_CONNECTION查询数据库连接并创建会话工厂
	 */
	public static void  buildDataConnSessionFactory() {

		Map<String, String> results = DataSourceHelper.readJdbcProterites();
		// Rows are read through the default connection, and each row becomes its own factory
		// unless its string is already cached.
		List<DataConnection> dataConnections = getConnections(defaultConnection);
		for (DataConnection dataConnection : dataConnections) {
			buildLocalSessionFactoryBean(results, dataConnection);
		}
	}

	/**
	 * 创建数据源工厂bean @param results @param dataConnection
	 */
	private static void buildLocalSessionFactoryBean(Map<String, String> results, DataConnection dataConnection) {
		// The key is the raw connection string. Two strings that differ only in item order or
		// letter case build separate pools and factories.
		String sessionKey = dataConnection.getInfo().getConnectionStr();

		// An existing key returns at once, so a second call for the same string never rebuilds,
		// even with different settings.
		if (!sessionFactoryCache.containsKey(sessionKey)) {

			BasicDataSource basicDataSource = DataSourceHelper.buildDataSource(dataConnection, results);

			// If a pool is already stored under this key, it is kept; the newly built pool then
			// serves only the new factory.
			if (!dataSourceCache.containsKey(sessionKey)) {

				dataSourceCache.put(sessionKey, basicDataSource);
			}

			LocalSessionFactoryBean localSessionFactoryBean = buildLocalSessionFactoryBean(basicDataSource,
					dataConnection.getDBType());

			sessionFactoryCache.put(sessionKey, localSessionFactoryBean.getObject());

		}

	}

	/**
	 * 获取当前连接
	 * 
	 * @param info
	 * @return
	 */
	private static DataConnection getConnection(ConnectionInfo info) {

		// Driver, URL and credentials come from parsing the connection string. loadConnection
		// builds its own URL from the info's separate fields.
		DataConnection dataConnection = new DataConnection();
		dataConnection.setDBType(info.getWorkspaceType().getWorkspaceType());
		dataConnection.setInfo(info);

		setDataConnection(info.getConnectionStr(), info.getWorkspaceType().getWorkspaceType(), dataConnection);

		// Used only as a reachability check; the connection is closed straight away.
		Connection dbConn = loadConnection(info);

		if (dbConn != null) {
			try {
				dbConn.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return dataConnection;
	}

	/**
	 * 从FS_DATA_CONNECTION中获取所有的数据库连接,不包括默认项
	 * 
	 * @param info
	 * @return
	 */
	private static List<DataConnection> getConnections(ConnectionInfo info) {

		List<DataConnection> results = new ArrayList<DataConnection>();
		ConnectionInfo conInfo = null;

		Connection dbConn = loadConnection(info);
		String sql = "Select * from FS_DATA_CONNECTION";

		try {
			PreparedStatement ps = dbConn.prepareStatement(sql);
			logger.info("打开prepareStatement");
			ResultSet rs = ps.executeQuery();

			while (rs.next()) {
				DataConnection dataConnection = new DataConnection();
				String connectionStr = rs.getString("S_CONNECTIONSTR");
				// The default connection's own row is skipped by exact string match.
				if (connectionStr.equals(info.getConnectionStr())) {
					continue;
				}
				conInfo = new ConnectionInfo(connectionStr, "", null);

				// Every listed connection is given the default connection's database type,
				// whatever database its string points at.
				setDataConnection(conInfo.getConnectionStr(), info.getWorkspaceType().getWorkspaceType(),
						dataConnection);
				dataConnection.setDBType(info.getWorkspaceType().getWorkspaceType());
				dataConnection.setInfo(conInfo);
				results.add(dataConnection);
			}

			rs.close();
			ps.close();
			dbConn.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return results;
	}

	/**
	 * 获取当前连接
	 * 
	 * @param info
	 *            @return
	 */
	private static Connection loadConnection(ConnectionInfo info) {

		Connection dbConn = null;
		Properties props = new Properties();

		String userName = info.getUserID();
		String password = info.getPassword();
		String driver = "com.mysql.jdbc.Driver"; // 数据库驱动
		String url = "";
		String port = info.getPort();
		// Anything after an "@" is dropped, so "1521@x" gives "1521". An "@" at index 0 is not
		// split, because the check is > 0.
		if (!StringUtils.isEmpty(port)) {
			if (port.indexOf("@") > 0) {
				String[] ports = port.split("@");
				port = ports[0];
			}
		}
		switch (info.getWorkspaceType()) {
		case Oracle:
			driver = "oracle.jdbc.driver.OracleDriver";
			url = "jdbc:oracle:thin:@";
			if (StringUtils.isEmpty(port)) {
				// For Oracle, a port ending in "/" is kept as is, so "1521/" with database "orcl"
				// gives "host:1521/orcl"; "1521" becomes "host:1521:orcl".
				port = "1521:";
			} else if (!port.endsWith("/")) {
				port = port + ":";
			}
			break;
		case MySql:
			driver = "com.mysql.jdbc.Driver";
			url = "jdbc:mysql://";
			if (StringUtils.isEmpty(port)) {
				port = "3306/";
			} else {
				port = port + "/";
			}
			break;
		case PostgreSQL:
			driver = "org.postgresql.Driver";
			url = "jdbc:postgresql://";
			if (StringUtils.isEmpty(port)) {
				port = "5432/";
			} else {
				port = port + "/";
			}
			break;
		// Other types keep the MySQL driver and an empty URL prefix, so the resulting URL starts
		// with the bare server name.
		default:
			break;

		}

		// In cluster mode the server text is the whole URL tail, and port and database are
		// ignored.
		if (ConnectionInfo.CLUSTER.equalsIgnoreCase(info.getConnectType())) {
			url = url + info.getServer();
		} else {
			url = url + info.getServer() + ":" + port + info.getDatabase();
		}
		props.put("remarksReporting", "true");
		props.put("user", userName);
		props.put("password", password);
		try {
			Class.forName(driver); // 加载数据库驱动程序
			dbConn = DriverManager.getConnection(url, props);

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a missing driver class, is rethrown with the URL, user name
			// and driver in the message; the password is left out.
			throw new RuntimeException(
					"连接数据库出错！" + "url地址：" + url + ",用户名:" + userName + ",数据库驱动：" + driver);
		}

		return dbConn;
	}

	/**
	 * 设置数据库连接
	 * 
	 * @param strCon
	 *            格式：DATABASE=db;SERVER=host:1521/xe;USERID=user;PASSWORD=pwd
	 * @param dataBaseType
	 *            Oracle= 1 MySQL= 12 PostgreSQL= 13
	 */
	private static void setDataConnection(String strCon, int dataBaseType, DataConnection dataConnection) {

		String connectType = "";
		String database = "";
		String netName = "";
		String server = "";
		String userID = "";
		String password = "";
		String port = "";
		String version = "";
		String driver = "";
		String url = "";

		// A blank string returns before any setter runs, so the DataConnection keeps whatever
		// driver, URL and credentials it already had.
		if (StringUtils.isSpace(strCon)) {
			return;
		}
		String[] items = strCon.split(";");
		int splitIndex;
		String pKey;
		String pValue;
		String upperKey;

		for (String item : items) {
			if (StringUtils.isEmpty(item)) {
				continue;
			}

			// 参数以“=”分割，如果没有找到“=”，或者以等号开始则有问题
			splitIndex = item.indexOf("=");

			pKey = item.substring(0, splitIndex);
			// The key is trimmed and upper-cased but the value is not, so "userid = x" stores "
			// x".
			pValue = item.substring(splitIndex + 1);
			upperKey = pKey.toUpperCase().trim();
			// Items with empty values are skipped, leaving that field "".
			if (StringUtils.isNotEmpty(pValue)) {
				if ("CONNECTTYPE".equals(upperKey)) {
					connectType = pValue;
				} else if ("DATABASE".equals(upperKey)) {
					database = pValue;
				} else if ("NETNAME".equals(upperKey)) {
					netName = pValue;
				} else if ("SERVER".equals(upperKey)) {
					// CONNECTTYPE must appear before SERVER in the string, since it is checked
					// when SERVER is read. "Server=" is stripped in any letter case:
					// "SERVER=a:1521,b:1521" gives "a:1521,b:1521".
					if (ConnectionInfo.CLUSTER.equalsIgnoreCase(connectType)) {
						server = item.replaceFirst("(?i)Server=", "");
					} else {
						server = pValue;
					}
				} else if ("USERID".equals(upperKey)) {
					userID = pValue;
				} else if ("PASSWORD".equals(upperKey)) {
					password = pValue;
				} else if ("PORT".equals(upperKey)) {
					port = pValue;
				} else if ("VERSION".equals(upperKey)) {
					version = pValue;
				}
			}
		}

		if (!StringUtils.isEmpty(port)) {
			if (port.indexOf("@") > 0) {
				String[] ports = port.split("@");
				port = ports[0];
			}
		}

		switch (dataBaseType) {
		case 1:
			driver = "oracle.jdbc.driver.OracleDriver";
			url = "jdbc:oracle:thin:@";
			if (StringUtils.isEmpty(port)) {
				port = "1521:";
			} else if (!port.endsWith("/")) {
				port = port + ":";
			}
			// Cluster mode changes the URL only for Oracle; MySQL and PostgreSQL always use
			// server:port/database.
			if (ConnectionInfo.CLUSTER.equalsIgnoreCase(connectType)) {
				url = url + server;
			} else {
				// Example: SERVER=h;PORT=1521;DATABASE=xe gives "jdbc:oracle:thin:@h:1521:xe".
				url = url + server + ":" + port + database;
			}
			break;
		case 12:
			driver = "com.mysql.jdbc.Driver";
			url = "jdbc:mysql://";
			if (StringUtils.isEmpty(port)) {
				port = "3306/";
			} else {
				port = port + "/";
			}
			url = url + server + ":" + port + database + "?autoReconnect=true";
			break;
		case 13:
			driver = "org.postgresql.Driver";
			url = "jdbc:postgresql://";
			if (StringUtils.isEmpty(port)) {
				port = "5432/";
			} else {
				port = port + "/";
			}
			url = url + server + ":" + port + database;
			break;
		// Any other type leaves driver and url as "", and the setters below still store them.
		default:
			break;

		}

		dataConnection.setUserName(userID);
		dataConnection.setPassword(password);
		dataConnection.setVersion(version);
		dataConnection.setDriver(driver);
		dataConnection.setUrl(url);

	}

	/***
	 * 创建数据源工厂
	 * 
	 * @param DBType
	 * @return
	 */
	private static LocalSessionFactoryBean buildLocalSessionFactoryBean(BasicDataSource dataSource, int DBType) {
		LocalSessionFactoryBean localSessionFactoryBean = new LocalSessionFactoryBean();
		localSessionFactoryBean.setDataSource(dataSource);

		Properties properties = new Properties();
		String dialect = "";
		// An unknown type leaves the dialect as an empty string.
		switch (DBType) {
		case 1:
			dialect = "com.dradavo.data.dao.hibernate3type.CharOracleSQLDialect";
			break;
		case 12:
			dialect = "com.dradavo.data.dao.hibernate3type.ZJCMySQLDialect";
			break;
		case 13:
			dialect = "com.dradavo.data.dao.hibernate3type.FsPostSQLDialect";
			break;
		default:
			break;

		}
		properties.put("hibernate.dialect", dialect);
		properties.put("hibernate.temp.use_jdbc_metadata_defaults", false);
		properties.put("hibernate.show_sql", false);
		properties.put("hibernate.use_sql_comments", true);// 生SQL时，以注释形式，帮助调试
		properties.put("hibernate.format_sql", true);// 格式化输出SQL语句
		// dynamic-map mode has Hibernate represent entities as Maps instead of mapped classes.
		properties.put("hibernate.default_entity_mode", "dynamic-map");
		properties.put("hibernate.jdbc.batch_size", 1000);
		properties.put("hibernate.jdbc.fetch_size", 50);

		localSessionFactoryBean.setHibernateProperties(properties);

		try {
			// afterPropertiesSet builds the SessionFactory. A failure here is only printed, and
			// the bean is still returned to the caller.
			localSessionFactoryBean.afterPropertiesSet();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return localSessionFactoryBean;

	}
}
