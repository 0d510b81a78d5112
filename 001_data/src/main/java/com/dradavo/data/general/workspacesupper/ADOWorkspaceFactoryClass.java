/*
 * Spring-managed factory that builds ADO workspaces and caches them by connection info. A
 * connection name is resolved through the provider configuration, and its provider type is parsed
 * into a workspace type. A Hibernate session factory, default or named, is then built before the
 * workspace itself is requested. Workspaces are fetched from the bean factory under the name
 * Workspace_ADO_ plus the type, with the connection info as the argument, and are cached so later
 * calls with equal info return the same object. dispose disposes the cached workspaces once.
 */
package com.dradavo.data.general.workspacesupper;

import com.dradavo.core.util.StringUtils;
import com.dradavo.data.configuration.DbProviderConfig;
import com.dradavo.data.configuration.OrmElement;
import com.dradavo.data.general.ConnectionInfo;
import com.dradavo.data.general.IWorkspace;
import com.dradavo.data.general.IWorkspaceFactory;
import com.dradavo.data.general.WorkspaceType;
import com.dradavo.data.hibernate.datasource.HSessionFactory;

import java.util.HashMap;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.stereotype.Component;

@Component("WorkspaceFactory_ADO")
public class ADOWorkspaceFactoryClass implements IWorkspaceFactory,BeanFactoryAware {
    //the log4j object
    Logger logger = Logger.getLogger(this.getClass());

    /**
     * Guarded by this object's monitor in every synchronized method and block, since HashMap
     * itself is not thread-safe.
     */
    private HashMap<ConnectionInfo, IWorkspace> workspaceCache = new HashMap();

    public ADOWorkspaceFactoryClass() {

    }

    //Interface for accesing service objects
    private BeanFactory objectFactory;
    /**
     * set the bean factory
     */
    public void setBeanFactory(BeanFactory value) {
    	// Set by Spring through BeanFactoryAware; createWorkspace(ConnectionInfo) needs it before
    	// any workspace can be built.
    	objectFactory = value;
    }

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

    @Override
    public void removeCache(IWorkspace workspace) {
        if (workspace == null)
            return;
        // Only the connection string and the type are copied into the key, so removal depends on
        // ConnectionInfo equality matching on those values.
        ConnectionInfo info = new ConnectionInfo(workspace.getConnectionString(), null, null);
        info.setWorkspaceType(workspace.getWorkspaceType());
        removeCache(info);
    }


    /**
     * 创建工作空间,默认使用默认数据库连接,连接名为空;
     */
    @Override
    public IWorkspace createWorkspace() {

        return createWorkspace("");
    }

    /**
     * 创建工作空间Web ORM,
     * 需要在连接表中进行配置。
     *
     * @return 工作空间
     */
    @Override
    public IWorkspace createWorkspace(String connectionName) {
        OrmElement ormElement = DbProviderConfig.getProvider(connectionName);
        ConnectionInfo info = new ConnectionInfo(ormElement.getConnectionString(), null, null);
        // The provider type must be a numeric id. An empty value throws here, and a non-numeric
        // one fails below in Integer.parseInt with NumberFormatException.
        if(StringUtils.isEmpty(ormElement.getDbProvideType())) {
            throw  new RuntimeException("配置文件中,数据库类型为空。");
        }
        WorkspaceType workspaceType = WorkspaceType.getTableTypeByTypeId(Integer.parseInt(ormElement.getDbProvideType()));
        info.setWorkspaceType(workspaceType);

        //build sessionfactory
        if (ormElement.isDefault()) {

        	// The session factory is built on every call by name, even when the workspace is then
        	// returned from the cache.
        	HSessionFactory.buildDefaultSessionFactory(info);
        } else {
        	HSessionFactory.buildSessionFactory(info);
        }
        return createWorkspace(info);
    }

    /**
     * create a workspace from the connection info, cached per connection
     */
    @Override
    public IWorkspace createWorkspace(ConnectionInfo info) {
        if (info == null)
            return null;
        // The lookup and the later insert take the lock separately, so bean creation runs outside
        // it. If two threads miss at the same time, both create a workspace, the first insert
        // stays cached, and each caller gets its own instance.
        synchronized (this) {
            if (this.workspaceCache.containsKey(info))
                return this.workspaceCache.get(info);
        }
        IWorkspace result = null;
        try {
            String objName = "Workspace_ADO_" + info.getWorkspaceType().toString();
            result = (IWorkspace) objectFactory.getBean(objName, info);

            synchronized (this) {
                if (!this.workspaceCache.containsKey(info))
                    this.workspaceCache.put(info, result);
            }
            return result;

        } catch (Exception ex) {
            logger.error("连接表中配置的只是Map Url地址,打不开数据库表空间。");
            logger.error(ex.getMessage());
            ex.printStackTrace();
            return null;

        }

    }

    private boolean disposed = false;

    @Override
    public void dispose() {
        dispose(true);
        System.gc();
    }

    /**
     * Runs the cleanup only once: each cached workspace is disposed and the cache is emptied. A
     * second call finds disposed set and does nothing.
     */
    private synchronized void dispose(boolean disposing) {
        if (!this.disposed) {
            if (!(this.workspaceCache == null))
                if (this.workspaceCache.size() > 0) {
                    for (IWorkspace w : this.workspaceCache.values()) {
                        w.dispose();
                    }
                    this.workspaceCache.clear();
                }
        }
        this.disposed = true;
    }

}
