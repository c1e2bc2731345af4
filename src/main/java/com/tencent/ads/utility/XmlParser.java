package com.tencent.ads.utility;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.util.ArrayList;

/**
 * Reads the ad server's XML by simple paths. An absolute path starts at the document, as in
 * "/root/config/expiredtime". A relative path starts with the name of the node it is given, as in
 * "fi/sl" on a fi node. A last step ending in "[*]" takes every child of that name, any other
 * step takes the first.
 */
public class XmlParser {

    public static ArrayList<Node> getNodeList(Node node, String path) {
        ArrayList<Node> result = new ArrayList<Node>();
        if (node == null || path == null) {
            return result;
        }
        boolean absolute = path.startsWith("/");
        String[] steps = (absolute ? path.substring(1) : path).split("/");
        Node current = node instanceof Document ? ((Document) node).getDocumentElement() : node;
        if (current == null || !steps[0].equals(current.getNodeName())) {
            return result;
        }
        for (int i = 1; i < steps.length && current != null; i++) {
            String step = steps[i];
            boolean all = step.endsWith("[*]");
            String name = all ? step.substring(0, step.length() - 3) : step;
            Node first = null;
            for (Node child = current.getFirstChild(); child != null; child = child.getNextSibling()) {
                if (child instanceof Element && name.equals(child.getNodeName())) {
                    if (all && i == steps.length - 1) {
                        result.add(child);
                    } else if (first == null) {
                        first = child;
                    }
                }
            }
            if (i == steps.length - 1) {
                if (!all && first != null) {
                    result.add(first);
                }
                return result;
            }
            current = first;
        }
        if (steps.length == 1 && current != null) {
            result.add(current);
        }
        return result;
    }

    /**
     * Text of the first node on the path, trimmed, or null when there is none.
     */
    public static String getNodeTextValue(Node node, String path) {
        ArrayList<Node> list = getNodeList(node, path);
        return list.isEmpty() ? null : list.get(0).getTextContent().trim();
    }

    public static ArrayList<String> getNodeTextValueList(Node node, String path) {
        ArrayList<String> values = new ArrayList<String>();
        for (Node n : getNodeList(node, path)) {
            values.add(n.getTextContent().trim());
        }
        return values;
    }
}
