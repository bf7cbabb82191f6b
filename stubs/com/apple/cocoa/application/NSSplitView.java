// Stand-in for the Cocoa Java bridge (AppKit): NSSplitView lays its subviews side by side
// (vertical) or one above the other, with dividers between them.
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSRect;
import com.apple.cocoa.foundation.NSSize;

public class NSSplitView extends NSView {
	boolean vertical;
	Object delegate;

	public NSSplitView() {
		super();
	}

	public void setVertical(boolean flag) {
		vertical = flag;
	}

	public float dividerThickness() {
		return 9;
	}

	public void setDelegate(Object anObject) {
		delegate = anObject;
	}

	// a resized split view lays its subviews out again
	public void resizeSubviewsWithOldSize(NSSize oldSize) {
		if (oldSize.width() != frame().width() || oldSize.height() != frame().height()) adjustSubviews();
	}

	// the subviews fill the split view: their sizes along the split keep their proportions
	public void adjustSubviews() {
		int n = subviews.size();
		if (n == 0) return;
		NSRect f = frame();
		float total = vertical ? f.width() : f.height(), sum = 0;
		for (int i = 0; i < n; i++) {
			NSRect r = ((NSView) subviews.elementAt(i)).frame();
			sum += vertical ? r.width() : r.height();
		}
		float room = Math.max(0, total - dividerThickness() * (n - 1)), pos = 0;
		for (int i = 0; i < n; i++) {
			NSView v = (NSView) subviews.elementAt(i);
			NSRect r = v.frame();
			float size = sum > 0 ? (vertical ? r.width() : r.height()) * room / sum : room / n;
			v.setFrame(vertical ? new NSRect(pos, 0, size, f.height()) : new NSRect(0, pos, f.width(), size));
			pos += size + dividerThickness();
		}
	}
}
