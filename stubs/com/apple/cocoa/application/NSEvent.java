// Stand-in for the Cocoa Java bridge (AppKit host): NSEvent, a key event as the console builds it.
package com.apple.cocoa.application;

/**
 * Holds only the characters and modifier flags its constructor is given.
 */
public class NSEvent {
	public static final int AlphaShiftKeyMask = 1 << 16;
	public static final int ShiftKeyMask = 1 << 17;
	public static final int ControlKeyMask = 1 << 18;
	public static final int AlternateKeyMask = 1 << 19;
	public static final int CommandKeyMask = 1 << 20;
	public static final int NumericPadKeyMask = 1 << 21;
	public static final int FunctionKeyMask = 1 << 23;

	String characters, charactersIgnoringModifiers;
	int modifierFlags;

	public NSEvent(String characters, String charactersIgnoringModifiers, int modifierFlags) {
		this.characters = characters;
		this.charactersIgnoringModifiers = charactersIgnoringModifiers;
		this.modifierFlags = modifierFlags;
	}

	public String characters() {
		return characters;
	}

	public String charactersIgnoringModifiers() {
		return charactersIgnoringModifiers;
	}

	public int modifierFlags() {
		return modifierFlags;
	}
}
