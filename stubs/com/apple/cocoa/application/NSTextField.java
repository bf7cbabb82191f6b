// Stand-in for the Cocoa Java bridge (AppKit): NSTextField, a text control over an NSTextFieldCell;
// its delegate is told of typed text (controlTextDidChange) by the console.
package com.apple.cocoa.application;

public class NSTextField extends NSControl {
	Object delegate;

	public NSTextField() {
		super();
		setCell(new NSTextFieldCell());
	}

	public Object delegate() {
		return delegate;
	}

	public void setDelegate(Object anObject) {
		delegate = anObject;
	}

	public void setEditable(boolean flag) {
		cell().setEditable(flag);
	}
}
