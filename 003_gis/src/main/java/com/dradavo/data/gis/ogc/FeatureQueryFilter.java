/*
 * Holds the settings of one feature query as a mutable object: a service address, version, type
 * name and query options such as bounding box, filter, sort order, maximum count and output
 * format, all kept as plain strings. Each getter and setter reads or writes one field directly,
 * with no conversion, validation or defaults, so any value never set comes back null. A caller
 * fills the fields it needs through the setters and a consumer reads them back. Nothing here ties
 * fields to one another or requires them to be set in any order.
 */
package com.dradavo.data.gis.ogc;

import com.dradavo.data.general.QueryFilter;

import java.util.Map;

public class FeatureQueryFilter extends QueryFilter  implements IFeatureQueryFilter  {
	
	private String serviceUrl;
	
	private String version;
	private String request;
	private String typeName;
	private String queryType;
	/**
	 * Only stored and returned by the two accessors below; nothing in this class reads it, and it
	 * starts out false.
	 */
	private boolean isSetAfterAuth;

	
	public boolean getisSetAfterAuth(){
		return this.isSetAfterAuth;
	}
	
	public void setisSetAfterAuth(boolean isSetAfterAuth){
		this.isSetAfterAuth=isSetAfterAuth;
	}
	
	public String getQueryType(){
		return this.queryType;
	}
	
	public void setQueryType(String queryType){
		this.queryType=queryType;
	}

	private String outputFormat;
	private String BBOX;
	private String filter;
	private String sortby;
	/**
	 * Kept as text like the other options; nothing here parses or range-checks it, so a
	 * non-numeric value is stored exactly as given.
	 */
	private String maxFeatures;
	private String propertName;
	private String srsname;
	private String featurid;
	private String expiry;
	private String resultType;
	private String featureVesion;
	/**
	 * Raw, untyped map of extra query parameters; this class fixes neither its key nor its value
	 * types.
	 */
	private Map params;
	
	
	
	@Override
	public String getBBOX() {
		return BBOX;
	}

	@Override
	public String getExpiry() {
		return expiry;
	}

	@Override
	public String getFeatureVesion() {
		return featureVesion;
	}

	@Override
	public String getFeaturid() {
		return featurid;
	}

	@Override
	public String getFilter() {
		return filter;
	}

	@Override
	public String getMaxFeatures() {
		return maxFeatures;
	}

	@Override
	public String getOutputFormat() {
		return outputFormat;
	}

	@Override
	public String getPropertName() {
		return propertName;
	}

	@Override
	public String getResultType() {
		return resultType;
	}

	@Override
	public String getSortby() {
		return sortby;
	}

	@Override
	public String getSrsname() {
		return srsname;
	}



	@Override
	public String getTypeName() {
		return typeName;
	}

	@Override
	public void setBBOX(String value) {
		BBOX = value;
		
	}

	@Override
	public void setExpiry(String value) {
		expiry = value;
		
	}

	@Override
	public void setFeatureVesion(String value) {
		featureVesion = value;
		
	}

	@Override
	public void setFeaturid(String value) {
		featurid = value;
		
	}

	@Override
	public void setFilter(String value) {
		filter = value;
		
	}

	@Override
	public void setMaxFeatures(String value) {
		maxFeatures = value;
		
	}

	@Override
	public void setOutputFormat(String value) {
		outputFormat = value;
		
	}

	@Override
	public void setPropertName(String value) {
		propertName = value;
		
	}

	@Override
	public void setResultType(String value) {
		resultType = value;
		
	}

	@Override
	public void setSortby(String value) {
		sortby = value;
		
	}

	@Override
	public void setSrsname(String value) {
		srsname = value;
		
	}

	
	@Override
	public void setTypeName(String value) {
		typeName = value;
		
	}

	@Override
	public String getRequest() {
		return request;
	}

	@Override
	public String getServiceUrl() {
		return this.serviceUrl;
	}

	@Override
	public String getVersion() {
		return this.version;
	}

	@Override
	public void setServiceUrl(String value) {
		serviceUrl = value;
		
	}

	@Override
	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * Returns true for every instance, whatever the fields hold.
	 */
	public boolean getIsSpaceQueryFilter() {
		return true;
	}

	@Override
	public void setQueryParams(Map params) {
		this.params = params;
	}

	@Override
	public Map getQueryParams() {
		return params;
	}

	
	
	
}
