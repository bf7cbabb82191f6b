// Stand-in for the Cocoa Java bridge (AppKit host): NSWindowController loads its nib, with itself as
// the owner, when its window is first asked for.
package com.apple.cocoa.application;

public class NSWindowController extends NSResponder {
	String windowNibName;
	NSWindow window;

	public NSWindowController(String windowNibName) {
		this.windowNibName = windowNibName;
	}

	public NSWindow window() {
		if (window == null && windowNibName != null) StandInNib.load(windowNibName, this);
		return window;
	}

	public void setWindow(NSWindow aWindow) {
		window = aWindow;
		if (aWindow != null) aWindow.windowController = this;
	}

	public void showWindow(Object sender) {
		window().makeKeyAndOrderFront(sender);
	}

	public void close() {
		if (window != null) window.close();
	}
}
