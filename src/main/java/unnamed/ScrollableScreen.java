/*
 * Container that always holds a MiniMap child and, on message 8, places it as a square near the
 * top-right corner.
 */
package unnamed;

public class ScrollableScreen extends ChildItem {
	private MiniMap miniMap = new MiniMap(this);

	public ScrollableScreen() {
        this.addChild(miniMap);
    }

	public void onMessage(int eventType, Object data) {
        if (eventType == 8) {
            int margin = this.getFont().getLineHeight() >> 1;
            int top = this.getFont().getLineHeight() * 2;
            int height;
            // For width 240, height 320 and line height 16: min(60 - 8, 80 - 32) = 48, placed 8
            // pixels in from the right edge and 32 down.
            int width = height = Math.min((this.getWidth() >> 2) - margin, (this.getHeight() >> 2) - top);
            this.miniMap.setBounds(this.getBounds().getX() + this.getBounds().getWidth() - width - margin, top, width, height);
        }

    }
}
