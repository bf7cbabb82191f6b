// Stand-in for the Cocoa Java bridge (AppKit): NSTextView, the text view: its storage, typed text
// (insertText) and the typing attributes.
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSAttributedString;
import com.apple.cocoa.foundation.NSMutableDictionary;
import com.apple.cocoa.foundation.NSRange;
import com.apple.cocoa.foundation.NSRect;

public class NSTextView extends NSText {
	boolean allowsUndo, importsGraphics;

	public NSTextView() {
		super();
	}

	public NSTextView(NSRect frameRect) {
		super(frameRect);
	}

	public NSTextStorage textStorage() {
		return storage;
	}

	public NSAttributedString attributedSubstringWithRange(NSRange aRange) {
		return storage.attributedSubstringFromRange(aRange);
	}

	// typed text (a String or an NSAttributedString) replaces the selection, as typing does
	public void insertText(Object aString) {
		String text = aString instanceof NSAttributedString ? ((NSAttributedString) aString).string() : aString.toString();
		NSRange r = selectedRange();
		storage.replaceCharactersInRange(r, text);
		didChangeText();
		setSelectedRange(new NSRange(r.location() + text.length(), 0));
	}

	public NSMutableDictionary typingAttributes() {
		NSMutableDictionary attributes = new NSMutableDictionary();
		attributes.setObjectForKey(font, "NSFont");
		attributes.setObjectForKey(textColor, "NSColor");
		return attributes;
	}

	public boolean allowsUndo() {
		return allowsUndo;
	}

	public void setAllowsUndo(boolean flag) {
		allowsUndo = flag;
	}

	public boolean importsGraphics() {
		return importsGraphics;
	}

	public void setImportsGraphics(boolean flag) {
		importsGraphics = flag;
	}
}
