// Stand-in for the Cocoa Java bridge (AppKit): NSCell keeps the value, state, title, target/action
// and the other settings of a control or of a cell in a matrix or table.
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSSelector;

public class NSCell {
	public static final int OffState = 0;
	public static final int OnState = 1;
	public static final int ImageAbove = 5;
	public static final int ChangeGrayCellMask = 4;

	Object objectValue = "";
	int state;
	NSImage image;
	Object target;
	NSSelector action;
	int tag;
	boolean enabled = true;
	boolean editable;
	NSFont font;
	Object representedObject;
	NSView controlView;

	public NSCell() {
	}

	public NSCell(NSImage anImage) {
		image = anImage;
	}

	public void setObjectValue(Object obj) {
		objectValue = obj;
	}

	public String stringValue() {
		return objectValue == null ? "" : objectValue.toString();
	}

	public void setStringValue(String aString) {
		setObjectValue(aString);
	}

	public float floatValue() {
		try {
			return Float.parseFloat(stringValue().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public void setFloatValue(float aFloat) {
		setObjectValue(Float.valueOf(aFloat));
	}

	public String title() {
		return stringValue();
	}

	public void setTitle(String aString) {
		setStringValue(aString);
	}

	public int state() {
		return state;
	}

	public void setState(int value) {
		state = value;
	}

	public void setImage(NSImage anImage) {
		image = anImage;
	}

	public Object target() {
		return target;
	}

	public void setTarget(Object anObject) {
		target = anObject;
	}

	public NSSelector action() {
		return action;
	}

	public void setAction(NSSelector aSelector) {
		action = aSelector;
	}

	public int tag() {
		return tag;
	}

	public void setTag(int anInt) {
		tag = anInt;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean flag) {
		enabled = flag;
	}

	public void setEditable(boolean flag) {
		editable = flag;
	}

	public NSFont font() {
		return font;
	}

	public void setFont(NSFont fontObj) {
		font = fontObj;
	}

	public Object representedObject() {
		return representedObject;
	}

	public void setRepresentedObject(Object anObject) {
		representedObject = anObject;
	}

	// a click: the state changes as the cell's kind says, then the action goes to the target
	// (in a matrix the matrix decides the states, and its own action is used when the cell has none)
	public void performClick(Object sender) {
		if (!isEnabled()) return;
		Object from = controlView != null ? controlView : sender;
		if (controlView instanceof NSMatrix) {
			NSMatrix m = (NSMatrix) controlView;
			m.cellClicked(this);
			if (action == null) {
				m.sendAction(m.action(), m.target());
				return;
			}
		} else {
			changeState();
		}
		NSResponder.perform(action, target, from);
	}

	void changeState() {
	}
}
