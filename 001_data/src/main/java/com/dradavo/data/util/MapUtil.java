/*
 * Static helpers that turn a map's keys or values into strings, find a key by its value, and copy
 * a query record into a map with upper-case keys, reading Clob or Blob values as text through
 * ClobStringUtil2.
 */
package com.dradavo.data.util;

import java.sql.Blob;
import java.sql.Clob;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MapUtil<K, V> {
	
	/** 
     * 获取map中的所有key 
     * @param map 
     * @return 
     */ 
	public static <K,V> String[] getKeys(Map<K, V> map) {
        Iterator ite = map.entrySet().iterator();
        // The array is sized to the map and filled in the map's iteration order; non-string keys
        // become their string form, so a null key gives "null".
        String[] keys = new String[map.size()];
        int i=0;
        while(ite.hasNext()) { 
        	Map.Entry entry = (Map.Entry)ite.next();
        	if(entry.getKey() instanceof String){
        		keys[i] = (String) entry.getKey();
        	}else {
        		keys[i] = ""+entry.getKey();
        	}
        	i++;

        } 
        return keys;
	}
	
	/** 
     * 获取map中的所有value 
     * @param map 
     * @return 
     */ 
	public static <K,V> String[] getValues(Map<K, V> map) {
        Iterator ite = map.entrySet().iterator();
        String[] values = new String[map.size()];
        int i=0;
        while(ite.hasNext()) { 
        	Map.Entry entry = (Map.Entry)ite.next();
        	// Null values stay null in the array rather than becoming "null".
        	if(entry.getValue() == null || entry.getValue() instanceof String){
        		values[i] = (String) entry.getValue();
        	}else {
        		values[i] = ""+entry.getValue();
        	}
        	i++;

        } 
        return values;
	}
	
	/**
	 * 通过值获取Map的key
	 * @param map
	 * @param value
	 * @return
	 */
	public static <K,V> K getMapKeyFromValue(Map<K, V> map , V value){
		Set set =  map.keySet();
		K key = null;
		Iterator it = set.iterator();
		while (it.hasNext()) {
			key=(K) it.next();
			// Linear scan that returns the first matching key in key-set order, and throws
			// NullPointerException with a message when no value matches.
			if(value.equals(map.get(key))){
				return key;
			}
		}
		throw new NullPointerException("没有对应的Key值");
	}
	/**
	 * 将Map中的key转换大写并格式化记录中的Clob和blob数据
	 * @param map
	 * @return
	 */
	public static Map<String,Object> getMapKeyUpper(Map<String, Object> map){
		Set<String> keys = map.keySet();
		Map<String,Object> newMap = new HashMap<>();
		String upperKey = "";
		for (String key : keys) {
				// Keys that differ only by case, such as "id" and "ID", land on one key, and
				// whichever is read last wins.
				upperKey = key.toUpperCase();
				Object value = map.get(key);
				if(value instanceof Clob){
					value = ClobStringUtil2.Clob2String((Clob)value);
				}
				if(value instanceof Blob){
					value = ClobStringUtil2.Blob2String((Blob)value);
				}
				newMap.put(upperKey,value) ;
		}
		return newMap;
	}
}
