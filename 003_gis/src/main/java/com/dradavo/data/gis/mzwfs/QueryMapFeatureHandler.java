/*
 * Parses a QueryMapFeature response, in which the root holds Layer elements, each Layer holds a
 * Class element, and each Class holds its Feature elements. Every Feature becomes a Feature object
 * carrying the raw element, a geometry element, an uppercase-keyed map of its other child texts,
 * and the Layer id as both layer id and name.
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
 * 描述：指定区域查询处理结果
 *
 */
public class QueryMapFeatureHandler extends AbstractMapZoneHandler {
    Logger logger = Logger.getLogger(QueryMapFeatureHandler.class);

    @Override
    public String getQueryType() {
        return "QueryMapFeature";
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public List parseResult(String result) {
        List results = new ArrayList();
        Document doc = null;
        Element rootElt = null;
        // Null or empty input returns null, whereas FeatureCountHandler returns an empty list in
        // that case.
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

                Iterator layerIter = rootElt.elementIterator("Layer");
                while (layerIter.hasNext()) {
                    Element layerEl = (Element) layerIter.next();
                    String layerId = layerEl.attributeValue("id");

                    // Only the first Class child of each Layer is read; a Layer without one throws
                    // NullPointerException, caught below, so the list keeps only the features
                    // parsed before it.
                    Element classEl = layerEl.element("Class");
                    Iterator iter = classEl.elementIterator("Feature");
                    while (iter.hasNext()) {
                        Element attributesEl = (Element) iter.next();

                        // Three spellings are tried in order, Geometry_c, GEOMETRY_c and Geometry;
                        // the first present wins, and the geometry is null when none is present.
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
                            // Keys are uppercased, so Name and NAME share one entry and the later
                            // child's text replaces the earlier. The geometry test is thus
                            // case-insensitive and skips a child named geometry_C, even though the
                            // lookup above would not pick it.
                            String key = nodeAttributes.getName().toUpperCase().trim();
                            if ("GEOMETRY_C".equals(key.toUpperCase()) || "GEOMETRY".equals(key.toUpperCase())) {
                                continue;
                            }
                            // getText takes the element's own text, not that of nested children.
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
