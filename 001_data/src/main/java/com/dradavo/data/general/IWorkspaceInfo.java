package com.dradavo.data.general;

/**
 * Connection details. getPassword returns the login password as a String.
 */
public interface IWorkspaceInfo {

    // 工作区类型;
    WorkspaceType getWorkspaceType();

    // 数据库名称;
    String getDatabase();

    // 数据网络名;
    String getNetName();

    // 数据库服务器;
    String getServer();

    // 登入用户;
    String getUserID();

    // 登入密码;
    String getPassword();

    // 数据库端口;
    String getPort();

    // 数据库版本;
    String getVersion();

    // 连接字符串;
    String getConnectionString();
}
