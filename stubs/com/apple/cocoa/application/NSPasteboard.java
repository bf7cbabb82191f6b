// Stand-in for the Cocoa Java bridge (AppKit host): NSPasteboard, named pasteboards holding a value per type.
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSArray;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class NSPasteboard {
	public static final String StringPboardType = "NSStringPboardType";
	public static final String FilenamesPboardType = "NSFilenamesPboardType";
	public static final String DragPboard = "Apple CFPasteboard drag";

	static final HashMap boards = new HashMap();
	final LinkedHashMap contents = new LinkedHashMap();

	public static synchronized NSPasteboard pasteboardWithName(String name) {
		NSPasteboard pb = (NSPasteboard) boards.get(name);
		if (pb == null) boards.put(name, pb = new NSPasteboard());
		return pb;
	}

	public int declareTypes(NSArray newTypes, Object newOwner) {
		contents.clear();
		for (int i = 0; i < newTypes.count(); i++)
			contents.put(newTypes.objectAtIndex(i), null);
		// Always 1 here, while Cocoa returns the pasteboard's change count, which grows with each
		// declaration.
		return 1;
	}

	public String availableTypeFromArray(NSArray types) {
		for (int i = 0; i < types.count(); i++)
			if (contents.containsKey(types.objectAtIndex(i))) return (String) types.objectAtIndex(i);
		return null;
	}

	// a property list kept under a type also reads back as text
	public String stringForType(String dataType) {
		Object value = contents.get(dataType);
		return value == null ? null : value.toString();
	}

	public boolean setPropertyListForType(Object propertyList, String dataType) {
		if (!contents.containsKey(dataType)) return false;
		contents.put(dataType, propertyList);
		return true;
	}

	public Object propertyListForType(String dataType) {
		return contents.get(dataType);
	}
}
