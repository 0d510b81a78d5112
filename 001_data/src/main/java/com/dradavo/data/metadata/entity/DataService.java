/*
 * Typed wrapper over one service-connection row. Each getter reads a column from the inherited
 * RowBase value store by its column-name constant and casts the result, and each setter writes the
 * same column back. DataServiceTable registers the same constants as its field names.
 */
package com.dradavo.data.metadata.entity;

import com.dradavo.data.general.GISQueryType;
import com.dradavo.data.general.GlobalDataType;
import com.dradavo.data.general.RowBase;
import com.dradavo.data.general.WorkspaceType;

public class DataService extends RowBase<Object>{

	private static final long serialVersionUID = 1L;

	/**
	 * 服务连接ID
	 */
	public static final String FIELD_URL_CONNECTIONID = "S_URL_CONNECTIONID";

	public String getURLConnectionID() {
		return (String) getValue(GlobalDataType.String, FIELD_URL_CONNECTIONID);

	}

	public void setURLConnectionID(String value) {
		setValue(FIELD_URL_CONNECTIONID, value);
	}

	/**
	 * 服务连接名称
	 */
	public static final String FIELD_CONNECTIONNAME = "S_SERVICENAME";

	/**
	 * The column read here is S_SERVICENAME, not a name built from the constant's own name, so
	 * refer to it through FIELD_CONNECTIONNAME rather than a literal.
	 */
	public String getConnectionName() {
		return (String) getValue(GlobalDataType.String, FIELD_CONNECTIONNAME);
	}

	public void setConnectionName(String value) {
		setValue(FIELD_CONNECTIONNAME, value);
	}

	/**
	 * 查询类型
	 */
	public static final String FIELD_QUERYTYPE = "I_QUERYTYPE";

	/**
	 * Only an Integer is mapped, through GISQueryType.getTableTypeByTypeId. Any other stored
	 * value, including null (which fails instanceof), falls back to ArcWFS.
	 */
	public GISQueryType getQueryType() {
		Object obj = getValue(GlobalDataType.Int32, FIELD_QUERYTYPE);

		if (obj instanceof Integer) {
			return GISQueryType.getTableTypeByTypeId((Integer) obj);
		} else {
			return GISQueryType.ArcWFS;

		}
	}

	/**
	 * Stores whatever getWorkspaceType returns in I_QUERYTYPE. A null argument throws
	 * NullPointerException before anything is written.
	 */
	public void setQueryType(WorkspaceType value) {
		setValue(FIELD_QUERYTYPE, value.getWorkspaceType());
	}

	/**
	 * 服务URL
	 */
	public static final String FIELD_SERVICEURL = "S_SERVICEURL";

	public String getServiceUrl() {
		return (String) getValue(GlobalDataType.String, FIELD_SERVICEURL);
	}

	public void setServiceUrl(String value) {
		setValue(FIELD_SERVICEURL, value);
	}
}
