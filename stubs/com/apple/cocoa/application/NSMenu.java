// Stand-in for the Cocoa Java bridge (AppKit): NSMenu keeps its items.
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSArray;

import java.util.Vector;

public class NSMenu {
	public interface MenuValidation {
		boolean validateMenuItem(_NSObsoleteMenuItemProtocol menuItem);
	}

	String title = "";
	final Vector items = new Vector();

	public NSMenu() {
	}

	public NSMenu(String aTitle) {
		title = aTitle;
	}

	public String title() {
		return title;
	}

	public void setTitle(String aString) {
		title = aString;
	}

	public void addItem(NSMenuItem newItem) {
		items.addElement(newItem);
	}

	public void removeItem(NSMenuItem anItem) {
		items.removeElement(anItem);
	}

	public void removeItemAtIndex(int index) {
		removeItem(itemAtIndex(index));
	}

	public NSArray itemArray() {
		return new NSArray(items.toArray());
	}

	public int numberOfItems() {
		return items.size();
	}

	public NSMenuItem itemAtIndex(int index) {
		return (NSMenuItem) items.elementAt(index);
	}

	public int indexOfItemWithTitle(String aTitle) {
		for (int i = 0; i < items.size(); i++)
			if (itemAtIndex(i).title().equals(aTitle)) return i;
		return -1;
	}

	public NSMenuItem itemWithTitle(String aTitle) {
		int i = indexOfItemWithTitle(aTitle);
		return i < 0 ? null : itemAtIndex(i);
	}

	public void setSubmenuForItem(NSMenu aMenu, NSMenuItem anItem) {
		anItem.setSubmenu(aMenu);
	}

	// nothing is shown: the items are printed, the console then clicks one
	public static void popUpContextMenu(NSMenu menu, NSEvent event, NSView view) {
		StandInConsole.say("menu " + menu.title() + ": " + menu.items);
	}
}
