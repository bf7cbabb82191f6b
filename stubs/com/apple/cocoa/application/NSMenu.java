// Stand-in for the Cocoa Java bridge (AppKit): NSMenu keeps its items; itemArray answers that list
// itself, which follows the menu's changes, as Cocoa's does.
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSArray;
import com.apple.cocoa.foundation.NSMutableArray;

public class NSMenu {
	public interface MenuValidation {
		boolean validateMenuItem(_NSObsoleteMenuItemProtocol menuItem);
	}

	String title = "";
	final NSMutableArray items = new NSMutableArray();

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
		items.addObject(newItem);
	}

	public void removeItem(NSMenuItem anItem) {
		items.removeObject(anItem);
	}

	public void removeItemAtIndex(int index) {
		removeItem(itemAtIndex(index));
	}

	public NSArray itemArray() {
		return items;
	}

	public int numberOfItems() {
		return items.count();
	}

	public NSMenuItem itemAtIndex(int index) {
		return (NSMenuItem) items.objectAtIndex(index);
	}

	public int indexOfItemWithTitle(String aTitle) {
		for (int i = 0; i < items.count(); i++)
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
