// Stand-in for the Cocoa Java bridge (Foundation): NSDictionary, a key/value table over java.util
// (keys compared with equals(), kept in insertion order).
package com.apple.cocoa.foundation;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class NSDictionary {
	LinkedHashMap map = new LinkedHashMap();

	public NSDictionary() {
	}

	public int count() {
		return map.size();
	}

	public Object objectForKey(Object aKey) {
		return map.get(aKey);
	}

	public NSArray allKeys() {
		return new NSArray(map.keySet().toArray());
	}

	public NSEnumerator keyEnumerator() {
		return new NSEnumerator(new ArrayList(map.keySet()).iterator());
	}

	public NSEnumerator objectEnumerator() {
		return new NSEnumerator(new ArrayList(map.values()).iterator());
	}

	public boolean equals(Object other) {
		return other instanceof NSDictionary && map.equals(((NSDictionary)other).map);
	}

	public int hashCode() {
		return map.hashCode();
	}

	public String toString() {
		return map.toString();
	}
}
