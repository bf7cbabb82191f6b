// Stand-in for the Cocoa Java bridge (Foundation): NSPoint, a point in float coordinates.
package com.apple.cocoa.foundation;

public class NSPoint {
	private float x, y;

	public NSPoint() {
	}

	public NSPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float x() {
		return x;
	}

	public float y() {
		return y;
	}

	public String toString() {
		return "{" + x + ", " + y + "}";
	}
}
