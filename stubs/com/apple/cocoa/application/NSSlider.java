// Stand-in for the Cocoa Java bridge (AppKit): NSSlider, a control holding a number between its bounds.
package com.apple.cocoa.application;

public class NSSlider extends NSControl {
	double minValue = 0, maxValue = 1;
	boolean tickMarkValuesOnly;

	public NSSlider() {
		super();
	}

	public void setMinValue(double aDouble) {
		minValue = aDouble;
	}

	public void setMaxValue(double aDouble) {
		maxValue = aDouble;
	}

	public void setAllowsTickMarkValuesOnly(boolean flag) {
		tickMarkValuesOnly = flag;
	}
}
