// Stand-in for the Cocoa Java bridge (Foundation): NSUserDefaults. Values set by the program (the
// persisted domain) stand in front of the registered defaults; the persisted ones live in the XML
// property list named by the gmail.defaults setting (default:
// <gmail.home>/Library/Preferences/GMail.plist), read at first use and written by synchronize().
package com.apple.cocoa.foundation;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NSUserDefaults {
	private static NSUserDefaults standard;

	private File file;
	private NSMutableDictionary persisted = new NSMutableDictionary();
	private NSMutableDictionary registered = new NSMutableDictionary();

	private NSUserDefaults() {
		file = new File(System.getProperty("gmail.defaults",
			NSSystem.currentHomeDirectory() + "/Library/Preferences/GMail.plist"));
		if (file.exists()) {
			Object plist = NSPropertyListSerialization.propertyListFromXMLData(new NSData(file));
			if (plist instanceof NSMutableDictionary)
				persisted = (NSMutableDictionary)plist;
		}
	}

	public static synchronized NSUserDefaults standardUserDefaults() {
		if (standard == null)
			standard = new NSUserDefaults();
		return standard;
	}

	/** Adds the entries to the registration domain (what is found when nothing was set). */
	public synchronized void registerDefaults(NSDictionary dictionary) {
		for (Iterator it = dictionary.map.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry)it.next();
			registered.setObjectForKey(e.getValue(), e.getKey());
		}
	}

	public synchronized Object objectForKey(String key) {
		Object value = persisted.objectForKey(key);
		return value != null ? value : registered.objectForKey(key);
	}

	public synchronized void setObjectForKey(Object value, String key) {
		persisted.setObjectForKey(value, key);
	}

	public synchronized void removeObjectForKey(String key) {
		persisted.removeObjectForKey(key);
	}

	public String stringForKey(String key) {
		Object value = objectForKey(key);
		return value instanceof String || value instanceof Number ? value.toString() : null;
	}

	public NSArray arrayForKey(String key) {
		Object value = objectForKey(key);
		return value instanceof NSArray ? (NSArray)value : null;
	}

	public NSDictionary dictionaryForKey(String key) {
		Object value = objectForKey(key);
		return value instanceof NSDictionary ? (NSDictionary)value : null;
	}

	/** A number's value, a string's leading number (as Cocoa reads "12" or "0.5cm"), else 0. */
	private double number(String key) {
		Object value = objectForKey(key);
		if (value instanceof Number)
			return ((Number)value).doubleValue();
		if (value instanceof Boolean)
			return ((Boolean)value).booleanValue() ? 1 : 0;
		if (value instanceof String) {
			String s = ((String)value).trim();
			Matcher m = Pattern.compile("^[+-]?([0-9]+\\.?[0-9]*|\\.[0-9]+)").matcher(s);
			if (m.find())
				return Double.parseDouble(m.group());
		}
		return 0;
	}

	public int integerForKey(String key) {
		return (int)number(key);
	}

	public float floatForKey(String key) {
		return (float)number(key);
	}

	/** Strings are true when they start with Y, T or a non-zero digit, as in Cocoa. */
	public boolean booleanForKey(String key) {
		Object value = objectForKey(key);
		if (value instanceof String)
			return ((String)value).trim().matches("(?is)([yt]|[+-]?0*[1-9]).*");
		return number(key) != 0;
	}

	public void setIntegerForKey(int value, String key) {
		setObjectForKey(Integer.valueOf(value), key);
	}

	public void setFloatForKey(float value, String key) {
		setObjectForKey(Float.valueOf(value), key);
	}

	public void setBooleanForKey(boolean value, String key) {
		setObjectForKey(Boolean.valueOf(value), key);
	}

	/** Writes the persisted values to the defaults file; false when that fails. */
	public synchronized boolean synchronize() {
		try {
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			try {
				NSData data = NSPropertyListSerialization.XMLDataFromPropertyList(persisted);
				out.write(data.bytes(0, data.length()));
			} finally {
				out.close();
			}
			return true;
		} catch (Exception e) {
			System.err.println("NSUserDefaults: cannot write " + file + ": " + e);
			return false;
		}
	}
}
