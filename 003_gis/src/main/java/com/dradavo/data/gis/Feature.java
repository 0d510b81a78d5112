/*
 * Adds untyped properties to a RowBase for the parts of a service answer that are not attribute
 * values. These are the attribute and geometry objects as the server sent them, the wkid, the
 * layer id and name, and a field alias map. Each setter stores the reference it is given without
 * copying or checking it.
 */
package com.dradavo.data.gis;

import java.util.Map;

import com.dradavo.data.general.RowBase;

/**
 * A feature that a WFS service returned: its attribute row plus the server's attribute and
 * geometry objects.
 */
public class Feature extends RowBase<Object> {

	/**
	 * RowBase is serialisable, so this fixes the stream version of the subclass.
	 */
	private static final long serialVersionUID = 1L;

	private Object attributes;
	private Object geometry;
	/**
	 * Held as text, not as a number.
	 */
	private String wkid;
	private String layerId;
	private String layerName;
	/**
	 * A raw Map; the types of its keys and values are not fixed here.
	 */
	private Map fieldAlias;

	public Object getAttributes() {
		return attributes;
	}

	public void setAttributes(Object attributes) {
		this.attributes = attributes;
	}

	public Object getGeometry() {
		return geometry;
	}

	public void setGeometry(Object geometry) {
		this.geometry = geometry;
	}

	public String getWkid() {
		return wkid;
	}

	public void setWkid(String wkid) {
		this.wkid = wkid;
	}

	public String getLayerId() {
		return layerId;
	}

	public void setLayerId(String layerId) {
		this.layerId = layerId;
	}

	public String getLayerName() {
		return layerName;
	}

	public void setLayerName(String layerName) {
		this.layerName = layerName;
	}

	public Map getFieldAlias() {
		return fieldAlias;
	}

	public void setFieldAlias(Map fieldAlias) {
		this.fieldAlias = fieldAlias;
	}
}
