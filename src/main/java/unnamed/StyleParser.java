/*
 * Turns style-sheet XML elements into entries of a SettingsRegistry. Elements with a name
 * attribute become border objects, colors, sizes or images stored under the upper-cased name.
 * Unnamed icon, background-color and direction elements fill the current StyleRef, and a closing
 * style element stores that StyleRef under the last style name and then starts a fresh one. Images
 * and icon sheets are resolved against baseUrl and shared through imageCache by the DocumentLoader
 * helpers.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

import ir.belvovik.net.ResourceConnection;

class StyleParser implements XmlHandler {

    /**
     * The style being filled between style tags; it is replaced only after a successful store in
     * endElement.
     */
    StyleRef style;
    /**
     * Set by each named style element and never cleared, so it keeps the previous value until
     * another one arrives.
     */
    String styleName;
    private final SettingsRegistry styleSheet;
    private final Hashtable imageCache;
    private final ResourceConnection baseUrl;
    private final DocumentLoader context;

    StyleParser(DocumentLoader context, SettingsRegistry styleSheet, Hashtable imageCache, ResourceConnection baseUrl) {
        this.context = context;
        this.styleSheet = styleSheet;
        this.imageCache = imageCache;
        this.baseUrl = baseUrl;
        this.style = new StyleRef();
        this.styleName = null;
    }

    public void startElement(String name, Hashtable attributes) {
        String key = (String) attributes.get("name");
        if (key != null) {
            // Registry keys are upper-cased, so a key written as "popup" matches a lookup of
            // "POPUP".
            key = key.toUpperCase();
            if (name.startsWith("border")) {
                // Drops seven characters, "border" plus one separator, so "border-bevel" yields
                // "bevel". An element named exactly "border" would throw
                // StringIndexOutOfBoundsException here.
                name = name.substring(7);
                String bgcolor = (String) attributes.get("bgcolor");
                String color = (String) attributes.get("color");
                if ("simple".equals(name)) {
                    BorderedBox ib = new BorderedBox(DocumentLoader.colorValueOf(context, color));
                    ib.setBackgroundColor(DocumentLoader.colorValueOf(context, bgcolor));
                    styleSheet.put(key, ib);
                } else if ("bevel".equals(name)) {
                    // Type "raised" gives 0, and any other value or a missing type gives 1.
                    BevelBorder bb = new BevelBorder("raised".equals(attributes.get("type")) ? 0 : 1,
                            DocumentLoader.colorValueOf(context, attributes.get("highlightouter")),
                            DocumentLoader.colorValueOf(context, attributes.get("highlightinner")),
                            DocumentLoader.colorValueOf(context, attributes.get("shadowouter")),
                            DocumentLoader.colorValueOf(context, attributes.get("shadowinner")));
                    bb.setBackgroundColor(DocumentLoader.colorValueOf(context, bgcolor));
                    styleSheet.put(key, bb);
                } else if ("roundrect".equals(name)) {
                    RoundRectBorder rr = new RoundRectBorder(
                            DocumentLoader.colorValueOf(context, color),
                            DocumentLoader.colorValueOf(context, bgcolor),
                            DocumentLoader.intValueOf(context, attributes.get("radius")),
                            DocumentLoader.intValueOf(context, attributes.get("padding")));
                    styleSheet.put(key, rr);
                } else if ("image".equals(name)) {
                    // The first four image slots follow this order, so margins[i] belongs to
                    // images[i]; slot 12 holds the fill image.
                    String[] posName = {"top", "right", "bottom", "left"};
                    Image[] images = {
                        DocumentLoader.fetchImageOf(context, imageCache, baseUrl, attributes.get(posName[0])),
                        DocumentLoader.fetchImageOf(context, imageCache, baseUrl, attributes.get(posName[1])),
                        DocumentLoader.fetchImageOf(context, imageCache, baseUrl, attributes.get(posName[2])),
                        DocumentLoader.fetchImageOf(context, imageCache, baseUrl, attributes.get(posName[3])),
                        DocumentLoader.fetchImageOf(context, imageCache, baseUrl, attributes.get("topleft")),
                        DocumentLoader.fetchImageOf(context, imageCache, baseUrl, attributes.get("topright")),
                        DocumentLoader.fetchImageOf(context, imageCache, baseUrl, attributes.get("bottomright")),
                        DocumentLoader.fetchImageOf(context, imageCache, baseUrl, attributes.get("bottomleft")),
                        DocumentLoader.fetchImageOf(context, imageCache, baseUrl, attributes.get("topcenter")),
                        DocumentLoader.fetchImageOf(context, imageCache, baseUrl, attributes.get("rightcenter")),
                        DocumentLoader.fetchImageOf(context, imageCache, baseUrl, attributes.get("bottomcenter")),
                        DocumentLoader.fetchImageOf(context, imageCache, baseUrl, attributes.get("leftcenter")),
                        DocumentLoader.fetchImageOf(context, imageCache, baseUrl, attributes.get("fill"))
                    };
                    int[] margins = new int[posName.length];
                    for (int i = 0; i < posName.length; ++i) {
                        // An explicit attribute such as "leftmargin" wins. Otherwise the margin
                        // comes from the image, and with neither it stays 0, so an 8 pixel wide
                        // left image with no leftmargin gives a left margin of 8.
                        if (attributes.get(new StringBuffer().append(posName[i]).append("margin").toString()) != null) {
                            margins[i] = DocumentLoader.intValueOf(context, attributes.get(new StringBuffer().append(posName[i]).append("margin").toString()));
                        } else if (images[i] != null) {
                            // top and bottom edges use the image height, left and right the width
                            margins[i] = (i == 0 || i == 2) ? images[i].getHeight() : images[i].getWidth();
                        }
                    }
                    int filltype = 0;
                    {
                        Object ft = attributes.get("filltype");
                        if (ft == null) {
                            // With no filltype given, a fill image selects 2 and its absence
                            // selects 0. An unrecognized filltype string also leaves 0.
                            filltype = images[12] == null ? 0 : 2;
                        } else if ("draw_center".equals(ft)) {
                            filltype = 0;
                        } else if ("draw_all".equals(ft)) {
                            filltype = 1;
                        } else if ("center".equals(ft)) {
                            filltype = 2;
                        } else if ("tile_center".equals(ft)) {
                            filltype = 3;
                        } else if ("tile_all".equals(ft)) {
                            filltype = 4;
                        }
                    }
                    SkinBorder sb = new SkinBorder(images, margins, DocumentLoader.colorValueOf(context, bgcolor), filltype);
                    styleSheet.put(key, sb);
                } else if ("margin".equals(name)) {
                    // Values are passed as top, left, bottom, right, unlike the image border's
                    // top, right, bottom, left order.
                    Padding m = new Padding(DocumentLoader.intValueOf(context, attributes.get("top")), DocumentLoader.intValueOf(context, attributes.get("left")),
                            DocumentLoader.intValueOf(context, attributes.get("bottom")), DocumentLoader.intValueOf(context, attributes.get("right")));
                    styleSheet.put(key, m);
                }
            } else if ("color".endsWith(name)) {
                styleSheet.put(key, new Integer(DocumentLoader.colorValueOf(context, attributes.get("value"))));
            } else if ("size".endsWith(name)) {
                styleSheet.put(key, new Integer(DocumentLoader.intValueOf(context, attributes.get("value"))));
            } else if ("image".endsWith(name)) {
                Image img = DocumentLoader.fetchImageOf(context, imageCache, baseUrl, attributes.get("value"));
                // A missing image stores nothing, so the key keeps any earlier value.
                if (img != null) {
                    styleSheet.put(key, img);
                }
            } else if ("style".equals(name)) {
                // Kept as written, not upper-cased like the other keys.
                styleName = (String) attributes.get("name");
            }
        } else if ("icon".equals(name)) {
            String src = (String) attributes.get("src");
            int width = DocumentLoader.intValueOf(context, attributes.get("width"));
            int height = DocumentLoader.intValueOf(context, attributes.get("height"));
            int iconIndex = DocumentLoader.intValueOf(context, attributes.get("index"));
            try {
                // The Icon is attached before the sheet is loaded, so if loading fails the style
                // keeps an Icon whose sheet is null.
                style.icon = new Icon();
                style.icon.icons = (IconSheet) imageCache.get(src);
                // Icon sheets are cached by src, so several icons from one file share one
                // TileImage.
                if (style.icon.icons == null) {
                    style.icon.icons = new TileImage(new ResourceConnection(baseUrl, src), width, height);
                    imageCache.put(src, style.icon.icons);
                }
                style.icon.iconIndex = iconIndex;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if ("background-color".equals(name)) {
            style.backgroundColor = DocumentLoader.colorObjectOf(context, attributes.get("value"));
        } else if ("direction".equals(name)) {
            if (attributes.get("value") != null) {
                // "rtl" in any letter case gives 1, and any other value gives 0; a missing value
                // clears the direction.
                style.direction = new Integer("rtl".equalsIgnoreCase((String) attributes.get("value")) ? 1 : 0);
            } else {
                style.direction = null;
            }
        }
    }

    /**
     * Text content is ignored; every setting comes from attributes.
     */
    public void characters(String text) {
    }

    public void endElement(String name) {
        // A style closed before any style name has been seen is not stored, and since its StyleRef
        // is not replaced, its settings carry over into the next style.
        if ("style".equals(name) && (styleName != null || style == null)) {
            styleSheet.put(styleName, style);
            style = new StyleRef();
        }
    }
}
