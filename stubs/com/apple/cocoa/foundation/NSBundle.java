// Stand-in for the Cocoa Java bridge (Foundation): NSBundle. The main bundle's resources are the
// files on the classpath (src/main/resources); localized strings come from the .strings tables
// there (Localizable.strings unless a table is named), read as old-style property lists.
package com.apple.cocoa.foundation;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

public class NSBundle {
	private static NSBundle mainBundle = new NSBundle();

	private HashMap tables = new HashMap();

	public static NSBundle mainBundle() {
		return mainBundle;
	}

	/** The file path of resource name.type (type null: name carries the extension); null if none. */
	public String pathForResource(String name, String type) {
		String resource = type == null || type.length() == 0 ? name : name + "." + type;
		URL url = NSBundle.class.getClassLoader().getResource(resource);
		try {
			return url == null ? null : new File(url.toURI()).getPath();
		} catch (Exception e) {
			return null;
		}
	}

	/** The string for key in the table (Localizable when null); value, else the key, when missing. */
	public synchronized String localizedStringForKey(String key, String value, String tableName) {
		String table = tableName == null || tableName.length() == 0 ? "Localizable" : tableName;
		NSDictionary strings = (NSDictionary)tables.get(table);
		if (strings == null) {
			strings = readStrings(table + ".strings");
			tables.put(table, strings);
		}
		Object string = strings.objectForKey(key);
		if (string != null)
			return string.toString();
		return value == null || value.length() == 0 ? key : value;
	}

	/** A strings file ("key" = "value"; lines, UTF-8 or UTF-16 with its mark); empty when missing. */
	private NSDictionary readStrings(String resource) {
		InputStream in = NSBundle.class.getClassLoader().getResourceAsStream(resource);
		if (in == null)
			return new NSDictionary();
		try {
			byte[] bytes = in.readAllBytes();
			in.close();
			boolean utf16 = bytes.length > 1 && (bytes[0] == (byte)0xfe && bytes[1] == (byte)0xff
				|| bytes[0] == (byte)0xff && bytes[1] == (byte)0xfe);
			String text = new String(bytes, utf16 ? StandardCharsets.UTF_16 : StandardCharsets.UTF_8);
			if (text.startsWith("\ufeff"))
				text = text.substring(1);
			if (!text.replaceFirst("^(\\s|/\\*(?s:.*?)\\*/|//.*)*", "").startsWith("{"))
				text = "{" + text + "\n}";
			Object plist = NSPropertyListSerialization.propertyListFromString(text);
			return plist instanceof NSDictionary ? (NSDictionary)plist : new NSDictionary();
		} catch (Exception e) {
			System.err.println("NSBundle: cannot read " + resource + ": " + e);
			return new NSDictionary();
		}
	}

	public static String localizedString(String key) {
		return mainBundle.localizedStringForKey(key, null, null);
	}

	public static String localizedString(String key, String comment) {
		return mainBundle.localizedStringForKey(key, null, null);
	}

	public static String localizedString(String key, String tableName, String comment) {
		return mainBundle.localizedStringForKey(key, null, tableName);
	}
}
