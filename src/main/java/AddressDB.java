/*
 * Holds every address and group entry in one in-memory Vector, shared through a lazily created
 * singleton whose constructor loads the XML property-list file. Callers read entries by category
 * or address and change the list with addEntry and deleteEntry. Nothing is written until they call
 * saveData, which rewrites the whole file, or fileOutMovingInfo, which regenerates the mail-moving
 * rule list from each entry's DistRule.
 */
import com.apple.cocoa.foundation.NSArray;
import com.apple.cocoa.foundation.NSData;
import com.apple.cocoa.foundation.NSMutableArray;
import com.apple.cocoa.foundation.NSMutableDictionary;
import com.apple.cocoa.foundation.NSPropertyListSerialization;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public class AddressDB implements AddressDataInterface{
    /**
     * Type codes stored as the first element of each entry's array in the data file.
     */
    final static int ADDRESS = 0;
    final static int GROUP = 1;
    /**
     * Matches every entry in getEntriesWithCategory.
     */
    final static String ALL_CATEGORY = "ALL";

    Vector addressVect = new Vector();
    
    /**
     * The first call creates the instance and reads the file; later calls return the same
     * instance.
     */
    public static AddressDB getInstance() {
	if( mySelf == null )
	    mySelf = new AddressDB();
	return mySelf;
    }
    private static AddressDB mySelf = null;
    
    private AddressDB (){
	readData();
    }

    public void addEntry(AddressEntry ent){
	addressVect.addElement(ent);
    }
    public void deleteEntry(AddressEntry ent){
	addressVect.removeElement(ent);
    }
    /**
     * Appends to list without clearing it, so callers empty it first; entries keep their stored
     * order.
     */
    public void getEntriesWithCategory(String category,NSMutableArray list){
	for(int i=0;i<addressVect.size();i++){
	    AddressEntry entry = (AddressEntry)addressVect.elementAt(i);
	    if( category.equals(ALL_CATEGORY) ||
		entry.getCategory().equals(category)){
		list.addObject(entry);
	    }
	}
    }
    /**
     * Returns distinct categories in order of first appearance; for example, entries in Work, Home
     * and Work give [Work, Home].
     */
    public NSArray getCategoryList(){
	NSMutableArray ret = new NSMutableArray();
	for(int i=0;i<addressVect.size();i++){
	    AddressEntry entry = (AddressEntry)addressVect.elementAt(i);
	    if( !ret.containsObject(entry.getCategory())){
		ret.addObject(entry.getCategory());
	    }
	}
	return ret;
    }
    /**
     * Returns the first entry whose address equals mailAddress exactly, letter case included, or
     * null if there is none.
     */
    public AddressEntry getEntryWtihAddress(String mailAddress){
	for(int i=0;i<addressVect.size();i++){
	    AddressEntry entry = (AddressEntry)addressVect.elementAt(i);
	    if( mailAddress.equals(entry.getMailAddress()) ){
		return entry;
	    }
	}
	return null;
    }
    /**
     * Loading starts from an empty list and stops quietly when the file is missing or cannot be
     * parsed.
     */
    private void readData(){
	addressVect.removeAllElements();
	File fp = GFileUtility.fpForAddressData();
	if( !fp.exists() ) return;
	
	NSMutableArray plist = null;
	try{
	    plist = (NSMutableArray)NSPropertyListSerialization.propertyListFromXMLData(new NSData(fp));
	}catch(Exception e){
	    System.out.println("Error while reading " + fp.toString()+ " "+e);
	}
	if( plist == null ) return;
	NSMutableArray grouplist = new NSMutableArray();
	NSMutableArray entrylist = new NSMutableArray();
	// Each element is an array whose first item is the type code; the entry constructors read the
	// rest.
	for(int i=0;i<plist.count();i++){
	    NSMutableArray elist = (NSMutableArray)plist.objectAtIndex(i);
	    int type = ((Number)elist.objectAtIndex(0)).intValue();

	    AddressEntry nentry = null;	
	    switch(type){
	    case ADDRESS:
		nentry = new AddressEntry(elist);
		entrylist.addObject(nentry);
		break;
	    case GROUP:
		nentry = new GroupEntry(elist);
		grouplist.addObject(nentry);
		break;
	    }
	    addEntry(nentry);
	}
	// Set Entry Data for Group
	for(int i=0;i<grouplist.count();i++){
	    // Groups are resolved in a second pass, after all entries are loaded, because their
	    // members are stored as strings.
	    GroupEntry gentry = (GroupEntry)grouplist.objectAtIndex(i);
	    NSMutableArray realEntries = new NSMutableArray();
	    NSMutableArray stringEntries = gentry.getEntries();
	    for(int j=0;j<stringEntries.count();j++){
		String key = (String)stringEntries.objectAtIndex(j);
		AddressEntry entry = getEntryWtihAddress(key);
		if( entry!=null ) realEntries.addObject(entry);
	    }
	    gentry.setEntries(realEntries);
	    gentry.setPersonData();
	}
    }
    /**
     * Each entry appends its own representation via writeData, and the serialized array replaces
     * the file contents.
     */
    public void saveData(){
	NSMutableArray dataArray = new NSMutableArray();
	
	for( int i=0;i<addressVect.size();i++){
	    AddressEntry ads;
	    ads = (AddressEntry)addressVect.elementAt(i);
	    ads.writeData(dataArray);
	}
	NSData dat = NSPropertyListSerialization.XMLDataFromPropertyList(dataArray);
	byte[] bdata=dat.bytes(0,dat.length());
	File fp = GFileUtility.fpForAddressData();
	try{
		FileOutputStream outFile = new FileOutputStream (fp);
		outFile.write(bdata);
		outFile.close();
	}catch(IOException e){
	    System.out.println("File error:"+e);
	}
    }
    public void fileOutMovingInfo(){
	// Build Dictionary
	NSMutableDictionary dict = new NSMutableDictionary();
	// Groups rules by on-key: each key collects "address,folder" lines from every entry whose rule
	// has that key switched on.
	for(int i=0;i<addressVect.size();i++){
	    AddressEntry ads = (AddressEntry)addressVect.elementAt(i);
	    DistRule rule = ads.getRule();
	    if( rule == null ) continue;
	    Vector onkeys = rule.getOnKeys();
	    for(int j=0;j<onkeys.size();j++){
		String key = (String)onkeys.elementAt(j);
		Vector valueVect = (Vector)dict.objectForKey(key);
		if(valueVect==null ) valueVect = new Vector();
		valueVect.addElement(ads.getMailAddress()+","+rule.getFolderName());
		dict.setObjectForKey(valueVect,key);
	    }
	}
	// Make Data
	Vector list = new Vector();
	Enumeration enumerator = dict.keyEnumerator();
	while(enumerator.hasMoreElements()){
	    String key = (String)enumerator.nextElement();
	    Vector vect = (Vector)dict.objectForKey(key);
	    if( vect==null ) continue;
	    // Each key becomes a "[key]" header followed by its lines; for example, two entries
	    // sharing key K yield "[K]", then "a,F1" and "b,F2". Key order follows the dictionary's
	    // enumeration.
	    list.addElement("["+key+"]");
	    for(int i=0;i<vect.size();i++){
		list.addElement(vect.elementAt(i));
	    }
	}
	GFileUtility.fileOutMovingInfo(list);
    }
    // Test Data
    private void setTestData(){
	addEntry(new AddressEntry("unknown","Sample User","","sample@mail.example"));
    }
}
