// Stand-in for the Cocoa Java bridge (AppKit host): NSPanel, a window that never becomes main.
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSRect;

public class NSPanel extends NSWindow {
	public static final int OKButton = 1;
	public static final int CancelButton = 0;

	public NSPanel() {
	}

	public NSPanel(NSRect contentRect, int styleMask, int backingType, boolean defer) {
		super(contentRect, styleMask, backingType, defer);
	}

	public boolean canBecomeMainWindow() {
		return false;
	}
}
