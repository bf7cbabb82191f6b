// Stand-in for the Cocoa Java bridge (AppKit): NSTextAttachment, a file put into a text.
package com.apple.cocoa.application;

public class NSTextAttachment {
	final NSFileWrapper fileWrapper;

	public NSTextAttachment(NSFileWrapper aWrapper) {
		fileWrapper = aWrapper;
	}

	public NSFileWrapper fileWrapper() {
		return fileWrapper;
	}
}
