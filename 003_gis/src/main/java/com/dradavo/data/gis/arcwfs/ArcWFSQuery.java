/*
 * Sends a query to an ArcGIS-style REST endpoint as a form POST and turns the JSON reply into
 * Feature rows. operate always sets f=json, adds every entry of queryParam, and then chooses a
 * parser by the URL suffix. "identify" replies carry a results array with layer data on each item.
 * "query" replies carry fields, fieldAliases, one spatialReference and a features array. In both
 * branches an attribute key is cut to the text after its last dot, and numbers are rounded to the
 * decimal count that metaDataFields gives for that short key.
 */
package com.dradavo.data.gis.arcwfs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dradavo.core.exception.ServiceException;
import com.dradavo.core.util.StringUtils;
import com.dradavo.data.general.RowBase;
import com.dradavo.data.gis.Feature;
import com.dradavo.data.gis.IGISQuery;
import com.dradavo.data.metadata.MetadataField;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.log4j.Logger;

public class ArcWFSQuery implements IGISQuery {
	private Logger logger = Logger.getLogger(ArcWFSQuery.class);
	/**
	 * Each call builds its own DefaultHttpClient and shuts it down, so calls share no HTTP state.
	 * A URL ending in neither "identify" nor "query" is still sent, but the call returns an empty
	 * list.
	 */
	public List<RowBase> operate(String serviceUrl, Map queryParam,HashMap<String, MetadataField> metaDataFields) throws ServiceException{
		List<RowBase> results = new ArrayList<RowBase>();
		DefaultHttpClient client = new DefaultHttpClient();
		// Only newline characters are stripped, which also keeps a trailing line break from
		// defeating the endsWith checks below.
		serviceUrl = serviceUrl.replaceAll("\n", "");
		HttpPost request = new HttpPost(serviceUrl);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The format pair goes first; if queryParam also has an "f" key, both pairs are sent.
		params.add(new BasicNameValuePair("f", "json"));
		Set set = queryParam.keySet();
		Iterator iterator = set.iterator();
		logger.debug("请求地址: "+serviceUrl);
		
		logger.debug("请求参数: --------");
		while(iterator.hasNext()) {
			String key = iterator.next().toString();
			String value = null;
			// A null map value is sent as a pair with a null value instead of being skipped.
			if(queryParam.get(key)!=null){
				value = queryParam.get(key).toString();
			}
			
			logger.debug("key = "+key+" , value ="+value);
			params.add(new BasicNameValuePair(key, value));
		}
		
		Map resultMap = null;
		try {
			HttpEntity entity = new UrlEncodedFormEntity(params, "utf-8");
			request.setEntity(entity);
			HttpResponse response = client.execute(request);
			// fastjson parses the body stream straight into a Map; nested objects and arrays come
			// back as its JSONObject and JSONArray types, which the casts below rely on.
			resultMap = JSON.parseObject(response.getEntity().getContent(), Map.class);
			// The error check runs before the empty check, so a reply holding only an error member
			// throws a ServiceException rather than returning null.
			if(resultMap != null && resultMap.get("error") != null){
				logger.debug(params.toString());
				Object errorObj = resultMap.get("error");
				throw new ServiceException(errorObj.toString());
			}
			
			//返回数据为空，直接返回null
			if(resultMap == null || resultMap.size() == 0){
				// Callers must handle null here, which differs from the empty list returned when
				// no branch matches; the finally block still shuts the client down.
				return null;
			}
			if(serviceUrl.endsWith("identify")){
				JSONArray resultsArr = (JSONArray) resultMap.get("results");
				for (int i = 0; i < resultsArr.size(); i++) {
					Map obj = (Map) resultsArr.get(i);
					Map attributes = (Map) obj.get("attributes");
					Map geometry = (Map) obj.get("geometry");
					Integer wkid = null;
					if(geometry!=null ){
						Map spatialReference = (Map) geometry.get("spatialReference");
						wkid = (Integer) spatialReference.get("wkid");
					}
					
					Integer layerId = (Integer) obj.get("layerId");
					String layerName = (String) obj.get("layerName");
					
					HashMap attributesMap = new HashMap();
					Feature feature = new Feature();
					
					Set<String> keys = attributes.keySet();
					for (String attributeKey : keys) {
						
						// "SDE.PARCEL.AREA" gives "AREA"; if two keys share the same last segment,
						// the one visited later overwrites the other in attributesMap.
						String shortKey = attributeKey;
						
						if(attributeKey.indexOf(".")>-1){
							shortKey = attributeKey.substring(attributeKey.lastIndexOf(".")+1);
						}
						//数值格式化
						String value = (String) attributes.get(attributeKey);
						if(metaDataFields.containsKey(shortKey)){
							MetadataField metaField = metaDataFields.get(shortKey);
							// With getDecimaldigits 2 the pattern is "%.2f", so "3.14159" becomes
							// "3.14"; String.format uses the default locale, which decides the
							// decimal separator.
							if(metaField.getDecimaldigits()>0){
								String fm ="%."+metaField.getDecimaldigits()+"f";
								value = String.format(fm,Double.parseDouble(value));
							}
						}
						attributesMap.put(shortKey,value);
					}
					
					//feature需要原始数据
					if(null == feature.getOriginalObjects()){
						feature.setOriginalObjects(attributesMap);
					}
					feature.setAttributes(attributesMap);
					feature.setGeometry(geometry);
					if(wkid!=null){
						feature.setWkid(wkid.toString());
					}
					feature.setLayerId(layerId.toString());
					feature.setLayerName(layerName);
					
					results.add(feature);
				}
			}else if(serviceUrl.endsWith("query")){
				Integer wkid = null;
				Map fieldAliases = (Map) resultMap.get("fieldAliases");
				
				JSONArray jsonArr = (JSONArray) resultMap.get("fields");
				List<String> dateList = new ArrayList<String>();
				// Collects the names of fields typed esriFieldTypeDate so that their millisecond
				// values can be shown as dates further down.
				for (int idx = 0; idx < jsonArr.size(); idx++) {
					JSONObject json = jsonArr.getJSONObject(idx);
					String fieldType = json.getString("type");
					if(fieldType.equals("esriFieldTypeDate")){
						String fieldName = json.getString("name");
						dateList.add(fieldName);
					}
				}
				
				// The wkid is read once for the whole reply, and only when fieldAliases is
				// non-empty and the reply has a spatialReference, which it lacks when no geometry
				// is returned. Every feature in this branch gets the same value.
				if(!fieldAliases.isEmpty()){
					Map spatialReference = (Map) resultMap.get("spatialReference");
					if(spatialReference != null && !spatialReference.isEmpty()){
						wkid = (Integer) spatialReference.get("wkid");
					}
				}

				
				JSONArray features = (JSONArray) resultMap.get("features");
				for (int i = 0; i < features.size(); i++) {
					JSONObject obj = features.getJSONObject(i);
					Map attributes = (Map) obj.get("attributes");
					Map geometry = (Map) obj.get("geometry");
					
					HashMap attributesMap = new HashMap();
					Feature feature = new Feature();
					
					Set<String> keys = attributes.keySet();
					for (String attributeKey : keys) {
						String shortKey = attributeKey;
						// A null attribute becomes the empty string, which also keeps it out of
						// number formatting below.
						String value ="";
						if(attributes.get(attributeKey)!=null){
							value = attributes.get(attributeKey).toString();
						}
						if(attributeKey.indexOf(".")>-1){
							shortKey = attributeKey.substring(attributeKey.lastIndexOf(".")+1);
						}
						
						// Date fields are matched on the full attribute key, not the short one;
						// the millisecond value is formatted as yyyy-MM-dd in the JVM default time
						// zone, so the time of day is dropped.
						for (String name : dateList) {
							if( attributeKey.equals(name)  && null != attributes.get(name) ){
								long millis = Long.parseLong(attributes.get(name).toString());
								Date date = new Date(millis);
								SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
								value = dateFormat.format(date);
								break;
							}
						}
						
						//数值格式化
						
						if(metaDataFields.containsKey(shortKey) && StringUtils.isNotEmpty(value)){
							MetadataField metaField = metaDataFields.get(shortKey);
							if(metaField.getDecimaldigits()>0){
								String fm ="%."+metaField.getDecimaldigits()+"f";
								value = String.format(fm,Double.parseDouble(value));
							}
						}
						attributesMap.put(shortKey,value);	
						
						//再以字段别名为键添加一份数据
						if (fieldAliases.containsKey(attributeKey)) {
							// The alias lookup uses the full key; if the alias equals the short
							// key, the same entry is simply written again.
							attributesMap.put(fieldAliases.get(attributeKey),value);
						}
					}
					
					//feature需要原始数据
					if(null == feature.getOriginalObjects()){
						feature.setOriginalObjects(attributesMap);
					}
					feature.setAttributes(attributesMap);
					feature.setGeometry(geometry);
					if(wkid!=null){
						feature.setWkid(wkid.toString());
					}
					// Every feature in the reply gets the same fieldAliases map object.
					feature.setFieldAlias(fieldAliases);
					results.add(feature);
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			throw new ServiceException(e.getMessage());
		} finally {
			// Runs on every exit, including the null return and the error throw, so the client's
			// connections are released.
			client.getConnectionManager().shutdown();
		}
		logger.debug("GIS服务查询结束.");
		return results;
	}
}
