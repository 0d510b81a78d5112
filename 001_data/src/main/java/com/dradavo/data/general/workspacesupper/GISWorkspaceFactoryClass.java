/*
 * Spring-managed factory that builds GIS workspaces and caches them by connection info. A
 * connection name is resolved through the provider configuration into connection info that carries
 * a workspace type. Creation then depends on the info's WFS query type, which selects a bean named
 * Workspace_GIS_ plus that type from the bean factory. Created workspaces are stored under their
 * info and reused, and dispose disposes the cached ones once.
 */
package com.dradavo.data.general.workspacesupper;

import com.dradavo.data.configuration.DbProviderConfig;
import com.dradavo.data.configuration.OrmElement;
import com.dradavo.data.general.ConnectionInfo;
import com.dradavo.data.general.IWorkspace;
import com.dradavo.data.general.IWorkspaceFactory;
import com.dradavo.data.general.WorkspaceType;

import java.util.HashMap;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.stereotype.Component;

@Component("WorkspaceFactory_GIS")
public class GISWorkspaceFactoryClass implements IWorkspaceFactory,BeanFactoryAware {


    /**
     * 工作空间缓存，避免重复创建 使用链接信息作为key
     */
    protected HashMap<ConnectionInfo, IWorkspace> workspaceCache;

    public GISWorkspaceFactoryClass() {

        this.workspaceCache = new HashMap();
    }


    //Interface for accesing service objects
    private BeanFactory objectFactory;
    /**
     * set the bean factory
     */
    public void setBeanFactory(BeanFactory value) {
    	// Set by Spring through BeanFactoryAware; createWorkspace(ConnectionInfo) uses it to fetch
    	// workspace beans.
    	objectFactory = value;
    }
    /**
     * 清除所有的工作空间缓存
     */
    @Override
    public synchronized void clearCache() {
        this.workspaceCache.clear();
    }

    @Override
    public synchronized void removeCache(ConnectionInfo info) {
        if (info == null)
            return;
        if (this.workspaceCache.containsKey(info)) {
            this.workspaceCache.remove(info);
        }
    }

    /**
     * 清除工作空间缓存
     *
     * @param workspace 工作空间
     */
    @Override
    public void removeCache(IWorkspace workspace) {
        if (workspace == null)
            return;
        ConnectionInfo info = new ConnectionInfo(workspace.getConnectionString(), null, null);
        info.setWorkspaceType(workspace.getWorkspaceType());
        removeCache(info);
    }

    @Override
    public IWorkspace createWorkspace() {
        return createWorkspace("");
    }
    /**
     * 创建工作空间GIS
     * 需要在连接表中进行配置。
     *
     * @return 工作空间
     */
    @Override
    public IWorkspace createWorkspace(String connectionName) {

        OrmElement ormElement = DbProviderConfig.getProvider(connectionName);
        // A blank or non-numeric provider type fails here in Integer.parseInt with
        // NumberFormatException. No session factory is built for GIS connections.
        WorkspaceType workspaceType = WorkspaceType.getTableTypeByTypeId(Integer.parseInt(ormElement.getDbProvideType()));
        ConnectionInfo info = new ConnectionInfo(ormElement.getConnectionString(),null,null);
        info.setWorkspaceType(workspaceType);
        return createWorkspace(info);
    }

    /**
     * create a workspace from the connection info, cached per connection
     */
    @Override
    public IWorkspace createWorkspace(ConnectionInfo info) {
        if (info == null)
            return null;
        synchronized (this) {
            if (this.workspaceCache.containsKey(info))
                return this.workspaceCache.get(info);
        }

        IWorkspace result = null;
        // The bean is chosen by the WFS query type, not the workspace type. When that type is
        // null, nothing is created or cached and null is returned.
        if (null != info.getWFSQueryType()) {
            String objName = "Workspace_GIS_" + info.getWFSQueryType().toString();
            // Exceptions from getBean propagate to the caller; they are not caught here the way
            // the ADO factory catches them.
            result = (IWorkspace)objectFactory.getBean(objName, info);
            synchronized (this) {
                // This lock is taken separately from the lookup, so a concurrent miss can create
                // two workspaces, and only the first one stored stays cached.
                if (!this.workspaceCache.containsKey(info))
                    this.workspaceCache.put(info, result);
            }
            return result;
        }
        return result;
    }

    private boolean disposed=false;

    /**
     * 资源清理
     */
    @Override
    public void dispose() {
        dispose(true);

        //Java release the memory
       System.gc();
    }
    /**
     * Runs the cleanup once: each cached workspace is disposed and the cache is emptied, then
     * disposed is set so later calls do nothing.
     */
    private synchronized void dispose(boolean disposing) {
        if (!disposed) {
            if (this.workspaceCache != null)
                if (this.workspaceCache.size() > 0) {
                    for (IWorkspace w : this.workspaceCache.values()) {
                        w.dispose();
                    }
                    this.workspaceCache.clear();
                }
        }
        disposed = true;
    }
}
