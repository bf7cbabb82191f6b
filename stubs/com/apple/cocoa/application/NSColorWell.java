// Stand-in for the Cocoa Java bridge (AppKit): NSColorWell, a control holding a colour.
package com.apple.cocoa.application;

public class NSColorWell extends NSControl {
	NSColor color = NSColor.whiteColor();

	public NSColor color() {
		return color;
	}

	public void setColor(NSColor aColor) {
		color = aColor;
	}
}
