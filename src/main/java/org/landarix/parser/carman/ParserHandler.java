package org.landarix.parser.carman;

import java.util.Hashtable;
import java.util.Vector;

import unnamed.XmlHandler;

/**
 * Reads a carman screen: the root's attributes layers, image and size, and one attribute table
 * (icon, action) per handler element, in ring order.
 */
class ParserHandler implements XmlHandler {

    String layers;
    String imagePath;
    String preferredSize;
    Vector handlers = new Vector();

    ParserHandler(CarmanParser owner) {
    }

    /**
     * Values stay strings for the callers to parse, and a missing attribute leaves null.
     */
    public void startElement(String elementName, Hashtable attributes) {
        if ("carman".equals(elementName)) {
            layers = (String) attributes.get("layers");
            imagePath = (String) attributes.get("image");
            preferredSize = (String) attributes.get("size");
        } else if ("handler".equals(elementName)) {
            // The whole attribute table is kept in document order, which is the order the rings
            // are filled in.
            handlers.addElement(attributes);
        }
    }

    public void characters(String chars) {
    }

    public void endElement(String endName) {
    }
}
