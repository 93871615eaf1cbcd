/*
 * Loads two tile sheets from the medium carman image folder once, in the constructor, and builds
 * CarmanPanel widgets from a state string read from a stream. parseStream decodes the stream as
 * UTF-8, creates a panel with both sheets and lets CarmanCommand.applyCarmanState fill it without
 * sending actions, using params[0] as the date header.
 */
package org.landarix.parser.carman;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

import ir.belvovik.net.ResourceConnection;

import unnamed.Component;
import unnamed.IconSheet;
import unnamed.PageLoader;
import unnamed.Request;
import unnamed.TextUtil;
import unnamed.TileImage;

public class CarmanStateParser extends PageLoader {

    private IconSheet iconSheet = null;
    private IconSheet stateSheet = null;

    public CarmanStateParser() {
        try {
            String path= "/image/carman/medium/";
            Image iconImage = TileImage.loadImage(new ResourceConnection(path,"icons.png"));
            // Icon tiles are squares half the image height, so the icon sheet holds two rows of
            // tiles; state tiles are squares of the full height, one row.
            iconSheet = new TileImage(iconImage,iconImage.getHeight()>>1,iconImage.getHeight()>>1);
            Image stateImage = TileImage.loadImage(new ResourceConnection(path, "states.png"));
            stateSheet = new TileImage(stateImage, stateImage.getHeight(), stateImage.getHeight());
        } catch (Exception ex) {
            // Any load failure becomes IllegalArgumentException, so the parser cannot be created
            // without both images.
            throw new IllegalArgumentException("Require image file not found!");
        }
    }

    public Component parse(Request req, Object[] params) {
        return null;
    }

    @Override
    public Component parseStream(InputStream is, Object[] params) {
        try {
            // available() sizes the buffer and one read fills it, so the stream must offer all its
            // bytes at once.
            byte[] buf = new byte[is.available()];
            is.read(buf);
            String text = TextUtil.decodeUtf8(buf);
            CarmanPanel panel = new CarmanPanel(iconSheet,stateSheet);
            CarmanCommand.applyCarmanState(null, panel, "V", text, false,params[0].toString());
            return panel;
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return null;
    }

}
