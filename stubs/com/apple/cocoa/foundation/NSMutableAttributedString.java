// Stand-in for the Cocoa Java bridge (Foundation): NSMutableAttributedString, the changeable
// NSAttributedString (one attributes dictionary for the whole text).
package com.apple.cocoa.foundation;

/**
 * setAttributesInRange ignores the range and appended text drops its attributes, unlike Cocoa,
 * which keeps attributes per range.
 */
public class NSMutableAttributedString extends NSAttributedString {
	public NSMutableAttributedString() {
	}

	public NSMutableAttributedString(String string) {
		super(string);
	}

	public NSMutableAttributedString(String string, NSDictionary attributes) {
		super(string, attributes);
	}

	public void appendAttributedString(NSAttributedString attrString) {
		text = text + attrString.string();
	}

	public void replaceCharactersInRange(NSRange range, String string) {
		text = text.substring(0, range.location()) + string + text.substring(range.maxRange());
	}

	public void setAttributedString(NSAttributedString attrString) {
		text = attrString.string();
		attributes = attrString.attributes;
	}

	public void setAttributesInRange(NSDictionary attributes, NSRange range) {
		this.attributes = attributes;
	}
}
