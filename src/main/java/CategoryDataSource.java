/*
 * Ordered list of category names behind a one-column table. Callers fill it with clear and
 * addCategory, then look up a name by index or an index by name. Drops are rejected and edits are
 * only printed.
 */
import com.apple.cocoa.application.NSDraggingInfo;
import com.apple.cocoa.application.NSPasteboard;
import com.apple.cocoa.application.NSTableColumn;
import com.apple.cocoa.application.NSTableView;
import com.apple.cocoa.foundation.NSArray;

import java.util.Vector;

public class CategoryDataSource implements NSTableView.DataSource {
	// カテゴリ名の一覧
	Vector categorylist = new Vector();
	CategoryDataSource() {
	}
	
	public void clear() {
		categorylist.removeAllElements();		
	}
	
	public void addCategory( String adr ) {
		categorylist.addElement( adr );
	}
	
	/**
	 * Indexes at or past the size return null; a negative index is passed to elementAt, which
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public String getCategoryString( int index ) {
		if( index >= categorylist.size() )
			return null;
		
		return (String)( categorylist.elementAt( index ) );
	}
	
	// indexを返す
	public int indexOfCategory( String str ) {
		// Linear search in which the first match wins, so a duplicate name gives its lowest index.
		// A null or absent name returns -1.
		for(int i=0;i<categorylist.size();i++) {
			String category = (String)categorylist.elementAt( i );
			if ( category.equals( str ) ) 
				return i;
		}
		return -1;
	}
	
	// サイズを返す
	public int count() {
		return categorylist.size();
	}
	
	public int numberOfRowsInTableView( NSTableView table ) {
		return categorylist.size();
	}
	
	// dragから持ってきたオブジェクトをTableViewに置くときに使う
	public boolean tableViewAcceptDrop( NSTableView table, NSDraggingInfo info, int row, int operation ) {
		
		return false;
	}
	
	// セルに値をセットするときに使う
	public void tableViewSetObjectValueForLocation( NSTableView table, Object obj, NSTableColumn column, int row ) {
		// Edits are only printed; the list is not changed.
		System.out.println( column.toString() + ", " + row + ", " + obj.toString() );
	}
	
	// セルの値を持ってくるときに使う. データテーブルをreturnする
	public Object tableViewObjectValueForLocation( NSTableView table, NSTableColumn column, int row ) {		
		// Every column gets the same category string for a row.
		return categorylist.elementAt( row );
	}
	
	
	// Endorsement for view
	public int tableViewValidateDrop( NSTableView talbe, NSDraggingInfo info, int row, int operation ) {
		
		return NSDraggingInfo.DragOperationNone;
	}
	
	// Drag data
	public boolean tableViewWriteRowsToPasteboard( NSTableView table, NSArray rows, NSPasteboard board ) {
				
		return true;
	}
	
	public void tableViewSortDescriptorsDidChange( NSTableView tableView, NSArray oldDescriptors ) {
	}
}
