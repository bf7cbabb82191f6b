// Stand-in for the Cocoa Java bridge (AppKit host): NSTableColumn, an identifier, a width, a header
// and the data cell its rows are shown with.
package com.apple.cocoa.application;

public class NSTableColumn {
	Object identifier;
	float width = 100;
	NSCell headerCell = new NSTextFieldCell(), dataCell = new NSTextFieldCell();

	public NSTableColumn() {
	}

	public NSTableColumn(Object identifier) {
		this.identifier = identifier;
	}

	public Object identifier() {
		return identifier;
	}

	public void setIdentifier(Object anObject) {
		identifier = anObject;
	}

	public float width() {
		return width;
	}

	public void setWidth(float newWidth) {
		width = newWidth;
	}

	public NSCell headerCell() {
		return headerCell;
	}

	public NSCell dataCellForRow(int row) {
		return dataCell;
	}
}
