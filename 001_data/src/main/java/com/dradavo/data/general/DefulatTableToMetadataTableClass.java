/*
 * A Spring component that maps an ITable to its registered metadata table through three lookups.
 * The table's workspace connection string and type find a DataConnection, and its connection ID
 * finds a DataDataReg. That registration's group name and table ID then open the metadata table.
 * When any lookup finds nothing, null is returned up the chain.
 */
package com.dradavo.data.general;

import com.dradavo.core.exception.ServiceException;
import com.dradavo.data.metadata.EditGroupUtils;
import com.dradavo.data.metadata.IMetadataTable;
import com.dradavo.data.metadata.MetadataWorkspaceClass;
import com.dradavo.data.metadata.entity.DataConnection;
import com.dradavo.data.metadata.entity.DataConnectionTable;
import com.dradavo.data.metadata.entity.DataDataReg;
import com.dradavo.data.metadata.entity.DataDataRegTable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("TableToMetadataTable")
public class DefulatTableToMetadataTableClass implements ITableToMetadataTable {
	@Autowired
	DataConnectionTable connectionTable;
	@Autowired
	DataDataRegTable dataRegTable;
	@Autowired
	MetadataWorkspaceClass metadataWorkspaceClass;

	@Override
	public IMetadataTable toMetadataTable(ITable table) throws ServiceException {
		DataDataReg row = getDataRegInfo(table);
		if (row == null) {
			return null;
		}
		// The edit group is set from the registration before openTable, so the open runs under
		// that group.
		EditGroupUtils.setCurrentEditGroup(row.getGroupName());
		IMetadataTable pMetadataTable = metadataWorkspaceClass.getMetadataWorkspace().openTable(row.getTableID());
		// Hands the caller's ITable to the metadata table that was just opened.
		pMetadataTable.setTable(table);
		return pMetadataTable;
	}

	@Override
	public DataDataReg getDataRegInfo(ITable table) throws ServiceException {
		DataConnection conn = getConnectionInfo(table);
		if (conn == null) {
			return null;
		}
		// Query by example: a fresh row with only ConnectionID set is passed to getEntityByRow.
		DataDataReg row = new DataDataReg();
		row.setConnectionID(conn.getConnectionID());
		return (DataDataReg) dataRegTable.getEntityByRow(row);
	}

	@Override
	public DataConnection getConnectionInfo(ITable table) throws ServiceException {
		if (table == null) {
			return null;
		}
		DataConnection row = new DataConnection();
		row.setConnectionStr(table.getWorkspace().getConnectionString());
		row.setDataBaseType(table.getWorkspace().getWorkspaceType());
		return (DataConnection) connectionTable.getEntityByRow(row);
	}
}
