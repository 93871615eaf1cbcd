/*
 * Builds the carman control screen from two tile sheets loaded from the image path: icons.png is
 * cut into square tiles half its height, and states.png into square tiles of its full height. Two
 * IconGrids share these sheets, with a separator label between them. A RingBoard made later from
 * the parsed handlers is inserted before the bottom grid. Layout pins the top grid and the
 * separator to the top and the bottom grid to the bottom, and gives the rings the band between.
 */
package org.landarix.parser.carman;

import javax.microedition.lcdui.Image;

import ir.belvovik.net.ResourceConnection;

import unnamed.Component;
import unnamed.Dimension;
import unnamed.IconSheet;
import unnamed.Rectangle;
import unnamed.TextLabel;
import unnamed.TileImage;

/**
 * The carman control screen, top to bottom: the icons of the commands sent, the date of the last
 * status, the command rings and the icons of the last status. The icon sheets are
 * &lt;imagePath&gt;icons.png and states.png.
 */
public class CarmanScreen extends Component {

    private final int[] layers;
    private final IconSheet icons;
    private final IconGrid topGrid;
    private final TextLabel separator = new TextLabel();
    private final IconGrid bottomGrid;
    private RingBoard rings;
    private final int prefW;
    private final int prefH;

    public CarmanScreen(int[] layers, String imagePath, int prefW, int prefH) {
        this.layers = layers;
        this.prefW = prefW;
        this.prefH = prefH;
        Image iconImage = TileImage.loadImage(new ResourceConnection(imagePath, "icons.png"));
        // A 64-pixel-high icons.png gives 32x32 tiles, so the sheet has two tile rows: the normal
        // and error icons that IconGrid indexes as row * 32 + icon.
        icons = new TileImage(iconImage, iconImage.getHeight() >> 1, iconImage.getHeight() >> 1);
        Image stateImage = TileImage.loadImage(new ResourceConnection(imagePath, "states.png"));
        IconSheet states = new TileImage(stateImage, stateImage.getHeight(), stateImage.getHeight());
        topGrid = new IconGrid(icons, states);
        bottomGrid = new IconGrid(icons, states);
        addChild(topGrid);
        addChild(separator);
        addChild(bottomGrid);
    }

    public void setParserHandler(ParserHandler h) {
        rings = new RingBoard(layers, h.handlers, icons);
        // Inserting at the bottom grid's index keeps the child order as top grid, separator,
        // rings, bottom grid.
        insertChild(rings, indexOfChild(bottomGrid));
    }

    public IconGrid getTopGrid() {
        return topGrid;
    }

    public TextLabel getSeparator() {
        return separator;
    }

    public void refreshBottom() {
        bottomGrid.clear();
    }

    public void updateItem(int icon, int row, int seconds, boolean pending) {
        bottomGrid.updateItem(icon, row, seconds, pending);
    }

    public Dimension getPreferredSize() {
        return new Dimension(prefW, prefH);
    }

    public void onMessage(int msg, Object param) {
        if (msg == 8) {
            Rectangle b = getBounds();
            int top = topGrid.getPreferredSize().getHeight();
            int line = separator.getPreferredHeight(b.getWidth());
            int bottom = bottomGrid.getPreferredSize().getHeight();
            topGrid.setBounds(b.getX(), b.getY(), b.getWidth(), top);
            separator.setBounds(b.getX(), b.getY() + top, b.getWidth(), line);
            // The bottom grid is anchored to the client bottom; until setParserHandler runs there
            // are no rings, so the middle band stays empty.
            bottomGrid.setBounds(b.getX(), b.getY() + b.getHeight() - bottom, b.getWidth(), bottom);
            if (rings != null) {
                rings.setBounds(b.getX(), b.getY() + top + line, b.getWidth(), b.getHeight() - top - line - bottom);
            }
        }
    }
}
