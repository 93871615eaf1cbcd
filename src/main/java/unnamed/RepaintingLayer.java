package unnamed;

/**
 * Root layer of a GameCanvas. It routes repaint requests to the canvas and offers input to the
 * canvas's listeners first.
 */
class RepaintingLayer extends Component {
    private final GameCanvas owner;

    public RepaintingLayer(GameCanvas owner) {
        this.owner = owner;
        
        setFocusable(true);
        setFont(new TextRenderer());
    }
    
    public boolean isShown() {
        return true;
    }

    public void repaintRegion(int x, int y, int w, int h) {
        owner.repaint(x, y, w, h);
    }
    
    public void dispatchKey(int type, int code, int action, boolean repeat) {
        if (GameCanvas.getListeners(owner).size() > 0) {
            // The first listener that returns true consumes the key, and normal dispatch is
            // skipped.
            for (int listener = 0; listener < GameCanvas.getListeners(owner).size(); listener++) {
                if (((InputListener) GameCanvas.getListeners(owner).elementAt(listener)).handleKey(type, code, repeat)) {
                    return;
                }
            }
        }
        
        super.dispatchKey(type, code, action, repeat);
    }
    
    public void dispatchPointer(int type, int x, int y, long time, Placement placement) {
        if (GameCanvas.getListeners(owner).size() > 0) {
            // Same rule as for keys: the first listener that returns true consumes the pointer
            // event.
            for (int listener = 0; listener < GameCanvas.getListeners(owner).size(); listener++) {
                if (((InputListener) GameCanvas.getListeners(owner).elementAt(listener)).handlePointer(type, x, y, time, placement)) {
                    return;
                }
            }
        }
        
        super.dispatchPointer(type, x, y, time, placement);
    }
}
