// Stand-in for the Cocoa Java bridge (AppKit): NSPopUpButton, a button whose menu items are its
// choices; one item is the selected one.
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSArray;

public class NSPopUpButton extends NSButton {
	int selected = -1;

	public NSPopUpButton() {
		super();
		setMenu(new NSMenu());
	}

	public void addItemWithTitle(String title) {
		// A title already present is added a second time here, while Cocoa first removes the item
		// with that title and then adds the new one at the end.
		menu().addItem(new NSMenuItem(title, null, ""));
		if (selected < 0) selected = 0;
	}

	public void addItemsWithTitles(NSArray itemTitles) {
		for (int i = 0; i < itemTitles.count(); i++)
			addItemWithTitle((String) itemTitles.objectAtIndex(i));
	}

	public void removeAllItems() {
		while (menu().numberOfItems() > 0)
			menu().removeItemAtIndex(0);
		selected = -1;
	}

	public int numberOfItems() {
		return menu().numberOfItems();
	}

	public NSArray itemTitles() {
		String[] titles = new String[numberOfItems()];
		for (int i = 0; i < titles.length; i++)
			titles[i] = menu().itemAtIndex(i).title();
		return new NSArray(titles);
	}

	public int indexOfItemWithTitle(String title) {
		return menu().indexOfItemWithTitle(title);
	}

	public void selectItemAtIndex(int index) {
		selected = index < numberOfItems() ? index : -1;
	}

	public void selectItemWithTitle(String title) {
		selectItemAtIndex(indexOfItemWithTitle(title));
	}

	public int indexOfSelectedItem() {
		return selected;
	}

	public NSMenuItem selectedItem() {
		return selected < 0 ? null : menu().itemAtIndex(selected);
	}

	public String titleOfSelectedItem() {
		return selected < 0 ? null : selectedItem().title();
	}
}
