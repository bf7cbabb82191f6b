// Stand-in for the Cocoa Java bridge (AppKit): NSScrollView shows a part of its document view;
// it keeps how far the document is scrolled.
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSRect;

public class NSScrollView extends NSView {
	NSView documentView;
	float scrollY;
	float lineScroll = 10;
	final NSScroller verticalScroller = new NSScroller(this);

	public NSScrollView() {
		super();
	}

	public NSView documentView() {
		return documentView;
	}

	public void setDocumentView(NSView aView) {
		if (documentView != null) documentView.removeFromSuperview();
		documentView = aView;
		scrollY = 0;
		if (aView != null) addSubview(aView);
	}

	public NSRect documentVisibleRect() {
		return new NSRect(0, scrollY, frame().width(), frame().height());
	}

	void scrollTo(float y) {
		float max = documentView == null ? 0 : documentView.frame().height() - frame().height();
		scrollY = Math.max(0, Math.min(y, max));
	}

	public float lineScroll() {
		return lineScroll;
	}

	public NSScroller verticalScroller() {
		return verticalScroller;
	}
}
