// Stand-in for the Cocoa Java bridge (AppKit): NSScroller; its float value is the scroll position
// of its scroll view (0 at the top, 1 at the bottom).
package com.apple.cocoa.application;

public class NSScroller extends NSControl {
	NSScrollView scrollView;

	NSScroller(NSScrollView aScrollView) {
		scrollView = aScrollView;
	}

	public float floatValue() {
		NSView doc = scrollView.documentView();
		float range = doc == null ? 0 : doc.frame().height() - scrollView.frame().height();
		return range <= 0 ? 1 : Math.min(1, scrollView.scrollY / range);
	}
}
