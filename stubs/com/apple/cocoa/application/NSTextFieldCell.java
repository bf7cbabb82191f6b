// Stand-in for the Cocoa Java bridge (AppKit): NSTextFieldCell, a text cell with a background colour.
package com.apple.cocoa.application;

public class NSTextFieldCell extends NSCell {
	NSColor backgroundColor;
	boolean drawsBackground;

	public NSTextFieldCell() {
	}

	public void setBackgroundColor(NSColor aColor) {
		backgroundColor = aColor;
	}

	public void setDrawsBackground(boolean flag) {
		drawsBackground = flag;
	}
}
