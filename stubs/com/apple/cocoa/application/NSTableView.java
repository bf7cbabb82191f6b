// Stand-in for the Cocoa Java bridge (AppKit host): NSTableView asks its data source for rows and
// values (by method name: a data source implements only what it uses), keeps the selection and
// tells its delegate when the selection changes or a cell is about to be shown.
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSArray;
import com.apple.cocoa.foundation.NSEnumerator;
import com.apple.cocoa.foundation.NSSize;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Vector;

public class NSTableView extends NSControl {
	// informal protocol: the data source methods are looked up by name
	public interface DataSource {
	}

	public static final int DropOn = 0;

	Object dataSource, delegate;
	final Vector columns = new Vector();
	Vector selection = new Vector(); // Integers, the last one selected last
	float rowHeight = 17;
	NSSize intercellSpacing = new NSSize(3, 2);

	// the data source's answer, or null when it lacks the method
	Object ask(String method, Object... args) {
		Method m = NSResponder.find(dataSource, method, args.length);
		return m == null ? null : NSResponder.call(m, dataSource, args);
	}

	public Object dataSource() {
		return dataSource;
	}

	public void setDataSource(Object aSource) {
		dataSource = aSource;
		reloadData();
	}

	public Object delegate() {
		return delegate;
	}

	public void setDelegate(Object anObject) {
		delegate = anObject;
	}

	public int numberOfRows() {
		Object n = ask("numberOfRowsInTableView", this);
		return n == null ? 0 : ((Integer) n).intValue();
	}

	public void reloadData() {
		int rows = numberOfRows();
		Vector kept = new Vector();
		for (int i = 0; i < selection.size(); i++)
			if (((Integer) selection.elementAt(i)).intValue() < rows) kept.addElement(selection.elementAt(i));
		setSelection(kept);
	}

	public void noteNumberOfRowsChanged() {
		reloadData();
	}

	public NSArray tableColumns() {
		return new NSArray(columns.toArray());
	}

	public void addTableColumn(NSTableColumn aColumn) {
		columns.addElement(aColumn);
	}

	public void removeTableColumn(NSTableColumn aColumn) {
		columns.removeElement(aColumn);
	}

	public NSTableColumn tableColumnWithIdentifier(Object identifier) {
		for (int i = 0; i < columns.size(); i++)
			if (identifier.equals(((NSTableColumn) columns.elementAt(i)).identifier()))
				return (NSTableColumn) columns.elementAt(i);
		return null;
	}

	public int selectedRow() {
		return selection.isEmpty() ? -1 : ((Integer) selection.lastElement()).intValue();
	}

	public int numberOfSelectedRows() {
		return selection.size();
	}

	public boolean isRowSelected(int row) {
		return selection.contains(Integer.valueOf(row));
	}

	public NSEnumerator selectedRowEnumerator() {
		Vector rows = new Vector(selection);
		Collections.sort(rows);
		return new NSArray(rows.toArray()).objectEnumerator();
	}

	// a row the table does not have is not selected
	public void selectRow(int row, boolean byExtendingSelection) {
		if (row < 0 || row >= numberOfRows()) return;
		Vector rows = byExtendingSelection ? new Vector(selection) : new Vector();
		rows.remove(Integer.valueOf(row));
		rows.addElement(Integer.valueOf(row));
		setSelection(rows);
	}

	public void deselectAll(Object sender) {
		setSelection(new Vector());
	}

	// the delegate hears of a selection only when it changed
	void setSelection(Vector rows) {
		if (rows.equals(selection)) return;
		selection = rows;
		selectionDidChange();
	}

	void selectionDidChange() {
		NSResponder.notify(delegate, "tableViewSelectionDidChange", "NSTableViewSelectionDidChangeNotification", this);
	}

	public void scrollRowToVisible(int row) {
	}

	public float rowHeight() {
		return rowHeight;
	}

	public void setRowHeight(float aFloat) {
		rowHeight = aFloat;
	}

	public void setIntercellSpacing(NSSize aSize) {
		intercellSpacing = aSize;
	}

	// one row as it is shown: each column's value through the data cell the delegate prepares
	String rowText(int row) {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < columns.size(); i++) {
			NSTableColumn column = (NSTableColumn) columns.elementAt(i);
			Object value = ask("tableViewObjectValueForLocation", this, column, Integer.valueOf(row));
			NSCell cell = column.dataCellForRow(row);
			cell.setObjectValue(value);
			Method m = NSResponder.find(delegate, "tableViewWillDisplayCell", 4);
			if (m != null) NSResponder.call(m, delegate, this, cell, column, Integer.valueOf(row));
			b.append(i > 0 ? " | " : "").append(value == null ? "" : value.toString().replace('\n', ' '));
		}
		return b.toString();
	}

	// a drop on a row: the data source validates, then accepts
	boolean drop(NSDraggingInfo info, int row) {
		Object op = ask("tableViewValidateDrop", this, info, Integer.valueOf(row), Integer.valueOf(DropOn));
		if (op == null || ((Integer) op).intValue() == NSDraggingInfo.DragOperationNone) return false;
		return Boolean.TRUE.equals(ask("tableViewAcceptDrop", this, info, Integer.valueOf(row), Integer.valueOf(DropOn)));
	}
}
