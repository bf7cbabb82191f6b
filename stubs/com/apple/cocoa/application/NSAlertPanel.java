// Stand-in for the Cocoa Java bridge (AppKit host): NSAlertPanel prints the alert and answers at once
// with the answer given beforehand (console `answer`), else the default button.
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSSelector;

public class NSAlertPanel {
	public static final int DefaultReturn = 1;
	public static final int AlternateReturn = 0;
	public static final int OtherReturn = -1;

	static int preset = DefaultReturn; // the next alert's answer

	public static int runAlert(String title, String message, String defaultButton, String alternateButton, String otherButton) {
		int answer = preset;
		preset = DefaultReturn;
		String button = answer == AlternateReturn ? alternateButton : answer == OtherReturn ? otherButton : null;
		if (button == null) {
			answer = DefaultReturn;
			button = defaultButton == null ? "OK" : defaultButton;
		}
		StandInConsole.say("alert: " + title + ": " + message + " -> " + button);
		return answer;
	}

	public static void beginAlertSheet(String title, String defaultButton, String alternateButton, String otherButton,
			NSWindow docWindow, Object modalDelegate, NSSelector didEndSelector, NSSelector didDismissSelector,
			Object contextInfo, String message) {
		int answer = runAlert(title, message, defaultButton, alternateButton, otherButton);
		NSPanel sheet = new NSPanel();
		if (didEndSelector != null) didEndSelector.invoke(modalDelegate, new Object[] {sheet, Integer.valueOf(answer), contextInfo});
		if (didDismissSelector != null) didDismissSelector.invoke(modalDelegate, new Object[] {sheet, Integer.valueOf(answer), contextInfo});
	}
}
