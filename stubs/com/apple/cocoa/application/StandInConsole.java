// Stand-in for the Cocoa Java bridge (AppKit host): StandInConsole takes the user's part. launch()
// loads MainMenu and makes the main window key; run() is the main loop: due timers fire and lines
// read from standard input are executed here, on the main thread. Commands name nib objects.
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSArray;
import com.apple.cocoa.foundation.NSDate;
import com.apple.cocoa.foundation.NSRange;
import com.apple.cocoa.foundation.NSRunLoop;
import com.apple.cocoa.foundation.NSUserDefaults;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;

public class StandInConsole {
	static StringBuffer out; // what the command being performed printed
	static boolean quitting;

	public static void launch() {
		NSApplication app = NSApplication.sharedApplication();
		StandInNib.load("MainMenu", app);
		if (StandInNib.mainWindow != null) StandInNib.mainWindow.makeKeyAndOrderFront(null);
	}

	// the main loop, until quit or the end of the input
	static void run() {
		final LinkedBlockingQueue lines = new LinkedBlockingQueue();
		final Object end = new Object();
		Thread reader = new Thread() {
			public void run() {
				try {
					BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
					for (String line; (line = in.readLine()) != null;) lines.put(line);
				} catch (Exception e) {
				}
				lines.add(end);
			}
		};
		reader.setDaemon(true);
		reader.start();
		while (!quitting) {
			NSRunLoop.currentRunLoop().runUntilDate(new NSDate(0.05, new NSDate()));
			Object line = lines.poll();
			if (line == end) quit();
			else if (line != null) perform((String) line);
		}
	}

	static void say(String line) {
		System.out.println(line);
		if (out != null) out.append(line).append('\n');
	}

	static void quit() {
		if (quitting) return;
		quitting = true;
		NSApplication app = NSApplication.sharedApplication();
		NSResponder.notify(app.delegate(), "applicationWillTerminate", "NSApplicationWillTerminateNotification", app);
		NSUserDefaults.standardUserDefaults().synchronize();
	}

	// a nib name, a path of fields or no-argument methods from one ("mainWindow.toolbar"), or a menu item's title
	public static Object objectNamed(String name) {
		Object o = StandInNib.named(name);
		String[] path = name.split("\\.");
		if (o == null && path.length > 1 && (o = StandInNib.named(path[0])) != null)
			for (int i = 1; i < path.length && o != null; i++) o = member(o, path[i]);
		return o != null ? o : menuItem(NSApplication.sharedApplication().mainMenu(), name);
	}

	static Object member(Object o, String name) {
		Method m = NSResponder.find(o, name, 0);
		if (m != null) return NSResponder.call(m, o);
		for (Class c = o.getClass(); c != null; c = c.getSuperclass())
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (Exception e) {
			}
		return null;
	}

	static NSMenuItem menuItem(NSMenu menu, String title) {
		for (int i = 0; menu != null && i < menu.numberOfItems(); i++) {
			NSMenuItem item = menu.itemAtIndex(i), found = item.title().equals(title) ? item : menuItem(item.submenu(), title);
			if (found != null) return found;
		}
		return null;
	}

	public static synchronized String perform(String line) {
		StringBuffer outer = out;
		out = new StringBuffer();
		try {
			execute(line.trim());
		} catch (Throwable e) {
			say("error: " + e);
			e.printStackTrace();
		}
		String printed = out.toString();
		out = outer;
		return printed;
	}

	static void execute(String line) {
		String[] w = line.split("\\s+");
		String cmd = w[0];
		if (cmd.equals("") || cmd.startsWith("#")) return;
		if (cmd.equals("quit")) quit();
		else if (cmd.equals("wait")) NSRunLoop.currentRunLoop().runUntilDate(new NSDate(Double.parseDouble(w[1]), new NSDate()));
		else if (cmd.equals("answer")) NSAlertPanel.preset = w[1].equals("alternate") ? NSAlertPanel.AlternateReturn : w[1].equals("other") ? NSAlertPanel.OtherReturn : NSAlertPanel.DefaultReturn;
		else if (cmd.equals("open")) NSOpenPanel.preset = new NSArray(Arrays.copyOfRange(w, 1, w.length));
		else if (cmd.equals("menu")) {
			NSMenuItem item = menuItem(NSApplication.sharedApplication().mainMenu(), rest(line, 1));
			if (item == null) say("no menu item " + rest(line, 1));
			else click(item);
		} else {
			Object o = objectNamed(w[1]);
			if (o == null) say("no object " + w[1]);
			else if (cmd.equals("click")) click(o);
			else if (cmd.equals("show")) show(o);
			else if (cmd.equals("type")) type(o, rest(line, 2).replace("\\n", "\n"));
			else if (cmd.equals("choose")) choose(o, rest(line, 2));
			else if (cmd.equals("select")) select((NSTableView) o, Arrays.copyOfRange(w, 2, w.length));
			else if (cmd.equals("expand")) ((NSOutlineView) o).expandItem(((NSOutlineView) o).itemAtRow(Integer.parseInt(w[2])));
			else if (cmd.equals("selecttext")) ((NSText) o).setSelectedRange(new NSRange(Integer.parseInt(w[2]), Integer.parseInt(w[3])));
			else if (cmd.equals("key")) key((NSWindow) o, Arrays.copyOfRange(w, 2, w.length));
			else if (cmd.equals("drop")) drop(o, files(Arrays.copyOfRange(w, 2, w.length)), null, -1);
			else if (cmd.equals("drag")) drag((NSTableView) o, Arrays.copyOfRange(w, 2, w.length - 2), objectNamed(w[w.length - 2]), Integer.parseInt(w[w.length - 1]));
			else say("unknown command " + cmd);
		}
	}

	// the line after its first n words
	static String rest(String line, int n) {
		String[] w = line.split("\\s+", n + 1);
		return w.length > n ? w[n] : "";
	}

	// menu and toolbar items are validated first, as Cocoa does before the user can pick them
	static void click(Object o) {
		NSApplication app = NSApplication.sharedApplication();
		if (o instanceof NSMenuItem) {
			NSMenuItem item = (NSMenuItem) o;
			if (item.submenu() != null) {
				show(item.submenu());
				return;
			}
			Object target = item.action() == null ? null : app.targetForAction(item.action(), item.target());
			Method validate = NSResponder.find(target, "validateMenuItem", 1);
			if (target == null || validate != null && !((Boolean) NSResponder.call(validate, target, item)).booleanValue()) say("disabled");
			else app.sendAction(item.action(), target, item);
		} else if (o instanceof NSToolbarItem) {
			NSToolbarItem item = (NSToolbarItem) o;
			item.validate();
			if (!item.isEnabled()) say("disabled");
			else app.sendAction(item.action(), item.target(), item);
		} else if (o instanceof NSControl) {
			if (!((NSControl) o).isEnabled()) say("disabled");
			else ((NSControl) o).performClick(null);
		} else if (o instanceof NSCell) {
			if (!((NSCell) o).isEnabled()) say("disabled");
			else ((NSCell) o).performClick(null);
		} else say("cannot click " + o);
	}

	// the text is typed, then editing ends as with Return: the delegate hears of it, the field sends its action
	// (a combo box sends its action when an item is chosen from its list: `choose`)
	static void type(Object o, String text) {
		if (o instanceof NSText) {
			((NSText) o).setString(text);
			((NSText) o).didChangeText();
		} else if (o instanceof NSControl) {
			NSControl field = (NSControl) o;
			field.setStringValue(text);
			Object delegate = o instanceof NSTextField ? ((NSTextField) o).delegate() : null;
			NSResponder.notify(delegate, "controlTextDidChange", "NSControlTextDidChangeNotification", field);
			Method m = NSResponder.find(delegate, "controlTextShouldEndEditing", 2);
			// In this stub the field editor argument is always null. Cocoa passes the NSText that
			// is doing the editing.
			if (m != null) NSResponder.call(m, delegate, field, null);
			NSResponder.notify(delegate, "controlTextDidEndEditing", "NSControlTextDidEndEditingNotification", field);
			if (field.action() != null && !(o instanceof NSComboBox)) field.sendAction(field.action(), field.target());
		} else ((NSCell) o).setStringValue(text);
	}

	static void choose(Object o, String title) {
		if (o instanceof NSPopUpButton) {
			NSPopUpButton popup = (NSPopUpButton) o;
			popup.selectItemWithTitle(title);
			NSMenuItem item = popup.selectedItem();
			if (item == null || !item.title().equals(title)) say("no item " + title);
			else if (item.action() != null) NSApplication.sharedApplication().sendAction(item.action(), item.target(), popup);
			else if (popup.action() != null) popup.sendAction(popup.action(), popup.target());
		} else if (o instanceof NSComboBox) {
			NSComboBox combo = (NSComboBox) o;
			int i = combo.itemTitles().indexOfObject(title);
			if (i == NSArray.NotFound) {
				say("no item " + title);
				return;
			}
			combo.selectItemAtIndex(i);
			NSResponder.notify(combo.delegate(), "comboBoxSelectionDidChange", "NSComboBoxSelectionDidChangeNotification", combo);
			if (combo.action() != null) combo.sendAction(combo.action(), combo.target());
		} else if (o instanceof NSMatrix) {
			NSArray cells = ((NSMatrix) o).cells();
			for (int i = 0; i < cells.count(); i++)
				if (((NSCell) cells.objectAtIndex(i)).title().equals(title)) {
					click(cells.objectAtIndex(i));
					return;
				}
			say("no item " + title);
		} else if (o instanceof NSControl && ((NSControl) o).menu() != null) { // a button popping up its menu
			NSMenuItem item = menuItem(((NSControl) o).menu(), title);
			if (!((NSControl) o).isEnabled() || item == null) say("no item " + title);
			else click(item);
		} else say("cannot choose in " + o);
	}

	// the rows are selected as a click (and shift-clicks) would: the delegate is told, the table's action sent
	static void select(NSTableView table, String[] rows) {
		java.util.Vector v = new java.util.Vector();
		for (int i = 0; i < rows.length; i++) v.addElement(Integer.valueOf(rows[i]));
		table.setSelection(v);
		if (table.action() != null) table.sendAction(table.action(), table.target());
	}

	static void key(NSWindow window, String[] words) {
		int flags = 0;
		String[] mods = {"shift", "ctrl", "alt", "cmd"};
		int[] masks = {NSEvent.ShiftKeyMask, NSEvent.ControlKeyMask, NSEvent.AlternateKeyMask, NSEvent.CommandKeyMask};
		for (int i = 0; i < words.length - 1; i++) flags |= masks[Arrays.asList(mods).indexOf(words[i])];
		String chars = words[words.length - 1];
		int arrow = Arrays.asList("up", "down", "left", "right").indexOf(chars);
		if (arrow >= 0) {
			chars = String.valueOf((char) (0xF700 + arrow));
			flags |= NSEvent.FunctionKeyMask | NSEvent.NumericPadKeyMask;
		} else if (chars.equals("space")) chars = " ";
		if ((flags & NSEvent.ShiftKeyMask) != 0) chars = chars.toUpperCase();
		String typed = chars;
		if ((flags & NSEvent.ControlKeyMask) != 0 && chars.length() == 1 && Character.isLetter(chars.charAt(0)))
			typed = String.valueOf((char) (chars.charAt(0) & 0x1f));
		window.keyDown(new NSEvent(typed, chars, flags));
	}

	static NSPasteboard files(String[] paths) {
		NSPasteboard pb = NSPasteboard.pasteboardWithName(NSPasteboard.DragPboard);
		pb.declareTypes(new NSArray(NSPasteboard.FilenamesPboardType), null);
		pb.setPropertyListForType(new NSArray(paths), NSPasteboard.FilenamesPboardType);
		return pb;
	}

	// title rows written to the drag pasteboard by the table's data source, then dropped
	static void drag(NSTableView from, String[] rows, Object to, int row) {
		Integer[] list = new Integer[rows.length];
		for (int i = 0; i < rows.length; i++) list[i] = Integer.valueOf(rows[i]);
		NSPasteboard pb = NSPasteboard.pasteboardWithName(NSPasteboard.DragPboard);
		if (!Boolean.TRUE.equals(from.ask("tableViewWriteRowsToPasteboard", from, new NSArray(list), pb))) say("drag refused");
		else drop(to, pb, from, row);
	}

	// a view takes a drop of the types it registered; a table's data source, else the view, handles it
	static void drop(Object o, final NSPasteboard pb, final Object source, int row) {
		NSDraggingInfo info = new NSDraggingInfo() {
			public NSPasteboard draggingPasteboard() {
				return pb;
			}

			public Object draggingSource() {
				return source;
			}
		};
		NSArray types = o instanceof NSView ? ((NSView) o).registeredDraggedTypes() : null;
		boolean ok = types != null && pb.availableTypeFromArray(types) != null;
		if (ok && o instanceof NSTableView) ok = ((NSTableView) o).drop(info, row);
		else if (ok) {
			Method m = NSResponder.find(o, "draggingEntered", 1);
			// Only draggingEntered is asked before the drop. Cocoa also sends draggingUpdated
			// while the drag moves over the view.
			ok = m == null || ((Integer) NSResponder.call(m, o, info)).intValue() != NSDraggingInfo.DragOperationNone;
			String[] steps = {"prepareForDragOperation", "performDragOperation"};
			for (int i = 0; i < 2 && ok; i++)
				ok = (m = NSResponder.find(o, steps[i], 1)) == null || ((Boolean) NSResponder.call(m, o, info)).booleanValue();
			if (ok && (m = NSResponder.find(o, "concludeDragOperation", 1)) != null) NSResponder.call(m, o, info);
		}
		say(ok ? "dropped" : "drop refused");
	}

	// what a widget displays
	static void show(Object o) {
		if (o instanceof NSTableView) {
			NSTableView table = (NSTableView) o;
			for (int r = 0; r < table.numberOfRows(); r++) say((table.isRowSelected(r) ? "> " : "  ") + table.rowText(r));
		} else if (o instanceof NSPopUpButton) {
			NSPopUpButton popup = (NSPopUpButton) o;
			for (int i = 0; i < popup.numberOfItems(); i++) say((i == popup.indexOfSelectedItem() ? "> " : "  ") + popup.itemTitles().objectAtIndex(i));
		} else if (o instanceof NSComboBox) {
			NSArray items = ((NSComboBox) o).itemTitles();
			say(((NSComboBox) o).stringValue());
			for (int i = 0; i < items.count(); i++) say("  " + items.objectAtIndex(i));
		} else if (o instanceof NSMatrix) {
			NSArray cells = ((NSMatrix) o).cells();
			for (int i = 0; i < cells.count(); i++) show(cells.objectAtIndex(i));
		} else if (o instanceof NSButton) say(((NSButton) o).title() + " [" + ((NSButton) o).state() + "]" + (((NSButton) o).isEnabled() ? "" : " disabled"));
		else if (o instanceof NSText) say(((NSText) o).string());
		else if (o instanceof NSControl) say(((NSControl) o).stringValue());
		else if (o instanceof NSCell) say(((NSCell) o).title() + " [" + ((NSCell) o).state() + "]");
		else if (o instanceof NSToolbar) {
			NSArray items = ((NSToolbar) o).items();
			for (int i = 0; i < items.count(); i++) {
				NSToolbarItem item = (NSToolbarItem) items.objectAtIndex(i);
				item.validate();
				say(item.itemIdentifier() + " \"" + item.label() + "\" " + (item.isEnabled() ? "enabled" : "disabled"));
			}
		} else if (o instanceof NSMenu)
			for (int i = 0; i < ((NSMenu) o).numberOfItems(); i++) say(((NSMenu) o).itemAtIndex(i).title());
		else if (o instanceof NSWindow) {
			NSWindow w = (NSWindow) o;
			say(w.title() + (w.isVisible() ? " visible" : " hidden") + (w.isKeyWindow() ? " key" : "") + (w.isMainWindow() ? " main" : ""));
		} else if (o instanceof NSDrawer) say(((NSDrawer) o).state() == NSDrawer.OpenState ? "open" : "closed");
		else say(String.valueOf(o));
	}
}
