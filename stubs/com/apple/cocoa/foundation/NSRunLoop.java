// Stand-in for the Cocoa Java bridge (Foundation): NSRunLoop, the one main loop. Timers may be added
// from any thread; they fire on the thread running the loop (runUntilDate), in the order they fall
// due. All modes are one.
package com.apple.cocoa.foundation;

import java.util.ArrayList;

public class NSRunLoop {
	public static final String DefaultRunLoopMode = "NSDefaultRunLoopMode";

	private static NSRunLoop mainLoop = new NSRunLoop();

	private ArrayList timers = new ArrayList();

	public static NSRunLoop currentRunLoop() {
		return mainLoop;
	}

	public synchronized void addTimerForMode(NSTimer timer, String mode) {
		if (!timers.contains(timer))
			timers.add(timer);
		notifyAll();
	}

	/** Fires the timers falling due until limitDate, waiting in between; an exception is printed. */
	public void runUntilDate(NSDate limitDate) {
		long end = Math.round(limitDate.time * 1000);
		while (true) {
			NSTimer due = null;
			synchronized (this) {
				long now = System.currentTimeMillis();
				long next = end;
				for (int i = timers.size() - 1; i >= 0; i--) {
					NSTimer t = (NSTimer)timers.get(i);
					if (!t.isValid())
						timers.remove(i);
					else if (t.fireTime <= now && (due == null || t.fireTime <= due.fireTime))
						due = t;
					else
						next = Math.min(next, t.fireTime);
				}
				if (due == null) {
					if (now >= end)
						return;
					try {
						wait(Math.max(1, next - now));
					} catch (InterruptedException e) {
						return;
					}
					continue;
				}
				if (due.repeats())
					due.rearm();
				else
					timers.remove(due);
			}
			try {
				due.fire();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}
}
