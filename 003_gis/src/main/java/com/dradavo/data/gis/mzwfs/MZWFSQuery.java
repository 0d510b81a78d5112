/*
 * Sends one MapZone query as a form-encoded HTTP POST and turns the XML reply into a list through
 * a handler chosen by the OPERATION parameter. Parameters with non-null values are URL-encoded and
 * joined as key=value pairs, an empty Session field is appended, and the same string is logged as
 * a GET URL. A non-200 status or any client or IO failure becomes a DataException. Otherwise the
 * body goes to SelectFeaturesHandler, QueryMapFeatureHandler or FeatureCountHandler.
 */
package com.dradavo.data.gis.mzwfs;

import com.dradavo.data.exception.DataException;
import com.dradavo.data.general.RowBase;
import com.dradavo.data.gis.IGISQuery;
import com.dradavo.data.metadata.MetadataField;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;

/**
 * 用MapZone的接口(HTTP POST请求)来实现要素的的三种查询操作.
 *
 */
public class MZWFSQuery implements IGISQuery {
    Logger logger = Logger.getLogger(MZWFSQuery.class);

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public List<RowBase> operate(String serviceUrl, Map queryParam, HashMap<String, MetadataField> metaDataFields) {
        StringBuffer httpUrl = new StringBuffer();
        String operationType = "";

        logger.debug("请求地址: " + serviceUrl);
        logger.debug("请求参数: --------");

        Set set = queryParam.keySet();
        // Pairs follow the map's key iteration order; keys whose value is null are left out
        // entirely, and keys themselves are not encoded.
        for (Iterator iterator = set.iterator(); iterator.hasNext(); ) {
            String key = iterator.next().toString();
            String value = null;
            if (queryParam.get(key) != null) {
                try {
                    value = URLEncoder.encode(queryParam.get(key).toString(), "UTF-8");
                    logger.debug("key = " + key + " , value =" + value);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The key match ignores case and keeps the encoded value; encoding leaves plain
                // letters alone, so GetFeatureCount still matches the names tested below.
                if (key.equalsIgnoreCase("OPERATION")) operationType = value;
                httpUrl.append(key).append("=").append(value);
                if (iterator.hasNext()) {
                    httpUrl.append("&");
                }
            }
        }

        // httpPost
        DefaultHttpClient client = new DefaultHttpClient();
        // Built only for the debug log; the request itself is the POST below. Example:
        // OPERATION=GetFeatureCount and Layer=roads yield a body such as
        // OPERATION=GetFeatureCount&Layer=roads&Session=.
        String httpGetUrl = serviceUrl + "?" + httpUrl.toString() + "&Session=";
        logger.debug(httpGetUrl);
        HttpPost request = new HttpPost(serviceUrl);
        StringEntity entity = null;
        try {
            entity = new StringEntity(httpUrl.toString() + "&Session=");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // The form content type lets the service read the body as ordinary request fields.
        entity.setContentType("application/x-www-form-urlencoded");
        request.setEntity(entity);

        String result = "";
        try {
            HttpResponse response = client.execute(request);
            // Any status other than 200 throws DataException with the reason phrase, and so do
            // client and IO errors, with their message.
            if (response.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(response.getEntity());
                logger.debug("解析结果：" + result);
            } else {
                logger.debug(EntityUtils.toString(response.getEntity()));
                throw new DataException(response.getStatusLine().getReasonPhrase());
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            throw new DataException(e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            throw new DataException(e.getMessage());
        } finally {
            // A fresh client is created per call, and its connection manager is shut down on every
            // exit path, including a thrown DataException.
            client.getConnectionManager().shutdown();
        }

        List results = new ArrayList();
        AbstractMapZoneHandler handler = null;
        // Names are compared ignoring case; an absent or unknown OPERATION returns null rather
        // than a list. Elements are Feature objects for the two feature queries and one Integer
        // for a count.
        if (operationType.equalsIgnoreCase("SelectFeatures")) {
            handler = new SelectFeaturesHandler();
            results = handler.parseResult(result);
        } else if (operationType.equalsIgnoreCase("QueryMapFeature")) {
            handler = new QueryMapFeatureHandler();
            results = handler.parseResult(result);
        } else if (operationType.equalsIgnoreCase("GetFeatureCount")) {
            handler = new FeatureCountHandler();
            results = handler.parseResult(result);
        } else {
            results = null;
        }

        logger.debug("GIS服务查询结束.");

        return results;
    }
}
