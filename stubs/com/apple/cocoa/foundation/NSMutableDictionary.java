// Stand-in for the Cocoa Java bridge (Foundation): NSMutableDictionary, the changeable NSDictionary.
package com.apple.cocoa.foundation;

public class NSMutableDictionary extends NSDictionary {
	public NSMutableDictionary() {
	}

	public void setObjectForKey(Object anObject, Object aKey) {
		map.put(aKey, anObject);
	}

	public void addEntriesFromDictionary(NSDictionary otherDictionary) {
		map.putAll(otherDictionary.map);
	}

	public void removeObjectForKey(Object aKey) {
		map.remove(aKey);
	}
}
