// Stand-in for the Cocoa Java bridge (AppKit): NSTextStorage, the text a text view shows.
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSMutableAttributedString;

public class NSTextStorage extends NSMutableAttributedString {
	public NSTextStorage() {
	}
}
