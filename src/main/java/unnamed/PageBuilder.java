/*
 * Builds a TransferScreen from a pull-style markup request. parse reads events from request.next()
 * until code 1 and turns the start tags p, img, hr, a, input, select/option, marque, iframe and
 * widget into components added to the screen's content. Two pieces of state live across the loop:
 * radioGroups, which keeps one ObserverList per group name, and combo, the open select that its
 * end tag adds. Links, check boxes, radios and combos share one ActionDispatcher. An exception
 * that escapes the inner handlers ends the loop, and the screen built so far is returned.
 */
package unnamed;

import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

import ir.belvovik.net.ResourceConnection;

import org.landarix.ActionDispatcher;
import org.landarix.Midlet;
import org.landarix.NamedItem;
import org.landarix.TransferScreen;

public class PageBuilder extends PageLoader {

	/**
	 * context must not be null. An empty context leaves firstArg null, so secure passes through
	 * unchanged. Otherwise secure is turned on when processArg of the first element equals
	 * "secure".
	 */
	public Component load(String url, Object[] context, boolean secure) {
		String firstArg = null;
		if (context.length > 0)
			firstArg = Midlet.instance.processArg(context[0]);
		return super.load(url, context, secure || "secure".equals(firstArg));
	}

	public Component parse(Request request, Object[] context) {
		if (request == null)
			throw new IllegalArgumentException("null input");
						
		// Paging is reset before any components are built, so each parse starts from fresh paging
		// state.
		Midlet.instance.getPaging().reset();
		
		TransferScreen screen = new TransferScreen();
		ActionDispatcher actionListener = new ActionDispatcher();
				
		// Radios with the same group name share one ObserverList for the whole document.
		Hashtable radioGroups = new Hashtable();
		// Holds the ComboBox between a select start tag and its end tag. A second select start tag
		// replaces it before the first one is added.
		NamedItem combo = null;
		try {
			for (boolean end = false; !end;) {
				int code = request.next();
				// 1: end of document, 2: start tag, 3: end tag
				switch (code) {
				case 2:
					Hashtable attributes = readAttributes(request);
					String tagName = request.getName();
					if ("p".equals(tagName)) {
						// The class attribute is passed as the second argument, and the element
						// text is used as the localized id. A null text adds nothing.
						tagName = (String) readAttributes(request).get("class");
						String id = request.getText();
						if(id != null){
							screen.addLocalizedText(id, tagName);
						}
					} else if ("img".equals(tagName)) {
						String[] files = null;
						// This 1000 stays in effect when interval is missing or fails to parse.
						int period = 1000;
						Paintable[] drawables = null;
						for (int i = 0; i < request.getAttributeCount(); i++) {
							String name = request.getAttributeName(i);
							if ("src".equals(name)) {
								// Each ';'-separated path gets its own slot, so "a.png;b.png"
								// gives two drawables.
								files = Midlet.instance.split(request.getAttributeValue(i),
										';');
								if (files != null) {
									drawables = new Paintable[files.length];
									for (int j = 0; j < drawables.length; j++) {
										InputStream is = null;
										try {
											is = new ResourceConnection(Midlet.instance.processArg(
															files[j])).openStream();
											// A null stream leaves the loop, so this slot and
											// every later slot stay null.
											if(is == null)
												break;
											drawables[j] = new ImageDrawable(Image.createImage(is));
										} catch (Exception e) {
											System.out.println("Image not found: "
															+ files[j]);
										} finally {
											if (is != null)
												try {
													is.close();
												} catch (Exception e) {
													e.printStackTrace();
												}
										}
									}
								}
							} else if ("interval".equals(name)) {
								try {
									period = Integer.parseInt(request
											.getAttributeValue(i));
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
						// The carousel is added only when a src attribute was seen. Its array may
						// still hold null slots.
						if (drawables != null) {								
							screen.getContent().addChild(new IconCarousel(drawables, period));
						}
					} else if ("hr".equals(tagName)) {
						screen.getContent().addChild(new Separator(2));
					} else if ("a".equals(tagName)) {
						String link = (String) attributes.get("href");
						tagName = (String) attributes.get("class");
						LabelItem item = screen
								.addLink(request.getText(), tagName);
						// The href becomes the item's value, and the shared dispatcher receives
						// the item's events.
						item.addListener(actionListener);
						item.setValue(link);
					} else if ("input".equals(tagName)) {
						tagName = (String) attributes.get("type");
						String command = (String) attributes.get("onclick");
						String name = (String) attributes.get("name");
						String value = (String) attributes.get("value");
						String radioGroup = (String) attributes.get("group");
						String checked = (String) attributes.get("checked");
						attributes.get("style");
						if ("text".equals(tagName)
								|| "password".equals(tagName)) {
							String filter = (String) attributes.get("filter");
							String filterMode = (String) attributes
									.get("filtermode");
							TextInput input = new TextInput();
							input.setText(value == null ? "" : Midlet.instance.processArg(value));
							input.setPassword("password".equals(tagName));
							// Every layout known to the Midlet is offered as an option on the
							// input.
							for (int i = 0; i < Midlet.instance.getLayouts().length; i++) {
								input.addOption(Midlet.instance.getLayouts()[i]);
							}
							IntFilter f = null;
							// Number and Latin-only filter modes force the "en" layout; a plain
							// "filter" list applies only when neither mode is set.
							if ("number".equals(filterMode)
							|| "number-en".equals(filterMode)) {
								f = new NonDigitFilter("number-en".equals(filterMode));
								input.setLayout(Midlet.instance.getLayoutIndex("en"));
							}
							else if("alphabetic-en".equals(filterMode)){
								// This mode also forces the "en" layout. The filter attribute is
								// ignored whenever a mode matches.
								f = new NonAlphanumericFilter(this);
								input.setLayout(Midlet.instance.getLayoutIndex("en"));
							}							
							else{
								if(filter != null){
									if(f == null){
										System.out.println("filter: " + filter);
										f = new ExcludeCharFilter(this, filter);
									}
								}
								// With no filter mode, the layout follows the one chosen with
								// c:layout; with none chosen, the input keeps its default.
								String language = (String) Midlet.instance
										.processAction("c:layout")[0];
								input.setLayout(Midlet.instance.getLayoutIndex(language));
							}
								
							if(f != null)
								input.setCharFilter(f);
							NamedItem named = new NamedItem(input, name);
							
							// The bottom bar is shown and the screen invalidated only when
							// addKeyboards returns true.
							if (screen.addKeyboards()) {
								screen.setShowBottomBar(true);
								screen.invalidate();
							}
							
							if (named != null)
								screen.getContent().addChild(named);
						} else if ("checkbox".equals(tagName)
								|| "radio".equals(tagName)) {
							// Check boxes and radios without a group share the "default" list.
							if(radioGroup == null)
								radioGroup = "default";
							ObserverList old = (ObserverList) radioGroups
									.get(radioGroup);
							if (old == null) {
								old = new ObserverList();
								radioGroups.put(radioGroup, old);
							}
							// The box starts checked only when processAction(checked)[0] equals
							// "true". Radios get their group's list, and check boxes get null.
							NamedItem named = new NamedItem(
									new CheckBox(value,
											checked != null
													&& "true"
															.equals(Midlet.instance
																	.processAction(checked)[0]),
											!"radio".equals(tagName) ? null
													: old,
											2),
									name);
							named.getItem().addListener(actionListener);
							// The onclick command is stored as the item's value so the dispatcher
							// can run it.
							if (command != null)
								named.getItem().setValue(command);
							if (named != null)
								screen.getContent().addChild(named);
						}
					} else if ("select".equals(tagName)) {
						// The combo is not added here. The select end tag adds it once all options
						// are in.
						combo = new NamedItem(
								new ComboBox(),
								(String) attributes.get("name"));
						combo.getItem().addListener(actionListener);
						String command = (String) readAttributes(request).get(
								"onchange");
						if (command != null)
							combo.getItem().setValue(command);
					} else if ("option".equals(tagName)) {
						// An option outside a select is ignored.
						if (combo != null) {
							LabeledValue value = new LabeledValue(this,
									request.getText(),
									(String) attributes.get("value"));
							String selected = (String) attributes
									.get("selected");
							boolean isSelected = selected != null
									&& "true"
											.equals(Midlet.instance
													.processAction(selected)[0]);
							if (value != null) {
								ComboBox cmb = (ComboBox) combo
										.getItem();
								cmb.addItem(value);
								// count - 1 is the index of the option just added. With several
								// selected options, the last one wins.
								if (isSelected)
									cmb.setSelectedIndex(cmb
											.getItemCount() - 1);
							}
						}
					} else if ("marque".equals(tagName)) {
						screen.getContent().addChild(new TextLabel(request.getText()));
					} else if ("iframe".equals(tagName)) {
						// The src command's result is handled by type: a TransferScreen has its
						// children moved over, another Component is added as is, and anything else
						// is skipped. Each failure is printed and the next attribute is still
						// read.
						for (int i = 0; i < request.getAttributeCount(); i++) {
							String name = request.getAttributeName(i);
							String value = request.getAttributeValue(i);
							if ("src".equals(name)) {
								try {
									Object result = Midlet.instance.processAction(
											value, false)[0];
									if (result != null) {
										if (result instanceof TransferScreen) {
											// Adding a component to this panel removes it from its
											// old panel, so the first child is taken size times.
											TransferScreen cre = (TransferScreen) result;
											for (int j = 0, size = cre.getContent().getChildCount(); j < size; j++)
												screen.getContent()
														.addChild(cre.getContent()
																.getChild(0));
										} else if (result instanceof Component) {
											screen.getContent()
													.addChild((Component) result);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					} else if ("widget".equals(tagName)) {
						for (int i = 0; i < request.getAttributeCount(); i++) {
							String name = request.getAttributeName(i);
							String value = request.getAttributeValue(i);
							if ("command".equals(name)) {
								// Unlike iframe, this cast has no local catch. A result that is
								// not a Component throws ClassCastException, which ends the whole
								// parse at the outer catch.
								Component component = (Component) Midlet.instance
										.processAction(value, false)[0];
								if (component != null) {
									if (component instanceof TransferScreen) {
										// The widget's content is assumed to be a ScrollPanel, and
										// its children are moved the same way as in iframe.
										ScrollPanel panel = (ScrollPanel) ((TransferScreen) component).getContent();
										for (int j = 0, size = panel.getChildCount(); j < size; j++)
											screen.getContent()
													.addChild(panel.getChild(0));
									} else {
										screen.getContent().addChild(component);
									}
								}
							}
						}
					}

					break;
				// Among end tags, only select has an effect: it adds the pending combo and clears
				// it.
				case 3:
					tagName = request.getName();
					if ("select".equals(tagName)) {
						if (combo != null) {
							screen.getContent().addChild(combo);
							combo = null;
						}
					}
					break;
				// Code 1 is the only way the loop ends without an exception.
				case 1:
					end = true;
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return screen;
	}

	/**
	 * Maps each attribute name of the current tag to its value. A repeated name keeps its last
	 * value, since put overwrites.
	 */
	private Hashtable readAttributes(Request request) {
		Hashtable attributes = new Hashtable();
		for (int i = 0; i < request.getAttributeCount(); i++)
			attributes.put(request.getAttributeName(i),
					request.getAttributeValue(i));
		return attributes;
	}
}
