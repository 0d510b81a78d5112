/*
 * Resolves a metadata table to an opened ITable. It reads the table's registration, picks the one
 * for the current edit group when several exist, loads the registered connection and service rows,
 * and opens the table through the "WorkspaceFactory_Mixed" bean. For a partitioned schema,
 * getDataRegInfo swaps the registration's connection for the one listed in the schema table.
 * getConnectionInfo reads the connection rows for the registrations found. Spring injects the four
 * entity tables and, through BeanFactoryAware, the factory that getTable needs.
 */
package com.dradavo.data.metadata;

import com.dradavo.core.exception.ServiceException;
import com.dradavo.core.util.StringUtils;
import com.dradavo.data.general.ConnectionInfo;
import com.dradavo.data.general.GISQueryType;
import com.dradavo.data.general.GlobalDataType;
import com.dradavo.data.general.IQueryFilter;
import com.dradavo.data.general.ITable;
import com.dradavo.data.general.IWorkspace;
import com.dradavo.data.general.IWorkspaceFactory;
import com.dradavo.data.general.QueryFilter;
import com.dradavo.data.general.RowBase;
import com.dradavo.data.metadata.entity.DataConnection;
import com.dradavo.data.metadata.entity.DataConnectionTable;
import com.dradavo.data.metadata.entity.DataDataReg;
import com.dradavo.data.metadata.entity.DataDataRegTable;
import com.dradavo.data.metadata.entity.DataSchemaTable;
import com.dradavo.data.metadata.entity.DataService;
import com.dradavo.data.metadata.entity.DataServiceTable;
import com.dradavo.data.util.ObjectUtils;
import com.dradavo.data.util.RowBaseToSubClass;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Registered under the bean name "MetadataTableToTable".
 */
@Component("MetadataTableToTable")
public class DefulatMetadataTableToTableClass implements IMetadataTableToTable, BeanFactoryAware {

	Logger logger = Logger.getLogger(DefulatMetadataTableToTableClass.class);

	@Autowired
	DataConnectionTable connectionTable;

	@Autowired
	DataServiceTable serviceTable;

	@Autowired
	DataDataRegTable dataRegTable;

	@Autowired
	DataSchemaTable dataSchemaTable;

	/**
	 * Set by Spring through setBeanFactory and used by getTable to look up the workspace factory
	 * by name.
	 */
	private BeanFactory objectFactory;

	@Override
	public void setBeanFactory(BeanFactory value) {
		this.objectFactory = value;
	}

	@Override
	public ITable<DataDataReg> toTable(IMetadataTable metadataTable) throws ServiceException {
		// A null or empty registration list makes the method return null.
		List<DataDataReg> dataRegRows = this.getDataRegInfo(metadataTable);
		if (dataRegRows != null && dataRegRows.size() > 0) {
			if (dataRegRows.size() == 1) {
				return this.getTable(dataRegRows.get(0), metadataTable);
			}

			// A current edit group that is already set is kept. Because getEditGroup throws,
			// having no current group ends this branch in its RuntimeException.
			if (StringUtils.isSpace(EditGroupUtils.getCurrentEditGroup())) {
				EditGroupUtils.setCurrentEditGroup(this.getEditGroup(metadataTable));
			}

			if (StringUtils.isSpace(EditGroupUtils.getCurrentEditGroup())) {
				throw new RuntimeException("表 【 " + metadataTable.getMetadataTableName() + "】未指定编辑分组！");
			}

			for (DataDataReg item : dataRegRows) {
				// The first registration whose group name equals the current edit group is opened.
				if (ObjectUtils.ObjectEquals(item.getGroupName(), EditGroupUtils.getCurrentEditGroup())) {
					return this.getTable(item, metadataTable);
				}
			}

			throw new RuntimeException("在编辑分组：" + EditGroupUtils.getCurrentEditGroup() + "中未找到表：【"
					+ metadataTable.getMetadataTableName() + " 】的注册信息！");
		}
		return null;
	}

	/**
	 * Always throws; being final, it cannot be overridden to supply a group.
	 */
	protected final String getEditGroup(IMetadataTable metadataTable) {
		throw new RuntimeException("表 【 " + metadataTable.getMetadataTableName() + "】 未指定编辑分组！");
	}

	/**
	 * With no connection ID, or no matching row, an empty DataConnection supplies the connection
	 * string and database type. Returns null when the workspace factory bean or the workspace is
	 * missing.
	 */
	protected ITable getTable(DataDataReg dataRegRow, IMetadataTable metadataTable) throws ServiceException{
		String jdbcConnectionId = dataRegRow.getConnectionID();
		String serviceUrlId = dataRegRow.getServiceId();

		DataConnection connectionRow = new DataConnection();
		String serviceUrl = "";
		GISQueryType wfsQueryType = null;
		
		if( StringUtils.isNotEmpty(jdbcConnectionId) ){
			connectionRow.setConnectionID(dataRegRow.getConnectionID());
			// The lookup uses an example row that carries only the connection ID.
			RowBase rowBase = (RowBase) connectionTable.getEntityByRow(connectionRow);
	        if(null != rowBase){
	        	connectionRow = RowBaseToSubClass.getSubClass(DataConnection.class, rowBase);
	        }
		}

        if( StringUtils.isNotEmpty(serviceUrlId) ){
        	DataService  connectionServiceRow = new DataService();
			connectionServiceRow.setURLConnectionID(serviceUrlId);
			RowBase serviceRowBase= (RowBase) serviceTable.getEntityByRow(connectionServiceRow);
			
			connectionServiceRow = RowBaseToSubClass.getSubClass(DataService.class, serviceRowBase);
			if(null != connectionServiceRow){
				serviceUrl =connectionServiceRow.getServiceUrl();
				wfsQueryType =connectionServiceRow.getQueryType();
			}
		
		}
		IWorkspaceFactory workspaceFactory = (IWorkspaceFactory)objectFactory.getBean("WorkspaceFactory_Mixed");
		if (workspaceFactory == null) {
			return null;
		}
		// With no registered service, the service URL stays "" and the query type stays null.
		ConnectionInfo connectionInfo = new ConnectionInfo(connectionRow.getConnectionStr(), serviceUrl, wfsQueryType);
		connectionInfo.setWorkspaceType(connectionRow.getDataBaseType());
		IWorkspace pWorkspace = workspaceFactory.createWorkspace(connectionInfo);
		if (pWorkspace == null) {
			return null;
		}
		// Opens the registered physical table name and attaches the metadata table to the result.
		ITable pTable = pWorkspace.openTable(dataRegRow.getTableName());
		pTable.setMetadataTable(metadataTable);
		return pTable;
	} 
	
	@Override
	public List<DataDataReg> getDataRegInfo(IMetadataTable metadataTable) throws ServiceException {
		if (metadataTable == null) {
			return null;
		}
		
		List<DataDataReg> results = new ArrayList<DataDataReg>();
		DataDataReg dataReg = new DataDataReg();
		dataReg.setTableID(metadataTable.getMetadataTableName());

		RowBase rowBase = (RowBase) dataRegTable.getEntityByRow(dataReg);
		dataReg = RowBaseToSubClass.getSubClass(DataDataReg.class, rowBase);

		if (null != dataReg) {
			results.add(dataReg);

			if (metadataTable.isPartitionSchema()) {
				QueryFilter qf = new QueryFilter();
				// The schema lookup runs with the security filter turned off, and the schema name
				// has its quotes doubled.
				qf.setIsAddSecurityFilter(false);
				qf.setWhereString("C_SCHEMA ='" + escapeSqlLiteral(metadataTable.getSchemaName()) + "'");
				RowBase row = (RowBase) dataSchemaTable.getEntity(qf);
				if (null == row) {
					throw new ServiceException(metadataTable.getMetadataTableName() + " 匹配数据源连接 失败.");
				}
				// The connection ID is changed only on the returned registration object; nothing
				// is saved here.
				dataReg.setConnectionID((String) row.getValue(GlobalDataType.String, "S_CONNECTIONID"));

				logger.debug(metadataTable.getMetadataTableName() + " 匹配数据源连接 => "
						+ metadataTable.getSchemaName() + ",【" + dataReg.getConnectionID() + "】");
			}
		}
		return results;
	}

	@Override
	public List<DataConnection> getConnectionInfo(IMetadataTable metadataTable) throws ServiceException {
		// Registrations with IDs A and B give the filter S_CONNECTIONID in ('A','B'). A null list
		// gives null, and so does an empty one, because connIds then stays the same "" literal.
		List<DataDataReg> rowList = getDataRegInfo(metadataTable);
		if (rowList == null || rowList.size() < 0) {
			return null;
		}
		String connIds = "";
		for (DataDataReg row : rowList) {
			if (row == null) {
				continue;
			}
			connIds += "'" + escapeSqlLiteral(row.getConnectionID()) + "',";
		}
		
		if (connIds == "") {
			return null;
		}
		
		// Drops the trailing comma left by the loop.
		connIds = connIds.substring(0, connIds.length() - 1);
		IQueryFilter queryFilter = new QueryFilter();
		queryFilter.setWhereString("S_CONNECTIONID in (" + connIds + ") ");
		return (List<DataConnection>) connectionTable.getEntityList(queryFilter);
	}

	private static String escapeSqlLiteral(String text) {
		// Null passes through as null; otherwise each single quote is doubled.
		return text == null ? null : text.replace("'", "''");
	}

}
