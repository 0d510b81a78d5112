/*
 * A table type that exposes two underlying tables, one GIS and one ADO.
 */
package com.dradavo.data.general.workspacesupper;

import com.dradavo.data.general.ITable;

public interface IMixedTable<T> extends ITable<T> {

    ITable getGISTable();
    ITable getADOTable();
}
