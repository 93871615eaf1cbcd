/*
 * Renders a NavigationController's PagedTextView content as plain text or as a styled HTML page.
 * getText picks one of three text views of the paged view according to mode. getHtml turns that
 * text's newlines into <br/> and wraps it in a body coloured from the content and set to rtl or
 * ltr from the controller, and getTitle gives null.
 */
package org.landarix;

import unnamed.PagedTextView;
import unnamed.StringHelper;

class NodeHtmlRenderer implements ContactInfo {

    /**
     * Chooses what getText returns: 1 gives the visible text, 2 the page text, and any other
     * value, including the default 0, the full text.
     */
    int mode;

    private final NavigationController source;

    NodeHtmlRenderer(NavigationController source) {
        this.source = source;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getHtml() {
        // six hex digits: 0x1000000 keeps the leading zeros, and substring(1) drops its 1
        String bgColor = Integer.toHexString(source.getContent().getBackgroundColor() & 0x00FFFFFF | 0x1000000).substring(1);
        String fgColor = Integer.toHexString(source.getContent().getForegroundColor() & 0x00FFFFFF | 0x1000000).substring(1);
        String direction = (source.isRightToLeft() ? "rtl" : "ltr");
        // Newlines become <br/> so line breaks survive inside the HTML body.
        String text = StringHelper.replace(getText(), "\n", "<br/>");
        StringBuffer sbf = new StringBuffer();
        sbf.append("<html>");
        sbf.append("<body " +
                "style='color: #").append(fgColor)
                .append("; background-color: #").append(bgColor)
                .append("; direction: ").append(direction)
                .append("'>");

        sbf.append(text);
        sbf.append("</body>");
        sbf.append("</html>");
        return sbf.toString();
    }

    @Override
    public String getText() {
        // The cast requires the content to be a PagedTextView, or ClassCastException is thrown.
        PagedTextView pt = (PagedTextView) source.getContent();
        StringBuffer sbf = new StringBuffer();
        if (mode == 1) {
            sbf.append(pt.getVisibleText());
        } else if (mode == 2) {
            sbf.append(pt.getPageText());
        } else {
            sbf.append(pt.getText());
        }
        return sbf.toString();
    }
}
