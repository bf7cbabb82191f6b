// Stand-in for the Cocoa Java bridge (Foundation): NSRange, a location and a length.
package com.apple.cocoa.foundation;

public class NSRange {
	private int location, length;

	public NSRange() {
	}

	public NSRange(int location, int length) {
		this.location = location;
		this.length = length;
	}

	public int location() {
		return location;
	}

	public int length() {
		return length;
	}

	public int maxRange() {
		return location + length;
	}
}
