/*
 * Single shared list of key bindings, served as a table view data source. On first use it loads
 * the "keyBinding" user default, or six built-in bindings if that key is absent. saveSetting
 * writes the list back in the same per-binding array form. The table shows a localized method name
 * and a readable key description.
 */
import com.apple.cocoa.application.NSDraggingInfo;
import com.apple.cocoa.application.NSEvent;
import com.apple.cocoa.application.NSPasteboard;
import com.apple.cocoa.application.NSTableColumn;
import com.apple.cocoa.application.NSTableView;
import com.apple.cocoa.foundation.NSArray;
import com.apple.cocoa.foundation.NSBundle;
import com.apple.cocoa.foundation.NSMutableArray;
import com.apple.cocoa.foundation.NSUserDefaults;

public class KeyMethodDataSource implements NSTableView.DataSource{
    NSMutableArray methodData;

    public static KeyMethodDataSource getInstance(){
	// Created on the first call. Later calls return the same instance, so every caller shares one
	// methodData list.
	if (mySelf == null){
	    mySelf = new KeyMethodDataSource();
	}
	return mySelf;
    }
    private static KeyMethodDataSource mySelf = null;

    private KeyMethodDataSource(){
	methodData = new NSMutableArray();
	NSUserDefaults defaults = NSUserDefaults.standardUserDefaults();
	NSMutableArray data = (NSMutableArray)defaults.arrayForKey("keyBinding");
	if (data == null){
	    initMethodData(methodData);
	}else{
	    // Each stored entry is one binding array, parsed by KeyMethod's array constructor.
	    for (int i = 0; i < data.count(); i++){
		NSMutableArray array = (NSMutableArray)data.objectAtIndex(i);
		KeyMethod method = new KeyMethod(array);
		methodData.addObject(method);
	    }
	}
    }

    private void initMethodData(NSMutableArray methodData){
	// "n" and "p" are bound both bare and with Control. Since KeyMethod.equals compares the flags
	// too, these count as distinct bindings.
	methodData.addObject(new KeyMethod( "nextPage",
					    " ", 0));
	methodData.addObject(new KeyMethod( "prevPage",
					    "b", 0));
	methodData.addObject(new KeyMethod( "nextLine",
					    "n", 0));
	methodData.addObject(new KeyMethod( "prevLine",
					    "p", 0));
	methodData.addObject(new KeyMethod( "nextMail",
					    "n", NSEvent.ControlKeyMask));
	methodData.addObject(new KeyMethod( "prevMail",
					    "p", NSEvent.ControlKeyMask));
    }

    public void saveSetting(){
	NSUserDefaults defaults = NSUserDefaults.standardUserDefaults();
	NSMutableArray data = new NSMutableArray();
	// The stored list is replaced as a whole, then synchronised to disk.
	for (int i = 0; i < methodData.count(); i++){
	    KeyMethod method = (KeyMethod)methodData.objectAtIndex(i);
	    method.writeData(data);
	}
	defaults.setObjectForKey(data, "keyBinding");
        defaults.synchronize();	
    }

    public KeyMethod getMethodAtIndex(int index){
	// An out-of-range index gives null rather than an exception.
	if (index >= 0 && index < methodData.count()){
	    return (KeyMethod)methodData.objectAtIndex(index);
	}
	return null;
    }

    public NSMutableArray getMethodArray(){
	return methodData;
    }

    public int numberOfRowsInTableView(NSTableView table){
	return methodData.count();
    }

    public boolean	tableViewAcceptDrop(NSTableView table, NSDraggingInfo info, int row, int operation){
	return false;
    }

    public void	tableViewSetObjectValueForLocation(NSTableView table, Object obj, NSTableColumn column, int row){
	System.out.println(column.toString() + ", " + row + ", " + obj.toString());
    }

    public Object tableViewObjectValueForLocation(NSTableView table, NSTableColumn column, int row){
	// A negative row gives an empty cell. Unknown column identifiers give null.
	if (row < 0){
	    return "";
	}
	String columnstr = column.identifier().toString();
	KeyMethod method = (KeyMethod)methodData.objectAtIndex(row);
	if (columnstr.equals("METHOD_NAME")){
	    return NSBundle.localizedString(method.getMethodName());
	}else  if (columnstr.equals("KEY")){
	    String keyStr = method.getKey();
	    if (keyStr.equals(" ")){
		keyStr = "Space";
	    }
	    String str = "'" + keyStr + "'";
	    // The switch matches the flags value exactly, so only a single modifier gets a suffix. For
	    // example, "n" with ControlKeyMask shows "'n'+ Control", while " " with 0 shows "'Space'".
	    switch (method.getFlags()){
	    case NSEvent.AlphaShiftKeyMask:
		str += "+ Caps Lock";
		break;
	    case NSEvent.ShiftKeyMask:
		str += "+ Shift";
		break;
	    case NSEvent.ControlKeyMask:
		str += "+ Control";
		break;
	    case NSEvent.AlternateKeyMask:
		str += "+ Option";
		break;
	    case NSEvent.CommandKeyMask:
		str += "+ Command";
		break;
	    case NSEvent.FunctionKeyMask:
		str += "+ Function";
		break;
	    }
	    return str;
	}
	return null;
    }

    public int	tableViewValidateDrop(NSTableView talbe, NSDraggingInfo info, int row, int operation){
	// Returning 0 (NSDragOperationNone) offers no drop on the table.
	return 0;
    }
    
    public boolean	tableViewWriteRowsToPasteboard(NSTableView table, NSArray rows, NSPasteboard board){
	return true;
    }
    public void	tableViewSortDescriptorsDidChange(NSTableView tableView, NSArray oldDescriptors){
    }
}
