// Stand-in for the Cocoa Java bridge (AppKit host): NSOutlineView, a table whose rows are the data
// source's items, children shown under the expanded ones.
package com.apple.cocoa.application;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Vector;

public class NSOutlineView extends NSTableView {
	final HashSet expanded = new HashSet();
	Vector items, levels;
	boolean stale = true;

	// the visible items, asked again after a reload or an expansion; selected items stay selected
	Vector items() {
		if (stale) {
			Vector old = items;
			stale = false;
			items = new Vector();
			levels = new Vector();
			addChildren(null, 0);
			Vector kept = new Vector();
			for (int i = 0; i < selection.size(); i++) {
				int row = ((Integer) selection.elementAt(i)).intValue();
				int now = old == null || row >= old.size() ? -1 : items.indexOf(old.elementAt(row));
				if (now >= 0) kept.addElement(Integer.valueOf(now));
			}
			selection = kept;
		}
		return items;
	}

	void addChildren(Object item, int level) {
		Object n = ask("outlineViewNumberOfChildrenOfItem", this, item);
		for (int i = 0; n != null && i < ((Integer) n).intValue(); i++) {
			Object child = ask("outlineViewChildOfItem", this, Integer.valueOf(i), item);
			items.addElement(child);
			levels.addElement(Integer.valueOf(level));
			if (isItemExpanded(child)) addChildren(child, level + 1);
		}
	}

	public int numberOfRows() {
		return items().size();
	}

	public void reloadData() {
		stale = true;
		super.reloadData();
	}

	/**
	 * Each form of reloadItem here reloads the whole outline and ignores its other arguments,
	 * while Cocoa reloads only the given item, and its children when asked.
	 */
	public void reloadItem(Object item) {
		reloadData();
	}

	public void reloadItem(Object item, boolean reloadChildren) {
		reloadData();
	}

	public Object itemAtRow(int row) {
		return row < 0 || row >= items().size() ? null : items.elementAt(row);
	}

	public int rowForItem(Object item) {
		return items().indexOf(item);
	}

	public int levelForRow(int row) {
		return row < 0 || row >= items().size() ? -1 : ((Integer) levels.elementAt(row)).intValue();
	}

	public boolean isExpandable(Object item) {
		return Boolean.TRUE.equals(ask("outlineViewIsItemExpandable", this, item));
	}

	public boolean isItemExpanded(Object item) {
		return expanded.contains(item) && isExpandable(item);
	}

	public void expandItem(Object item) {
		if (isExpandable(item) && expanded.add(item)) stale = true;
	}

	/**
	 * Descendants are never expanded here, even when expandChildren is true, unlike Cocoa, which
	 * then expands the item's children too.
	 */
	public void expandItem(Object item, boolean expandChildren) {
		expandItem(item);
	}

	void selectionDidChange() {
		NSResponder.notify(delegate, "outlineViewSelectionDidChange", "NSOutlineViewSelectionDidChangeNotification", this);
	}

	// an item's row: indented by its level, each column's value
	String rowText(int row) {
		Object item = itemAtRow(row);
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < levelForRow(row); i++) b.append("  ");
		for (int i = 0; i < Math.max(1, columns.size()); i++) {
			NSTableColumn column = columns.isEmpty() ? null : (NSTableColumn) columns.elementAt(i);
			Object value = ask("outlineViewObjectValueForItem", this, column, item);
			Method m = NSResponder.find(delegate, "outlineViewWillDisplayCell", 4);
			if (m != null && column != null) {
				column.dataCellForRow(row).setObjectValue(value);
				NSResponder.call(m, delegate, this, column.dataCellForRow(row), column, item);
			}
			b.append(i > 0 ? " | " : "").append(value == null ? "" : value.toString().replace('\n', ' '));
		}
		return b.toString();
	}

	boolean drop(NSDraggingInfo info, int row) {
		Object item = itemAtRow(row);
		Object op = ask("outlineViewValidateDrop", this, info, item, Integer.valueOf(-1));
		if (op == null || ((Integer) op).intValue() == NSDraggingInfo.DragOperationNone) return false;
		return Boolean.TRUE.equals(ask("outlineViewAcceptDrop", this, info, item, Integer.valueOf(-1)));
	}
}
