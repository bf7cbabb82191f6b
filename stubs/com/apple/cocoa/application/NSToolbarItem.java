// Stand-in for the Cocoa Java bridge (AppKit): NSToolbarItem, an identifier with label, image and
// target/action; validate() asks the target (validateToolbarItem) as Cocoa does.
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSSelector;

public class NSToolbarItem {
	public interface ItemValidation {
		boolean validateToolbarItem(NSToolbarItem theItem);
	}

	final String identifier;
	String label = "", paletteLabel = "", toolTip;
	NSImage image;
	Object target;
	NSSelector action;
	boolean enabled = true;

	public NSToolbarItem(String itemIdentifier) {
		identifier = itemIdentifier;
	}

	public String itemIdentifier() {
		return identifier;
	}

	public String label() {
		return label;
	}

	public void setLabel(String aLabel) {
		label = aLabel;
	}

	public void setPaletteLabel(String aLabel) {
		paletteLabel = aLabel;
	}

	public void setToolTip(String aString) {
		toolTip = aString;
	}

	public void setImage(NSImage anImage) {
		image = anImage;
	}

	public Object target() {
		return target;
	}

	public void setTarget(Object anObject) {
		target = anObject;
	}

	public NSSelector action() {
		return action;
	}

	public void setAction(NSSelector aSelector) {
		action = aSelector;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean flag) {
		enabled = flag;
	}

	public void validate() {
		// A null target is not looked up along the responder chain here, unlike Cocoa, so such an
		// item keeps its current enabled state.
		if (target instanceof ItemValidation) setEnabled(((ItemValidation) target).validateToolbarItem(this));
	}
}
