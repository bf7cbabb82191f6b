/*
 * Serves rows to an NSTableView from a cached NSMutableArray of entries. selectCategory stores the
 * filter and refills the cache through update, which asks the AddressDataInterface source to
 * append the matching entries. After the source changes, callers call update again and then reload
 * the table. Row values, selection lookups and indexOf all read that cache.
 */
import com.apple.cocoa.application.NSDraggingInfo;
import com.apple.cocoa.application.NSPasteboard;
import com.apple.cocoa.application.NSTableColumn;
import com.apple.cocoa.application.NSTableView;
import com.apple.cocoa.foundation.NSArray;
import com.apple.cocoa.foundation.NSMutableArray;

public class AddressDataSource implements NSTableView.DataSource{
    NSMutableArray addresslist;
    String selectedCategory;
    NSTableView addressTable;
    AddressDataInterface addressDB;

    AddressDataSource(NSTableView _tb,
		      AddressDataInterface _addressDB){
	addressTable = _tb;
	addressDB = _addressDB;
	addresslist = new NSMutableArray();
    }
    public void selectCategory(String category){
	selectedCategory = category;
	update();
    }
    public void update(){
	addresslist.removeAllObjects();
	addressDB.getEntriesWithCategory(selectedCategory,addresslist);
    }
    public String getSelectedCategory(){
	return selectedCategory;
    }
    public AddressEntry getEntryData(int index){
	// Asking past the end, including on an empty list, returns null rather than failing.
	if( index >= addresslist.count() ) return null;
	return (AddressEntry)addresslist.objectAtIndex(index);
    }
    public AddressEntry getGroupNamed(String name){
	for(int i=0;i<addresslist.count();i++){
	    AddressEntry address = (AddressEntry)addresslist.objectAtIndex(i);
	    // Only exact GroupEntry instances with an equal name match; plain addresses with that name
	    // are skipped.
	    if( address.getClass() == GroupEntry.class && address.getName().equals(name) ) return address;
	}
	return null;
    }
    /**
     * Matches with equals; -1 means the entry is not in the current category's list.
     */
    public int indexOf(AddressEntry ent){
	for(int i=0;i<addresslist.count();i++){
	    AddressEntry address = (AddressEntry)addresslist.objectAtIndex(i);
	    if( address.equals(ent)) return i;
	}
	return -1;
    }

// --------------------------------------------------------
// NSTableView.DataSource
// --------------------------------------------------------
    public int numberOfRowsInTableView(NSTableView table) { 
	return addresslist.count();
    }
    // --- Methods for Drag and Drop ---
    public boolean tableViewAcceptDrop(NSTableView table, 
				       NSDraggingInfo info, 
				       int row, 
				       int operation) {
	return false; // Drop is not Accepted
    }

    public void tableViewSetObjectValueForLocation(NSTableView table,
						   Object obj,
						   NSTableColumn column,
						   int row) {
	// Edits are only printed to standard output and are never stored.
	System.out.println(column.toString() + ", " + row + ", " + obj.toString());
    }
    public Object tableViewObjectValueForLocation(NSTableView table,
						  NSTableColumn column,
						  int row) {
	// Columns are picked by identifier, NAME or MAIL_ADDRESS; any other column shows an empty
	// string.
	String identifier = column.identifier().toString();
	AddressEntry adr = (AddressEntry)addresslist.objectAtIndex(row);
	if( identifier.equals("NAME") ){
	    return adr.getName();
	}else if( identifier.equals("MAIL_ADDRESS")){
	    return adr.getMailAddress();
	}
	return "";
    }
    public int tableViewValidateDrop(NSTableView talbe, 
				     NSDraggingInfo info, 
				     int row, 
				     int operation) {
	// Drops are refused both here at validation and when accepting.
	return NSDraggingInfo.DragOperationNone;
    }

    public boolean tableViewWriteRowsToPasteboard(NSTableView table, 
		                                  NSArray rows, 
						  NSPasteboard board) {
	return true;
    }
    public void tableViewSortDescriptorsDidChange(NSTableView tableView, 
					          NSArray oldDescriptors) {
    }
}
