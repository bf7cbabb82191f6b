// Stand-in for the Cocoa Java bridge (Foundation): NSAutoreleasePool; Java collects garbage itself,
// so pushing and popping a pool does nothing.
package com.apple.cocoa.foundation;

public class NSAutoreleasePool {
	public static int push() {
		return 0;
	}

	public static void pop(int pool) {
	}
}
