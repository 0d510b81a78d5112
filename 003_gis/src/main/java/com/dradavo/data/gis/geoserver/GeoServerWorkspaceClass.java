/*
 * Registers a GeoServer WFS workspace as a prototype-scoped Spring component named
 * "Workspace_GIS_GeoServerWFS", so each lookup gets a new instance. Of the AbstractGISWorkspace
 * hooks, only SQL token replacement and page SQL compute anything. The metadata and schema methods
 * return true, null, an empty string or TableType.UnDefine, or do nothing, and getWorkspaceType
 * always returns MapURL.
 */
package com.dradavo.data.gis.geoserver;

import com.dradavo.core.util.StringUtils;
import com.dradavo.data.general.ConnectionInfo;
import com.dradavo.data.general.GlobalParameter;
import com.dradavo.data.general.ITableInfo;
import com.dradavo.data.general.PageInfo;
import com.dradavo.data.general.PageParameter;
import com.dradavo.data.general.PageStruct;
import com.dradavo.data.general.TableInfoClass;
import com.dradavo.data.general.TableType;
import com.dradavo.data.general.WorkspaceType;
import com.dradavo.data.gis.AbstractGISWorkspace;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component("Workspace_GIS_GeoServerWFS")
@Scope("prototype")
public class GeoServerWorkspaceClass extends AbstractGISWorkspace {
	private Map<String, PageStruct> pageStructCache = new HashMap<String, PageStruct>();
	private final Map<String, TableInfoClass> metadataCache = new HashMap<String, TableInfoClass>();
	private final Map<String, TableType> objType = new HashMap<String, TableType>();
	Logger logger = Logger.getLogger(GeoServerWorkspaceClass.class);
	
	
	/**
	 * 初始化,构造GeoServerWorkspaceClass.
	 */
	public GeoServerWorkspaceClass() {
		super();
	}
	public GeoServerWorkspaceClass(ConnectionInfo connInfo){
		super(connInfo);
		// connectionString is set after super(connInfo) as Provider, Data Source, User Id and
		// Password pairs joined by semicolons.
		this.connectionString = "Provider=" + connInfo.getServer() + ";Data Source=" + connInfo.getDatabase() + ";User Id=" + connInfo.getUserID() + ";Password="
				+ connInfo.getPassword();
	}
	protected String replaceSql(String sqlString) {
		if (StringUtils.isSpace(sqlString)) {
			return sqlString;
		}
		// || must replace [#COMBSTR#] before the brackets are stripped, or the marker would
		// survive as #COMBSTR#.
		sqlString = sqlString.replace("[#COMBSTR#]", "||");
		// After this step, "[CODE]=@id" reads "CODE=:id", #SYSDATETIME# reads sysdate, and #BDATE
		// ... #EDATE wraps the text between them in to_date with a yyyy-mm-dd hh24:mi:ss mask.
		sqlString = sqlString.replace("[", "").replace("]", "").replace("@", ":")
		.replace("#BDATE", "to_date('").replace("#EDATE", "','yyyy-mm-dd hh24:mi:ss')")
		.replace("#SYSDATETIME#", "sysdate");
		return sqlString;
		
	}
	protected PageStruct getSimpleSelect(PageParameter parameter) {
		return null;
	}
	
	protected String getPageSql(PageStruct pageStruct, PageInfo pageInfo) {
		
		// The page index starts at 1: index 3 with size 20 gives maxRow 61 and minRow 40, one past
		// each end of rows 41 to 60, and both are substituted into FirstPageSelect.
		int maxRow = pageInfo.getPageIndex() * pageInfo.getPageSize() + 1;
		int minRow = (pageInfo.getPageIndex() - 1) * pageInfo.getPageSize();
		String sql = pageStruct.FirstPageSelect;
		sql = sql.replace("%MaxRow%", String.valueOf(maxRow)).replace("%MinRow%", String.valueOf(minRow));
		return sql;
		
	}
	protected PageStruct getComplexSelect(String sqlString, GlobalParameter[] parameter) {
		return null;
	}
	public boolean FieldExist(String name, String fieldName) {
		return true;
	}
	public ITableInfo getTableMetadate(String objName) {
		return null;
	}
	protected TableInfoClass getTableMetadata(String tableName) {
		return null;
	}
	protected TableInfoClass getViewMetadate(String viewName) {
		return null;
	}
	protected String getStoredProceduresMetadate(String storedProceduresName) {
		return "";
	}
	public boolean ObjectExist(String objName) {
		return true;
		
	}
	/**
	 * Every object name is reported as TableType.UnDefine, and ObjectExist and FieldExist return
	 * true for any input.
	 */
	public TableType getObjectType(String objName) {
		return TableType.UnDefine;
		
	}
	public String[] getObjects(TableType tableType) {
		return null;
	}
	public void deleteObject(TableType tableType, String objName) {
		String sql = "";
	}
	public void rename(String oldTableName, String newTableName) {
	}
	@SuppressWarnings("unused")
	public void createTable(ITableInfo tableInfo, String tableName) {
	}
	
	protected String getMetadataSql(ITableInfo tableMetadata, String tableName) {
		return "";
	}
	public void updateTable(ITableInfo tableInfo, String tableName) {
	}
	public void createOrUpdateView(String viewName, String selectSql, boolean isStatic) {
	}
	public WorkspaceType getWorkspaceType() {
		return WorkspaceType.MapURL;
	}
}
