/*
 * Base for MapZone response parsers; subclasses override both methods, whose defaults return null.
 */
package com.dradavo.data.gis.mzwfs;

import java.util.List;

public abstract class AbstractMapZoneHandler {

    public String getQueryType() {

        return null;
    }

    public List parseResult(String result) {

        return null;
    }
}
