// Stand-in for the Cocoa Java bridge (Foundation): NSDate, a moment kept as seconds since 1970.
package com.apple.cocoa.foundation;

public class NSDate {
	public static final NSDate DateFor1970 = new NSDate(0, null);

	final double time;

	public NSDate() {
		time = System.currentTimeMillis() / 1000.0;
	}

	/** The moment seconds after (before, when negative) aDate. */
	public NSDate(double seconds, NSDate aDate) {
		time = (aDate == null ? 0 : aDate.time) + seconds;
	}

	public double timeIntervalSinceDate(NSDate aDate) {
		return time - aDate.time;
	}

	public boolean equals(Object other) {
		return other instanceof NSDate && ((NSDate)other).time == time;
	}

	public int hashCode() {
		return Double.hashCode(time);
	}
}
