/*
 * Builds a plain-text and an HTML rendering of a TransferScreen's scrollable content. getText
 * walks the ScrollPanel's children in order and joins the text of each PagedTextView, LabelItem or
 * TextLabel, one per line. getHtml turns those newlines into <br/> and wraps the result in a body
 * styled with the content's foreground and background colours and the screen's text direction. The
 * package-private mode field, set by the caller before either call, decides whether hidden
 * children are included, and getTitle gives null.
 */
package org.landarix;

import java.util.Enumeration;

import unnamed.Component;
import unnamed.LabelItem;
import unnamed.PagedTextView;
import unnamed.ScrollPanel;
import unnamed.StringHelper;
import unnamed.TextLabel;

class ContainerHtmlRenderer implements ContactInfo {

    /**
     * Selects which children getText reads: 3 includes hidden ones, and any other value, including
     * the default 0, reads only visible ones.
     */
    int mode;

    private final TransferScreen source;

    ContainerHtmlRenderer(TransferScreen source) {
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
        // isRightToLeft sets the CSS direction of the body to rtl or ltr.
        String direction = (source.isRightToLeft() ? "rtl" : "ltr");
        // getText ends every item with a newline, so the HTML body also ends with a trailing
        // <br/>.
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
        // The cast requires the content to be a ScrollPanel; any other content type throws
        // ClassCastException here.
        ScrollPanel scroll = (ScrollPanel) source.getContent();
        StringBuffer sbf = new StringBuffer();
        for (Enumeration e = scroll.getChildren(); e.hasMoreElements();) {
            Component cmp = (Component) e.nextElement();
            // mode 3 takes every child, other modes only the visible ones
            if (mode == 3 || cmp.isVisible()) {
                // Children of other types are skipped. Each matched child adds its text plus a
                // newline, so labels "A" and "B" give "A\nB\n".
                if (cmp instanceof PagedTextView) {
                    String page = ((PagedTextView) cmp).getText();
                    sbf.append(page).append("\n");
                } else if (cmp instanceof LabelItem) {
                    String l = ((LabelItem) cmp).getText();
                    sbf.append(l).append("\n");
                } else if (cmp instanceof TextLabel) {
                    String tl = ((TextLabel) cmp).getText();
                    sbf.append(tl).append("\n");
                }
            }
        }
        return sbf.toString();
    }
}
