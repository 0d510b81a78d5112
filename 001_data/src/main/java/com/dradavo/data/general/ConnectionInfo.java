/*
 * Holds database connection settings parsed from a semicolon-separated KEY=value string, along
 * with a map service URL and a WFS query type. The constructor sets the DES key before parsing
 * because the PASSWORD value passes through getDesString. getConnectionStr rebuilds a fixed-order
 * string from the fields on its first call and caches it. equals and hashCode compare the
 * workspace type and that string.
 */
package com.dradavo.data.general;

import com.dradavo.core.util.DesEncrypt;
import com.dradavo.core.util.StringUtils;
import com.dradavo.data.util.ObjectUtils;

/**
 * 连接信息
 */
public class ConnectionInfo {
	public static String CLUSTER = "cluster";

	public ConnectionInfo(String connectionStr, String serviceUrl, GISQueryType wfsQueryType) {
		// Must come before setDBProperty, which uses desEncrypt on the password.
		desEncrypt.setKey(DesEncrypt.DEFAULT_KEY);
		setDBProperty(connectionStr);
		mapUrl = serviceUrl;
		this.wfsQueryType = wfsQueryType;
	}

	private DesEncrypt desEncrypt = new DesEncrypt();
	private String ConnectType;
	private WorkspaceType workspaceType;

	/**
	 * Keys match case-insensitively after trimming. Items with an empty value and unknown keys are
	 * ignored, and a repeated key keeps its last value. "Server=h1;Port=5432" sets Server "h1" and
	 * Port "5432". Every non-empty item must contain "=", or substring throws. The rebuilt string
	 * that is returned is not stored; the constructor ignores it.
	 */
	private String setDBProperty(String strCon) {
		if (!StringUtils.isSpace(strCon)) {
			String[] arrcon = strCon.split(";");
			for (String item : arrcon) {
				if (!StringUtils.isEmpty(item)) {
					int splitIndex = item.indexOf("=");
					// The value is everything after the first "=", so a value may itself contain
					// "=".
					String pKey = item.substring(0, splitIndex);
					String pValue = item.substring(splitIndex + 1);
					String upperKey = pKey.toUpperCase().trim();
					if (StringUtils.isNotEmpty(pValue)) {
						if ("CONNECTTYPE".equals(upperKey)) {
							ConnectType = pValue;
						} else if ("DATABASE".equals(upperKey)) {
							Database = pValue;
						} else if ("NETNAME".equals(upperKey)) {
							NetName = pValue;
						} else if ("SERVER".equals(upperKey)) {
							// The cluster branch holds only if CONNECTTYPE comes before SERVER in
							// the string. The prefix removal matches "Server=" in any letter case.
							if (CLUSTER.equalsIgnoreCase(ConnectType)) {
								Server = item.replaceFirst("(?i)Server=", "");
							} else {
								Server = pValue;
							}
						} else if ("USERID".equals(upperKey)) {
							userID = pValue;
						} else if ("PASSWORD".equals(upperKey)) {
							// Password stores the result of getDesString on the raw value, not the
							// raw value.
							Password = desEncrypt.getDesString(pValue);
						} else if ("PORT".equals(upperKey)) {
							Port = pValue;
						} else if ("VERSION".equals(upperKey)) {
							Version = pValue;
						}
					}
				}
			}

            // ConnectType is left out of this string.
            strCon="DATABASE="+Database+";NETNAME="+NetName+";SERVER="+Server+";USERID="+userID+";PASSWORD="+Password+";PORT="+Port+";VERSION="+Version;

		}
		return strCon;
	}

	/**
	 * 获取连接类型
	 * 
	 * @return 返回连接类型
	 */
	public WorkspaceType getWorkspaceType() {
		return this.workspaceType;
    }
    /**
	 * 设置连接类型
	 * 
	 * @param value
	 *            类型枚举
	 */
	public void setWorkspaceType(WorkspaceType value) {
		this.workspaceType = value;
    }
    
    /**
	 * 名称
	 */
	private String Database = "";

	public final String getDatabase() {
		return this.Database;
	}

	public final void setDatabase(String value) {
		this.Database = value;
	}
	
    private String NetName = "";

	public final String getNetName() {
		return NetName;
	}

	public final void setNetName(String netName) {
		this.NetName = netName;
	}
	
	private String Server = "";

	public final String getServer() {
		return Server;
	}

	public final void setServer(String server) {
		this.Server = server;
	}

	private String userID = "";

	public final String getUserID() {
		return userID;
	}

	public final void setUserID(String userID) {
		this.userID = userID;
	}

	private String Password = "";

	public final String getPassword() {
		return Password;
	}

	public final void setPassword(String password) {
		Password = password;
	}

	private String Port = "";

	public final String getPort() {
		return Port;
	}

	public final void setPort(String port) {
		this.Port = port;
	}

	private String Version = "";

	public final String getVersion() {
		return Version;
	}

	public final void setVersion(String version) {
		this.Version = version;
	}

	public final String getConnectType() {
		return ConnectType;
	}

	public final void setConnectType(String connectType) {
		ConnectType = connectType;
	}

	private String connectionStr;

	/**
	 * Built once and cached, so setter calls made after the first call do not change the result. A
	 * blank field writes "KEY=", and VERSION has no trailing semicolon. Database "db" with all
	 * else blank gives "DATABASE=db;NETNAME=;SERVER=;USERID=;PASSWORD=;PORT=;VERSION=".
	 */
	public String getConnectionStr() {
		if (StringUtils.isSpace(this.connectionStr)) {
			StringBuilder sb = new StringBuilder();
			if (StringUtils.isSpace(this.Database)) {
				sb.append("DATABASE=;");
			} else {
				sb.append("DATABASE=" + this.Database + ";");
			}

			if (StringUtils.isSpace(this.NetName)) {
				sb.append("NETNAME=;");
			} else {
				sb.append("NETNAME=" + this.NetName + ";");
			}
			
			if (StringUtils.isSpace(this.Server)) {
				sb.append("SERVER=;");
			} else {
				sb.append("SERVER=" + this.Server + ";");
			}

			if (StringUtils.isSpace(this.userID)) {
				sb.append("USERID=;");
			} else {
				sb.append("USERID=" + this.userID + ";");
			}
			if (StringUtils.isSpace(this.Password)) {
				sb.append("PASSWORD=;");
			} else {
				sb.append("PASSWORD=" + this.Password + ";");
			}

			if (StringUtils.isSpace(this.Port)) {
				sb.append("PORT=;");
			} else {
				sb.append("PORT=" + this.Port + ";");
			}

			if (StringUtils.isSpace(this.Version)) {
				sb.append("VERSION=");
			} else {
				sb.append("VERSION=" + this.Version);
			}
			this.connectionStr = sb.toString();
		}
		return this.connectionStr;

	}
	
	private String mapUrl;
	
	public String getMapUrl() {
		return mapUrl;
	}
	
	/**
	 * WFS 格式查询类型
	 */
	private GISQueryType wfsQueryType;

	public GISQueryType getWFSQueryType() {
		return wfsQueryType;
	}

	@Override
	public boolean equals(Object obj) {
		// The argument is cast before the null check. Any other type throws ClassCastException,
		// while null passes the cast and returns false.
		ConnectionInfo info = (ConnectionInfo) obj;
		if (info == null) {
			return false;
		}
		if (ObjectUtils.ObjectEquals(this.workspaceType, info.getWorkspaceType()) && ObjectUtils.ObjectEquals(
				this.getConnectionStr(), info.getConnectionStr())) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// workspaceType must be non-null, or this throws NullPointerException. The hash is that of
		// the type's hash digits followed by the connection string.
		String msg = "" + this.workspaceType.hashCode();
		msg += this.getConnectionStr();
		return msg.hashCode();
	}
}
