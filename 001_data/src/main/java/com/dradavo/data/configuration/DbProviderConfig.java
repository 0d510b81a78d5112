/*
 * Servlet loaded at startup whose constructor reads connection entries from
 * orm/DbProvideConfiguration.xml under the classpath root into a static OrmElementCollection, then
 * builds session factories. initProviderElement fills the collection and builds the default
 * factory from the entry named by the root's DefaultItem attribute. Only after that does the
 * constructor call buildDataConnSessionFactory. getProvider and getDefaultProvider later read the
 * same static collection.
 */
package com.dradavo.data.configuration;

import com.dradavo.core.util.StringUtils;
import com.dradavo.data.general.ConnectionInfo;
import com.dradavo.data.general.WorkspaceType;
import com.dradavo.data.hibernate.datasource.HSessionFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 启动时读取DbProvideConfiguration.xml并初始化数据源工厂
 */

@WebServlet(name = "dbProviderConfig", urlPatterns = { "/db_config" }, loadOnStartup = 1)
public class DbProviderConfig extends HttpServlet {
	private static final long serialVersionUID = 1L;
static Logger logger = Logger.getLogger(DbProviderConfig.class);
	// Static, so every instance shares it; a second construction writes the same names again and
	// replaces the earlier entries.
	static OrmElementCollection ormElementCol = new OrmElementCollection();
	
	
	public DbProviderConfig() {
		super();
		
		initProviderElement();
		HSessionFactory.buildDataConnSessionFactory();
		
	
	}
	
	public static OrmElement getDefaultProvider() {
		return ormElementCol.getDefaultItem();
	}

	// A name that StringUtils.isEmpty treats as empty falls back to the default entry; a name
	// missing from the map gives null.
	public static OrmElement getProvider(String connectionName) {
		if (StringUtils.isEmpty(connectionName)){
			return ormElementCol.getDefaultItem();
		}
			
		return ormElementCol.getOrmMap().get(connectionName);
	}

	public void initProviderElement(){
		InputStream configStream = null;
		OrmElement dbProviderElement = null;
		try {
			//从类路径根目录下的orm目录读取配置文件
			StringBuffer configPath = new StringBuffer();
			
			// The file is opened with FileInputStream, so the classpath root must be a directory
			// on disk. The URL path is decoded, so spaces and non-ASCII names work.
			configPath.append(URI.create(HSessionFactory.class.getResource("/").toString()).getPath()).append(File.separator)
			.append(File.separator).append("orm").append(File.separator).append("DbProvideConfiguration.xml");
			
			configStream = new FileInputStream(configPath.toString());
			
			DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
			// External general and parameter entities and entity expansion are switched off on the
			// factory before newDocumentBuilder, so the builder it creates carries these settings.
			domfac.setFeature("http://xml.org/sax/features/external-general-entities", false);
			domfac.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			domfac.setExpandEntityReferences(false);
			DocumentBuilder dombuilder =domfac.newDocumentBuilder();
			Document doc =dombuilder.parse(configStream);
			Element root =doc.getDocumentElement();
			String defaultItem = root.getAttribute("DefaultItem");
			NodeList nList = doc.getElementsByTagName("ormElement");
			// Each ormElement becomes a new OrmElement stored under its Name, so a repeated Name
			// overwrites the earlier entry. If several entries carry the default name, the last
			// one becomes the default.
			for ( int i=0; i<nList.getLength(); i++) {
				dbProviderElement = new OrmElement();
				Element node = (Element) nList.item(i);
					
			    if(defaultItem.equals(node.getAttribute("Name"))){//为默认连接对象
			    		
			    	    dbProviderElement.setDefault(true);
						dbProviderElement.setName(node.getAttribute("Name"));
						dbProviderElement.setDbProvideType(node.getAttribute("DbProvideType"));
						dbProviderElement.setConnectionString(node.getAttribute("ConnectionString"));
						
						ormElementCol.setDefaultItem(dbProviderElement);
					
					
				}else{
					
					dbProviderElement.setName(node.getAttribute("Name"));
					dbProviderElement.setDbProvideType(node.getAttribute("DbProvideType"));
					
					dbProviderElement.setConnectionString(node.getAttribute("ConnectionString"));
					
					
				}
			    ormElementCol.getOrmMap().put(node.getAttribute("Name"), dbProviderElement);
			 }
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("读取DbProvideConfiguration.xml配置文件出错");
		
		} finally {
			if (configStream != null) {
				try {
					configStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		//初始化默认的数据源工厂类
				if(null != ormElementCol.getDefaultItem())
				{
	 			// Runs outside the try block, so a DbProvideType that does not parse as an int
	 			// throws NumberFormatException directly. Only the connection string is passed; the
	 			// other two ConnectionInfo arguments are null.
	 			ConnectionInfo info = new ConnectionInfo(ormElementCol.getDefaultItem().getConnectionString(), null, null);
	 			WorkspaceType workspaceType = WorkspaceType.getTableTypeByTypeId(Integer.parseInt(ormElementCol.getDefaultItem().getDbProvideType()));
	 			info.setWorkspaceType(workspaceType);
	 			HSessionFactory.buildDefaultSessionFactory(info);
				}
	}

}
