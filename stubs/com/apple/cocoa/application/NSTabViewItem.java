// Stand-in for the Cocoa Java bridge (AppKit): NSTabViewItem, one tab (identifier, label, view).
package com.apple.cocoa.application;

public class NSTabViewItem {
	Object identifier;
	String label = "";
	NSView view;

	public NSTabViewItem(Object identifier) {
		this.identifier = identifier;
	}

	public Object identifier() {
		return identifier;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setView(NSView view) {
		this.view = view;
	}
}
