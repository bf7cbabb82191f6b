/*
 * Drives the address book window, which has a category table, an entry table and a tabbed editor
 * that shows either a single address or a group. initialize must run first, after the outlets are
 * connected, because it binds the shared AddressDB singleton to both tables and fills the
 * rule-button array. Actions change selectedEntry or the database and then go through
 * updateDisplay, which reselects the category and entry rows and refills the editor via
 * setSelectedEntryData. Programmatic row selection goes through mySelectRow, whose flag lets
 * tableViewSelectionDidChange ignore the notification it causes. A group add mode sends
 * entry-table clicks into the selected group instead of selecting.
 */
import com.apple.cocoa.application.NSAlertPanel;
import com.apple.cocoa.application.NSButton;
import com.apple.cocoa.application.NSCell;
import com.apple.cocoa.application.NSComboBox;
import com.apple.cocoa.application.NSFormCell;
import com.apple.cocoa.application.NSPopUpButton;
import com.apple.cocoa.application.NSTabView;
import com.apple.cocoa.application.NSTableView;
import com.apple.cocoa.application.NSTextField;
import com.apple.cocoa.application.NSWindow;
import com.apple.cocoa.foundation.NSArray;
import com.apple.cocoa.foundation.NSBundle;
import com.apple.cocoa.foundation.NSMutableArray;
import com.apple.cocoa.foundation.NSNotification;
import com.apple.cocoa.foundation.NSSelector;

import java.util.Vector;

import javax.mail.internet.InternetAddress;

public class AddressControl {
    // -------------------------------------------------------
    //
    // Instance variables
    //
    // -------------------------------------------------------
    NSWindow mainWindow;

    NSButton newAddressButton;
    NSButton newGroupButton;
    NSButton sendMailButton;
    NSButton deleteEntryButton;

    NSTableView addressTable;
    AddressDataSource addressDataSource;
    
    NSTableView categoryListView;
    CategoryDataSource categoryDataSource;

    NSTabView  entryTabView;
    NSComboBox categoryNameText;

    // Address Tab
    NSFormCell addressText;
    NSTextField nameText;
    NSFormCell commentText;
    NSTextField personNameText;

    NSButton fromButton;
    NSButton toButton;
    NSButton replyButton;

    /**
     * Filled in initialize with the from, to and reply buttons, in that order, so rule conditions
     * can be read and set by looping over them; every slot is null until then.
     */
    NSButton[] buttonArray = new NSButton[]{null,null,null};

    NSPopUpButton folderMenu;

    // Group Tab
    NSTableView addressListView;
    /**
     * Rebuilt by setGroupData each time a group is shown, so that addressListView lists the
     * members of selectedEntry.
     */
    AddressDataSource groupEntryDataSource;
    NSButton addAddressButton;
    NSButton delAddressButton;
    NSButton personButton;

    OutMailControl outMailControl;
    AddressDB addressDB;
    /**
     * The entry shown in the editor; it is null until something is selected or created, and most
     * actions return early while it is null.
     */
    AddressEntry selectedEntry;
    TitleControl titleControl;

    // Others
    boolean groupEntryAddModeFlag = false;
    /**
     * Set by mySelectRow just before a programmatic selection, so tableViewSelectionDidChange
     * skips that one notification instead of treating it as a user click.
     */
    boolean mySelectRowFlag = false;

    // -------------------------------------------------------
    //
    // We implement the methods of our Controller as follows:
    //
    // -------------------------------------------------------
    public void initialize(){
	// Read Data
	addressDB = AddressDB.getInstance();
	addressDataSource = new AddressDataSource(addressTable,addressDB);
	addressTable.setDataSource(addressDataSource);

	categoryDataSource = new CategoryDataSource();
	categoryListView.setDataSource(categoryDataSource);

	// Must come after the data sources are attached, since it clears and refills
	// categoryDataSource and reloads its table.
	updateCategoryList();

	// every entry is listed at first.
	addressDataSource.selectCategory(AddressDB.ALL_CATEGORY);

	buttonArray[0] = fromButton;
	buttonArray[1] = toButton;
	buttonArray[2] = replyButton;

    }
    // New Group
    public void newGroup(Object sender){
	// A new group starts with placeholder name and address text; addEntry files it under the shown
	// category.
	addEntry(NSBundle.localizedString("NotDefined","Not Defined"),
		 NSBundle.localizedString("NotDefined","Not Defined"),
		 AddressDB.GROUP);
    }
    // New Data
    public void newData(Object sender){
	addEntry(NSBundle.localizedString("NotDefined","Not Defined"),
		 NSBundle.localizedString("NotDefined","Not Defined"),
		 AddressDB.ADDRESS);
    }
    // Add Address
    public void addAddress(String addr){
	// A parse failure is only printed; iadr then stays null and nothing is added.
	InternetAddress iadr=null;
	try{
	    iadr = new InternetAddress(addr);
	}catch(Exception e) {System.out.println(e);}
	if( iadr==null ) return;
	// Duplicates are found by bare address: the existing entry becomes the selection and an alert
	// sheet reports it, and sheetDidEnd finishes showing it.
	AddressEntry ent = addressDB.getEntryWtihAddress(iadr.getAddress());
	if (ent != null) {
	    selectedEntry = ent;
	    addressDataSource.selectCategory(selectedEntry.getCategory());
	    
	    NSAlertPanel.beginAlertSheet(
		NSBundle.localizedString("Message"), "OK", 
		null,null,mainWindow,this,
		new NSSelector( "sheetDidEnd",
				new Class[] {NSWindow.class,
					     Integer.TYPE, Object.class } ),
		null,null,
		NSBundle.localizedString("addressAlreadyRegistered"));
	} else {
	    // Otherwise the display name becomes the entry name and the bare address the mail address,
	    // with null parts turned into empty strings; switching to ALL first makes addEntry file it
	    // under the localized Not Defined category.
	    String address = iadr.getAddress();
	    if( address==null ) address="";
	    String personal = iadr.getPersonal();
	    if( personal==null ) personal="";
	    addressDataSource.selectCategory(AddressDB.ALL_CATEGORY);
	    addEntry(personal,address,AddressDB.ADDRESS);
	    MyDrawerControl.getInstance().openDrawer("addressDrawer");
	}
    }

    /**
     * Alert-sheet callback named by the NSSelector in addAddress; it relies on addAddress having
     * set selectedEntry to the duplicate.
     */
    public void sheetDidEnd(NSWindow window, int returncode, Object info){
	addressDataSource.selectCategory(selectedEntry.getCategory());
	updateDisplay();
	MyDrawerControl.getInstance().openDrawer("addressDrawer");
    }
    // Delete Data
    public void deleteData(Object sender){
	if( selectedEntry == null) return;
	addressDB.deleteEntry(selectedEntry);
	addressDataSource.update();
	// The next selection is the first row of the current category; if that gives nothing, the view
	// falls back to ALL and its first row, and selectedEntry stays null when the book is empty.
	selectedEntry = addressDataSource.getEntryData(0);
	if( selectedEntry==null ){
	    addressDataSource.selectCategory(AddressDB.ALL_CATEGORY);
	    selectedEntry = addressDataSource.getEntryData(0);
	}
	updateDisplay();
	// Both the entry file and the derived moving-rule list are rewritten after every delete.
	addressDB.saveData();
	addressDB.fileOutMovingInfo();
    }
    // Category Selected
    public void categorySelected(Object sender) {
	int index = categoryListView.selectedRow();
	if( index == -1 ) return;
	String category;
	// Row 0 is the All row that updateCategoryList inserts, so any other row i stands for entry
	// i-1 of AddressDB.getCategoryList.
	if( index == 0 ){
	    category = AddressDB.ALL_CATEGORY;
	}else{
	    category = categoryDataSource.getCategoryString(index);
	}
	addressDataSource.selectCategory(category);
	addressTable.reloadData();
	// The first entry of the chosen category becomes the selection (in group add mode the group
	// stays); mySelectRow sets the skip flag, so the selection change does not re-enter addressSelected.
	if( !groupEntryAddModeFlag ) selectedEntry = addressDataSource.getEntryData(0);
	mySelectRow(addressTable,0);
	setSelectedEntryData();
    }
    // Address Selected
    public void addressSelected(Object sender){
	int index = addressTable.selectedRow();
	// Normally a click selects the entry for editing; in group add mode it adds the clicked entry
	// to the selected group instead, and clicks on groups are ignored.
	if( !groupEntryAddModeFlag ){
	    if( index == -1 ) return;
	    selectedEntry = addressDataSource.getEntryData(index);
	    setSelectedEntryData();
	}else{
	    if( index == -1 ) return;
	    AddressEntry entry = addressDataSource.getEntryData(index);
	    if( entry.getClass() == GroupEntry.class ) return;
	    if( selectedEntry==null ) return;
	    ((GroupEntry)selectedEntry).addEntry(entry);
	    updateGroupList();
	}
    }
    // Methods
    private void addEntry(String name,String mailAddress, int type){
	AddressEntry newEntry=null;

	if( type == AddressDB.ADDRESS ){
	    newEntry = new AddressEntry();
	}else if( type == AddressDB.GROUP ){
	    newEntry = new GroupEntry();
	}
	// An entry created while ALL or no category is shown goes to the localized Not Defined
	// category; otherwise it joins the shown category. For example, adding under Work puts the
	// entry in Work and keeps the Work list on screen.
	String category = addressDataSource.getSelectedCategory();
	if( category == null || category.equals(AddressDB.ALL_CATEGORY)){
	    newEntry.setCategory(NSBundle.localizedString("NotDefined","Not Defined"));
	}else{
	    newEntry.setCategory(category);
	}
	newEntry.setName(name);
	newEntry.setMailAddress(mailAddress);
	addressDB.addEntry(newEntry);
	selectedEntry = newEntry;
	addressDataSource.selectCategory(category);
	updateCategoryList();
	updateDisplay();
    }
    // updateCategoryList
    private void updateCategoryList(){
	// The category table gets the localized All row first and then each distinct category, while
	// the combo box gets only the categories, so table row i matches combo item i-1.
	NSArray list = addressDB.getCategoryList();
	categoryDataSource.clear();
	categoryDataSource.addCategory(NSBundle.localizedString("AllCategory","All"));
	for( int i=0;i<list.count();i++){
	    categoryDataSource.addCategory(((String)list.objectAtIndex(i)));
	}
	categoryListView.reloadData();
	categoryNameText.removeAllItems();
	categoryNameText.addItemsWithObjectValues(list);
    }
    // Update Display(Address Table and Selected Entry
    private void updateDisplay() {
	// Reselects the current category's row, falling back to row 0 (All) when indexOfCategory finds
	// no match. It then refreshes the entry list from the database before looking up
	// selectedEntry, so a new or edited entry is found at its current position.
	String category = addressDataSource.getSelectedCategory();
	categoryListView.reloadData();
	int index = categoryDataSource.indexOfCategory(category);
	if( index == -1 ) index = 0;
	if( categoryListView.numberOfRows() > 0){
	    mySelectRow(categoryListView,index);
	}
	addressDataSource.update();
	index = addressDataSource.indexOf(selectedEntry);
	addressTable.reloadData();
	// A selected entry that is absent from the current list (index -1) leaves the table selection
	// as it was, but the editor is still filled from that entry.
	if( index >= 0){
	    if( addressTable.numberOfRows() > 0)
		mySelectRow(addressTable,index);
	}
	setSelectedEntryData();
    }
    private void setSelectedEntryData(){
	if( selectedEntry==null ) return;
	categoryNameText.setStringValue(selectedEntry.getCategory());
	nameText.setStringValue(selectedEntry.getName());
	// An exact class comparison picks the tab: a plain AddressEntry shows ADDRESS, and a
	// GroupEntry shows GROUP.
	if( selectedEntry.getClass() == AddressEntry.class ){
	    entryTabView.selectTabViewItemWithIdentifier("ADDRESS");
	    setAddressData();
	}else if( selectedEntry.getClass() == GroupEntry.class ){
	    entryTabView.selectTabViewItemWithIdentifier("GROUP");
	    setGroupData();
	}
    }
    // Address Tab
    private void setAddressData(){
	addressText.setStringValue(selectedEntry.getMailAddress());
	commentText.setStringValue(selectedEntry.getComment());
	GroupEntry person = selectedEntry.getPerson();
	// The person label is written when the entry has a person group, and cleared otherwise.
	if (person!=null) personNameText.setStringValue(NSBundle.localizedString("personname")+":"+person.getName());
	else personNameText.setStringValue("");
	DistRule rule = selectedEntry.getRule();
	if( rule != null ){
	    // Each button's state comes from the rule condition keyed by its title; with no rule every
	    // button is cleared and the folder menu keeps its current choice.
	    for(int i=0;i<buttonArray.length;i++){
		NSButton bt = buttonArray[i];
		if( bt == null ) continue;
		if( rule.getCondition(bt.title())){
		    bt.setState(NSCell.OnState);
		}else{
		    bt.setState(NSCell.OffState);
		}
	    }
	    folderMenu.selectItemWithTitle(rule.getFolderName());
	}else{
	    for(int i=0;i<buttonArray.length;i++){
		buttonArray[i].setState(NSCell.OffState);
	    }
	}
    }
    // Group Data
    private void setGroupData(){
	// The group itself serves as the AddressDataInterface, so the member table lists the group's
	// entries.
	groupEntryDataSource = new AddressDataSource(addressListView,selectedEntry);
	addressListView.setDataSource(groupEntryDataSource);
	if(((GroupEntry)selectedEntry).getPersonFlag()){
	    personButton.setState(NSCell.OnState);
	}else{
	    personButton.setState(NSCell.OffState);
	}
	updateGroupList();
    }
    // Set Data
    public void setData(Object sender){
	if( selectedEntry==null) return;
	// Copies every editor field back into the entry and replaces its rule with one built from the
	// three buttons and the chosen folder title.
	selectedEntry.setCategory(categoryNameText.stringValue());
	selectedEntry.setName(nameText.stringValue());
	selectedEntry.setMailAddress(addressText.stringValue());
	selectedEntry.setComment(commentText.stringValue());
	DistRule rule = new DistRule();
	rule.setButtonCondition(fromButton);
	rule.setButtonCondition(toButton);
	rule.setButtonCondition(replyButton);
	rule.setFolderName(folderMenu.selectedItem().title());
	selectedEntry.setRule(rule);
	// After saving and informing titleControl, the category list is rebuilt because a typed
	// category may be new or may have emptied an old one.
	addressDB.saveData();
	addressDB.fileOutMovingInfo();
	titleControl.informEntrySet(selectedEntry);
	updateCategoryList();
	updateDisplay();
    }
    // Drawer Will Open
    public void drawerWillOpen(NSNotification notification){
	// Opening the drawer with nothing selected picks the first entry of ALL.
	if( selectedEntry==null ){
	    addressDataSource.selectCategory(AddressDB.ALL_CATEGORY);
	    selectedEntry = addressDataSource.getEntryData(0);
	}
	updateDisplay();
    }
    // Set Folder List
    public void setFolderList(Vector list){
	folderMenu.removeAllItems();
	NSMutableArray folderList = new NSMutableArray();
	// Folder paths pass through GFileUtility.swapPathSeparator with "/" and ":" before becoming
	// menu titles, and setData stores the chosen title as the rule's folder name.
	GFileUtility.swapPathSeparator("/",":",list,folderList);
	folderMenu.addItemsWithTitles(folderList);
    }
    // My Select Row
    private void mySelectRow(NSTableView table,int index){
	// The flag is set before selectRow so that the selection notification this call causes is
	// skipped; it is cleared after, as no notification comes when the row was already selected.
	mySelectRowFlag = true;
	table.selectRow(index,false);
	mySelectRowFlag = false;
	table.scrollRowToVisible(index);
    }
    // Table View Selection Did Change
    public void tableViewSelectionDidChange(NSNotification notify){
	// A flag left by mySelectRow consumes exactly one notification; other notifications are routed
	// by the table that sent them.
	if( mySelectRowFlag ) {
	    mySelectRowFlag = false;
	    return;
	}
	if( notify.object() == addressTable ){
	    addressSelected(null);
	}else if( notify.object() == categoryListView ){
	    categorySelected(null);
	}
    }
    // Address to Group Entry
    public void addAddressToGroup(Object sender){
	if( selectedEntry == null ) return;
	if( selectedEntry.getClass() != GroupEntry.class ) return;
	// Toggles group add mode. While it is on, the button reads AdditionFinished, the new, group,
	// send and delete buttons are disabled, and clicks in the address table add members.
	if( groupEntryAddModeFlag ){
	    addAddressButton.setTitle(NSBundle.localizedString("Addition","Addition"));
	    groupEntryAddModeFlag = false;
	    newAddressButton.setEnabled(true);
	    newGroupButton.setEnabled(true);
	    sendMailButton.setEnabled(true);
	    deleteEntryButton.setEnabled(true);
	}else{
	    addAddressButton.setTitle(NSBundle.localizedString("AdditionFinished","AdditionFinished"));
	    groupEntryAddModeFlag = true;
	    newAddressButton.setEnabled(false);
	    newGroupButton.setEnabled(false);
	    sendMailButton.setEnabled(false);
	    deleteEntryButton.setEnabled(false);
	}
    }
    // Delete Address from Group
    public void delAddressFromGroup(Object sender){
	// The selected member row is used directly as the position passed to removeNthEntry.
	int index = addressListView.selectedRow();
	if( index == -1 ) return;
	if( selectedEntry == null ) return;
	((GroupEntry)selectedEntry).removeNthEntry(index);
	updateGroupList();
    }
    // Person Selected
    public void personSelected(Object sender){
	if( selectedEntry == null ) return;
	if( selectedEntry.getClass() != GroupEntry.class ) return;
	// The flag is stored on the group, but this method does not save
	// the database.
	if( personButton.state() == NSCell.OnState){
	    ((GroupEntry)selectedEntry).setPersonFlag(true);
	}else{
	    ((GroupEntry)selectedEntry).setPersonFlag(false);
	}
    }
    // Update Group List
    private void updateGroupList(){
	// Refetches the member list from the group before reloading, so that additions and removals
	// show.
	groupEntryDataSource.update();
	addressListView.reloadData();
    }
    // Send Mail
    public void sendMail(Object sender){
	if( selectedEntry == null) return;
	// Both single addresses and groups are handed to outMailControl as the recipient.
	outMailControl.newMailTo(selectedEntry);
    }
}
