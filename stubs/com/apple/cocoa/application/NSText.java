// Stand-in for the Cocoa Java bridge (AppKit): NSText keeps its text (in an NSTextStorage), the
// selection and the settings; it tells its delegate of changes as Cocoa does (textDidChange,
// textViewDidChangeSelection). Its height grows with the text (an estimate from the font).
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSPoint;
import com.apple.cocoa.foundation.NSRange;
import com.apple.cocoa.foundation.NSRect;

public class NSText extends NSView {
	final NSTextStorage storage = new NSTextStorage();
	NSRange selection = new NSRange(0, 0);
	Object delegate;
	boolean editable = true, selectable = true, richText = true, drawsBackground = true;
	NSFont font = NSFont.userFontOfSize(0);
	NSColor textColor = NSColor.blackColor(), backgroundColor = NSColor.whiteColor();
	int alignment;

	public NSText() {
		super();
	}

	public NSText(NSRect frameRect) {
		super(frameRect);
	}

	public String string() {
		return storage.string();
	}

	// the selection moves to the end of the new text
	public void setString(String aString) {
		storage.replaceCharactersInRange(new NSRange(0, storage.length()), aString == null ? "" : aString);
		if (selection.location() != storage.length() || selection.length() != 0)
			setSelectedRange(new NSRange(storage.length(), 0));
	}

	public NSRange selectedRange() {
		int loc = Math.min(selection.location(), storage.length());
		return new NSRange(loc, Math.min(selection.length(), storage.length() - loc));
	}

	public void setSelectedRange(NSRange aRange) {
		selection = aRange;
		NSResponder.notify(delegate, "textViewDidChangeSelection", "NSTextViewDidChangeSelectionNotification", this);
	}

	// the notification of an edit (typing)
	public void didChangeText() {
		NSResponder.notify(delegate, "textDidChange", "NSTextDidChangeNotification", this);
	}

	public void scrollRangeToVisible(NSRange aRange) {
		float y = heightOf(string().substring(0, Math.min(aRange.location(), storage.length()))) - lineHeight();
		NSRect visible = visibleRect();
		if (y < visible.y() || y + lineHeight() > visible.y() + visible.height()) scrollPoint(new NSPoint(0, y));
	}

	public NSRect frame() {
		NSRect f = super.frame();
		return new NSRect(f.x(), f.y(), f.width(), Math.max(f.height(), heightOf(string())));
	}

	float lineHeight() {
		return new NSLayoutManager().defaultLineHeightForFont(font);
	}

	// the lines the text takes at the view's width, times the line height
	float heightOf(String text) {
		float width = super.frame().width(), lines = 0;
		for (String para : text.split("\n", -1))
			lines += width <= 0 ? 1 : Math.max(1, (float) Math.ceil(font.widthOfString(para) / width));
		return lines * lineHeight();
	}

	public Object delegate() {
		return delegate;
	}

	public void setDelegate(Object anObject) {
		delegate = anObject;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean flag) {
		editable = flag;
	}

	public boolean isSelectable() {
		return selectable;
	}

	public void setSelectable(boolean flag) {
		selectable = flag;
	}

	public boolean isRichText() {
		return richText;
	}

	public void setRichText(boolean flag) {
		richText = flag;
	}

	public NSFont font() {
		return font;
	}

	public void setFont(NSFont aFont) {
		font = aFont;
	}

	public NSColor textColor() {
		return textColor;
	}

	public void setTextColor(NSColor aColor) {
		textColor = aColor;
	}

	public NSColor backgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(NSColor aColor) {
		backgroundColor = aColor;
	}

	public void setDrawsBackground(boolean flag) {
		drawsBackground = flag;
	}

	public int alignment() {
		return alignment;
	}

	public void setAlignment(int mode) {
		alignment = mode;
	}
}
