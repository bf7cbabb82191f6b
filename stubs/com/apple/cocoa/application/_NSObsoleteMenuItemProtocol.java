// Stand-in for the Cocoa Java bridge (AppKit): the menu item protocol menu validation is given.
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSSelector;

public interface _NSObsoleteMenuItemProtocol {
	int tag();

	String title();

	NSSelector action();

	Object target();

	boolean isEnabled();

	void setEnabled(boolean flag);
}
