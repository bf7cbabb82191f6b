// Stand-in for the Cocoa Java bridge (Foundation): NSEnumerator, a java.util.Enumeration over the
// objects it is handed.
package com.apple.cocoa.foundation;

import java.util.Enumeration;
import java.util.Iterator;

public class NSEnumerator implements Enumeration {
	private Iterator iterator;

	public NSEnumerator(Iterator iterator) {
		this.iterator = iterator;
	}

	public boolean hasMoreElements() {
		return iterator.hasNext();
	}

	public Object nextElement() {
		return iterator.next();
	}
}
