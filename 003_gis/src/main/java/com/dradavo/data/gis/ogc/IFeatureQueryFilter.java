/*
 * Declares the contract for a feature query filter: paired getters and setters for the service
 * address, version, type name and each string-valued query option, plus a raw map of extra
 * parameters, with a getter only for the request.
 */
package com.dradavo.data.gis.ogc;

import java.util.Map;

public interface IFeatureQueryFilter {
	
	String getServiceUrl();
	
	void setServiceUrl(String value);

	String getVersion();
	
	void setVersion(String  version);
	
	String getRequest();
	
		
	String getTypeName();

	void setTypeName(String typeName);

	String getOutputFormat();

	void setOutputFormat(String value);

	String getBBOX();

	void setBBOX(String value);

	String getFilter();

	void setFilter(String value);

	String getSortby();

	void setSortby(String value);

	String getMaxFeatures();

	void setMaxFeatures(String value);

	String getPropertName();

	void setPropertName(String value);

	String getSrsname();

	void setSrsname(String value);

	String getFeaturid();

	void setFeaturid(String value);

	String getExpiry();

	void setExpiry(String value);

	String getResultType();

	void setResultType(String value);

	String getFeatureVesion();

	void setFeatureVesion(String value);	
	
	/**
	 * Raw Map type, so callers get no compile-time check on key or value types and must cast
	 * entries themselves.
	 */
	Map getQueryParams();
	
		
	void setQueryParams(Map params);

	
	
}
