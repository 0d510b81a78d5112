/*
 * Creates IWorkspace instances with no argument, by category string or by ConnectionInfo, and
 * clears cached entries.
 */
package com.dradavo.data.general;

public interface IWorkspaceFactory extends IDisposable {

    void clearCache();

    void removeCache(ConnectionInfo ci);

    void removeCache(IWorkspace workspace);

    IWorkspace createWorkspace();

    IWorkspace createWorkspace(String category);

    IWorkspace createWorkspace(ConnectionInfo ci);
}
