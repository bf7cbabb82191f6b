// Stand-in for the Cocoa Java bridge (AppKit): NSControl, a view whose value, target and action
// live in its cell.
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSRect;
import com.apple.cocoa.foundation.NSSelector;

/**
 * Delegates value, target, action, tag, font and enabled state to its cell; setCell points the
 * cell back at this control.
 */
public class NSControl extends NSView {
	NSCell cell;

	public NSControl() {
		super();
		setCell(new NSCell());
	}

	public NSControl(NSRect frameRect) {
		super(frameRect);
		setCell(new NSCell());
	}

	public NSCell cell() {
		return cell;
	}

	public void setCell(NSCell aCell) {
		cell = aCell;
		aCell.controlView = this;
	}

	public Object target() {
		return cell.target();
	}

	public void setTarget(Object anObject) {
		cell.setTarget(anObject);
	}

	public NSSelector action() {
		return cell.action();
	}

	public void setAction(NSSelector aSelector) {
		cell.setAction(aSelector);
	}

	public int tag() {
		return cell.tag();
	}

	public void setTag(int anInt) {
		cell.setTag(anInt);
	}

	public boolean isEnabled() {
		return cell.isEnabled();
	}

	public void setEnabled(boolean flag) {
		cell.setEnabled(flag);
	}

	public void setObjectValue(Object obj) {
		cell.setObjectValue(obj);
	}

	public String stringValue() {
		return cell.stringValue();
	}

	public void setStringValue(String aString) {
		cell.setStringValue(aString);
	}

	public float floatValue() {
		return cell.floatValue();
	}

	public void setFloatValue(float aFloat) {
		cell.setFloatValue(aFloat);
	}

	public NSFont font() {
		return cell.font();
	}

	public void setFont(NSFont fontObj) {
		cell.setFont(fontObj);
	}

	/**
	 * Unlike Cocoa, a null target gets no responder-chain search.
	 */
	public boolean sendAction(NSSelector theAction, Object theTarget) {
		return NSResponder.perform(theAction, theTarget, this);
	}

	public void performClick(Object sender) {
		cell.performClick(this);
	}
}
