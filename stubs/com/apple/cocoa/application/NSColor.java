// Stand-in for the Cocoa Java bridge (AppKit): NSColor, red, green, blue and alpha; set() draws nothing.
package com.apple.cocoa.application;

public class NSColor {
	final float red, green, blue, alpha;

	NSColor(float red, float green, float blue, float alpha) {
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.alpha = alpha;
	}

	public static NSColor colorWithCalibratedRGB(float red, float green, float blue, float alpha) {
		return new NSColor(red, green, blue, alpha);
	}

	public static NSColor blackColor() {
		return new NSColor(0, 0, 0, 1);
	}

	public static NSColor whiteColor() {
		return new NSColor(1, 1, 1, 1);
	}

	public void set() {
	}
}
