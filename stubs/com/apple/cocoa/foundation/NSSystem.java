// Stand-in for the Cocoa Java bridge (Foundation): NSSystem; the home directory is the gmail.home
// setting (default: user.home).
package com.apple.cocoa.foundation;

public class NSSystem {
	public static String currentHomeDirectory() {
		return System.getProperty("gmail.home", System.getProperty("user.home"));
	}
}
