/*
 * Turns a page request's arguments into a LayoutScreen rooted at a path taken from the first
 * argument, and registers itself as a listener on that screen's content. Subclasses supply the
 * event handling, and the arguments stay readable through getArgs.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import org.landarix.LayoutScreen;
import org.landarix.Midlet;

public abstract class ArgScreen extends PageLoader implements Listenable {
    private String appPath;
    private Vector charTable;
    private Hashtable replacePairs;
    private Object[] args;
    
    public ArgScreen() {
        this.appPath = null;
    }
    
    /**
     * Returns null when args is null or empty; otherwise the arguments are kept and args[0] is
     * passed through Midlet.instance.processArg before it is used.
     */
    public Component parse(Request request, Object[] args) {
        if ((args != null) && (args.length > 0)) {
            this.args = args;
            appPath = Midlet.instance.processArg(args[0].toString());

            // The path is later joined directly with resource names such as CHARS, so it must end
            // with a slash: "app" becomes "app/".
            if (!appPath.endsWith("/")) {
                appPath = appPath + "/";
            }

            LayoutScreen screen = new LayoutScreen(appPath);
            screen.getContent().addListener(this);
            
            if (getClass().getResourceAsStream(appPath + "CHARS") == null) {
                this.charTable = null;
            }
            
            return screen;
        }
        
        return null;
    }

    public Object[] getArgs() {
        return args;
    }
    
    public Vector getCharTable() {
        return charTable;
    }
    
    public Hashtable getReplacePairs() {
        return replacePairs;
    }
}
