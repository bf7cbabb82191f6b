// Stand-in for the Cocoa Java bridge (AppKit): NSLayoutManager, only the line height of a font.
package com.apple.cocoa.application;

public class NSLayoutManager {
	public NSLayoutManager() {
	}

	public float defaultLineHeightForFont(NSFont theFont) {
		return (float) Math.ceil(theFont.pointSize() * 1.25f);
	}
}
