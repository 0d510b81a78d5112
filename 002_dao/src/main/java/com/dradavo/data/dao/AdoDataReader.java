/*
 * Turns a list of maps into a forward-only row cursor. Each read() takes the next map, passes it
 * through MapUtil.getMapKeyUpper and wraps it in a new RowBase, which getRow() then returns until
 * the next read. After dispose() the list reference is dropped, so read() only returns false.
 */
package com.dradavo.data.dao;

import com.dradavo.data.general.IDataReader;
import com.dradavo.data.general.IRow;
import com.dradavo.data.general.RowBase;
import com.dradavo.data.util.MapUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdoDataReader implements IDataReader {

    private List<Map> pReader;
    private int row = 0;


    public AdoDataReader(List pReader) {
        if (pReader == null) {
            throw new RuntimeException("游标为空");
        }
        this.pReader = pReader;
        row = 0;
    }

    @Override
    public IRow getRow() {
        return pRow;
    }

    private IRow pRow;

    @Override
    public boolean read() {
        // A list of three maps gives three true results (row 0, 1, 2), then false; getRow()
        // returns null until the first successful read.
        if (null != pReader && pReader.size() > 0 && row < pReader.size()) {
            Map map = null;
            pRow = new RowBase();
            map = pReader.get(row++);
            map = MapUtil.getMapKeyUpper(map);

            // The cast requires the map returned by MapUtil to be a HashMap; any other Map type
            // throws ClassCastException here.
            pRow.setOriginalObjects((HashMap) map);

            return true;

        }

        return false;
    }


    /**
     * 检测此对象是否可回收
     */
    private boolean disposed = false;

    @Override
    public void dispose() {
        dispose(true);
        System.gc();
    }

    private void dispose(boolean disposing) {
        if (!disposed) {
            pReader = null;

        }
        disposed = true;
    }
}
