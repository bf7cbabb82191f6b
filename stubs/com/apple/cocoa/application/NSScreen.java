// Stand-in for the Cocoa Java bridge (AppKit host): NSScreen, one fixed 1280x800 screen.
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSRect;

public class NSScreen {
	static final NSScreen main = new NSScreen();

	public static NSScreen mainScreen() {
		return main;
	}

	public NSRect frame() {
		return new NSRect(0, 0, 1280, 800);
	}

	public NSRect visibleFrame() {
		return frame();
	}
}
