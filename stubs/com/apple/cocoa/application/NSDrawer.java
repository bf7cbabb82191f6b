// Stand-in for the Cocoa Java bridge (AppKit host): NSDrawer keeps its state and sizes; opening and
// closing tell its delegate (will/did open, will/did close).
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSSize;

public class NSDrawer extends NSResponder {
	public static final int ClosedState = 0;
	public static final int OpeningState = 1;
	public static final int OpenState = 2;
	public static final int ClosingState = 3;

	int state = ClosedState, edge;
	NSSize contentSize = new NSSize(0, 0), minContentSize = new NSSize(0, 0), maxContentSize = new NSSize(1280, 800);
	NSWindow parentWindow;
	NSView contentView;
	Object delegate;

	public int state() {
		return state;
	}

	public void open() {
		if (state == OpenState) return;
		NSResponder.notify(delegate, "drawerWillOpen", "NSDrawerWillOpenNotification", this);
		// The state jumps straight to OpenState and the delegate is never asked drawerShouldOpen,
		// unlike Cocoa, which passes through OpeningState and lets the delegate refuse.
		state = OpenState;
		NSResponder.notify(delegate, "drawerDidOpen", "NSDrawerDidOpenNotification", this);
	}

	public void openOnEdge(int anEdge) {
		edge = anEdge;
		open();
	}

	public void close() {
		if (state == ClosedState) return;
		NSResponder.notify(delegate, "drawerWillClose", "NSDrawerWillCloseNotification", this);
		// Likewise closing skips ClosingState and drawerShouldClose, which Cocoa uses.
		state = ClosedState;
		NSResponder.notify(delegate, "drawerDidClose", "NSDrawerDidCloseNotification", this);
	}

	public void toggle(Object sender) {
		if (state == OpenState) close();
		else open();
	}

	public NSSize contentSize() {
		return contentSize;
	}

	public void setContentSize(NSSize size) {
		contentSize = size;
	}

	public NSSize minContentSize() {
		return minContentSize;
	}

	public void setMinContentSize(NSSize size) {
		minContentSize = size;
	}

	public NSSize maxContentSize() {
		return maxContentSize;
	}

	public void setParentWindow(NSWindow parent) {
		parentWindow = parent;
		if (contentView != null) contentView.window = parent;
	}

	public NSView contentView() {
		return contentView;
	}

	public void setContentView(NSView aView) {
		contentView = aView;
		aView.window = parentWindow;
	}

	public Object delegate() {
		return delegate;
	}

	public void setDelegate(Object anObject) {
		delegate = anObject;
	}
}
