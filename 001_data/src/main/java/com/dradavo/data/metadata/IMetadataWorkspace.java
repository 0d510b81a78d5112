/*
 * Declares a metadata workspace that opens metadata tables by name, lets a table be registered
 * under a name, and exposes the underlying data workspace and the table relation map.
 */
package com.dradavo.data.metadata;

import com.dradavo.core.exception.ServiceException;
import com.dradavo.data.general.IDisposable;
import com.dradavo.data.general.IWorkspace;

public interface IMetadataWorkspace extends IDisposable {
    /***
     * 根据表名称，打开一张表
     * @param metaTableName 表名
     * @return
     * @throws ServiceException
     */
    IMetadataTable openTable(String metaTableName) throws ServiceException;

    void regMetadataTable(String metadataTableName, IMetadataTable metadataTable);

    /// 打开的工作空间
    IWorkspace getWorkspace();
    /// 表关联关系树
    RelationMap getRelationMap() throws ServiceException;


}
