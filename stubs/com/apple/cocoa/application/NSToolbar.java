// Stand-in for the Cocoa Java bridge (AppKit): NSToolbar asks its delegate for the default item
// identifiers and their items when the delegate is set, and keeps those items.
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSArray;

import java.util.Vector;

public class NSToolbar {
	public interface Delegate {
		NSArray toolbarAllowedItemIdentifiers(NSToolbar toolbar);

		NSArray toolbarDefaultItemIdentifiers(NSToolbar toolbar);

		NSToolbarItem toolbarItemForItemIdentifier(NSToolbar toolbar, String itemIdentifier, boolean flag);
	}

	final String identifier;
	Delegate delegate;
	final Vector items = new Vector();
	boolean allowsUserCustomization, autosavesConfiguration;

	public NSToolbar(String identifier) {
		this.identifier = identifier;
	}

	public Delegate delegate() {
		return delegate;
	}

	public void setDelegate(Delegate anObject) {
		delegate = anObject;
		items.removeAllElements();
		NSArray ids = anObject.toolbarDefaultItemIdentifiers(this);
		for (int i = 0; i < ids.count(); i++) {
			String id = (String) ids.objectAtIndex(i);
			NSToolbarItem item = anObject.toolbarItemForItemIdentifier(this, id, true);
			items.addElement(item != null ? item : new NSToolbarItem(id));
		}
	}

	public NSArray items() {
		return new NSArray(items.toArray());
	}

	public void setAllowsUserCustomization(boolean flag) {
		allowsUserCustomization = flag;
	}

	public void setAutosavesConfiguration(boolean flag) {
		autosavesConfiguration = flag;
	}

	// nothing is shown: the items the user could add are printed
	public void runCustomizationPalette(Object sender) {
		StandInConsole.say("toolbar " + identifier + " allows: " + delegate.toolbarAllowedItemIdentifiers(this));
	}
}
