/*
 * Stores settings in a Hashtable keyed by name. Each typed getter returns the stored object only
 * when it has the requested type and null otherwise, so a value of the wrong type reads as
 * missing.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Handles key-value mapping.
 */
public class SettingsRegistry {

	private Hashtable values;

	private static SettingsRegistry instance = null;

	public SettingsRegistry() {
		values = new Hashtable();
	}

	public void put(String key, Object value) {
		if (key == null)
			throw new IllegalArgumentException("null name");

		// Hashtable rejects null values, so a null value throws NullPointerException here.
		values.put(key, value);
	}

	public Object get(String key) {
		// A null key reads as absent here instead of throwing, unlike put.
		if (key == null)
			return null;

		return values.get(key);
	}

	public Integer getInt(String key) {
		Object obj = get(key);

		return (obj instanceof Integer) ? (Integer) obj : null;
	}

	public Drawable getModel(String key) {
		Object obj = get(key);

		return (obj instanceof Drawable) ? (Drawable) obj : null;
	}

	public Integer getInteger(String key) {
		Object obj = get(key);

		return (obj instanceof Integer) ? (Integer) obj : null;
	}

	public Image getImage(String key) {
		Object obj = get(key);

		return (obj instanceof Image) ? (Image) obj : null;
	}

	public StyleRef getStyle(String key) {
		Object obj = get(key);

		return (obj instanceof StyleRef) ? (StyleRef) obj : null;
	}

	/**
	 * Created on the first call and reused on every later call.
	 */
	public static SettingsRegistry getInstance() {
		if (instance == null) {
			instance = new SettingsRegistry();
		}

		return instance;
	}
}
