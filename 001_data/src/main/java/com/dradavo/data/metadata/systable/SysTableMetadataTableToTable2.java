/*
 * Converts a system table's metadata straight into a physical table, without checking registration
 * rows. It opens the table by name in the workspace, creates it from the metadata fields and table
 * type if opening returns null, and in either case links the table to its metadata before
 * returning it.
 */
package com.dradavo.data.metadata.systable;

import com.dradavo.core.exception.ServiceException;
import com.dradavo.data.general.ITable;
import com.dradavo.data.general.TableInfoClass;
import com.dradavo.data.metadata.DefulatMetadataTableToTableClass;
import com.dradavo.data.metadata.IMetadataTable;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Component;

@Component
public class SysTableMetadataTableToTable2 extends DefulatMetadataTableToTableClass {

    Logger logger = Logger.getLogger(SysTableMetadataTableToTable2.class);

    /**
     * 元数据转实体
     *
     * @param metadataTable
     * @return
     * @throws ServiceException
     */
    @SuppressWarnings("unchecked")
    @Override
    public ITable toTable(IMetadataTable metadataTable) throws ServiceException {


        // A null result means no physical table of this name exists yet.
        ITable pTable = metadataTable.getMetadataWorkspace().getWorkspace().openTable(metadataTable.getMetadataTableName());
        if (null == pTable) //如果为null 则创建一个新表
        {
            logger.info("创建系统表：-> " + metadataTable.getMetadataTableName());

            // Columns of the new table come from the metadata field map, and its type from the
            // metadata.
            TableInfoClass pTableInfo = new TableInfoClass(metadataTable.getFields());
            pTableInfo.setTableType(metadataTable.getTableType());

            metadataTable.getMetadataWorkspace().getWorkspace().createTable(pTableInfo, metadataTable.getMetadataTableName());
            // Reopens after creating it so the caller gets an opened table, then links it to its
            // metadata exactly as in the existing-table branch.
            pTable = metadataTable.getMetadataWorkspace().getWorkspace().openTable(metadataTable.getMetadataTableName());
            pTable.setMetadataTable(metadataTable);
        } else pTable.setMetadataTable(metadataTable);
        return pTable;
    }
}
