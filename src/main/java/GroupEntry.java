/*
 * An address-book entry that groups other AddressEntry objects. When personFlag is nonzero, each
 * member is linked back to this group through setPerson. Replacing the members, adding one,
 * removing one or changing the flag keeps that link in step. writeData stores [GROUP, category,
 * name, member addresses, flag], and the NSArray constructor reads the same layout, skipping the
 * type at index 0.
 */
import com.apple.cocoa.foundation.NSArray;
import com.apple.cocoa.foundation.NSMutableArray;

public class GroupEntry extends AddressEntry{
    NSMutableArray entries;
    int personFlag;
    GroupEntry(){
	entries = new NSMutableArray();
	personFlag = 0;
    }

    GroupEntry(String _name){
	name = _name;
	entries =new NSMutableArray();
	personFlag = 0;
    }

    GroupEntry(NSArray data){
	// A bad size is only printed. A four-item array leaves personFlag at 0.
	if (data.count() < 4 || data.count() > 5){
	    System.out.println("address dta size error");
	}
	category = (String)data.objectAtIndex(1);
	name = (String)data.objectAtIndex(2);
	entries = (NSMutableArray)data.objectAtIndex(3);
	if (data.count() > 4){
	    personFlag = ((Number)data.objectAtIndex(4)).intValue();
	}
    }

    public void setPersonData(){
	// Links or unlinks every member to match the current flag.
	for (int i = 0; i < entries.count(); i++){
	    AddressEntry entry = (AddressEntry)entries.objectAtIndex(i);
	    if (getPersonFlag()){
		entry.setPerson(this);
	    }else{
		entry.setPerson(null);
	    }
	}
    }

    public NSMutableArray getEntries(){
	return entries;
    }

    public void setEntries(NSMutableArray _entries){
	entries = _entries;
	setPersonData();
    }

    public void addEntry(AddressEntry entry){
	entries.addObject(entry);
	if (getPersonFlag()){
	    entry.setPerson(this);
	}
    }

    public String getMailAddress(){
	return "---";
    }

    public boolean getPersonFlag(){
	// Any nonzero value counts as set.
	if (personFlag == 0){
	    return false;
	}else {
	    return true;
	}
    }

    public void setPersonFlag(boolean value){
	if (value){
	    personFlag = 1;
	}else{
	    personFlag = 0;
	}
	setPersonData();
    }

    public void writeData(NSMutableArray dataArray){
	NSMutableArray dat = new NSMutableArray();
	dat.addObject(new Integer(AddressDB.GROUP) );
	dat.addObject(new String(category));
	dat.addObject(new String(name));
	NSMutableArray entriesData =new NSMutableArray();
	for (int i = 0; i < entries.count(); i++){
	    // Members are saved by mail address only; nested groups save "---".
	    entriesData.addObject(((AddressEntry) entries.objectAtIndex(i)).getMailAddress());
	}
	dat.addObject(entriesData);
	dat.addObject(new Integer(personFlag));
	dataArray.addObject(dat);
    }

    public void getEntriesWithCategory(String selectedCategory, NSMutableArray addresslist){
	for (int i = 0; i < entries.count(); i++) {
	    AddressEntry adr = (AddressEntry)entries.objectAtIndex(i);
	    addresslist.addObject(adr);
	}
    }

    public void removeNthEntry(int index){
	if (index >= entries.count()){
	    return;
	}
	AddressEntry entry = (AddressEntry)entries.objectAtIndex(index);
	// The member is unlinked before removal. An index at or past the end is ignored above.
	if (getPersonFlag()){
	    entry.setPerson(null);
	}
	entries.removeObjectAtIndex(index);
    }
}
