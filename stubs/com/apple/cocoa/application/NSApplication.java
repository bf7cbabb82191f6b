// Stand-in for the Cocoa Java bridge (AppKit host): NSApplication, the shared application: its
// delegate, main menu, key and main windows, sheets and action sending. main() starts the program
// (MainMenu nib, main window key) and runs the loop with the console (StandInConsole).
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSSelector;

import java.util.Hashtable;
import java.util.Vector;

public class NSApplication extends NSResponder {
	static NSApplication shared;
	Object delegate;
	NSMenu mainMenu;
	NSWindow keyWindow, mainWindow;
	final Vector ordered = new Vector(); // windows in the order they became key
	final Hashtable sheets = new Hashtable(); // window -> the sheet on it

	public static synchronized NSApplication sharedApplication() {
		if (shared == null) shared = new NSApplication();
		return shared;
	}

	public static void main(String[] args) {
		StandInConsole.launch();
		StandInConsole.run();
		System.exit(0);
	}

	public Object delegate() {
		return delegate;
	}

	public void setDelegate(Object anObject) {
		delegate = anObject;
	}

	public NSMenu mainMenu() {
		return mainMenu;
	}

	public void setMainMenu(NSMenu aMenu) {
		mainMenu = aMenu;
	}

	public NSWindow keyWindow() {
		return keyWindow;
	}

	public NSWindow mainWindow() {
		return mainWindow;
	}

	// the sheet is shown on the window until endSheet (the code calling this hides it with orderOut); the console
	// may now click its buttons. While a sheet is on it, a window shows no other.
	public void beginSheet(NSWindow sheet, NSWindow docWindow, Object modalDelegate, NSSelector didEndSelector, Object contextInfo) {
		if (sheets.containsKey(docWindow)) return;
		sheets.put(docWindow, sheet);
		sheet.orderFront(null);
		StandInConsole.say("sheet: " + sheet.title());
	}

	public void endSheet(NSWindow sheet) {
		sheets.values().remove(sheet);
	}

	public void terminate(Object sender) {
		StandInConsole.quit();
	}

	// who gets an action: the target, or without one the first that has the method along the
	// responder chain: key window's first responder, key window, its delegate and controller,
	// the same for the main window, the application and its delegate
	public Object targetForAction(NSSelector action, Object target) {
		if (target != null) return target;
		Vector chain = new Vector();
		NSWindow[] windows = {keyWindow, mainWindow};
		for (int i = 0; i < 2; i++) {
			if (windows[i] == null) continue;
			chain.addElement(windows[i].firstResponder());
			chain.addElement(windows[i]);
			chain.addElement(windows[i].delegate());
			chain.addElement(windows[i].windowController());
		}
		chain.addElement(this);
		chain.addElement(delegate);
		String name = action.name();
		for (int i = 0; i < chain.size(); i++) {
			Object o = chain.elementAt(i);
			if (o != null && (NSResponder.find(o, name, 1) != null || NSResponder.find(o, name, 0) != null)) return o;
		}
		return null;
	}

	public boolean sendAction(NSSelector action, Object target, Object sender) {
		return action != null && NSResponder.perform(action, targetForAction(action, target), sender);
	}
}
