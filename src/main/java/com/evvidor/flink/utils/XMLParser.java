package com.evvidor.flink.utils;

import android.util.Log;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * DOM helpers for the design XML.
 */
public class XMLParser {

    private static final String TAG = "XMLParser";

    /**
     * Parses the XML text; null if it cannot be parsed.
     */
    public static Document getDomElement(String xml) {
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            InputSource inputSource = new InputSource(new StringReader(xml));
            return builder.parse(inputSource);
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
            return null;
        }
    }

    /**
     * Text of the first child element of item named tag, "" if there is none.
     */
    public static String getValue(Element item, String tag) {
        NodeList nodeList = item.getElementsByTagName(tag);
        return getElementValue(nodeList.item(0));
    }

    /**
     * First text (or CDATA) child of the node; "" for null, for a node without text children and
     * for text nodes themselves.
     */
    public static String getElementValue(Node node) {
        if (node != null && node.hasChildNodes()) {
            for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
                if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
                    return child.getNodeValue();
                }
            }
        }
        return "";
    }

    /**
     * The node's attributes by name; empty for nodes without attributes.
     */
    public static Map<String, String> getElementAttributes(Node node) {
        Map<String, String> attributes = new HashMap<String, String>();
        NamedNodeMap nodeMap = node.getAttributes();
        if (nodeMap != null) {
            for (int i = 0; i < nodeMap.getLength(); i++) {
                Node attribute = nodeMap.item(i);
                attributes.put(attribute.getNodeName(), attribute.getNodeValue());
            }
        }
        return attributes;
    }
}
