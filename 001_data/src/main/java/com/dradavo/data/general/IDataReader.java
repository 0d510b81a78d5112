package com.dradavo.data.general;

/**
 * Forward-only cursor: call read before each getRow.
 */
public interface IDataReader extends IDisposable {

    // Moves the current position to the next row in the rowset.
    boolean read();

    // Gets the current row.
    IRow getRow();
}
