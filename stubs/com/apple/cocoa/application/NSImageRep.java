// Stand-in for the Cocoa Java bridge (AppKit): NSImageRep, an image file's path.
package com.apple.cocoa.application;

import java.io.File;

public class NSImageRep {
	final String path;

	NSImageRep(String path) {
		this.path = path;
	}

	// null when there is no such file
	public static NSImageRep imageRepWithContentsOfFile(String filename) {
		return filename != null && new File(filename).isFile() ? new NSImageRep(filename) : null;
	}
}
