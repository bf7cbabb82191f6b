// Stand-in for the Cocoa Java bridge (Foundation): NSArray, an ordered list over java.util whose
// lookups use equals().
package com.apple.cocoa.foundation;

import java.util.ArrayList;
import java.util.Arrays;

public class NSArray {
	public static final int NotFound = Integer.MAX_VALUE;

	ArrayList list = new ArrayList();

	public NSArray() {
	}

	public NSArray(Object anObject) {
		list.add(anObject);
	}

	public NSArray(Object[] objects) {
		list.addAll(Arrays.asList(objects));
	}

	public int count() {
		return list.size();
	}

	public Object objectAtIndex(int index) {
		return list.get(index);
	}

	public Object lastObject() {
		return list.isEmpty() ? null : list.get(list.size() - 1);
	}

	/** Each element is asked whether it equals anObject; NotFound when none does. */
	public int indexOfObject(Object anObject) {
		for (int i = 0; i < list.size(); i++) {
			Object o = list.get(i);
			if (o == null ? anObject == null : o.equals(anObject))
				return i;
		}
		return NotFound;
	}

	public boolean containsObject(Object anObject) {
		return indexOfObject(anObject) != NotFound;
	}

	public NSEnumerator objectEnumerator() {
		return new NSEnumerator(new ArrayList(list).iterator());
	}

	public boolean equals(Object other) {
		return other instanceof NSArray && list.equals(((NSArray)other).list);
	}

	public int hashCode() {
		return list.hashCode();
	}

	public String toString() {
		return list.toString();
	}
}
