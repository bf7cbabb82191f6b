// Stand-in for the Cocoa Java bridge (Foundation): NSNotification, a name and the object it is about.
package com.apple.cocoa.foundation;

public class NSNotification {
	private String name;
	private Object object;

	public NSNotification(String name, Object object) {
		this.name = name;
		this.object = object;
	}

	public String name() {
		return name;
	}

	public Object object() {
		return object;
	}
}
