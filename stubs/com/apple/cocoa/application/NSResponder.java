// Stand-in for the Cocoa Java bridge (AppKit): NSResponder, the root of views and windows.
// Also holds the stand-in's helpers that call methods by name, tell delegates and send actions.
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSNotification;
import com.apple.cocoa.foundation.NSSelector;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NSResponder {
	NSMenu menu;

	public NSResponder() {
	}

	public void keyDown(NSEvent theEvent) {
	}

	public void mouseDown(NSEvent theEvent) {
	}

	public NSMenu menu() {
		return menu;
	}

	public void setMenu(NSMenu aMenu) {
		menu = aMenu;
	}

	public NSMenu menuForEvent(NSEvent theEvent) {
		return menu();
	}

	// the method `name` taking `count` arguments, public or not, searched up the class hierarchy
	static Method find(Object to, String name, int count) {
		for (Class c = to == null ? null : to.getClass(); c != null; c = c.getSuperclass())
			for (Method m : c.getDeclaredMethods())
				if (m.getName().equals(name) && m.getParameterCount() == count)
					return m;
		return null;
	}

	// calls the method; exceptions thrown inside come out unwrapped
	static Object call(Method m, Object to, Object... args) {
		try {
			m.setAccessible(true);
			return m.invoke(to, args);
		} catch (InvocationTargetException e) {
			Throwable t = e.getCause();
			if (t instanceof RuntimeException) throw (RuntimeException) t;
			if (t instanceof Error) throw (Error) t;
			throw new RuntimeException(t);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	// sends a delegate notification (informal protocol: only when the delegate has the method)
	static void notify(Object delegate, String method, String name, Object sender) {
		NSSelector s = new NSSelector(method, new Class[] { NSNotification.class });
		if (delegate != null && s.implementedByObject(delegate)) s.invoke(delegate, new NSNotification(name, sender));
	}

	// sends an action message to the target, the sender as its argument (when the method takes one)
	static boolean perform(NSSelector action, Object target, Object sender) {
		if (action == null || target == null || !action.implementedByObject(target)) return false;
		action.invoke(target, new Object[] { sender });
		return true;
	}
}
