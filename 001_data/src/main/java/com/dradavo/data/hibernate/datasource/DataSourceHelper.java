/*
 * Reads connection-pool settings from orm/jdbc.properties under the classpath root into one shared
 * static map, using a default for each setting the file lacks. buildDataSource then builds a DBCP
 * BasicDataSource from one connection's driver, URL and credentials plus that map.
 * readJdbcProterites reads the file only on its first full run; later calls return the same map,
 * so later edits to the file are not seen. buildDataSource needs every numeric key the reader
 * stores. A missing or non-numeric value makes Integer.valueOf or Long.valueOf throw.
 */
package com.dradavo.data.hibernate.datasource;

import com.dradavo.data.general.WorkspaceType;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.dbcp.BasicDataSource;

public class DataSourceHelper {

    /**
     * Holds the settings keyed by name without the "datasource." prefix, for example
     * "datasource.maxIdle" is stored under "maxIdle". Every caller gets this same map instance.
     */
    static Map<String, String> dsMap = new HashMap<String, String>();
	/**
	 * Set only after every key has been filled, so a run that ends early leaves the file to be
	 * read again on the next call.
	 */
	static boolean isReadJDBCFile = false;
	
	public static Map<String, String> readJdbcProterites(){
		
		if(isReadJDBCFile){
			
			return dsMap;
		}
		Properties pro = new Properties();
		StringBuffer jdbcPath = new StringBuffer();
		// The path is resolved from the classpath root on disk, so orm/jdbc.properties must exist
		// there as a plain file. A read failure is only printed, and then every default below is
		// used. The URL path is decoded, so spaces and non-ASCII names work.
		jdbcPath.append(URI.create(HSessionFactory.class.getResource("/").toString()).getPath())
		.append(File.separator).append(File.separator).append("orm")
		.append(File.separator).append("jdbc.properties");
		
		InputStream in = null;
		try {
			in = new FileInputStream(jdbcPath.toString());
			// A missing file raises FileNotFoundException, which is an IOException, so it lands in
			// the catch below and the properties stay empty.
			pro.load(in);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}	
		
		// Each setting follows the same pattern: a default is used only when the key is absent. A
		// key present with an empty value stores "", and for numeric settings Integer.valueOf("")
		// in buildDataSource then throws NumberFormatException.
		String initialSize = pro.getProperty("datasource.initialSize");
		if(null == initialSize){
			
			dsMap.put("initialSize", "20");//数据源化时自己创建的连接数(默认20)
		}else{
			
			dsMap.put("initialSize", initialSize);
		}
		
		String maxActive = pro.getProperty("datasource.maxActive");
		if(null == maxActive){
			
			dsMap.put("maxActive", "50"); //最大连接数(默认50)	
		}else{
			
			dsMap.put("maxActive", maxActive);
		}
		
		String maxIdle = pro.getProperty("datasource.maxIdle");
		if(null == maxIdle){
			
			dsMap.put("maxIdle", "20"); //最大空闲连接数(默认20)	
		}else{
			
			dsMap.put("maxIdle", maxIdle);
		}
		
		String minIdle = pro.getProperty("datasource.minIdle");
		if(null == minIdle){
			
			dsMap.put("minIdle", "5"); //最小空闲连接数(默认5)	
		}else{
			
			dsMap.put("minIdle", minIdle);
		}
		
		String maxWait = pro.getProperty("datasource.maxWait");
		if(null == maxWait){
			
			// DBCP's setMaxWait counts milliseconds, so this default waits 5 ms for a free
			// connection before giving up.
			dsMap.put("maxWait", "5"); //最大等待时间(默认5)	
		}else{
			
			dsMap.put("maxWait", maxWait);
		}
		
		String maxOpenPreparedStatements = pro.getProperty("datasource.maxOpenPreparedStatements");
		if(null == maxOpenPreparedStatements){
			
			dsMap.put("maxOpenPreparedStatements", "50"); //最大预处理数(默认50)	
		}else{
			
			dsMap.put("maxOpenPreparedStatements", maxOpenPreparedStatements);
		}
		
		String removeAbandoned = pro.getProperty("datasource.removeAbandoned");
		if(null == removeAbandoned){
			
			dsMap.put("removeAbandoned", "true"); //如果连接泄露是否remove掉(默认值true)	
		}else{
			
			dsMap.put("removeAbandoned", removeAbandoned);
		}
		
		String removeAbandonedTimeout = pro.getProperty("datasource.removeAbandonedTimeout");
		if(null == removeAbandonedTimeout){
			
			dsMap.put("removeAbandonedTimeout", "300"); //定义超时时间(秒) (默认值300)	
		}else{
			
			dsMap.put("removeAbandonedTimeout", removeAbandonedTimeout);
		}
		
		String logAbandoned = pro.getProperty("datasource.logAbandoned");
		if(null == logAbandoned){
			
			dsMap.put("logAbandoned", "true"); //logAbandoned(默认值true)	
		}else{
			
			dsMap.put("logAbandoned", logAbandoned);
		}
		
		String testOnBorrow = pro.getProperty("datasource.testOnBorrow");
		if(null == testOnBorrow){
			
			dsMap.put("testOnBorrow", "true"); //testOnBorrow(默认值true)	
		}else{
			
			dsMap.put("testOnBorrow", testOnBorrow);
		}
		
		String testOnReturn = pro.getProperty("datasource.testOnReturn");
		if(null == testOnReturn){
			
			dsMap.put("testOnReturn", "false"); //testOnReturn(默认值false)	
		}else{
			
			dsMap.put("testOnReturn", testOnReturn);
		}
		
		String testWhileIdle = pro.getProperty("datasource.testWhileIdle");
		if(null == testWhileIdle){
			
			dsMap.put("testWhileIdle", "false"); //testWhileIdle(默认值false)	
		}else{
			
			dsMap.put("testWhileIdle", testWhileIdle);
		}
		
		// This is the same default for every database type, since one map serves all connections;
		// buildDataSource turns it into "select 1" for PostgreSQL, which has no dual table.
		String validationQuery = pro.getProperty("datasource.validationQuery");
		if(null == validationQuery){
			
			dsMap.put("validationQuery", "select 1 from dual"); //validationQuery
		}else{
			
			dsMap.put("validationQuery", validationQuery);
		}
		
		String validationQueryTimeout = pro.getProperty("datasource.validationQueryTimeout");
		if(null == validationQueryTimeout){
			
			dsMap.put("validationQueryTimeout", "1"); //validationQueryTimeout(默认1秒)
		}else{
			
			dsMap.put("validationQueryTimeout", validationQueryTimeout);
		}
		
		String timeBetweenEvictionRunsMillis = pro.getProperty("datasource.timeBetweenEvictionRunsMillis");
		if(null == timeBetweenEvictionRunsMillis){
			
			// 30000 ms means the idle-connection evictor runs every 30 seconds.
			dsMap.put("timeBetweenEvictionRunsMillis", "30000"); //timeBetweenEvictionRunsMillis(默认30000毫秒)
		}else{
			
			dsMap.put("timeBetweenEvictionRunsMillis", timeBetweenEvictionRunsMillis);
		}
		
		String numTestsPerEvictionRun = pro.getProperty("datasource.numTestsPerEvictionRun");
		if(null == numTestsPerEvictionRun){
			
			dsMap.put("numTestsPerEvictionRun", "50"); //numTestsPerEvictionRun(默认50)
		}else{
			
			dsMap.put("numTestsPerEvictionRun", numTestsPerEvictionRun);
		}
		
		isReadJDBCFile = true;
		return dsMap;
	}

	/**
	 * 创建一个数据源
	 * 
	 * @param dataConnection
	 * @param results 
	 * @return
	 */
	public static BasicDataSource buildDataSource(DataConnection dataConnection,Map<String, String> results) {
		
		// Creates a new pool on every call and caches nothing itself; HSessionFactory keeps at
		// most one pool per connection string.
		BasicDataSource dataSource = new BasicDataSource();
		dataSource.setDriverClassName(dataConnection.getDriver());
		dataSource.setUrl(dataConnection.getUrl());
		dataSource.setUsername(dataConnection.getUserName());
		dataSource.setPassword(dataConnection.getPassword());
		// Integer.valueOf throws NumberFormatException on null or non-numeric text, so results
		// must hold every numeric key that readJdbcProterites stores.
		dataSource.setMaxActive(Integer.valueOf(results.get("maxActive")));//最大连接数
		dataSource.setInitialSize(Integer.valueOf(results.get("initialSize")));//数据源化时自己创建的连接数
		dataSource.setMaxIdle(Integer.valueOf(results.get("maxIdle")));//最大空闲连接数
		dataSource.setMinIdle(Integer.valueOf(results.get("minIdle")));//最小空闲连接数
		dataSource.setMaxWait(Integer.valueOf(results.get("maxWait")));//最大等待时间
		dataSource.setMaxOpenPreparedStatements(Integer.valueOf(results.get("maxOpenPreparedStatements")));//最大预处理数(默认50)
		// Boolean.valueOf returns true only for "true" in any letter case; any other text, or
		// null, gives false.
		dataSource.setRemoveAbandoned(Boolean.valueOf(results.get("removeAbandoned")));//如果连接泄露是否remove掉(默认值true)
		dataSource.setRemoveAbandonedTimeout(Integer.valueOf(results.get("removeAbandonedTimeout")));//定义超时时间(秒) (默认值300)
		dataSource.setLogAbandoned(Boolean.valueOf(results.get("logAbandoned")));// 定义出现连接泄露是否打印log(默认值true)

		String validationQuery = results.get("validationQuery");
		// The query is swapped only when it is exactly the default text, even if the file set it
		// explicitly; any other custom query is passed through unchanged for PostgreSQL.
		if (dataConnection.getDBType() == WorkspaceType.PostgreSQL.getWorkspaceType() && "select 1 from dual".equals(validationQuery)) {
			validationQuery = "select 1";
		}
		dataSource.setValidationQuery(validationQuery); //验证有效sql
		dataSource.setTimeBetweenEvictionRunsMillis(Long.valueOf(results.get("timeBetweenEvictionRunsMillis"))); //30秒空闲线程清一遍(默认30000毫秒)
		dataSource.setNumTestsPerEvictionRun(Integer.valueOf(results.get("numTestsPerEvictionRun")));// 在每次空闲连接回收器线程(如果有)运行时检查的连接数量(默认50)
		dataSource.setTestOnBorrow(Boolean.valueOf(results.get("testOnBorrow")));//启用取连接时验证 (默认值true)
		dataSource.setTestOnReturn(Boolean.valueOf(results.get("testOnReturn")));
		dataSource.setTestWhileIdle(Boolean.valueOf(results.get("testWhileIdle")));

		return dataSource;
	}
}
