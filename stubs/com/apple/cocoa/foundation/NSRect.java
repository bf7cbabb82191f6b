// Stand-in for the Cocoa Java bridge (Foundation): NSRect, an origin and a size in float units.
package com.apple.cocoa.foundation;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NSRect {
	private float x, y, width, height;

	public NSRect() {
	}

	public NSRect(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public NSRect(NSPoint origin, NSSize size) {
		this(origin.x(), origin.y(), size.width(), size.height());
	}

	/** Reads "{{x, y}, {w, h}}" (the form toString writes); missing numbers are 0. */
	public static NSRect fromString(String string) {
		float[] v = new float[4];
		Matcher m = Pattern.compile("-?[0-9.]+(?:[eE]-?[0-9]+)?").matcher(string);
		for (int i = 0; i < 4 && m.find(); i++)
			v[i] = Float.parseFloat(m.group());
		return new NSRect(v[0], v[1], v[2], v[3]);
	}

	public float x() {
		return x;
	}

	public float y() {
		return y;
	}

	public float width() {
		return width;
	}

	public float height() {
		return height;
	}

	public float maxX() {
		return x + width;
	}

	public float maxY() {
		return y + height;
	}

	public NSPoint origin() {
		return new NSPoint(x, y);
	}

	public NSSize size() {
		return new NSSize(width, height);
	}

	public String toString() {
		return "{" + origin() + ", " + size() + "}";
	}
}
