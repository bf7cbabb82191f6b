// Stand-in for the Cocoa Java bridge (AppKit): NSMenuItem, a title with target/action, tag,
// key equivalent and submenu.
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSSelector;

/**
 * Holds title, action, target, key equivalent, tag, enabled flag and submenu with plain accessors;
 * toString gives the bare title.
 */
public class NSMenuItem implements _NSObsoleteMenuItemProtocol {
	String title = "";
	NSSelector action;
	Object target;
	String keyEquivalent = "";
	int tag;
	boolean enabled = true;
	NSMenu submenu;

	public NSMenuItem() {
	}

	public NSMenuItem(String itemName, NSSelector anAction, String charCode) {
		title = itemName;
		action = anAction;
		keyEquivalent = charCode;
	}

	public String title() {
		return title;
	}

	public void setTitle(String aString) {
		title = aString;
	}

	public NSSelector action() {
		return action;
	}

	public void setAction(NSSelector aSelector) {
		action = aSelector;
	}

	public Object target() {
		return target;
	}

	public void setTarget(Object anObject) {
		target = anObject;
	}

	public int tag() {
		return tag;
	}

	public void setTag(int anInt) {
		tag = anInt;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean flag) {
		enabled = flag;
	}

	public String keyEquivalent() {
		return keyEquivalent;
	}

	public void setKeyEquivalent(String aString) {
		keyEquivalent = aString;
	}

	public NSMenu submenu() {
		return submenu;
	}

	public void setSubmenu(NSMenu aSubmenu) {
		submenu = aSubmenu;
	}

	public String toString() {
		return title;
	}
}
