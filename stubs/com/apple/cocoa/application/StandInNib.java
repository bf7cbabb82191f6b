// Stand-in for the Cocoa Java bridge (AppKit host): StandInNib loads a nib, a text property list
// <name>.nib on the class path that lists the objects: it makes them, applies their properties and
// nesting, connects outlets, delegates, data sources, targets and actions, then sends awakeFromNib
// (the application's delegate first). Objects are kept by name for the console.
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSRect;
import com.apple.cocoa.foundation.NSSelector;

import com.dd.plist.PropertyListParser;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Loading runs in fixed passes over a text list, unlike the compiled archives Cocoa reads: make
 * walks the specs depth first, so a parent's spec comes before its children's in specs; build then
 * sets properties, with value keys such as stringValue and state sorted after all others; connect
 * wires outlets and actions only once every object exists, so a reference may name an object
 * listed later. Names from MainMenu go to a table searched before the one shared by all other
 * nibs, where a later nib's name replaces an earlier one. An object listed twice gets awakeFromNib
 * once, and a name with no object, a key with no setter or an outlet with no field prints a
 * warning rather than throwing there.
 */
public class StandInNib {
	static final HashMap mainNames = new HashMap(), otherNames = new HashMap();
	static NSWindow mainWindow; // the window marked main

	final String nibName;
	final Object owner;
	final HashMap names = new HashMap();
	final IdentityHashMap made = new IdentityHashMap(); // spec -> object
	final Vector specs = new Vector();

	StandInNib(String nibName, Object owner) {
		this.nibName = nibName;
		this.owner = owner;
	}

	static Object named(String name) {
		Object o = mainNames.get(name);
		return o != null ? o : otherNames.get(name);
	}

	public static void load(String nibName, Object owner) {
		StandInNib nib = new StandInNib(nibName, owner);
		Object[] top;
		try (InputStream in = StandInNib.class.getResourceAsStream("/" + nibName + ".nib")) {
			if (in == null) throw new IllegalArgumentException("no nib " + nibName);
			top = (Object[]) ((Map) PropertyListParser.parse(in).toJavaObject()).get("objects");
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalArgumentException("nib " + nibName + ": " + e, e);
		}
		for (int i = 0; i < top.length; i++) nib.make((Map) top[i], null);
		for (int i = 0; i < nib.specs.size(); i++) nib.build((Map) nib.specs.elementAt(i));
		for (int i = 0; i < nib.specs.size(); i++) nib.connect((Map) nib.specs.elementAt(i));
		("MainMenu".equals(nibName) ? mainNames : otherNames).putAll(nib.names);
		nib.awake();
	}

	void warn(String s) {
		System.err.println("nib " + nibName + ": " + s);
	}

	// makes the object of a spec and of the specs nested in it
	Object make(Map spec, String defaultClass) {
		String name = (String) spec.get("name"), cls = (String) spec.get("class");
		if (cls == null) cls = defaultClass;
		Object o;
		if ("owner".equals(name) && owner != null) o = owner;
		else if ("NSApp".equals(name) || "NSApplication".equals(cls)) o = NSApplication.sharedApplication();
		else o = instantiate(cls, (String) spec.get("frame"));
		made.put(spec, o);
		specs.addElement(spec);
		if (name != null) names.put(name, o);
		Object[] keys = {"subviews", "cells", "items", "columns", "documentView", "contentView", "submenu", "tabs"};
		for (int k = 0; k < keys.length; k++) {
			Object v = spec.get(keys[k]);
			Object[] list = v instanceof Object[] ? (Object[]) v : new Object[] {v};
			for (int i = 0; i < list.length; i++) {
				if (!(list[i] instanceof Map)) continue;
				Map child = (Map) list[i];
				if (keys[k] == "tabs") {
					if (child.get("view") instanceof Map) make((Map) child.get("view"), null);
				} else make(child, o instanceof NSMenu ? "NSMenuItem" : keys[k] == "submenu" ? "NSMenu"
						: o instanceof NSTableView ? "NSTableColumn" : o instanceof NSMatrix ? "NSButtonCell" : null);
			}
		}
		return o;
	}

	static Class classFor(String name) {
		if (name == null) throw new IllegalArgumentException("an object without class");
		String[] tries = name.startsWith("NS") ? new String[] {"com.apple.cocoa.application." + name, "com.apple.cocoa.foundation." + name} : new String[] {name};
		for (int i = 0; i < tries.length; i++)
			try {
				return Class.forName(tries[i]);
			} catch (ClassNotFoundException e) {
			}
		throw new IllegalArgumentException("no class " + name);
	}

	// through the (NSRect) constructor when the class has one, else the one without arguments
	Object instantiate(String cls, String frame) {
		Class c = classFor(cls);
		NSRect rect = frame == null ? null : NSRect.fromString(frame);
		try {
			Constructor k;
			try {
				k = c.getDeclaredConstructor(NSRect.class);
				k.setAccessible(true);
				return k.newInstance(rect != null ? rect : new NSRect(0, 0, 0, 0));
			} catch (NoSuchMethodException e) {
				k = c.getDeclaredConstructor();
			}
			k.setAccessible(true);
			Object o = k.newInstance();
			if (rect == null) return o;
			if (o instanceof NSWindow) ((NSWindow) o).setFrame(rect, false);
			else if (o instanceof NSDrawer) ((NSDrawer) o).setContentSize(rect.size());
			else if (o instanceof NSView) ((NSView) o).setFrame(rect);
			return o;
		} catch (InvocationTargetException e) {
			Throwable t = e.getCause();
			throw t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("nib " + nibName + ": cannot make " + cls + ": " + e);
		}
	}

	// a nested spec's object, or the object a name stands for
	Object resolve(Object ref) {
		if (ref instanceof Map) return made.get(ref);
		if ("NSApp".equals(ref)) return NSApplication.sharedApplication();
		Object o = names.containsKey(ref) ? names.get(ref) : "owner".equals(ref) ? owner : named((String) ref);
		if (o == null) warn("no object " + ref);
		return o;
	}

	static final String SKIP = " name class frame outlets delegate dataSource target action rows submenu ";
	static final String LAST = " floatValue intValue stringValue objectValue state ";

	// properties through the Cocoa setters, and the nesting
	void build(Map spec) {
		Object o = made.get(spec);
		Object[] keys = spec.keySet().toArray();
		Arrays.sort(keys, (a, b) -> (LAST.contains(" " + a + " ") ? 1 : 0) - (LAST.contains(" " + b + " ") ? 1 : 0));
		for (int k = 0; k < keys.length; k++) {
			String key = (String) keys[k];
			Object v = spec.get(key);
			Object[] list = v instanceof Object[] ? (Object[]) v : null;
			if (SKIP.contains(" " + key + " ")) continue;
			if (key.equals("subviews"))
				for (int i = 0; i < list.length; i++) ((NSView) o).addSubview((NSView) resolve(list[i]));
			else if (key.equals("documentView")) ((NSScrollView) o).setDocumentView((NSView) resolve(v));
			else if (key.equals("contentView") && o instanceof NSDrawer) ((NSDrawer) o).setContentView((NSView) resolve(v));
			else if (key.equals("contentView")) ((NSWindow) o).setContentView((NSView) resolve(v));
			else if (key.equals("parentWindow")) ((NSDrawer) o).setParentWindow((NSWindow) resolve(v));
			else if (key.equals("mainMenu")) ((NSApplication) o).setMainMenu((NSMenu) resolve(v));
			else if (key.equals("main")) {
				if (Boolean.TRUE.equals(convert(v, boolean.class))) mainWindow = (NSWindow) o;
			} else if (key.equals("tabs"))
				for (int i = 0; i < list.length; i++) {
					Map tab = (Map) list[i];
					NSTabViewItem item = new NSTabViewItem(tab.get("identifier"));
					if (tab.get("label") != null) item.setLabel((String) tab.get("label"));
					if (tab.get("view") != null) item.setView((NSView) resolve(tab.get("view")));
					((NSTabView) o).addTabViewItem(item);
				}
			else if (key.equals("items") && o instanceof NSMenu)
				for (int i = 0; i < list.length; i++) {
					Object item = list[i] instanceof String && !names.containsKey(list[i]) ? new NSMenuItem((String) list[i], null, "") : resolve(list[i]);
					((NSMenu) o).addItem((NSMenuItem) item);
					Object sub = list[i] instanceof Map ? ((Map) list[i]).get("submenu") : null;
					if (sub != null) ((NSMenu) o).setSubmenuForItem((NSMenu) resolve(sub), (NSMenuItem) item);
				}
			else if (key.equals("items") && o instanceof NSPopUpButton)
				for (int i = 0; i < list.length; i++) ((NSPopUpButton) o).addItemWithTitle((String) list[i]);
			else if (key.equals("items") && o instanceof NSComboBox)
				for (int i = 0; i < list.length; i++) ((NSComboBox) o).addItemWithObjectValue(list[i]);
			else if (key.equals("columns") && o instanceof NSTableView)
				for (int i = 0; i < list.length; i++) ((NSTableView) o).addTableColumn((NSTableColumn) resolve(list[i]));
			else if (key.equals("cells")) {
				NSMatrix m = (NSMatrix) o;
				int cols = ((Integer) convert(spec.get("columns") == null ? "1" : spec.get("columns"), int.class)).intValue();
				m.renewRowsAndColumns((list.length + cols - 1) / cols, cols);
				for (int i = 0; i < list.length; i++) m.putCellAtLocation((NSCell) resolve(list[i]), i / cols, i % cols);
			} else if (key.equals("columns") && o instanceof NSMatrix) {
			} else if (key.equals("title") && o instanceof NSTableColumn) ((NSTableColumn) o).headerCell().setStringValue((String) v);
			else if (!setProperty(o, key, v)) warn("no setter for " + key + " on " + o.getClass().getName());
		}
	}

	static Object convert(Object v, Class t) {
		String s = String.valueOf(v);
		if (t == String.class || t == Object.class) return v;
		if (t == int.class || t == Integer.class) return Integer.valueOf((int) Double.parseDouble(s));
		if (t == float.class) return Float.valueOf(s);
		if (t == double.class) return Double.valueOf(s);
		if (t == boolean.class) return Boolean.valueOf(s.equalsIgnoreCase("YES") || s.equals("1") || s.equalsIgnoreCase("true"));
		return null;
	}

	static boolean setProperty(Object o, String key, Object v) {
		String setter = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
		for (Class c = o.getClass(); c != null; c = c.getSuperclass())
			for (Method m : c.getDeclaredMethods()) {
				Object arg = m.getName().equals(setter) && m.getParameterCount() == 1 ? convert(v, m.getParameterTypes()[0]) : null;
				if (arg == null) continue;
				NSResponder.call(m, o, arg);
				return true;
			}
		return false;
	}

	void connect(Map spec) {
		Object o = made.get(spec);
		Map outlets = (Map) spec.get("outlets");
		if (outlets != null)
			for (Object field : outlets.keySet()) outlet(o, (String) field, resolve(outlets.get(field)));
		String[] links = {"delegate", "dataSource", "target"};
		for (int i = 0; i < links.length; i++)
			if (spec.get(links[i]) != null) outlet(o, links[i], resolve(spec.get(links[i])));
		String action = (String) spec.get("action");
		if (action != null) {
			int n = action.length() - action.replace(":", "").length();
			Class[] types = new Class[n];
			Arrays.fill(types, Object.class);
			outlet(o, "action", new NSSelector(action.indexOf(':') < 0 ? action : action.substring(0, action.indexOf(':')), types));
		}
	}

	// set<Outlet>(value) when the object has it, else the field, of any visibility
	void outlet(Object o, String field, Object value) {
		Method m = NSResponder.find(o, "set" + Character.toUpperCase(field.charAt(0)) + field.substring(1), 1);
		if (m != null && (value == null || m.getParameterTypes()[0].isInstance(value))) {
			NSResponder.call(m, o, value);
			return;
		}
		for (Class c = o.getClass(); c != null; c = c.getSuperclass())
			try {
				Field f = c.getDeclaredField(field);
				f.setAccessible(true);
				f.set(o, value);
				return;
			} catch (NoSuchFieldException e) {
			} catch (Exception e) {
				warn("outlet " + field + " of " + o.getClass().getName() + ": " + e);
				return;
			}
		warn("no outlet " + field + " on " + o.getClass().getName());
	}

	void awake() {
		Object first = NSApplication.sharedApplication().delegate();
		IdentityHashMap done = new IdentityHashMap();
		Vector all = new Vector();
		if (made.containsValue(first)) all.addElement(first);
		for (int i = 0; i < specs.size(); i++) all.addElement(made.get(specs.elementAt(i)));
		for (int i = 0; i < all.size(); i++) {
			Object o = all.elementAt(i);
			if (done.put(o, o) != null) continue;
			Method m = NSResponder.find(o, "awakeFromNib", 0);
			if (m != null) NSResponder.call(m, o);
		}
	}
}
