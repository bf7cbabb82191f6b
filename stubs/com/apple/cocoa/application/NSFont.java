// Stand-in for the Cocoa Java bridge (AppKit): NSFont, a font name and size; the families are a
// short fixed list and widths are a plain estimate from the size.
package com.apple.cocoa.application;

public class NSFont {
	static final String[] FAMILIES = { "Courier", "Helvetica", "Lucida Grande", "Monaco", "Osaka", "Times" };

	final String name;
	final float size;

	NSFont(String name, float size) {
		this.name = name;
		this.size = size;
	}

	static boolean isAvailable(String family) {
		for (int i = 0; i < FAMILIES.length; i++)
			if (FAMILIES[i].equals(family)) return true;
		return false;
	}

	// null when the font's family is not installed
	public static NSFont fontWithNameAndSize(String fontName, float fontSize) {
		if (fontName == null || !isAvailable(fontName.split("-")[0])) return null;
		return new NSFont(fontName, fontSize > 0 ? fontSize : 12);
	}

	public static NSFont userFontOfSize(float fontSize) {
		return new NSFont("Helvetica", fontSize > 0 ? fontSize : 12);
	}

	public String fontName() {
		return name;
	}

	public String familyName() {
		return name.split("-")[0];
	}

	public float pointSize() {
		return size;
	}

	public float descender() {
		return -size / 4;
	}

	// half the size for a narrow character, the whole size for a wide one
	public float widthOfString(String aString) {
		float w = 0;
		for (int i = 0; i < aString.length(); i++)
			w += aString.charAt(i) < 0x2E80 ? size * 0.5f : size;
		return w;
	}
}
