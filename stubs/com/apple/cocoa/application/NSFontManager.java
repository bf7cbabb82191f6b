// Stand-in for the Cocoa Java bridge (AppKit): NSFontManager lists the stand-in's font families
// and makes a font of another family or size.
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSArray;

public class NSFontManager {
	static final NSFontManager shared = new NSFontManager();

	public static NSFontManager sharedFontManager() {
		return shared;
	}

	public NSArray availableFonts() {
		return new NSArray(NSFont.FAMILIES);
	}

	public NSArray availableFontFamilies() {
		return new NSArray(NSFont.FAMILIES);
	}

	// the font itself when the family is not installed
	public NSFont convertFontToFamily(NSFont fontObj, String family) {
		return NSFont.isAvailable(family) ? new NSFont(family, fontObj.size) : fontObj;
	}

	public NSFont convertFontToSize(NSFont fontObj, float size) {
		return new NSFont(fontObj.name, size);
	}
}
