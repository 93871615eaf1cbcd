/*
 * Text entry for keypads and full keyboards, in single-line or multiline mode. Key presses go
 * through the selected Layout (multi-tap cycling on digit keys) or are inserted as they are. Every
 * edit ends in applyText, which filters, rewraps multiline text into lines and fires a "Text"
 * change; moveCaret and updateScroll then place the caret and scroll offsets. The component paints
 * only its skin; a ListPainter child gets the inner text rectangle in onMessage, and the static
 * accessors at the end expose state to collaborators. Two RepeatingTasks are started and stopped
 * on activation, enabling and typing.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A component for entering text
 */
public class TextInput extends Component {

    /**
     * Layout objects chosen by layoutIndex; while it holds no layouts, layoutIndex 0 is not below
     * size(), and the key handler then inserts key codes directly.
     */
    private Vector layouts = new Vector();
    // selected input layout
    private int layoutIndex;
    /**
     * When set, rejected characters are stripped from setText values, refused by insertChar and
     * removed from multi-tap character lists; insertCharAt only receives characters from those
     * already-filtered lists.
     */
    private IntFilter charFilter;
    private boolean password;

    private boolean enabled = true;

    // time of the last key press
    private long lastKeyTime;
    private boolean sticky = false;
    private boolean multiline;
    // text and display mode
    private String text = "";
    /**
     * Wrapped lines in multiline mode, null otherwise; getCaretLine and moveToLine treat their
     * lengths as adding up to offsets into text.
     */
    private String[] lines;
    /**
     * Offset into text from 0 to text.length(); moveCaret clamps it to that range and setText puts
     * it at the end.
     */
    private int caret = 0;
    private boolean caretVisible;

    // cursor and render offset information
    private int scrollX;
    /**
     * Pixel offset of the first visible line in multiline mode, adjusted by updateScroll so the
     * caret's line stays in view.
     */
    private int verticalOffset;

    /**
     * lastKey is the digit key of the current multi-tap sequence and repeatIndex the position in
     * its character list; repeatIndex 0 means the next press starts a new character.
     */
    private int lastKey = 0;
    private int repeatIndex = 0;

    private RepeatingTask idleTimer;
    private RepeatingTask blinkTimer;
    private int anchor;

    // renderable resources
    private Drawable normalSkin;
    /**
     * Drawn instead of normalSkin while focused, but text bounds and insets always come from
     * normalSkin.
     */
    private Drawable selectedSkin;

    // whether the whole text is selected, and highlight colors
    private boolean selectionActive;
    /**
     * Read only through the static accessors; each stays 0 until a style supplies it.
     */
    private int highlightColor;
    private int inactiveHighlightColor;

    // renderer and event handlers
    private ListPainter eventHandler = new ListPainter(this);

    /**
     * Starts with the empty text.
     */
    public TextInput() {
        this(null);
    }

    /**
     * A null text leaves the field empty instead of reaching setText, which would throw.
     */
    public TextInput(String text) {
        addChild(eventHandler);
        idleTimer = new RepeatingTask(new ResetTask(this), 1500);
        blinkTimer = new RepeatingTask(new UpdateTask(this), 500);
        if (text != null) {
            setText(text);
        }
    }

    /**
     * normalSkin is null until this runs, and the size, layout and paint methods dereference it,
     * so styles must be applied first. Missing INPUT or INPUT-SELECTED styles fall back to
     * Padding.ZERO; the highlight colors keep their previous values when the style lacks them.
     */
    public void applyStyle(SettingsRegistry styles) {
        normalSkin = styles.getModel("INPUT");
        if (normalSkin == null) {
            normalSkin = Padding.ZERO;
        }
        selectedSkin = styles.getModel("INPUT-SELECTED");
        if (selectedSkin == null) {
            selectedSkin = Padding.ZERO;
        }
        if (styles.getInt("INPUT-HIGHLIGHT") != null) {
            highlightColor = styles.getInt("INPUT-HIGHLIGHT");
        }
        if (styles.getInt("INPUT-HIGHLIGHT-INACTIVE") != null) {
            inactiveHighlightColor = styles.getInt("INPUT-HIGHLIGHT-INACTIVE");
        }

        super.applyStyle(styles);
    }

    /**
     * Padding, border and one line, or seven lines when multiline.
     */
    public int getPreferredHeight(int width) {
        // Example: insets 2+2, skin border 3+3 and line height 12 give 4+6+12 = 22 for a single
        // line, and 4+6+84 = 94 when multiline.
        int padding = getInsets().top + getInsets().bottom;
        int border = normalSkin.getInsets().top + normalSkin.getInsets().bottom;
        int lineHeight = multiline ? getFont().getLineHeight() * 7 : getFont().getLineHeight();
        return padding + border + lineHeight;
    }

    /**
     * Ignores multiline; the width is three times the single-line height, so the numbers above
     * give 66 by 22.
     */
    public Dimension getPreferredSize() {

        Insets innerSpacing = getInsets();
        Insets boxBorder = normalSkin.getInsets();
        int height = getFont().getLineHeight()
                + (innerSpacing.top + innerSpacing.bottom)
                + (boxBorder.top + boxBorder.bottom);

        return new Dimension(height * 3, height);
    }

    public void addOption(Layout option) {
        layouts.addElement(option);
    }

    public void addOptions(Layout[] options) {
        // A null array throws NullPointerException.
        for (int i = 0; i < options.length; i++) {
            layouts.addElement(options[i]);
        }
    }

    /**
     * Selects the input layout at index i of the added layouts; other values are ignored.
     */
    public void setLayout(int i) {
        if (i >= 0 && i < layouts.size()) {
            layoutIndex = i;
        }
    }

    public void setPassword(boolean password) {
        this.password = password;
        repaint();
    }

    public void setCharFilter(IntFilter charFilter) {
        this.charFilter = charFilter;
    }

    public void setMultiline(boolean multiline) {
        // Does not rewrap; lines are rebuilt on the next applyText or onMessage(8).
        this.multiline = multiline;
        repaint();
    }

    /**
     * Determines whether this component is available for interaction
     *
     * @return true if this component is available, false if disabled
     */
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        // Disabling stops only the blink timer; while disabled, handleKey ignores presses and
        // handlesKey returns false.
        this.enabled = enabled;
        blinkTimer.setRunning(enabled);
    }

    /**
     * Lays out the text area on attach and starts or stops the timers on
     * activation changes
     */
    public void onMessage(int type, Object data) {
        // Event 8 recomputes the text area from the skin's inner rectangle and rewraps the text
        // unfiltered and without a change notification; 11 and 12 start and stop both timers
        // together with caretVisible.
        if (type == 8) {
            Rectangle displayArea = getBounds();
            int x = displayArea.getX();
            int y = displayArea.getY();
            Rectangle textBounds = normalSkin.layoutIn(displayArea);
            // The inner rectangle from layoutIn is shifted by this component's own x and y before
            // being given to the child.
            eventHandler.setBounds(textBounds.getX() + x, textBounds.getY() + y,
                    textBounds.getWidth(), textBounds.getHeight());
            applyText(text, false, false);
        } else if (type == 11) {
            caretVisible = true;
            idleTimer.setRunning(true);
            blinkTimer.setRunning(true);
        } else if (type == 12) {
            idleTimer.setRunning(false);
            blinkTimer.setRunning(false);
            caretVisible = false;
        }
    }

    public void setText(String source) {
        setText(source, true);
    }

    /**
     * Sets the text to display with this input box and moves the cursor to the
     * end
     *
     * @param source the text to display
     */
    public void setText(String source, boolean reportChange) {
        // The caret is set after applyText, so it uses the filtered length: "ab1" with digits
        // rejected leaves text "ab" and caret 2.
        applyText(source, true, reportChange);
        caret = text.length();
    }

    /**
     * Sets the text in the text field
     */
    public void applyText(String value, boolean filter, boolean reportChange) {
        // The only place text is assigned; setText, clear, onMessage and every key edit pass
        // through here.
        if (value == null) {
            throw new IllegalArgumentException("null");
        } else {
            // Only setText filters; internal edits pass filter false because their characters were
            // already checked.
            if (charFilter != null && filter) {
                StringBuffer buffer = new StringBuffer();
                char[] characters = value.toCharArray();
                for (int i = 0; i < characters.length; i++) {
                    if (!charFilter.rejects(characters[i])) {
                        buffer.append(characters[i]);
                    }
                }
                value = buffer.toString();
            }
            // A change is reported only if reportChange is true and the value differs, so repeated
            // identical sets fire nothing.
            boolean changed = reportChange && !value.equals(text);
            text = value;
            // Wraps to the width of normalSkin's inner rectangle and passes wrapWords false.
            if (multiline) {
                Rectangle displayArea = getBounds();
                Rectangle textBounds = normalSkin.layoutIn(displayArea);
                lines = getFont().wrap(text, textBounds.getWidth(), isRightToLeft(),
                        null, false, false);
            } else {
                lines = null;
            }
            if (changed) {
                firePropertyChanged("Text");
            }
            invalidate();
        }
    }

    public String getText() {
        return text;
    }

    private void relayout() {
        invalidate();
    }

    /**
     * Subtracts line lengths until the caret falls inside a line and returns (column, line).
     * Example: with lines "ab\n" and "cd", caret 3 sits right after the break and gives (0, 1);
     * caret 4 gives (1, 1). Single-line mode always gives (0, 0).
     */
    private Point getCaretLine() {
        if (lines != null) {
            Point result = new Point();
            int caretPosition = caret;
            for (int i = 0; i < lines.length; i++) {
                if (caretPosition > lines[i].length()) {
                    caretPosition -= lines[i].length();
                } else {
                    if (caretPosition == lines[i].length()
                            && caretPosition > 0 && lines[i].charAt(caretPosition - 1) == '\n') {
                        result.setX(0);
                        result.setY(i + 1);
                    } else {
                        result.setX(caretPosition);
                        result.setY(i);
                    }
                    break;
                }
            }
            return result;
        } else {
            return new Point(0, 0);
        }
    }

    private void moveCaret(boolean right) {
        // The caret is shown only when focused, and repeatIndex 0 makes the next digit press start
        // a new character instead of cycling.
        caretVisible = isFocused();
        repeatIndex = 0;
        blinkTimer.setRunning(true);
        caret += (right) ? 1 : -1;
        caret = Math.max(caret, 0);
        caret = Math.min(caret, text.length());
        updateScroll();
    }

    /**
     * Callers invalidate; this only adjusts the offsets.
     */
    private void updateScroll() {
        Rectangle displayArea = getBounds();
        Rectangle inner = normalSkin.layoutIn(displayArea);
        int lineHeight = getFont().getLineHeight();
        if (multiline) {
            int caretY = getCaretLine().getY() * lineHeight - verticalOffset;
            if (caretY < 0) {
                verticalOffset += caretY;
            } else if (caretY + lineHeight > inner.getHeight()) {
                verticalOffset += caretY + lineHeight - inner.getHeight();
            }
        } else {
            // Keeps the caret's pixel x within the view, whose width is the full bounds width
            // rather than the skin's inner width: view 80, caret x 100, scrollX 0 gives scrollX
            // 20.
            lines = null;
            int caretX = getFont().getPrefixWidth(this.text, this.caret, this.isRightToLeft());
            if (scrollX > caretX) {
                scrollX = caretX;
            } else if (caretX - scrollX > getViewWidth()) {
                // the input box scrolls when its larger than the available area
                scrollX = caretX - getViewWidth();
            }
        }
    }

    /**
     * Gets the width of the component's bounds
     *
     * @return the width of the visible area
     */
    private int getViewWidth() {
        return getBounds().getWidth();
    }

    /**
     * When the user hits the backspace character, move the cursor back a
     * character and remove that character from the value
     *
     * @param cursor where to remove a character in the string
     */
    private void deleteCharAt(int cursor) {
        // Removes the character before cursor, so cursor 0 or a cursor past the end does nothing:
        // "abc" at 2 becomes "ac" and the caret steps back to 1.
        if (cursor > 0 && cursor <= text.length()) {
            StringBuffer buffer = new StringBuffer();
            buffer.append(text.substring(0, cursor - 1));
            buffer.append(text.substring(cursor));
            applyText(buffer.toString(), false, true);
            moveCaret(false);
        }
    }

    public void clear() {
        // A change fires only if the text was non-empty.
        applyText("", false, true);
        caret = 0;
        selectionActive = false;
    }

    /**
     * Replaces the character just before cursor instead of inserting, which multi-tap cycling
     * relies on: "ab" at 2 with 'c' becomes "ac" and the caret stays. Cursor 0 leaves the text
     * unchanged.
     */
    private void insertCharAt(char toInsert, int cursor) {
        lastKeyTime = System.currentTimeMillis();
        if (cursor > 0 && cursor <= text.length()) {
            idleTimer.setRunning(true);
            blinkTimer.setRunning(true);

            StringBuffer buffer = new StringBuffer();
            buffer.append(text.substring(0, cursor - 1));
            buffer.append(toInsert);
            buffer.append(text.substring(cursor));
            applyText(buffer.toString(), false, true);
        }
    }

    /**
     * Inserts a new character into the text field
     *
     * @param toInsert the character to insert
     */
    private void insertChar(char toInsert) {
        // Even a rejected character updates lastKeyTime.
        lastKeyTime = System.currentTimeMillis();
        if (charFilter != null && charFilter.rejects(toInsert)) {
            return;
        }

        idleTimer.setRunning(true);
        blinkTimer.setRunning(true);
        StringBuffer buffer = new StringBuffer();
        // With the whole text selected, the text is replaced by the one character; caret 1 plus
        // moveCaret's step is clamped back to 1.
        if (selectionActive) {
            caret = 1;
            buffer.append(toInsert);
            selectionActive = false;
        } else {
            // Clamped first in case the text has become shorter than the caret.
            caret = Math.min(caret, text.length());
            buffer.append(text.substring(0, caret));
            buffer.append(toInsert);
            buffer.append(text.substring(caret));
        }
        applyText(buffer.toString(), false, true);
        moveCaret(true);
    }

    /**
     * Caret becomes the column plus the lengths of all earlier lines; the column is clamped to the
     * target line's length, before its line break.
     */
    private void moveToLine(int line, int column) {
        caretVisible = isFocused();
        repeatIndex = 0;
        blinkTimer.setRunning(true);
        caret = lines == null ? column
                : Math.min(column, lines[line].length() - (lines[line].endsWith("\n") ? 1 : 0));
        for (int i = 0; i < line; i++) {
            caret += lines[i].length();
        }
        updateScroll();
        invalidate();
    }

    /**
     * When the user presses a key, remove a character, move the cursor, or
     * insert a new character
     */
    public void handleKey(int type, int keyCode, int gameAction, boolean raw) {
        // Only types 1 and 3 are handled. The checks run in order: delete keys, pound layout
        // switching, digits, fire, navigation, then other positive key codes.
        switch (type) {
            case 1:
            case 3:
                if (!enabled) {
                    return;
                }

                // back space and delete
                if (-Math.abs(keyCode) == -8
                        || keyCode == -16
                        || (!raw && keyCode == Canvas.KEY_STAR)) {
                    if (selectionActive) {
                        // clear all the text (t9 style)
                        clear();
                    } else {
                        // remove the character before the caret
                        deleteCharAt(caret);
                    }
                    return;
                }

                // pound cycles through the input layouts
                if (!raw && keyCode == Canvas.KEY_POUND && layouts.size() > 1) {
                    layoutIndex++;
                    if (layoutIndex >= layouts.size()) {
                        layoutIndex = 0;
                    }
                    return;
                }

                if ((('0' <= keyCode && keyCode <= '9') || keyCode == Canvas.KEY_POUND)
                        && !raw) {
                    if (layoutIndex < layouts.size()) {
                        // Pound cycles '#' and '*' instead of asking the layout.
                        char[] chars = keyCode == Canvas.KEY_POUND
                                ? new char[]{'#', '*'}
                                : getKeyChars(keyCode);
                        if (chars.length > 0) {
                            // A key with one character always inserts it, and resetting
                            // repeatIndex makes the next press insert again.
                            if (chars.length == 1) {
                                insertChar(chars[0]);
                                repeatIndex = 0;
                                return;
                            }
                            // repeated presses of the same key cycle through its characters
                            if (repeatIndex == 0) {
                                insertChar(chars[0]);
                                lastKey = keyCode;
                            } else if (lastKey != keyCode) {
                                insertChar(chars[0]);
                                lastKey = keyCode;
                                repeatIndex = 0;
                            } else {
                                if (repeatIndex >= chars.length) {
                                    repeatIndex = 0;
                                }
                                insertCharAt(chars[repeatIndex], caret);
                            }
                            repeatIndex += 1;
                        }
                    } else {
                        // Without any layout, the digit or pound key code itself is inserted.
                        insertChar((char) keyCode);
                    }
                    return;
                }

                // A fire key or -20 inserts a newline only in multiline mode; in single-line mode
                // it is consumed without effect.
                if (keyCode < 0 && (gameAction == Canvas.FIRE || keyCode == -20)) {
                    if (multiline) {
                        insertChar('\n');
                    }
                    return;
                }

                // move the cursor left and right
                if (keyCode < 0) {
                    // Movement follows visual direction: in right-to-left text LEFT advances the
                    // caret.
                    if (gameAction == Canvas.LEFT) {
                        selectionActive = false;
                        moveCaret(isRightToLeft());
                        invalidate();
                    } else if (gameAction == Canvas.RIGHT) {
                        selectionActive = false;
                        moveCaret(!(isRightToLeft()));
                        invalidate();
                    } else if (multiline && lines != null) {
                        // multiline selection
                        if (gameAction == Canvas.UP) {
                            Point line = getCaretLine();
                            if (line.getY() > 0) {
                                moveToLine(line.getY() - 1, line.getX());
                            }
                        } else if (gameAction == Canvas.DOWN) {
                            Point line = getCaretLine();
                            if (line.getY() < lines.length - 1) {
                                moveToLine(line.getY() + 1, line.getX());
                            }
                        }
                    }

                    return;
                }

                if (keyCode > 0) {
                    // A raw key inserts its keycode as it is; otherwise the current layout maps it.
                    if (raw || layoutIndex >= layouts.size()) {
                        insertChar((char) keyCode);
                    } else {
                        Layout target = (Layout) layouts.elementAt(layoutIndex);
                        insertChar(target.mapChar(keyCode));
                    }
                }
        }
    }

    private char[] getKeyChars(int keyCode) {
        // layoutIndex must be a valid index, which the caller checks. If the filter rejects every
        // character the array is empty and the press does nothing.
        Layout target = (Layout) layouts.elementAt(layoutIndex);
        String value = target.getChars(keyCode);
        char[] chars = value.toCharArray();

        if (charFilter != null) {
            StringBuffer filtered = new StringBuffer();
            for (int i = 0; i < chars.length; i++) {
                if (!charFilter.rejects(chars[i])) {
                    filtered.append(chars[i]);
                }
            }
            chars = filtered.toString().toCharArray();
        }
        return chars;
    }

    /**
     * Tells callers whether this field consumes a key: LEFT at caret 0 in left-to-right text
     * returns false, as do UP on the first line and DOWN on the last. While enabled, any other key
     * or game action is claimed, and an active selection claims LEFT and RIGHT.
     */
    public boolean handlesKey(int keyCode, int gameAction) {
        if (isEnabled()) {
            if (keyCode < 0) {
                if (selectionActive
                        && (gameAction == Canvas.LEFT || gameAction == Canvas.RIGHT)) {
                    return true;
                }
                if (gameAction == Canvas.UP) {
                    return multiline && getCaretLine().getY() > 0;
                } else if (gameAction == Canvas.DOWN) {
                    return multiline && lines != null && getCaretLine().getY() < lines.length - 1;
                } else if (gameAction == Canvas.LEFT) {
                    return isRightToLeft() ? text.length() != caret : caret != 0;
                } else if (gameAction == Canvas.RIGHT) {
                    return isRightToLeft() ? caret != 0 : text.length() != caret;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * @param activeSelection whether to highlight the text box
     */
    public void setSelectionActive(boolean activeSelection) {
        // Has effect only when the value changes; selection can turn on only with non-empty text.
        if (selectionActive != activeSelection) {
            if (text != null && text.length() > 0) {
                selectionActive = activeSelection;
            } else {
                // nothing to highlight
                selectionActive = false;
            }
            invalidate();
        }
    }

    public void setSticky(boolean value) {
        sticky = value;
    }

    /**
     * Paint only the border
     */
    protected void paint(Graphics g) {
        Drawable skin = isFocused() ? selectedSkin : normalSkin;
        Rectangle displayArea = getBounds();
        skin.draw(g, displayArea.getX(), displayArea.getY(), displayArea.getWidth(), displayArea.getHeight());
    }

    // accessors used by the timer tasks and the text painter

    static int setLastKey(TextInput input, int lastKey) {
        input.lastKey = lastKey;
        return lastKey;
    }

    static int setRepeatIndex(TextInput input, int repeatIndex) {
        input.repeatIndex = repeatIndex;
        return repeatIndex;
    }

    static RepeatingTask getIdleTimer(TextInput input) {
        return input.idleTimer;
    }

    static boolean isInputEnabled(TextInput input) {
        return input.enabled;
    }

    static boolean isCaretVisible(TextInput input) {
        return input.caretVisible;
    }

    static boolean setCaretVisible(TextInput input, boolean caretVisible) {
        input.caretVisible = caretVisible;
        return caretVisible;
    }

    static void requestRelayout(TextInput input) {
        input.relayout();
    }

    static int setAnchor(TextInput input, int anchor) {
        input.anchor = anchor;
        return anchor;
    }

    static int getAnchor(TextInput input) {
        return input.anchor;
    }

    static String[] getLines(TextInput input) {
        return input.lines;
    }

    static int addVerticalOffset(TextInput input, int delta) {
        // Returns the offset after adding delta; updateScroll may later change it.
        return input.verticalOffset += delta;
    }

    static int setVerticalOffset(TextInput input, int verticalOffset) {
        input.verticalOffset = verticalOffset;
        return verticalOffset;
    }

    static int getVerticalOffset(TextInput input) {
        return input.verticalOffset;
    }

    static void moveInputToLine(TextInput input, int line, int column) {
        // Same clamping as moveToLine; line must index lines in multiline mode.
        input.moveToLine(line, column);
    }

    static boolean isMultiline(TextInput input) {
        return input.multiline;
    }

    static int getScrollX(TextInput input) {
        return input.scrollX;
    }

    static Point getCaretPosition(TextInput input) {
        // The point holds column as x and line as y.
        return input.getCaretLine();
    }

    static String getInputText(TextInput input) {
        return input.text;
    }

    static boolean isSticky(TextInput input) {
        return input.sticky;
    }

    static long getLastKeyTime(TextInput input) {
        return input.lastKeyTime;
    }

    static boolean isSelectionActive(TextInput input) {
        return input.selectionActive;
    }

    static int getHighlightColor(TextInput input) {
        return input.highlightColor;
    }

    static int getInactiveHighlightColor(TextInput input) {
        return input.inactiveHighlightColor;
    }

    static boolean isPassword(TextInput input) {
        return input.password;
    }

    static int getCaret(TextInput input) {
        return input.caret;
    }
}
