// Stand-in for the Cocoa Java bridge (AppKit): NSFileWrapper for a file on disk.
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSPathUtilities;

public class NSFileWrapper {
	final String path;

	public NSFileWrapper(String path, boolean serializable) {
		this.path = path;
	}

	public String filename() {
		return NSPathUtilities.lastPathComponent(path);
	}

	// the file's icon: the stand-in's image stands for the file itself
	public NSImage icon() {
		return new NSImage(path, true);
	}
}
