// Stand-in for the Cocoa Java bridge (Foundation): NSPropertyListSerialization, property lists read
// and written through dd-plist (XML and old-style text). Containers come back mutable (NSMutableArray,
// NSMutableDictionary), integers as Integer (Long when too big), reals as Double, booleans as
// Boolean, strings as String, data as NSData, dates as NSDate.
package com.apple.cocoa.foundation;

import com.dd.plist.ASCIIPropertyListParser;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.dd.plist.NSString;
import com.dd.plist.PropertyListParser;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

/**
 * Parsing goes text or bytes, then dd-plist, then fromPlist, which rebuilds each dictionary and
 * array recursively; a parse failure is printed and gives null. Writing goes the other way through
 * toPlist, which turns every dictionary key into its toString() and throws
 * IllegalArgumentException on a value it has no case for.
 */
public class NSPropertyListSerialization {
	/** Old-style (or XML) text; null when it cannot be parsed. */
	public static Object propertyListFromString(String string) {
		try {
			if (string.trim().startsWith("<"))
				return fromPlist(PropertyListParser.parse(string.getBytes(StandardCharsets.UTF_8)));
			return fromPlist(ASCIIPropertyListParser.parse(string));
		} catch (Exception e) {
			System.err.println("NSPropertyListSerialization: " + e);
			return null;
		}
	}

	/** XML (or any other dd-plist format) data; null when it cannot be parsed. */
	public static Object propertyListFromXMLData(NSData data) {
		try {
			return fromPlist(PropertyListParser.parse(data.bytes(0, data.length())));
		} catch (Exception e) {
			System.err.println("NSPropertyListSerialization: " + e);
			return null;
		}
	}

	public static NSData XMLDataFromPropertyList(Object plist) {
		return new NSData(toPlist(plist).toXMLPropertyList().getBytes(StandardCharsets.UTF_8));
	}

	static Object fromPlist(NSObject o) {
		if (o instanceof com.dd.plist.NSDictionary) {
			NSMutableDictionary dict = new NSMutableDictionary();
			for (Map.Entry<String, NSObject> e : ((com.dd.plist.NSDictionary)o).entrySet())
				dict.setObjectForKey(fromPlist(e.getValue()), e.getKey());
			return dict;
		}
		if (o instanceof com.dd.plist.NSArray) {
			NSMutableArray array = new NSMutableArray();
			for (NSObject element : ((com.dd.plist.NSArray)o).getArray())
				array.addObject(fromPlist(element));
			return array;
		}
		if (o instanceof NSNumber) {
			NSNumber n = (NSNumber)o;
			if (n.isBoolean())
				return Boolean.valueOf(n.boolValue());
			if (n.isInteger())
				return n.longValue() == n.intValue() ? (Object)Integer.valueOf(n.intValue()) : (Object)Long.valueOf(n.longValue());
			return Double.valueOf(n.doubleValue());
		}
		if (o instanceof NSString)
			return ((NSString)o).getContent();
		if (o instanceof com.dd.plist.NSData)
			return new NSData(((com.dd.plist.NSData)o).bytes());
		if (o instanceof com.dd.plist.NSDate)
			return new NSDate(((com.dd.plist.NSDate)o).getDate().getTime() / 1000.0, NSDate.DateFor1970);
		return o == null ? null : o.toJavaObject();
	}

	static NSObject toPlist(Object o) {
		if (o instanceof NSDictionary) {
			com.dd.plist.NSDictionary dict = new com.dd.plist.NSDictionary();
			for (Iterator it = ((NSDictionary)o).map.entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry)it.next();
				dict.put(e.getKey().toString(), toPlist(e.getValue()));
			}
			return dict;
		}
		if (o instanceof NSArray) {
			NSArray array = (NSArray)o;
			com.dd.plist.NSArray plist = new com.dd.plist.NSArray(array.count());
			for (int i = 0; i < array.count(); i++)
				plist.setValue(i, toPlist(array.objectAtIndex(i)));
			return plist;
		}
		if (o instanceof String)
			return new NSString((String)o);
		if (o instanceof Boolean)
			return new NSNumber(((Boolean)o).booleanValue());
		if (o instanceof Float)
			return new NSNumber(Double.parseDouble(o.toString()));
		if (o instanceof Double)
			return new NSNumber(((Double)o).doubleValue());
		if (o instanceof Number)
			return new NSNumber(((Number)o).longValue());
		if (o instanceof NSData)
			return new com.dd.plist.NSData(((NSData)o).bytes(0, ((NSData)o).length()));
		if (o instanceof NSDate)
			return new com.dd.plist.NSDate(new Date(Math.round(((NSDate)o).time * 1000)));
		throw new IllegalArgumentException("not a property list object: " + o);
	}
}
