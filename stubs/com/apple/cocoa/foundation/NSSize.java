// Stand-in for the Cocoa Java bridge (Foundation): NSSize, a width and height in float units.
package com.apple.cocoa.foundation;

public class NSSize {
	private float width, height;

	public NSSize() {
	}

	public NSSize(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public float width() {
		return width;
	}

	public float height() {
		return height;
	}

	public String toString() {
		return "{" + width + ", " + height + "}";
	}
}
