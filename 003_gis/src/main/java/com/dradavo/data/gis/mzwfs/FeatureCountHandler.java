/*
 * Parses a GetFeatureCount response by reading the XML root element's whole text as an integer and
 * returning it as the single element of a list. MZWFSQuery picks this handler when OPERATION is
 * GetFeatureCount.
 */
package com.dradavo.data.gis.mzwfs;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * 描述：要素数查询处理结果
 *
 */
public class FeatureCountHandler extends AbstractMapZoneHandler {
    Logger logger = Logger.getLogger(FeatureCountHandler.class);

    @Override
    public String getQueryType() {
        return "GetFeatureCount";
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public List parseResult(String result) {
        List results = new ArrayList();
        Document doc = null;
        Element rootElt = null;
        // Null or empty input yields an empty list, not null as in the two feature handlers.
        if ("".equals(result) || result == null) {
            return results;
        }
        try {
            // external entities and DTDs are not loaded
            SAXReader reader = new SAXReader();
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            doc = reader.read(new StringReader(result));
            rootElt = doc.getRootElement();
            logger.debug("根节点：" + rootElt.getName());

            // getStringValue joins all descendant text, so <Count>42</Count> gives 42. Surrounding
            // whitespace or non-digits make Integer.valueOf throw NumberFormatException, which is
            // caught below and leaves the list empty.
            Integer rowCount = Integer.valueOf(rootElt.getStringValue());

            results.add(rowCount);
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return results;

    }
}
