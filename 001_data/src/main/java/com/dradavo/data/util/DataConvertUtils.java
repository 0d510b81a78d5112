/*
 * Turns fastjson text or objects into RowBase rows and plain maps, and rows back into maps. String
 * overloads parse first and pass on to the JSONObject or JSONArray overloads, so parseChildValues
 * goes string, then one array per name, then parseDataList, then parseData for each element. Only
 * the top level of each JSON object is copied into a map; nested objects and arrays stay fastjson
 * values.
 */
package com.dradavo.data.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dradavo.data.general.RowBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * DataSet数据转换器
 *
 */
public class DataConvertUtils {


	/**
	 * Builds one map per row from the map getOriginalObjects returns, with each current value put
	 * over it; e.g. original {A=1,B=2} and current {B=5} give {A=1,B=5}. A null current map leaves
	 * the original entries as they are.
	 */
	public static List<Map> getDataListFromRowbaseList(List<RowBase> rowBaseList){
		List<Map> data=new ArrayList<Map>();
		for(RowBase rowBase:rowBaseList){
			HashMap obj=rowBase.getOriginalObjects();
			HashMap extObj=rowBase.getCurrentObjects();
			if(extObj!=null){
				Set keys= extObj.keySet();
				for(Object key:keys){
					obj.put(key, extObj.get(key));
				}
			}

			data.add(obj);
		}
		return data;
	}

	
	/**
	 * DataTable 实体数据转换
	 * @param jsondata
	 * @return
	 * @throws JSONException
	 */
	public static HashMap<String, Object> parseData(JSONObject jsondata) throws JSONException {
		// Copies each top-level key and value into a new HashMap; nested values keep their
		// fastjson types.
		Iterator<String> iterator = jsondata.keySet().iterator();
		HashMap<String, Object> dataMap = new HashMap<String, Object>();
		while (iterator.hasNext()) {
			String key = iterator.next();
			dataMap.put(key, jsondata.get(key));

		}
		return dataMap;
	}
	
	/**
	 * DataTable 实体数据转换
	 * @param data
	 * @return
	 * @throws JSONException
	 */
	public static HashMap<String, Object> parseData(String data) throws JSONException {
		return parseData(JSON.parseObject(data));
	}
	
	
	/**
	 * DataTable 实体子表数据转换（包括主表）
	 * @param datastr
	 * @return
	 * @throws JSONException
	 */
	public static ArrayList<RowBase> parseDataList(String datastr) throws JSONException {
			return parseDataList(JSON.parseArray(datastr));
	}
	
	/**
	 * DataTable 实体子表数据转换（包括主表）
	 * @param jsonList
	 * @return
	 * @throws JSONException
	 */
	public static ArrayList<RowBase> parseDataList(JSONArray jsonList) throws JSONException {
		ArrayList<RowBase> list=new ArrayList<RowBase>();
		for (int i=0;i< jsonList.size(); i++) {
			RowBase rb=new RowBase<>();
			// Each array element must be a JSON object, and it fills only the row's current
			// values.
			JSONObject jsonValue=jsonList.getJSONObject(i);
			HashMap valueMap = parseData(jsonValue);
			rb.setCurrentObjects(valueMap);
			list.add(rb);
		}
		return list;
	}
	
	/**
	 * 解析表关联的子表数据记录信息
	 * @param childValues
	 * @return
	 * @throws JSONException
	 */
	public static HashMap<String, ArrayList<RowBase>> parseChildValues(String childValues) throws JSONException{
		HashMap<String, ArrayList<RowBase>> cvMap=new HashMap<>();
		JSONObject jsonChildValues = JSON.parseObject(childValues);
		Iterator<String> cvKeys = jsonChildValues.keySet().iterator();
		while(cvKeys.hasNext()){
			String cname=cvKeys.next();
			JSONArray jsonChild = jsonChildValues.getJSONArray(cname);
			cvMap.put(cname, parseDataList(jsonChild));		
		}	
		
		return cvMap;
	}


}
