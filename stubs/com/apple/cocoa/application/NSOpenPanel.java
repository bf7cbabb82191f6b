// Stand-in for the Cocoa Java bridge (AppKit host): NSOpenPanel answers at once with the files given
// beforehand (console `open`), or is cancelled when none were given.
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSArray;
import com.apple.cocoa.foundation.NSSelector;

public class NSOpenPanel extends NSPanel {
	static NSArray preset; // the next panel's files
	NSArray filenames = new NSArray();
	String prompt = "";
	boolean canChooseFiles = true, canChooseDirectories, allowsMultipleSelection;

	public static NSOpenPanel openPanel() {
		return new NSOpenPanel();
	}

	public void setCanChooseFiles(boolean flag) {
		canChooseFiles = flag;
	}

	public void setCanChooseDirectories(boolean flag) {
		canChooseDirectories = flag;
	}

	public void setAllowsMultipleSelection(boolean flag) {
		allowsMultipleSelection = flag;
	}

	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}

	public NSArray filenames() {
		return filenames;
	}

	public void beginSheetForDirectory(String path, String name, NSArray fileTypes, NSWindow docWindow,
			Object modalDelegate, NSSelector didEndSelector, Object contextInfo) {
		NSArray files = preset;
		preset = null;
		filenames = files == null ? new NSArray() : files;
		StandInConsole.say("open panel: " + prompt + " -> " + (files == null ? "cancel" : files.toString()));
		int code = files == null ? CancelButton : OKButton;
		if (didEndSelector != null) didEndSelector.invoke(modalDelegate, new Object[] {this, Integer.valueOf(code), contextInfo});
	}
}
