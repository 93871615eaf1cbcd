/*
 * Parses a carman XML description with ParserHandler and builds a CarmanScreen from it when layers
 * and an image path were found and at least one handler was registered. The screen is built from
 * comma-separated layer ids and a "width,height" preferred size. It is kept in a static field that
 * other classes read through getLastResult, and any failure or incomplete input sets that field to
 * null.
 */
package org.landarix.parser.carman;

import java.io.InputStream;

import unnamed.Component;
import unnamed.PageLoader;
import unnamed.Request;
import unnamed.StringHelper;
import unnamed.XmlParser;

/** XML Parser for carman
 *
 */
public class CarmanParser extends PageLoader {
    public CarmanParser() {
    }

    public Component parse(Request req, Object[] params) {
        // Request input never builds a screen; only parseStream does.
        return null;
    }

    @Override
    public Component parseStream(InputStream is, Object[] params) {
        ParserHandler handler = new ParserHandler(this);
        XmlParser parser = new XmlParser(handler);
        try {
            parser.parse(is);
            if (handler.layers == null || handler.imagePath == null) {
                System.out.println("Error in parameters: " + handler.layers + " " + handler.imagePath);
            } else if (handler.handlers.size() > 0) {
                String[] layerIds = StringHelper.split(handler.layers, ",");
                int[] layers = new int[layerIds.length];
                for (int i = 0; i < layerIds.length; i++) {
                    layers[i] = Integer.parseInt(layerIds[i]);
                }
                String[] preferredSize = StringHelper.split(handler.preferredSize, ",");
                // preferredSize must hold two comma-separated integers, e.g. "240,320"; anything
                // else throws and ends in the null result.
                lastResult = new CarmanScreen(layers, handler.imagePath, Integer.parseInt(preferredSize[0]), Integer.parseInt(preferredSize[1]));
                lastResult.setParserHandler(handler);
                return lastResult;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        lastResult = null;
        return null;
    }

    public static CarmanScreen getLastResult() {
        return lastResult;
    }
    private static CarmanScreen lastResult = null;

}
