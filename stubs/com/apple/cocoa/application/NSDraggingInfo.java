// Stand-in for the Cocoa Java bridge (AppKit host): NSDraggingInfo, what a drop target is told of a drag.
package com.apple.cocoa.application;

public interface NSDraggingInfo {
	int DragOperationNone = 0;
	int DragOperationCopy = 1;
	int DragOperationMove = 16;

	NSPasteboard draggingPasteboard();

	Object draggingSource();
}
