/*
 * Component that passes repaint requests for any region on to its GameCanvas. It lets the canvas's
 * input listeners see each key and pointer event before normal component dispatch. It is focusable
 * and gets a new TextRenderer as its font.
 */
package unnamed;

class RepaintingLayer extends Component {
    private final GameCanvas owner;

    public RepaintingLayer(GameCanvas owner) {
        this.owner = owner;
        
        setFocusable(true);
        setFont(new TextRenderer());
    }
    
    /**
     * Reports itself as shown unconditionally.
     */
    public boolean isShown() {
        return true;
    }

    public void repaintRegion(int x, int y, int w, int h) {
        owner.repaint(x, y, w, h);
    }
    
    public void dispatchKey(int type, int keyCode, int gameAction, boolean raw) {
        if (GameCanvas.getListeners(owner).size() > 0) {
            for (int i = 0; i < GameCanvas.getListeners(owner).size(); i++) {
                // The first listener that returns true consumes the event: the loop stops and the
                // default dispatch is skipped.
                if (((InputListener) GameCanvas.getListeners(owner).elementAt(i)).handleKey(type, keyCode, raw)) {
                    return;
                }
            }
        }
        
        super.dispatchKey(type, keyCode, gameAction, raw);
    }
    
    public void dispatchPointer(int type, int x, int y, long time, Placement p) {
        if (GameCanvas.getListeners(owner).size() > 0) {
            for (int i = 0; i < GameCanvas.getListeners(owner).size(); i++) {
                if (((InputListener) GameCanvas.getListeners(owner).elementAt(i)).handlePointer(type, x, y, time, p)) {
                    return;
                }
            }
        }
        
        super.dispatchPointer(type, x, y, time, p);
    }
}
