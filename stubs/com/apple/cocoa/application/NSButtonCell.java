// Stand-in for the Cocoa Java bridge (AppKit): NSButtonCell; its button type says how a click
// changes the state (push on/off, toggle, switch and on/off flip it, radio turns it on).
package com.apple.cocoa.application;

public class NSButtonCell extends NSCell {
	int buttonType;
	int bezelStyle;
	int imagePosition, highlightsBy;
	boolean transparent;
	String keyEquivalent = "";

	public NSButtonCell() {
	}

	public NSButtonCell(NSImage image) {
		super(image);
	}

	public void setButtonType(int aType) {
		buttonType = aType;
	}

	public void setBezelStyle(int bezelStyle) {
		this.bezelStyle = bezelStyle;
	}

	public void setImagePosition(int aPosition) {
		imagePosition = aPosition;
	}

	public void setHighlightsBy(int aType) {
		highlightsBy = aType;
	}

	public void setTransparent(boolean flag) {
		transparent = flag;
	}

	public void setKeyEquivalent(String aKeyEquivalent) {
		keyEquivalent = aKeyEquivalent;
	}

	void changeState() {
		if (buttonType == 4) setState(OnState);
		else if (buttonType == 1 || buttonType == 2 || buttonType == 3 || buttonType == 6)
			setState(state() == OnState ? OffState : OnState);
	}
}
