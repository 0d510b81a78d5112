/*
 * Takes an ITable and derives three things from it: an IMetadataTable, a DataDataReg and a
 * DataConnection. ITable keeps one instance through setTableToMetadataTable.
 */
package com.dradavo.data.general;

import com.dradavo.core.exception.ServiceException;
import com.dradavo.data.metadata.IMetadataTable;
import com.dradavo.data.metadata.entity.DataConnection;
import com.dradavo.data.metadata.entity.DataDataReg;

public interface ITableToMetadataTable {
    // 将外部表结构转成元表结构;
    IMetadataTable toMetadataTable(ITable table) throws ServiceException;

    // 获取元数据注册信息;
    DataDataReg getDataRegInfo(ITable table) throws ServiceException;

    // 获取数据库连接信息;
    DataConnection getConnectionInfo(ITable table) throws ServiceException;

}
