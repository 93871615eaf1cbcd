/*
 * Fills a TransferScreen from the ChoicePanel's RecordIndexReader: the current key as a localized
 * title, the value as text, then a back link whose c:back value goes to an ActionDispatcher.
 */
package unnamed;

import org.landarix.ActionDispatcher;
import org.landarix.Preferences;
import org.landarix.TransferScreen;

/**
 * The dictionary page: the chosen word, its meaning and a back link.
 */
public class MeaningScreen extends TransferScreen {
	private final ChoicePanel panel;

	public MeaningScreen(ArgScreen owner, ChoicePanel panel) {
		this.panel = panel;
	}

	public void showMeaning() {
		RecordIndexReader reader = ChoicePanel.getReader(panel);
		addLocalizedText(reader.getKey(), "title");
		addText(reader.getValue());
		LabelItem back = addLink(Preferences.getInstance().getLocalized("back"), "back");
		back.setValue("c:back");
		back.addListener(new ActionDispatcher());
	}
}
