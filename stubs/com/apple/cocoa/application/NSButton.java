// Stand-in for the Cocoa Java bridge (AppKit): NSButton, a control over an NSButtonCell.
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSRect;

public class NSButton extends NSControl {
	public static final int RegularSquareBezelStyle = 2;

	public NSButton() {
		super();
		setCell(new NSButtonCell());
	}

	public NSButton(NSRect frameRect) {
		super(frameRect);
		setCell(new NSButtonCell());
	}

	NSButtonCell buttonCell() {
		return (NSButtonCell) cell();
	}

	public String title() {
		return cell().title();
	}

	/**
	 * Title and string value share one slot in this stub; in Cocoa a button's object value is its
	 * state and its title is kept apart.
	 */
	public void setTitle(String aString) {
		cell().setTitle(aString);
	}

	public int state() {
		return cell().state();
	}

	public void setState(int value) {
		cell().setState(value);
	}

	public void setImage(NSImage image) {
		cell().setImage(image);
	}

	public void setButtonType(int aType) {
		buttonCell().setButtonType(aType);
	}

	public void setBezelStyle(int bezelStyle) {
		buttonCell().setBezelStyle(bezelStyle);
	}

	public void setTransparent(boolean flag) {
		buttonCell().setTransparent(flag);
	}

	public void setKeyEquivalent(String aKeyEquivalent) {
		buttonCell().setKeyEquivalent(aKeyEquivalent);
	}
}
