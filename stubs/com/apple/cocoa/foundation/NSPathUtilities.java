// Stand-in for the Cocoa Java bridge (Foundation): NSPathUtilities, path-string handling as Cocoa's
// NSString path methods do it, and file attributes.
package com.apple.cocoa.foundation;

import java.io.File;

public class NSPathUtilities {
	/** path without trailing slashes (the root stays "/"). */
	private static String trimmed(String path) {
		while (path.length() > 1 && path.endsWith("/"))
			path = path.substring(0, path.length() - 1);
		return path;
	}

	public static String lastPathComponent(String path) {
		path = trimmed(path);
		return path.equals("/") ? path : path.substring(path.lastIndexOf('/') + 1);
	}

	public static String pathExtension(String path) {
		String name = lastPathComponent(path);
		int dot = name.lastIndexOf('.');
		return dot <= 0 ? "" : name.substring(dot + 1);
	}

	public static String stringByDeletingLastPathComponent(String path) {
		path = trimmed(path);
		int slash = path.lastIndexOf('/');
		if (slash < 0)
			return "";
		return slash == 0 ? "/" : path.substring(0, slash);
	}

	public static String stringByDeletingPathExtension(String path) {
		path = trimmed(path);
		int dot = path.lastIndexOf('.');
		return dot <= path.lastIndexOf('/') + 1 ? path : path.substring(0, dot);
	}

	public static String stringByAppendingPathComponent(String path, String component) {
		if (path.length() == 0)
			return component;
		return trimmed(path).equals("/") ? "/" + component : trimmed(path) + "/" + component;
	}

	/** NSFileModificationDate (NSDate) and NSFileSize (Long) of the file; null when it is missing. */
	public static NSDictionary fileAttributes(String path, boolean traverseLink) {
		File file = new File(path);
		if (!file.exists())
			return null;
		NSMutableDictionary dict = new NSMutableDictionary();
		dict.setObjectForKey(new NSDate(file.lastModified() / 1000.0, NSDate.DateFor1970), "NSFileModificationDate");
		dict.setObjectForKey(Long.valueOf(file.length()), "NSFileSize");
		return dict;
	}
}
