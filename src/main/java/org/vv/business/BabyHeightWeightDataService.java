package org.vv.business;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the month-by-month tables under org/vv/data/. Each file is a list of "item" elements; an
 * item becomes a map from each child element's name to its text.
 */
public class BabyHeightWeightDataService {

    /**
     * Reference height, weight and head size by month: id, bh, bw, bd (boy), gh, gw, gd (girl), tip.
     */
    public List<Map<String, String>> getAll() {
        // The list is empty when the resource is missing or cannot be parsed.
        return read("org/vv/data/height_weight.xml");
    }

    /**
     * Vaccines by month: id (one or more months separated by spaces), name, content.
     */
    public List<Map<String, String>> getVaccines() {
        return read("org/vv/data/vaccine.xml");
    }

    /**
     * Parent-child games by month: id, title, content, image.
     */
    public List<Map<String, String>> getFamilyFuns() {
        return read("org/vv/data/family_fun.xml");
    }

    /**
     * Sense development by month: id (one or more months), sense1..sense5, content1..content5.
     */
    public List<Map<String, String>> getSense() {
        return read("org/vv/data/sense.xml");
    }

    private List<Map<String, String>> read(String path) {
        List<Map<String, String>> list = new ArrayList<>();
        // A missing resource gives a null stream, and parse then throws; the catch below turns
        // that into an empty list.
        try (InputStream is = getClass().getClassLoader().getResourceAsStream(path)) {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);
            // This matches "item" elements at any depth, in document order.
            NodeList items = document.getDocumentElement().getElementsByTagName("item");
            for (int i = 0; i < items.getLength(); i++) {
                Map<String, String> map = new HashMap<>();
                NodeList fields = items.item(i).getChildNodes();
                for (int j = 0; j < fields.getLength(); j++) {
                    Node field = fields.item(j);
                    // Only element children become fields, so whitespace between them is skipped.
                    // When two children share a name, the later one wins.
                    if (field instanceof Element) {
                        map.put(field.getNodeName(), field.getTextContent().trim());
                    }
                }
                list.add(map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
