// Stand-in for the Cocoa Java bridge (Foundation): NSMutableArray, the changeable NSArray.
package com.apple.cocoa.foundation;

public class NSMutableArray extends NSArray {
	public NSMutableArray() {
	}

	public void addObject(Object anObject) {
		list.add(anObject);
	}

	public void insertObjectAtIndex(Object anObject, int index) {
		list.add(index, anObject);
	}

	public void replaceObjectAtIndex(int index, Object anObject) {
		list.set(index, anObject);
	}

	public void removeObjectAtIndex(int index) {
		list.remove(index);
	}

	/** Removes every element equal to anObject, as Cocoa does. */
	public void removeObject(Object anObject) {
		int i;
		while ((i = indexOfObject(anObject)) != NotFound)
			list.remove(i);
	}

	public void removeAllObjects() {
		list.clear();
	}
}
