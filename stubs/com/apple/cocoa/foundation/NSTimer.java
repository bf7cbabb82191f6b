// Stand-in for the Cocoa Java bridge (Foundation): NSTimer. Once added to the run loop it fires
// (sends its selector to its target, the timer being the argument) when due while the loop runs;
// a repeating timer is re-armed, another one is invalidated after firing.
package com.apple.cocoa.foundation;

public class NSTimer {
	private double interval;
	private Object target;
	private NSSelector selector;
	private boolean repeats;
	private volatile boolean valid = true;
	long fireTime;

	public NSTimer(double seconds, Object target, NSSelector selector, Object userInfo, boolean repeats) {
		this.interval = Math.max(seconds, 0.0001);
		this.target = target;
		this.selector = selector;
		this.repeats = repeats;
		fireTime = System.currentTimeMillis() + Math.round(seconds * 1000);
	}

	public void fire() {
		if (!valid)
			return;
		if (!repeats)
			valid = false;
		selector.invoke(target, this);
	}

	public void invalidate() {
		valid = false;
	}

	public boolean isValid() {
		return valid;
	}

	boolean repeats() {
		return repeats;
	}

	/** Arms the timer for its next firing after now. */
	void rearm() {
		fireTime = System.currentTimeMillis() + Math.round(interval * 1000);
	}
}
