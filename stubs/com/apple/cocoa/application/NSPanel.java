// Stand-in for the Cocoa Java bridge (AppKit host): NSPanel, a window that never becomes main.
package com.apple.cocoa.application;

public class NSPanel extends NSWindow {
	public static final int OKButton = 1;
	public static final int CancelButton = 0;

	public boolean canBecomeMainWindow() {
		return false;
	}
}
