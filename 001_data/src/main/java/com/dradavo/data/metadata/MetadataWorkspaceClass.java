/*
 * Resolves metadata table names to table objects and caches each opened table in the shared map.
 * openTable normalises the name and checks the map, then either takes a preloaded system table or
 * builds a "MetadataTableBase" bean initialised with this workspace and the table's relation node,
 * and stores it. The data workspace and relation map are built lazily per instance. Spring must
 * call setBeanFactory before openTable, getWorkspace or getMetadataWorkspace can use the shared
 * factory.
 */
package com.dradavo.data.metadata;

import com.dradavo.core.exception.ServiceException;
import com.dradavo.core.filter.ContextFilter;
import com.dradavo.core.util.StringUtils;
import com.dradavo.data.core.InitMetaDataTable;
import com.dradavo.data.general.IWorkspace;
import com.dradavo.data.general.IWorkspaceFactory;
import com.dradavo.data.general.QueryFilter;
import com.dradavo.data.metadata.entity.DataTableRelationTable;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope: every "MetadataWorkspace" lookup builds a new instance. The table map and bean
 * factory are static, however, so all instances share one table cache, which only the last
 * instance disposed releases.
 */
@Component("MetadataWorkspace")
@Scope(value = "prototype")
public class MetadataWorkspaceClass implements IMetadataWorkspace, BeanFactoryAware {
    Logger logger = Logger.getLogger(MetadataWorkspaceClass.class);
    /// 注册空间下表
    private static ConcurrentHashMap<String, IMetadataTable> metadataTables = null;
    /// 未释放的实例数
    private static final AtomicInteger liveInstances = new AtomicInteger();

    /**
     * 元数据工作空间
     */
    private IMetadataWorkspace metadataWorkspace;

    /// <summary>
    /// 数据工作区
    /// </summary>
    private IWorkspace pWorkspace;
    private RelationMap relationMap;

    @Autowired
    DataTableRelationTable tableRelationTable;

    private static BeanFactory objectFactory;

    public MetadataWorkspaceClass() {
        // The first instance creates the shared map; later instances reuse it.
        if (metadataTables == null) metadataTables = new ConcurrentHashMap<>();
        // Counted so that dispose can tell when the last instance is released.
        liveInstances.incrementAndGet();
    }

    @Override
    public void setBeanFactory(BeanFactory beanFactory) {
        // Static, so the factory given to the most recent instance serves all instances.
        objectFactory = beanFactory;
    }

    /**
     * 注册表
     *
     * @param metadataTableName 表名称
     * @param metadataTable     元数据表接口
     */
    @Override
    public void regMetadataTable(String metadataTableName, IMetadataTable metadataTable) {
        // The first registration under a name wins; the name is used exactly as given, without the
        // normalisation openTable applies.
        if (!metadataTables.containsKey(metadataTableName)) metadataTables.put(metadataTableName, metadataTable);

    }

    /**
     * <param name="metadataTableName">表名</param>
     * <returns>元数据表对象</returns>
     * 获取一个系统表
     */
    @Override
    public IMetadataTable openTable(String metadataTableName) throws ServiceException {
        if (StringUtils.isSpace(metadataTableName)) return null;
        // 规范表名：无模式时补上当前模式
        String tbName = null;

        // Example: "dept" with context schema "HR" becomes "HR.DEPT", and without a schema "DEPT";
        // names containing a dot keep their case, so "HR.dept" stays as is and ".dept" becomes
        // "dept".
        if (metadataTableName.indexOf(".") < 0) {
            String key = metadataTableName.trim().toUpperCase();
            if (StringUtils.isNotEmpty(ContextFilter.getSchema()))
                tbName = ContextFilter.getSchema() + "." + key;//本表指定模式
            else
                tbName = key;
        }
        else {
            int splitIndx = metadataTableName.indexOf(".");
            String schema = metadataTableName.substring(0, splitIndx);
            if (splitIndx == 0) {
                tbName = metadataTableName.substring(splitIndx + 1);
            }
            else
                tbName = schema + "." + metadataTableName.substring(splitIndx + 1);
        }

        // The lookup uses the normalised name, while the key written below is built from the
        // table's own names.
        if (metadataTables.containsKey(tbName)) return metadataTables.get(tbName);

        IMetadataTable pTable = null;
        //判断是否为预加载或初始化的系统表，如果是，则直接返回
        if (InitMetaDataTable.contains(tbName)) {
            pTable = InitMetaDataTable.getSystemTable(tbName);
        }
        else {
            pTable = (IMetadataTable) objectFactory.getBean("MetadataTableBase");
            logger.debug("Initialize table [" + tbName + "]");
            // The relation node comes from the relation map, which is loaded on first use.
            pTable.initMetadataTable(this, tbName, this.getRelationMap().getNode(tbName));
        }
        synchronized (this) {
            // Partition-schema tables are keyed with their schema prefix, others by bare table
            // name; an existing entry under that key is replaced.
            if (pTable.isPartitionSchema()) {
                metadataTables.put(pTable.getSchemaName() + "." + pTable.getMetadataTableName(), pTable);
            }
            else
                metadataTables.put(pTable.getMetadataTableName(), pTable);
        }

        return pTable;
    }


    /**
     * 获取数据工作区
     *
     * @return
     */
    @Override
    public IWorkspace getWorkspace() {
        if (pWorkspace == null) {

            // Created once per instance from the "WorkspaceFactory_ADO" bean and released in
            // dispose.
            IWorkspaceFactory workspaceFactory = (IWorkspaceFactory)objectFactory.getBean("WorkspaceFactory_ADO");
            pWorkspace = workspaceFactory.createWorkspace();
        }
        return pWorkspace;
    }

    ///表关联关系
    @Override
    public RelationMap getRelationMap() throws ServiceException {
        if (relationMap == null) {
            // Loads every relation row, using an empty query filter, once per instance.
            relationMap = new RelationMap(tableRelationTable.getEntityList(new QueryFilter()));
        }
        return relationMap;
    }


    private boolean disposed = false;

    /**
     * 释放工作区及已注册的表
     */
    @Override
    public void dispose() {

        dispose(true);

        // Requests garbage collection once resources have been released.
        System.gc();
    }

    private void dispose(boolean disposing) {

        // Runs once. The static map also holds tables opened through other instances, so only the
        // last instance not yet disposed disposes and clears it; the map itself stays.
        if (!disposed) {
            if (pWorkspace != null) {
                pWorkspace.dispose();
                pWorkspace = null;
            }

            // Example: with three live instances, the first two disposals release only their own
            // data workspaces; the third brings the count to zero and disposes and clears every
            // cached table.
            if (liveInstances.decrementAndGet() == 0 && (metadataTables != null) && metadataTables.size() > 0) {
                for (IMetadataTable pTable : metadataTables.values()) {
                    if (pTable != null) pTable.dispose();
                }
                metadataTables.clear();
            }
        }
        // Once set, later calls skip the counter decrement and do nothing.
        disposed = true;
    }


    public IMetadataWorkspace getMetadataWorkspace() {

        if (metadataWorkspace == null)
        {
            // Looks up a further "MetadataWorkspace" bean, which is a new prototype instance, and
            // keeps it for later calls.
            metadataWorkspace = (IMetadataWorkspace) objectFactory.getBean("MetadataWorkspace");

        }
        return metadataWorkspace;
    }

    public boolean clearTable(String metadataTableName) {
        if (StringUtils.isSpace(metadataTableName)) return false;
        // Only the trimmed upper-case name is removed, so entries keyed as "SCHEMA.TABLE" are not
        // matched; the removed table is not disposed.
        String key = metadataTableName.trim().toUpperCase();
        if (metadataTables.containsKey(key)) {
            metadataTables.remove(key);
            return true;
        }
        return false;
    }
}
