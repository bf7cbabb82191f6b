// Stand-in for the Cocoa Java bridge (AppKit): NSView keeps its frame and its place in the view tree;
// nothing is drawn, display() just calls drawRect.
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSArray;
import com.apple.cocoa.foundation.NSPoint;
import com.apple.cocoa.foundation.NSRect;
import com.apple.cocoa.foundation.NSSize;

import java.util.Vector;

public class NSView extends NSResponder {
	NSRect frame;
	NSView superview;
	final Vector subviews = new Vector();
	NSWindow window; // set by the window on its content view
	boolean needsDisplay;
	int autoresizingMask;
	String toolTip;
	NSArray draggedTypes;

	public NSView() {
		this(new NSRect(0, 0, 0, 0));
	}

	public NSView(NSRect frameRect) {
		frame = frameRect;
	}

	public NSRect frame() {
		return frame;
	}

	public NSRect bounds() {
		return new NSRect(0, 0, frame().width(), frame().height());
	}

	public void setFrame(NSRect aRect) {
		NSSize old = frame.size();
		frame = aRect;
		resizeSubviewsWithOldSize(old);
	}

	// subviews made width- or height-sizable (autoresizingMask 2, 16) follow a change of size
	public void resizeSubviewsWithOldSize(NSSize oldSize) {
		float dw = frame.width() - oldSize.width(), dh = frame.height() - oldSize.height();
		// Only the width- and height-sizable flags are honoured: margin flags never move a
		// subview, and each sizable subview takes the whole change. Cocoa shares the change among
		// all the flexible parts and moves origins as well.
		for (int i = 0; i < subviews.size() && (dw != 0 || dh != 0); i++) {
			NSView v = (NSView) subviews.elementAt(i);
			if ((v.autoresizingMask & 18) != 0)
				v.setFrameSize(new NSSize(v.frame.width() + ((v.autoresizingMask & 2) != 0 ? dw : 0), v.frame.height() + ((v.autoresizingMask & 16) != 0 ? dh : 0)));
		}
	}

	public void setFrameSize(NSSize size) {
		setFrame(new NSRect(frame.x(), frame.y(), size.width(), size.height()));
	}

	public void setFrameOrigin(NSPoint origin) {
		setFrame(new NSRect(origin.x(), origin.y(), frame.width(), frame.height()));
	}

	public NSView superview() {
		return superview;
	}

	public NSArray subviews() {
		return new NSArray(subviews.toArray());
	}

	public void addSubview(NSView aView) {
		aView.removeFromSuperview();
		subviews.addElement(aView);
		aView.superview = this;
	}

	public void removeFromSuperview() {
		if (superview != null) superview.subviews.removeElement(this);
		superview = null;
	}

	public void removeFromSuperviewWithoutNeedingDisplay() {
		removeFromSuperview();
	}

	public NSWindow window() {
		return superview != null ? superview.window() : window;
	}

	public NSScrollView enclosingScrollView() {
		for (NSView v = superview; v != null; v = v.superview)
			if (v instanceof NSScrollView) return (NSScrollView) v;
		return null;
	}

	// the part of the view its scroll view shows (all of it outside a scroll view)
	public NSRect visibleRect() {
		NSScrollView sv = enclosingScrollView();
		if (sv == null || sv.documentView() != this) return bounds();
		NSRect r = sv.documentVisibleRect();
		return new NSRect(0, r.y(), frame().width(), Math.min(r.height(), frame().height()));
	}

	public void scrollPoint(NSPoint aPoint) {
		NSScrollView sv = enclosingScrollView();
		// The x of the point is ignored, and only a scroll view's own document view scrolls. Cocoa
		// scrolls the nearest clip view along both axes.
		if (sv != null && sv.documentView() == this) sv.scrollTo(aPoint.y());
	}

	public void setNeedsDisplay(boolean flag) {
		needsDisplay = flag;
	}

	public void display() {
		needsDisplay = false;
		drawRect(bounds());
		for (int i = 0; i < subviews.size(); i++)
			((NSView) subviews.elementAt(i)).display();
	}

	public void drawRect(NSRect aRect) {
	}

	public int autoresizingMask() {
		return autoresizingMask;
	}

	public void setAutoresizingMask(int mask) {
		autoresizingMask = mask;
	}

	public String toolTip() {
		return toolTip;
	}

	public void setToolTip(String string) {
		toolTip = string;
	}

	public void registerForDraggedTypes(NSArray types) {
		draggedTypes = types;
	}

	public NSArray registeredDraggedTypes() {
		return draggedTypes;
	}
}
