/*
 * Parses a SelectFeatures response, whose root holds one Class element listing Feature elements.
 * Each Feature becomes a Feature object with the raw element, its geometry child, an
 * uppercase-keyed map of the other child texts, and the Class id as layer id and name. Parsing
 * mirrors QueryMapFeatureHandler without the Layer level.
 */
package com.dradavo.data.gis.mzwfs;

import com.dradavo.data.gis.Feature;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * 描述：要素选择查询处理结果
 *
 */
public class SelectFeaturesHandler extends AbstractMapZoneHandler {
    Logger logger = Logger.getLogger(QueryMapFeatureHandler.class);

    @Override
    public String getQueryType() {
        return "SelectFeatures";
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public List parseResult(String result) {
        List results = new ArrayList();
        Document doc = null;
        Element rootElt = null;
        // Empty or null input yields null, not an empty list.
        if (result == null || result.equals("")) {
            return null;
        } else {
            try {
                // external entities and DTDs are not loaded
                SAXReader reader = new SAXReader();
                reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                doc = reader.read(new StringReader(result));
                rootElt = doc.getRootElement();
                logger.debug("根节点：" + rootElt.getName());

                // Only the first Class under the root is read; if there is none, the
                // NullPointerException is caught below and an empty list is returned.
                Element classEl = rootElt.element("Class");
                String layerId = classEl.attributeValue("id");
                Iterator iter = classEl.elementIterator("Feature");
                while (iter.hasNext()) {
                    Element attributesEl = (Element) iter.next();
                    // Geometry is looked up as Geometry_c, then GEOMETRY_c, then Geometry, and
                    // stays null if none exists.
                    Element geometryEl = attributesEl.element("Geometry_c");
                    if (geometryEl == null)
                        geometryEl = attributesEl.element("GEOMETRY_c");
                    if (geometryEl == null)
                        geometryEl = attributesEl.element("Geometry");
                    // 属性
                    HashMap originalObjects = new HashMap();
                    Iterator childIter = attributesEl.elementIterator();
                    while (childIter.hasNext()) {
                        Element nodeAttributes = (Element) childIter.next();
                        // Example: children <Name>A</Name><Geometry_c>…</Geometry_c> give the map
                        // {NAME=A}. The geometry child is excluded in any letter case, and a
                        // repeated name keeps the last text.
                        String key = nodeAttributes.getName().toUpperCase().trim();
                        if ("GEOMETRY_C".equals(key.toUpperCase()) || "GEOMETRY".equals(key.toUpperCase())) {
                            continue;
                        }
                        String value = nodeAttributes.getText();
                        originalObjects.put(key, value);
                    }
                    Feature feature = new Feature();
                    feature.setOriginalObjects(originalObjects);
                    feature.setAttributes(attributesEl);
                    feature.setGeometry(geometryEl);
                    feature.setLayerId(layerId);
                    feature.setLayerName(layerId);

                    results.add(feature);
                }
            } catch (DocumentException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return results;
        }
    }
}
