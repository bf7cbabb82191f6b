/*
 * Table data source that lists the attachment paths of one TitleData. setTitle takes the
 * attachment Vector from the title, and clear drops both references. Cell values are chosen by
 * column identifier; drops are refused and edits are only printed.
 */
import com.apple.cocoa.application.NSDraggingInfo;
import com.apple.cocoa.application.NSPasteboard;
import com.apple.cocoa.application.NSTableColumn;
import com.apple.cocoa.application.NSTableView;
import com.apple.cocoa.foundation.NSArray;
import com.apple.cocoa.foundation.NSPathUtilities;

import java.util.Vector;

public class AttachDataSource implements NSTableView.DataSource {
	// 選択されている件名のファイル添付を表示していく予定
	TitleData title;
	/**
	 * Starts empty, so the table shows zero rows before setTitle is called.
	 */
	Vector attachments = new Vector();
	
	AttachDataSource() {
	}
	
	/**
	 * _title must be non-null. The Vector is kept exactly as getAttachments returns it, not copied
	 * here.
	 */
	public void setTitle( TitleData _title ) {
		title = _title;
		attachments = title.getAttachments();
	}

	public void clear() {
		title = null;
		attachments = null;
	}

	/**
	 * After clear, attachments is null, so this reports zero rows.
	 */
	public int numberOfRowsInTableView( NSTableView table ) {
		if( attachments == null )
			return 0;
			
		return attachments.size();
	}
	
	// dragから持ってきたオブジェクトをTableViewに置くときに使う
	public boolean tableViewAcceptDrop( NSTableView table, 
		NSDraggingInfo info, int row, int operation ) {
		
		return false;
	}
	
	// セルに値をセットするときに使う
	public void tableViewSetObjectValueForLocation( 
			NSTableView table,
			Object obj, 
			NSTableColumn column,
			int row ) {
			
		System.out.println( "set value for attach table called" );
	}
	
	// セルの値を持ってくるときに使う. データテーブルをreturnする
	public Object tableViewObjectValueForLocation( 
			NSTableView table, 
			NSTableColumn column,
			int row ) {
		
		// Negative row indexes return an empty string before any lookup is made.
		if ( row < 0 )
			return "";
			
		// identifier, columnで分岐
		String str = column.identifier().toString();
	
		String path = (String)attachments.elementAt( row );
		
		// "icon" and "button" return fixed strings. "filename" returns the last path component,
		// for example "/a/b/report.pdf" gives "report.pdf". Any other identifier gets the fallback
		// text below.
		if ( str.equals( "icon" ) ) {
			return "K";
		}
		if ( str.equals( "filename" ) ) {
			return NSPathUtilities.lastPathComponent( path );
		}
		if ( str.equals( "button" ) ) {
			return "button";
		}
		
		return "should not happen";
	}
	
	
	// Endorsement for view
	public int tableViewValidateDrop( NSTableView talbe, NSDraggingInfo info, int row, int operation ) {
		
		// Refusing every drop here agrees with tableViewAcceptDrop always returning false.
		return NSDraggingInfo.DragOperationNone;
	}
	
	// Drag data
	public boolean tableViewWriteRowsToPasteboard( NSTableView table, NSArray rows, NSPasteboard board ) {
				
		// Reports success without writing anything to the pasteboard.
		return true;
	}
	
	public void tableViewSortDescriptorsDidChange( NSTableView tableView, NSArray oldDescriptors ) {
	}
}
