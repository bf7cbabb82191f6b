// Stand-in for the Cocoa Java bridge (Foundation): NSObjectiveCSelector, a selector named in
// Objective-C form ("putImage:"): the method name is the part before the first colon, and it takes
// one argument per colon.
package com.apple.cocoa.foundation._private;

import com.apple.cocoa.foundation.NSSelector;

public class NSObjectiveCSelector extends NSSelector {
	public NSObjectiveCSelector(String selector) {
		super(selector.indexOf(':') < 0 ? selector : selector.substring(0, selector.indexOf(':')),
			argumentTypes(selector));
	}

	private static Class[] argumentTypes(String selector) {
		Class[] types = new Class[selector.replaceAll("[^:]", "").length()];
		java.util.Arrays.fill(types, Object.class);
		return types;
	}
}
