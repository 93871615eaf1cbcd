/*
 * Text label that wraps its text to its width, can show an icon beside the first lines, and paints
 * with one of two styles depending on focus. applyStyle must run before layout or painting, since
 * both styles are read there. onMessage 8 and getPreferredHeight store the wrapped lines that
 * paint later draws. Key type 2 with FIRE, and pointer type 6, fire an ObjectPair event from the
 * label.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class LabelItem extends Component {
    private int align;
    private String text;
    /**
     * Holds the wrapped text, rebuilt by onMessage 8 and by getPreferredHeight; paintLines reads
     * it, so it must be set before the first paint.
     */
    private String[] lines;
    private Drawable normalStyle;
    private Drawable selectedStyle;
    private IconSheet icons;
    /**
     * Starts at 0, not -1, so the icon at index 0 shows as soon as a sheet is set; -1 hides it.
     */
    private int iconIndex;
    private boolean singleLine;

    public LabelItem() {
        this(null);
    }
    
    public LabelItem(String text) {
        this(text, Graphics.LEFT, false);
    }
    
    public LabelItem(String text, int align, boolean singleLine) {
        this.text = text;
        this.align = align;
        this.singleLine = singleLine;
        
        this.setFocusable(true);
    }
    
    /**
     * Looks up the SELECT and SELECT-SELECTED models and falls back to Padding.ZERO for either one
     * that is missing, so neither style is null afterwards.
     */
    public void applyStyle(SettingsRegistry styles) {
        normalStyle = styles.getModel("SELECT");
        if (normalStyle == null) {
            normalStyle = Padding.ZERO;
        }
        
        selectedStyle = styles.getModel("SELECT-SELECTED");
        if (selectedStyle == null) {
            selectedStyle = Padding.ZERO;
        }
        
        super.applyStyle(styles);
    }

    public void onMessage(int msg, Object p) {
        if (msg == 8) {
            // Message 8 rewraps the text to the inner width that the normal style leaves, even
            // while the label is focused.
            Rectangle area = normalStyle.layoutIn(this.getBounds());
            
            int w = area.getWidth();
            int h = area.getHeight();
            
            if ((icons != null) && (iconIndex != -1)) {
                int iconWidth = icons.getWidth();
                
                int lineHeight = getFont().getLineHeight();
                
                // Lines beside the icon are narrowed by its width: an icon 20 high with 12-pixel
                // lines gives 20 / 12 + 1 = 2 narrowed lines.
                int lineCount = icons.getHeight() / lineHeight + 1;
                
                int[] skippedWidths = new int[lineCount];
                
                for (int i = 0; i < lineCount; i++) {
                    skippedWidths[i] = iconWidth;
                }
                
                // singleLine keeps the text as one unwrapped line.
                lines = singleLine ? 
                        new String[] { text } :
                        getFont().wrap(getText(), w, this.isRightToLeft(), skippedWidths, false);
            } else {
                lines = singleLine ? 
                        new String[] { text } :
                        getFont().wrap(getText(), w, this.isRightToLeft(), null, false);
            }            
        }
    }
    
    /**
     * Rewraps the text for the given width and stores the lines as a side effect. The single-line
     * case counts only the normal style's vertical insets, while the wrapped case also adds the
     * border's insets.
     */
    public int getPreferredHeight(int width) {        
        if (singleLine) {
            return getFont().getLineHeight() + normalStyle.getInsets().top + normalStyle.getInsets().bottom;
        }
	int verticalInsets = (getBorder().getInsets().top + getBorder().getInsets().bottom) +
                                     (normalStyle.getInsets().top + normalStyle.getInsets().bottom);
        int horizontalInsets = (getBorder().getInsets().left + getBorder().getInsets().right) +
                                       (normalStyle.getInsets().left + normalStyle.getInsets().right);

        width = width - horizontalInsets;
                
        if ((icons != null) && (iconIndex != -1)) {
            int iconWidth = icons.getWidth();
            int iconHeight = icons.getHeight();
                
            int lineHeight = getFont().getLineHeight();
                
            int lineCount = iconHeight / lineHeight + 1;
                
            int[] skippedWidths = new int[lineCount];
                
            for (int i = 0; i < lineCount; i++) {
                skippedWidths[i] = iconWidth;
            }            
            
            lines = getFont().wrap(getText(), width, this.isRightToLeft(), skippedWidths, false);
            
            // Example: 3 lines of 12 beside an icon 40 high, with 4 pixels of vertical insets,
            // give max(36, 40) + 4 = 44.
            return Math.max(lines.length * getFont().getLineHeight(), iconHeight) + verticalInsets;
        } else {
            lines = getFont().wrap(getText(), width, this.isRightToLeft(), null, false);
            
            return lines.length * getFont().getLineHeight() + verticalInsets;
        }
    }    

    public void handleKey(int type, int keyCode, int gameAction, boolean raw) {
        // Only key type 2 is handled; every other type and action is ignored.
        switch (type) {
            case 2 :
                switch (gameAction) {
                    // FIRE on key type 2 fires an event from this item.
                    case Canvas.FIRE :
                        fireEvent(new ObjectPair(this, null, type, gameAction));
                        break;
                }
                break;
        }
    }

    public void handlePointer(int type, int x, int y, int clickCount) {
        // Pointer type 4 takes focus, type 6 fires an event carrying the click count, and type 8
        // only prints to the console.
        switch (type) {
            case 8 :
                System.out.println("Hold");
                break;
            case 4 :
                this.requestFocus();
                break;
            case 6 :
                fireEvent(new ObjectPair(this, null, type, clickCount));
        }
    }

    public void paint(Graphics g) {
        if ((getWidth() < 1) || (getHeight()) < 1) {
            return;
        }        
        
        Rectangle area = this.getBounds();
        
        // The chosen style both paints the background and sets the inner area that the lines are
        // drawn in.
        Drawable style = isFocused() ? selectedStyle : normalStyle;
        
        style.draw(g, area.getX(), area.getY(), area.getWidth(), area.getHeight());
        
        paintLines(g, style.layoutIn(area));
    }
    
    private void paintLines(Graphics g, Rectangle area) {
        int x = area.getX();
        int y = area.getY();
        int width = area.getWidth();
        int height = area.getHeight();
         
        int lineHeight = getFont().getLineHeight();
        
        if (isRightToLeft()) {
            // Centres the block of lines vertically in the label's full height: 50 pixels with 3
            // lines of 12 give (50 - 36) >> 1 = 7.
            int offset = (this.getHeight() - lines.length * lineHeight) >> 1;
            int runs = 0;
                
            if ((icons != null) && (iconIndex != -1)) {
                int iconWidth = icons.getWidth();
                int iconHeight = icons.getHeight();
                
                // Counts the lines beside the icon, rounded up and capped at the line count: an
                // icon 20 high with 12-pixel lines covers 1 + 1 = 2 lines.
                runs = Math.min(iconHeight / lineHeight + (iconHeight % lineHeight == 0 ? 0 : 1), lines.length);

                // Shift binds more loosely than subtraction, so this centres the icon over those
                // lines: (12 * 2 - 20) >> 1 = 2 pixels down.
                getIcons().paint(g, iconIndex, x + width - iconWidth, offset + (lineHeight * runs - iconHeight >> 1));
                
                for (int i = 0; i < runs; i++) {
                    // Lines beside the right-edge icon get width - iconWidth, where the remaining
                    // lines get width.
                    getFont().drawText(g, lines[i], width - iconWidth, offset + i * lineHeight, true);
                }                
            }
            
            for (int i = runs; i < lines.length; i++) {
                getFont().drawText(g, lines[i], width, offset + i * lineHeight, true);
            }
        } else {
            int offset = (this.getHeight() - lines.length * lineHeight) >> 1;
            int runs = 0;
                
            if ((icons != null) && (iconIndex != -1)) {
                int iconWidth = icons.getWidth();
                int iconHeight = icons.getHeight();
                
                runs = Math.min(iconHeight / lineHeight + (iconHeight % lineHeight == 0 ? 0 : 1), lines.length);

                // Left-to-right mirrors this: the icon sits at the left edge, and the lines beside
                // it start after its width.
                getIcons().paint(g, iconIndex, x, offset + (lineHeight * runs - iconHeight >> 1));
                
                for (int i = 0; i < runs; i++) {
                    getFont().drawText(g, lines[i], x + iconWidth, offset + i * lineHeight, false);
                }
            }
            
            for (int i = runs; i < lines.length; i++) {
                getFont().drawText(g, lines[i], x, offset + i * lineHeight, false);
            }
            
        }
    }
    
    public void setIconIndex(int iconIndex) {
        if (this.iconIndex != iconIndex) {
            this.iconIndex = iconIndex;
            
            firePropertyChanged("IconIndex");
        }
    }
    
    public IconSheet getIcons() {
        return icons;
    }
    
    public void setIcons(IconSheet icons) {
        // While no sheet is set, every call stores and fires, even setIcons(null); after that,
        // only a sheet that is not equal to the current one does.
        if ((this.icons == null) || !this.icons.equals(icons)) {
            this.icons = icons;
            
            firePropertyChanged("Icons");
        }
    }

    /**
     * Sets the sheet first and the index second, and each fires its own property change only if it
     * changed.
     */
    public void setIconsAndIndex(IconSheet icons, int index) {
        this.setIcons(icons);
        this.setIconIndex(index);
    }
    
    public void setAlign(int align) {
        if (this.align != align) {
            this.align = align;

            firePropertyChanged("Align");
        }
    }
    
    public String getText() {
        return text;
    }
    
    public void setText(String text) {
        // Unlike the other setters, this stores and invalidates even when the text is unchanged.
        this.text = text;
        this.invalidate();
    }
}
