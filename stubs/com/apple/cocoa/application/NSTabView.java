// Stand-in for the Cocoa Java bridge (AppKit): NSTabView shows the view of its selected tab.
package com.apple.cocoa.application;

import java.util.Vector;

public class NSTabView extends NSView {
	final Vector items = new Vector();
	NSTabViewItem selected;

	public NSTabView() {
		super();
	}

	public void addTabViewItem(NSTabViewItem item) {
		items.addElement(item);
		if (selected == null) selectTabViewItem(item);
	}

	/**
	 * Unlike Cocoa, which asks and tells its delegate about a tab change, this stub switches tabs
	 * without any delegate messages.
	 */
	public void selectTabViewItem(NSTabViewItem item) {
		if (selected != null && selected.view != null) selected.view.removeFromSuperview();
		selected = item;
		if (item.view != null) addSubview(item.view);
	}

	public void selectTabViewItemWithIdentifier(Object identifier) {
		for (int i = 0; i < items.size(); i++)
			if (((NSTabViewItem) items.elementAt(i)).identifier.equals(identifier))
				selectTabViewItem((NSTabViewItem) items.elementAt(i));
	}
}
