// Stand-in for the Cocoa Java bridge (AppKit): NSComboBox, a text field with a list of item values.
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSArray;

import java.util.Vector;

public class NSComboBox extends NSTextField {
	final Vector items = new Vector();
	int selected = -1;

	public void addItemWithObjectValue(Object object) {
		items.addElement(object);
	}

	public void addItemsWithObjectValues(NSArray objects) {
		for (int i = 0; i < objects.count(); i++)
			addItemWithObjectValue(objects.objectAtIndex(i));
	}

	public void removeAllItems() {
		items.removeAllElements();
		selected = -1;
	}

	public NSArray itemTitles() {
		return new NSArray(items.toArray());
	}

	// choosing an item puts its value into the field, as the list does
	public void selectItemAtIndex(int index) {
		selected = index;
		if (index >= 0 && index < items.size()) setObjectValue(items.elementAt(index));
	}

	public int indexOfSelectedItem() {
		return selected;
	}

	public Object objectValueOfSelectedItem() {
		return selected >= 0 && selected < items.size() ? items.elementAt(selected) : null;
	}
}
