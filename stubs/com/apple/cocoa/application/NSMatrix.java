// Stand-in for the Cocoa Java bridge (AppKit): NSMatrix keeps a grid of cells; in radio mode a
// clicked cell is the only one on, in the other modes each cell changes its own state.
package com.apple.cocoa.application;

import com.apple.cocoa.foundation.NSArray;
import com.apple.cocoa.foundation.NSRect;
import com.apple.cocoa.foundation.NSSize;

import java.util.Vector;

public class NSMatrix extends NSControl {
	public static final int RadioModeMatrix = 0;

	final Vector rows = new Vector(); // of Vector of NSCell
	int columns;
	int mode = RadioModeMatrix;
	boolean autoscroll;
	NSSize cellSize = new NSSize(0, 0);

	public NSMatrix() {
		super();
	}

	public NSMatrix(NSRect frameRect) {
		super(frameRect);
	}

	public int numberOfRows() {
		return rows.size();
	}

	public int numberOfColumns() {
		return columns;
	}

	public NSCell cellAtLocation(int row, int column) {
		if (row < 0 || row >= rows.size() || column < 0 || column >= columns) return null;
		return (NSCell) ((Vector) rows.elementAt(row)).elementAt(column);
	}

	public void putCellAtLocation(NSCell newCell, int row, int column) {
		((Vector) rows.elementAt(row)).setElementAt(newCell, column);
		if (newCell != null) newCell.controlView = this;
	}

	public NSArray cells() {
		Vector all = new Vector();
		for (int i = 0; i < rows.size(); i++)
			all.addAll((Vector) rows.elementAt(i));
		return new NSArray(all.toArray());
	}

	/**
	 * New slots stay null here, in addRow as in renewRowsAndColumns, while Cocoa creates a cell
	 * for each new position.
	 */
	public void addRow() {
		Vector row = new Vector();
		row.setSize(columns);
		rows.addElement(row);
	}

	public void removeRow(int row) {
		rows.removeElementAt(row);
		if (rows.isEmpty()) columns = 0;
	}

	public void addColumnWithCells(NSArray newCells) {
		while (rows.size() < newCells.count()) addRow();
		columns++;
		for (int i = 0; i < rows.size(); i++) {
			((Vector) rows.elementAt(i)).setSize(columns);
			if (i < newCells.count()) putCellAtLocation((NSCell) newCells.objectAtIndex(i), i, columns - 1);
		}
	}

	public void renewRowsAndColumns(int newRows, int newCols) {
		rows.setSize(newRows);
		columns = newCols;
		for (int i = 0; i < newRows; i++) {
			if (rows.elementAt(i) == null) rows.setElementAt(new Vector(), i);
			((Vector) rows.elementAt(i)).setSize(newCols);
		}
	}

	public void setMode(int aMode) {
		mode = aMode;
	}

	public void setAutoscroll(boolean flag) {
		autoscroll = flag;
	}

	public void setCellSize(NSSize aSize) {
		cellSize = aSize;
	}

	/**
	 * The size is the cell size times columns and rows with no gap, unlike Cocoa, which also adds
	 * the intercell spacing between cells.
	 */
	public void sizeToCells() {
		setFrameSize(new NSSize(cellSize.width() * columns, cellSize.height() * rows.size()));
	}

	void cellClicked(NSCell clicked) {
		if (mode != RadioModeMatrix) {
			clicked.changeState();
			return;
		}
		for (int i = 0; i < rows.size(); i++)
			for (int j = 0; j < columns; j++) {
				NSCell c = cellAtLocation(i, j);
				if (c != null) c.setState(c == clicked ? NSCell.OnState : NSCell.OffState);
			}
	}
}
