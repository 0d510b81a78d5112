/*
 * Builds mixed workspaces by asking an ADO factory and a GIS factory, each fetched lazily by bean
 * name from the Spring bean factory, for a workspace. Whatever they produce is wrapped in a
 * prototype "MixedWorkspace" bean. A failure on one side is swallowed so the other can still
 * serve, and creation throws only when both sides yield nothing. Cache clearing and removal fan
 * out to both factories, and dispose releases whichever factories were actually fetched.
 * setBeanFactory must run before any other call, since every lookup goes through it.
 */
package com.dradavo.data.general.workspacesupper;

import com.dradavo.core.util.StringUtils;
import com.dradavo.data.general.ConnectionInfo;
import com.dradavo.data.general.IWorkspace;
import com.dradavo.data.general.IWorkspaceFactory;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.stereotype.Component;

@Component("WorkspaceFactory_Mixed")
public class MixedWorkspaceFactoryClass implements IWorkspaceFactory,BeanFactoryAware {


    private BeanFactory objectFactory;
    private IWorkspaceFactory adoWorkspaceFactory;
    private IWorkspaceFactory gisWorkspaceFactory;

    public BeanFactory getBeanFactory()
    {
        return this.objectFactory;
    }

    public void setBeanFactory(BeanFactory value)
    {
        this.objectFactory = value;
    }

    /**
     * The ADO factory is fetched on first use and cached in the field, so later calls skip the
     * bean lookup.
     */
    protected IWorkspaceFactory getAdoWorkspaceFactory(){
        if (this.adoWorkspaceFactory==null)
        {
            String objName = "WorkspaceFactory_ADO";
            this.adoWorkspaceFactory = (IWorkspaceFactory) this.objectFactory.getBean(objName);
        }
        return this.adoWorkspaceFactory;
    }

    protected IWorkspaceFactory getGisWorkspaceFactory()
    {
        if (this.gisWorkspaceFactory==null)
        {
            String objName = "WorkspaceFactory_GIS";
            this.gisWorkspaceFactory = (IWorkspaceFactory) this.objectFactory.getBean(objName);
        }
        return this.gisWorkspaceFactory;
    }

    /**
     * 清除缓存
     */
    @Override
    public void clearCache(){
        // Calling the getters here can trigger the first bean lookup, so clearing a cache may
        // create a factory that was never used before.
        if(getAdoWorkspaceFactory()!=null)
        {
            getAdoWorkspaceFactory().clearCache();
        }
        if(getGisWorkspaceFactory()!=null)
        {
            getGisWorkspaceFactory().clearCache();
        }
    }


    /**
     * 移除指定缓存
     * @param info
     */
    @Override
    public void removeCache(ConnectionInfo info){
        if(getAdoWorkspaceFactory()!=null)
        {
            getAdoWorkspaceFactory().removeCache(info);
        }
        if(getGisWorkspaceFactory()!=null)
        {
            getGisWorkspaceFactory().removeCache(info);
        }
    }

    /**
     * 移除指定缓存
     * @param workspace
     */
    @Override
    public void removeCache(IWorkspace workspace){
        if(getAdoWorkspaceFactory()!=null)
        {
            getAdoWorkspaceFactory().removeCache(workspace);
        }
        if(getGisWorkspaceFactory()!=null)
        {
            getGisWorkspaceFactory().removeCache(workspace);
        }
    }


    /**
     * 创建默认的表工作空间
     */
    @Override
    public final IWorkspace createWorkspace(){
        IWorkspace gisWorkspace = null;
        IWorkspace adoWorkspace = null;
        // Any exception from the ADO factory is discarded and leaves adoWorkspace null, so the GIS
        // attempt below still runs.
        try {
            if (getAdoWorkspaceFactory() != null) {
                adoWorkspace = getAdoWorkspaceFactory().createWorkspace();
            }
        } catch (Exception ex) {
        }

        try {
            if (getGisWorkspaceFactory() != null) {
                gisWorkspace = getGisWorkspaceFactory().createWorkspace();
            }
        } catch (Exception ex) {
        }

        if (null == adoWorkspace && null == gisWorkspace) {
            throw new RuntimeException("DbProvideConfiguration.xml配置文件中的数据库信息,不能创建表空间.");
        }

        // The argument order (gis, ado) matches the MixedWorkspace constructor's parameter order.
        return (IMixedWorkspace) objectFactory.getBean("MixedWorkspace",new Object[]{gisWorkspace,adoWorkspace});
    }

    /**
     * 根据连接信息创建表工作空间
     */
    @Override
    public final IWorkspace createWorkspace(ConnectionInfo info){
        IWorkspace gisWorkspace = null;
        IWorkspace adoWorkspace = null;
        try {
            // ADO is skipped when the user ID is blank by StringUtils.isSpace, so such connection
            // info gives a GIS-only workspace. A null info throws inside the try, is caught, and
            // also leaves ADO null.
            if (getAdoWorkspaceFactory() != null&&!StringUtils.isSpace(info.getUserID())) {
                adoWorkspace = getAdoWorkspaceFactory().createWorkspace(info);
            }
        } catch (Exception ex) {
        }

        try {
            if (getGisWorkspaceFactory() != null) {
                gisWorkspace = getGisWorkspaceFactory().createWorkspace(info);
            }
        } catch (Exception ex) {
            // Unlike ADO failures, GIS failures are printed, but creation still continues with
            // whatever ADO produced.
            ex.printStackTrace();
        }

        if (null == adoWorkspace && null == gisWorkspace) {
            throw new RuntimeException("DbProvideConfiguration.xml配置文件中的数据库信息,不能创建表空间.");
        }

        return (IMixedWorkspace) objectFactory.getBean("MixedWorkspace",new Object[]{gisWorkspace,adoWorkspace});
    }

    /**
     * 根据配置名称创建表工作空间
     */
    @Override
    public final IWorkspace createWorkspace(String configName) {
            IWorkspace gisWorkspace = null;
            IWorkspace adoWorkspace = null;

            // As in the other overloads, an ADO failure leaves that side null and GIS is still
            // tried; GIS failures are printed and tolerated.
            try {
                if (getAdoWorkspaceFactory() != null) {
                    adoWorkspace = getAdoWorkspaceFactory().createWorkspace(configName);
                }
            } catch (Exception ex) {
            }

            try {
                if (getGisWorkspaceFactory() != null) {
                    gisWorkspace = getGisWorkspaceFactory().createWorkspace(configName);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (null == adoWorkspace && null == gisWorkspace) {
                throw new RuntimeException("DbProvideConfiguration.xml配置文件中的数据库信息,不能创建表空间.");
            }

        return (IMixedWorkspace) objectFactory.getBean("MixedWorkspace",new Object[]{gisWorkspace,adoWorkspace});
    }



    /**
     * 释放
     */
    private boolean disposed = false;
    @Override
    public void  dispose()
    {
        dispose(true);
        System.gc();
    }

    private void dispose(boolean disposing)
    {
        // The disposed flag makes repeated calls do nothing. Only factories already fetched are
        // disposed, because the fields are read directly instead of through the lazy getters.
        if (!disposed)
        {
            if(adoWorkspaceFactory!=null)
            {
                adoWorkspaceFactory.dispose();
            }

            if(gisWorkspaceFactory!=null)
            {
               gisWorkspaceFactory.dispose();
            }

        }
        disposed = true;
    }

}
