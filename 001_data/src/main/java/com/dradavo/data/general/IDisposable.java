package com.dradavo.data.general;

/**
 * Implemented by readers, filters, tables, workspaces and factories.
 */
public interface IDisposable {
    // Performs application-defined tasks associted with freeing, releasing, or
    // resetting unmanaged resources.
    void dispose();
}
