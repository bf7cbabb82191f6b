// Stand-in for the Cocoa Java bridge (AppKit): NSImage holds the path of its image file (or of
// its representations); it is valid when that file exists.
package com.apple.cocoa.application;

import java.io.File;
import java.util.Vector;

public class NSImage {
	String path;
	final Vector reps = new Vector();

	public NSImage() {
	}

	public NSImage(String fileName, boolean byReference) {
		path = fileName;
	}

	public void addRepresentation(NSImageRep imageRep) {
		if (imageRep != null) reps.addElement(imageRep);
	}

	public boolean isValid() {
		if (path == null && !reps.isEmpty()) return true;
		return path != null && new File(path).isFile();
	}
}
