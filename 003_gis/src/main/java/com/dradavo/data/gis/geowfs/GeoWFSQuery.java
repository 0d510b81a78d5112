/*
 * Implements the GIS query contract for a WFS endpoint, but operate ignores all its arguments and
 * returns null, and the class is marked deprecated.
 */
package com.dradavo.data.gis.geowfs;

import com.dradavo.data.general.RowBase;
import com.dradavo.data.gis.IGISQuery;
import com.dradavo.data.metadata.MetadataField;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class GeoWFSQuery implements IGISQuery {
    @Override
    public List<RowBase> operate(String serviceUrl, Map queryParam, HashMap<String, MetadataField> metaDataFields) {
        return null;
    }

}
