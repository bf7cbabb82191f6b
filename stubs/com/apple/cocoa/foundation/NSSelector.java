// Stand-in for the Cocoa Java bridge (Foundation): NSSelector with its Objective-C meaning: a
// message name and an argument count (the parameter types given). The method is found on the
// target's class or a superclass by name and count, non-public ones too.
package com.apple.cocoa.foundation;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NSSelector {
	private String name;
	private Class[] parameterTypes;

	public NSSelector(String name, Class[] parameterTypes) {
		this.name = name;
		this.parameterTypes = parameterTypes == null ? new Class[0] : parameterTypes;
	}

	public String name() {
		return name;
	}

	public Class[] parameterTypes() {
		return parameterTypes;
	}

	/** The method the target answers this selector with, or null. */
	Method methodOn(Object target, Object[] args) {
		int count = parameterTypes.length;
		for (Class c = target.getClass(); c != null; c = c.getSuperclass()) {
			Method found = null;
			for (Method m : c.getDeclaredMethods()) {
				if (!m.getName().equals(name) || m.getParameterCount() != count)
					continue;
				if (found == null)
					found = m;
				boolean fits = true;
				for (int i = 0; i < count && args != null && i < args.length; i++)
					fits &= args[i] == null || box(m.getParameterTypes()[i]).isInstance(args[i]);
				if (fits) {
					found = m;
					break;
				}
			}
			if (found != null)
				return found;
		}
		return null;
	}

	private static Class box(Class type) {
		if (!type.isPrimitive())
			return type;
		if (type == boolean.class)
			return Boolean.class;
		if (type == char.class)
			return Character.class;
		if (type == void.class)
			return Void.class;
		return Number.class;
	}

	public boolean implementedByObject(Object target) {
		return target != null && methodOn(target, null) != null;
	}

	/**
	 * Sends the message: as in Objective-C the selector fixes how many arguments the method takes;
	 * missing ones are null and extra ones are left out. Exceptions the method throws come through.
	 */
	public Object invoke(Object target, Object[] args) {
		Method m = methodOn(target, args);
		if (m == null)
			throw new IllegalArgumentException(target.getClass().getName() + " does not implement " + name + " with "
				+ parameterTypes.length + " argument(s)");
		Object[] passed = new Object[parameterTypes.length];
		if (args != null)
			System.arraycopy(args, 0, passed, 0, Math.min(args.length, passed.length));
		try {
			m.setAccessible(true);
		} catch (RuntimeException e) {
		}
		try {
			return m.invoke(target, passed);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException)
				throw (RuntimeException)cause;
			if (cause instanceof Error)
				throw (Error)cause;
			throw new RuntimeException(cause);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public Object invoke(Object target, Object arg) {
		return invoke(target, new Object[] { arg });
	}
}
