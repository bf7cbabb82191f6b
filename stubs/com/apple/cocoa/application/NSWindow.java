// Stand-in for the Cocoa Java bridge (AppKit host): NSWindow keeps its frame, content view, first
// responder, toolbar and visibility; becoming key or main tells its delegate; frames are saved in the defaults.
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSRect;
import com.apple.cocoa.foundation.NSUserDefaults;

public class NSWindow extends NSResponder {
	NSRect frame = new NSRect(0, 0, 0, 0);
	NSView contentView;
	NSResponder firstResponder = this;
	NSToolbar toolbar;
	Object delegate;
	String title = "", autosaveName;
	boolean visible;
	NSButtonCell defaultButtonCell;
	NSWindowController windowController;

	public NSWindow() {
		setContentView(new NSView());
	}

	public NSWindow(NSRect contentRect, int styleMask, int backingType, boolean defer) {
		this();
		// styleMask, backingType and defer are ignored, and the content rectangle becomes the
		// frame itself. Cocoa adds the title bar and borders to the content rectangle to get the
		// frame.
		frame = contentRect;
	}

	public NSRect frame() {
		return frame;
	}

	public void setFrame(NSRect frameRect, boolean display) {
		frame = frameRect;
		if (autosaveName != null) saveFrameUsingName(autosaveName);
	}

	// the string form saveFrameUsingName writes; other strings are ignored
	public void setFrameFromString(String string) {
		if (string != null && string.startsWith("{{")) setFrame(NSRect.fromString(string), true);
	}

	public void saveFrameUsingName(String name) {
		NSUserDefaults.standardUserDefaults().setObjectForKey(frame.toString(), "NSWindow Frame " + name);
	}

	// the frame saved under the name is restored, and from now on saved there when it changes
	public boolean setFrameAutosaveName(String name) {
		autosaveName = null;
		setFrameFromString(NSUserDefaults.standardUserDefaults().stringForKey("NSWindow Frame " + name));
		autosaveName = name;
		saveFrameUsingName(name);
		// Unlike Cocoa, this gives true even when another window already uses the name.
		return true;
	}

	public NSView contentView() {
		return contentView;
	}

	public void setContentView(NSView aView) {
		if (contentView != null) contentView.window = null;
		contentView = aView;
		aView.window = this;
	}

	public NSResponder firstResponder() {
		return firstResponder;
	}

	public boolean makeFirstResponder(NSResponder aResponder) {
		// The old responder is not asked to resign, nor the new one to become first responder,
		// unlike Cocoa, so the change always succeeds.
		firstResponder = aResponder == null ? this : aResponder;
		return true;
	}

	public NSToolbar toolbar() {
		return toolbar;
	}

	public void setToolbar(NSToolbar aToolbar) {
		toolbar = aToolbar;
	}

	public Object delegate() {
		return delegate;
	}

	public void setDelegate(Object anObject) {
		delegate = anObject;
	}

	public String title() {
		return title;
	}

	public void setTitle(String aString) {
		title = aString;
	}

	public void setDefaultButtonCell(NSButtonCell aCell) {
		defaultButtonCell = aCell;
	}

	public NSWindowController windowController() {
		return windowController;
	}

	public boolean isVisible() {
		return visible;
	}

	public boolean isKeyWindow() {
		return NSApplication.sharedApplication().keyWindow() == this;
	}

	public boolean isMainWindow() {
		return NSApplication.sharedApplication().mainWindow() == this;
	}

	public boolean canBecomeMainWindow() {
		return true;
	}

	// a window shown displays its views
	public void orderFront(Object sender) {
		visible = true;
		contentView.display();
	}

	public void makeKeyAndOrderFront(Object sender) {
		orderFront(sender);
		makeKeyWindow();
		if (canBecomeMainWindow()) makeMainWindow();
	}

	public void makeKeyWindow() {
		NSApplication app = NSApplication.sharedApplication();
		if (app.keyWindow == this) return;
		app.keyWindow = this;
		app.ordered.remove(this);
		app.ordered.addElement(this);
		NSResponder.notify(delegate, "windowDidBecomeKey", "NSWindowDidBecomeKeyNotification", this);
	}

	public void makeMainWindow() {
		NSApplication app = NSApplication.sharedApplication();
		if (app.mainWindow == this) return;
		app.mainWindow = this;
		NSResponder.notify(delegate, "windowDidBecomeMain", "NSWindowDidBecomeMainNotification", this);
	}

	public void orderOut(Object sender) {
		visible = false;
		NSApplication app = NSApplication.sharedApplication();
		app.ordered.remove(this);
		if (app.mainWindow == this) app.mainWindow = null;
		if (app.keyWindow == this) {
			app.keyWindow = null;
			if (!app.ordered.isEmpty()) ((NSWindow) app.ordered.lastElement()).makeKeyAndOrderFront(null);
		}
	}

	public void close() {
		NSResponder.notify(delegate, "windowWillClose", "NSWindowWillCloseNotification", this);
		orderOut(null);
	}

	// keys no view takes go on to the window controller, as in the responder chain
	public void keyDown(NSEvent theEvent) {
		if (windowController != null) windowController.keyDown(theEvent);
	}
}
