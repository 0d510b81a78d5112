/*
 * Posts a WFS GetFeature XML request to a GeoServer endpoint and turns the GML reply into Feature
 * rows. operate first parses the "filter" entry of queryParam to read the version attribute of its
 * root. It then sends that same XML as the request body. The reply goes to the 1.0.0 parser when
 * the version is "1.0.0" and to the 1.1.0 parser otherwise. A feature's attributes are the names
 * and text of its child elements, leaving out THE_GEOM in any letter case. Failures are rethrown
 * as a RuntimeException carrying the message.
 */
package com.dradavo.data.gis.geoserver;

import com.dradavo.data.general.RowBase;
import com.dradavo.data.gis.Feature;
import com.dradavo.data.gis.IGISQuery;
import com.dradavo.data.metadata.MetadataField;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class GeoServerWFSQuery implements IGISQuery{
	
	//不加载任何外部实体和DTD
	private static final EntityResolver NO_EXTERNAL_ENTITIES = (publicId, systemId) -> new InputSource(new StringReader(""));
	
	Logger logger = Logger.getLogger(GeoServerWFSQuery.class);
	@Override
	public List<RowBase> operate(String serviceUrl, Map queryParam,HashMap<String, MetadataField> metaDataFields) {
		URL url = null;
		HttpURLConnection connection = null;
		//获取xml字符串以拿到filterText
		String featureStr = (String) queryParam.get("filter");
		//判断wfs版本
		String version = "1.0.0";
		try {
			SAXReader filterReader = new SAXReader();
			filterReader.setEntityResolver(NO_EXTERNAL_ENTITIES);
			Document featureDoc = filterReader.read(new StringReader(featureStr));
			Element requestRoot = featureDoc.getRootElement();
			  version = requestRoot.attributeValue("version");
		} catch (DocumentException e1) {
			e1.printStackTrace();
		}
		List<RowBase> results = new ArrayList<RowBase>();
		try {
			String filter = (queryParam.get("filter")).toString();
			url = new URL(serviceUrl);
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setUseCaches(false);
			// The filter XML is written as the UTF-8 body of a POST; setDoOutput(true) is what
			// makes HttpURLConnection send a body.
			connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
			out.write(filter);
			out.flush();
			// Closing the writer completes the request body before getInputStream reads the reply.
			out.close();
			if (null == connection) {
				throw new RuntimeException("WFS 连接为空,不能执行WFS查询!");
			}
			try {
				InputStream is = connection.getInputStream();
				connection.getContentEncoding();
				SAXReader saxbuilder = new SAXReader(false);
				saxbuilder.setEntityResolver(NO_EXTERNAL_ENTITIES);
				Document doc = saxbuilder.read(is);
				Element root = doc.getRootElement();
				// An OGC exception report can come with status 200; it is an error, not an empty result.
				if (root.getName().endsWith("ExceptionReport")) {
					throw new RuntimeException(root.getStringValue().trim());
				}
				if("1.0.0".equals(version)){
					parseWFS1_0_0(results, doc, root);
				}else{
					parseWFS1_1_0(results, doc, root);
				}
				if (root != null) {
					logger.debug("返回xml：\n" + doc.asXML());
				}
			} catch (Exception e) {
				// This catch also rewraps the exception-report error above, so callers get a
				// RuntimeException whose message is the report text.
				e.printStackTrace();
				throw new RuntimeException(e.getMessage());
			} finally {
				if (connection != null) {
					// Disconnecting here runs whether the read and parse succeed or fail.
					connection.disconnect();
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		}
		logger.debug("GIS服务查询结束.");
		return results;
	}
	/**
	 * In 1.1.0 replies each featureMembers element holds its features as direct children, and
	 * every child becomes a Feature.
	 */
	private void parseWFS1_1_0(List<RowBase> results, Document doc, Element root) {
		Iterator iteratorRoot = root.elementIterator("featureMembers");
		while (iteratorRoot.hasNext()) {
			Element elRoot = (Element) iteratorRoot.next();
			List contentList = elRoot.elements();
			for (Object object : contentList) {
				Element element = (Element) object;//获得feature
				Feature feature = new Feature();
				// The feature element itself is passed as attributes and the whole reply document
				// as geometry for every feature; the flat name-to-text map goes to
				// setOriginalObjects.
				feature.setAttributes(element);
				HashMap attributesMap = new HashMap();
				Iterator iterator = element.elementIterator();//获得element里面的所有节点属性
				while(iterator.hasNext()) {
					Element nodeAttributes = (Element) iterator.next();
					String key = nodeAttributes.getName();
					if(!"THE_GEOM".equals(key.toUpperCase())){
						attributesMap.put(key, nodeAttributes.getText());
					}
				}
				if(null == feature.getOriginalObjects()){
					feature.setOriginalObjects(attributesMap);
				}
				feature.setGeometry(doc);
				results.add(feature);
			}
		}
	}
	@SuppressWarnings("unchecked")
	private void parseWFS1_0_0(List<RowBase> results, Document doc, Element root) {
		//需要根据WFS服务版本来采取不同的解析方式
		Iterator iteratorRoot = root.elementIterator("featureMember");//与1.1的不同
		while (iteratorRoot.hasNext()) {
			Element elRoot = (Element) iteratorRoot.next();
			List contentList = elRoot.elements();
			// In 1.0.0 each featureMember wraps one feature, so only its first child is read; a
			// featureMember with no children throws here.
			Element element = (Element) contentList.get(0);//获得feature
			Feature feature = new Feature();
			feature.setAttributes(element);
			HashMap attributesMap = new HashMap();
			Iterator iterator = element.elementIterator();//获得element里面的所有节点属性
			while(iterator.hasNext()) {
				Element nodeAttributes = (Element) iterator.next();
				String key = nodeAttributes.getName();
				if(!"THE_GEOM".equals(key.toUpperCase())){
					attributesMap.put(key, nodeAttributes.getText());
				}
			}
			if(null == feature.getOriginalObjects()){
				feature.setOriginalObjects(attributesMap);
			}
			feature.setGeometry(doc);
			results.add(feature);
		}
	}
}
