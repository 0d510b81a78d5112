/*
 * A workspace that exposes its ADO and GIS workspaces and can start editing, optionally including
 * GIS.
 */
package com.dradavo.data.general.workspacesupper;

import com.dradavo.data.general.IWorkspace;

public interface IMixedWorkspace extends IWorkspace {
    void startEditing( boolean startGisEdit);
    public IWorkspace getADOWorkspace();
    public IWorkspace getGISWorkspace();
}
