/*
 * Links an address picker to an outgoing mail. initialize sets the table data sources and fills
 * the category list with a localized All row followed by the database's categories, so it must run
 * before any action. Choosing a category filters and reloads the address table. Choosing an
 * address copies its text into addressText. The To, Cc and Bcc actions turn that text into an
 * entry for outMailControl.
 */
import com.apple.cocoa.application.NSTableView;
import com.apple.cocoa.application.NSTextField;
import com.apple.cocoa.foundation.NSArray;
import com.apple.cocoa.foundation.NSBundle;

public class OutMailAddressControl {
		
	public void initialize(OutMailControl _outMailControl){
		outMailControl = _outMailControl;
		
		addressDB = AddressDB.getInstance();
		
		addressDataSource = new AddressDataSource(addressTableView, addressDB);
		addressTableView.setDataSource(addressDataSource);
		
		categoryDataSource = new CategoryDataSource();
		categoryTableView.setDataSource(categoryDataSource);
		
		//Initialize category list
		NSArray categoryArray = addressDB.getCategoryList();
		categoryDataSource.addCategory(NSBundle.localizedString("AllCategory", "All"));
		for (int i=0; i < categoryArray.count(); i++){
			categoryDataSource.addCategory((String)categoryArray.objectAtIndex(i));
		}
		
		// Row 0 is the All row, so calling categorySelected here starts the address table with
		// every address.
		categoryTableView.selectRow(0, false);
		categorySelected(null);
	}
	
	public void addToBcc(Object sender){
		outMailControl.addBcc(getTextEntry());
	}
	
	public void addToCc(Object sender){
		outMailControl.addCc(getTextEntry());
	}
	
	public void addToTo(Object sender){
		outMailControl.addTo(getTextEntry());
	}
	
	private AddressEntry getTextEntry(){
		String str = addressText.stringValue();
		if (str == null)
			str = "";
		// Text containing "<--->" refers to a group; the part before it is the group name
		int index = str.indexOf("<--->");
		// For example, "Friends<--->" gives the group name "Friends". Text without the marker,
		// including empty text, becomes a new AddressEntry.
		if (index != -1){
			String groupName = str.substring(0, index);
			return addressDataSource.getGroupNamed(groupName);
		}
		return new AddressEntry(str);
	}
	
	private AddressEntry getSelectedEntry(){
		int index = addressTableView.selectedRow();
		if (index == -1)
			return null;
			
		AddressEntry entry = addressDataSource.getEntryData(index);
		return entry;
	}
	
	public void categorySelected(Object sender){
		int index = categoryTableView.selectedRow();
		if (index == -1)
			return ;
			
		String category; 
		// Row 0 uses AddressDB.ALL_CATEGORY instead of its localized label, so the filter does not
		// depend on the display language.
		if (index == 0)
			category = AddressDB.ALL_CATEGORY;
		else 
			category = categoryDataSource.getCategoryString(index);
		addressDataSource.selectCategory(category);
		addressTableView.deselectAll(null);
		addressTableView.reloadData();
	}
	
	public void addressSelected(Object sender){
		AddressEntry entry = getSelectedEntry();
		if (entry == null)
			return ;
		addressText.setStringValue(entry.getString());
	}
		
	NSTextField addressText;
	
	NSTableView addressTableView , categoryTableView ;
	
	OutMailControl outMailControl;
	
	AddressDB addressDB;
	
	AddressDataSource addressDataSource;
	
	CategoryDataSource categoryDataSource;
	
}
