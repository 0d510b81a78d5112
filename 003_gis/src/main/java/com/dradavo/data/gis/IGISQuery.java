package com.dradavo.data.gis;

import com.dradavo.core.exception.ServiceException;
import com.dradavo.data.general.RowBase;
import com.dradavo.data.metadata.MetadataField;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: GIS查询接口
 */
public interface IGISQuery {

    /**
     * 执行gis接口查询
     *
     * @param url
     * @param parameters
     * @param nominalFields
     * @return
     * @throws ServiceException
     */
    List<RowBase> operate(String url, Map parameters, HashMap<String, MetadataField> nominalFields) throws ServiceException;
}
