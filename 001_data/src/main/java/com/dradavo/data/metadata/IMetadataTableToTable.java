package com.dradavo.data.metadata;

import com.dradavo.core.exception.ServiceException;
import com.dradavo.data.general.ITable;
import com.dradavo.data.metadata.entity.DataConnection;
import com.dradavo.data.metadata.entity.DataDataReg;

import java.util.List;

/**
 * Resolves the physical side of a metadata table: its ITable, its data registration records and
 * its connection records.
 */
public interface IMetadataTableToTable {

    /** 元数据表转换为表对象
     * @param pMetaTable 元数据表
     * @return
     * @throws ServiceException
     */
    ITable toTable(IMetadataTable pMetaTable) throws ServiceException;

    /***
     * 获取表格在数据注册信息
     * @param pMetaTable 元数据表
     * @return
     * @throws ServiceException
     */
    List<DataDataReg> getDataRegInfo(IMetadataTable pMetaTable) throws ServiceException;

    /***
     * 获取连接信息
     * @param pMetaTable
     * @return
     * @throws ServiceException
     */
    List<DataConnection> getConnectionInfo(
            IMetadataTable pMetaTable) throws ServiceException;
}
