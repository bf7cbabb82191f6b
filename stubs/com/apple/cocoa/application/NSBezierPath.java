// Stand-in for the Cocoa Java bridge (AppKit): NSBezierPath keeps its rectangle; fill() draws nothing.
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSRect;

public class NSBezierPath {
	final NSRect rect;

	NSBezierPath(NSRect rect) {
		this.rect = rect;
	}

	public static NSBezierPath bezierPathWithRect(NSRect aRect) {
		return new NSBezierPath(aRect);
	}

	public void fill() {
	}
}
