/*
 * Converts a system table's metadata into an open physical table. When registration rows exist for
 * the table, the inherited default conversion is used. Otherwise the table is opened by name in
 * the workspace, created from the metadata fields and type if it is missing, and then linked back
 * to its metadata.
 */
package com.dradavo.data.metadata.systable;

import com.dradavo.core.exception.ServiceException;
import com.dradavo.data.general.ITable;
import com.dradavo.data.general.TableInfoClass;
import com.dradavo.data.metadata.DefulatMetadataTableToTableClass;
import com.dradavo.data.metadata.IMetadataTable;
import com.dradavo.data.metadata.entity.DataDataReg;

import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Component;

@Component
public class SysTableMetadataTableToTable extends DefulatMetadataTableToTableClass {

    Logger logger = Logger.getLogger(SysTableMetadataTableToTable.class);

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

        // Registration rows decide the path: any row defers to the parent class's conversion.
        List<DataDataReg> dataRegRows = this.getDataRegInfo(metadataTable);

        //系统表如果配置了注册方式 执行默认方式
        if (null != dataRegRows && dataRegRows.size() > 0) {
            return super.toTable(metadataTable);
        }

        // Opening returns null when no physical table with this name exists, which is the cue to
        // create one.
        ITable pTable = metadataTable.getMetadataWorkspace().getWorkspace().openTable(metadataTable.getMetadataTableName());
        if (null == pTable) //如果为null 则创建一个新表
        {
            logger.info("创建系统表：-> " + metadataTable.getMetadataTableName());

            // The new table's columns come from the metadata field map, and its type from the
            // metadata.
            TableInfoClass pTableInfo = new TableInfoClass(metadataTable.getFields());
            pTableInfo.setTableType(metadataTable.getTableType());

            metadataTable.getMetadataWorkspace().getWorkspace().createTable(pTableInfo, metadataTable.getMetadataTableName());
            // Reopens after creating it, so the returned table is the workspace's own handle for
            // the new table.
            pTable = metadataTable.getMetadataWorkspace().getWorkspace().openTable(metadataTable.getMetadataTableName());
            pTable.setMetadataTable(metadataTable);
        } else pTable.setMetadataTable(metadataTable);
        return pTable;
    }
}
