package unnamed;

import org.landarix.Midlet;

public class OpenPageAction extends ArgScreen {
    
    /**
     * Opens a meaning page for the panel that fired the event and pushes it onto the midlet's page
     * stack.
     */
    public void onEvent(ObjectPair ev) {
        ChoicePanel panel = (ChoicePanel) ev.getLeft();
        
        MeaningScreen page = new MeaningScreen(this, panel);
        page.showMeaning();
        
        Midlet.instance.getPaging().push(page);
    }    
}
