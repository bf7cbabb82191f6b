/*
 * Supplies the rows of a Cocoa table of mail titles. update loads every title under root from
 * MailDB, optionally keeps only mails whose from, to or cc contain the address parsed from a
 * filter string, links replies to parents by message id, then sorts newest first and, in the two
 * thread modes, places each thread root before its replies. The table callbacks read filelist by
 * row index and build colored attributed strings per column, with helpers for date, subject
 * trimming, thread indentation and the two-line layout. Dragging puts the selected mails' file
 * paths on the pasteboard, and drops are refused. setTitleAppearanceControl must come before
 * setRoot and before any row is drawn, since both use it.
 */
import com.apple.cocoa.application.NSColor;
import com.apple.cocoa.application.NSDraggingInfo;
import com.apple.cocoa.application.NSFont;
import com.apple.cocoa.application.NSPasteboard;
import com.apple.cocoa.application.NSTableColumn;
import com.apple.cocoa.application.NSTableView;
import com.apple.cocoa.foundation.NSArray;
import com.apple.cocoa.foundation.NSBundle;
import com.apple.cocoa.foundation.NSMutableArray;
import com.apple.cocoa.foundation.NSMutableAttributedString;
import com.apple.cocoa.foundation.NSMutableDictionary;
import com.apple.cocoa.foundation.NSRange;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Vector;

import javax.mail.internet.InternetAddress;

public class TitleTableDataSource implements NSTableView.DataSource{
    TitleAppearanceControl titleAppearanceControl;
    /**
     * Current rows in display order, rebuilt by update and read by every row callback by index.
     */
    ArrayList filelist;
    String root;
    /**
     * Set per folder in setRoot; when true, getSubjString cuts the bracketed part from subjects.
     */
    boolean subjTrimFlag = false;
    /**
     * Compared with TitleControl.M_MODE and O_MODE, which select threaded ordering and subject
     * indentation.
     */
    int threadMode;
    /**
     * Compared with TitleControl.ONELINE_MODE and TWOLINE_MODE when drawing the FROM and TO
     * columns.
     */
    int lineMode;

    MyFontControl myFontControl;

    TitleTableDataSource(){
	filelist = new ArrayList();
    }

    public void setThreadMode(int val){
	threadMode = val;
    }

    public void setFontControl(MyFontControl _myFontControl){
	myFontControl  = _myFontControl;
    }

    public void setTitleAppearanceControl(TitleAppearanceControl
					  titleAppearanceControl){
	this.titleAppearanceControl = titleAppearanceControl;
    }

    public void setLineMode(int val){
	lineMode = val;
    }

    public int getLineMode(){
	return lineMode;
    }

    /**
     * The trim flag is looked up for each new root, which needs titleAppearanceControl already
     * set.
     */
    public void setRoot(String _root){
	root = _root;
	subjTrimFlag = titleAppearanceControl.shouldTrimSubj(root);
    }

    /**
     * Only root is dropped; filelist keeps its rows until the next update, which then empties it.
     */
    public void clear(){
	root = null;

    }

    /**
     * filelist is emptied before the root check, so with no root the table shows no rows. A null
     * filter, or one that does not parse to an address, turns filtering off and every title is
     * kept.
     */
    public void update(String filterStr){
	filelist.clear();
	ArrayList allfilelist = new ArrayList();
	if(root == null) return;
	MailDB.getInstance().getMailTitles(root, allfilelist);
	String fromAddress = null;
	boolean filterFlag = true;
	if(filterStr == null)
	    filterFlag = false;
	else{
	    InternetAddress iadr = null;
	    try{
		iadr = new InternetAddress(filterStr);
	    }
	    catch(Exception e){
		System.out.println(e);
	    }
	    if(iadr != null)
		fromAddress = iadr.getAddress();
	    if(fromAddress == null)
		filterFlag = false;
	}
	for(int i=0;i<allfilelist.size();i++){
	    TitleData title = (TitleData)allfilelist.get(i);
	    if(!filterFlag)
		filelist.add(title);
	    else{
		if(title.relatedToAddress(fromAddress))
		    filelist.add(title);
	    }
	}
	// Links are built from the filtered list before sorting, because thread ordering walks them.
	connectTitles();
	sortTitleData(filterFlag);
    }

    /**
     * Relinks from scratch: every title is detached first, then keyed by its bracket-free message
     * id, and a title whose in-reply-to names a listed message becomes its reply. Titles with
     * equal ids overwrite each other's key, so only the last one can gain replies; a parent absent
     * from filelist is not found, and its reply stays a root.
     */
    private void connectTitles(){
	// make  hash
	NSMutableDictionary idDict = new NSMutableDictionary();
	for(int i=0;i<filelist.size();i++){
	    TitleData title = (TitleData)filelist.get(i);
	    title.clearConnectInfo();
	    idDict.setObjectForKey(title, title.getMessageId());
	}

	// connect nexts;
	for(int i=0;i<filelist.size();i++){
	    TitleData title = (TitleData)filelist.get(i);
	    if(!title.getInReplyTo().equals("")){
		TitleData prevTitle = (TitleData)
		    idDict.objectForKey(title.getInReplyTo());
		if(prevTitle != null)
		    title.setPrevMail(prevTitle);
	    }
	}
    }

    public void addTitle(TitleData title){
	filelist.add(title);
    }

    /**
     * Sorts a copy newest first. Outside M_MODE and O_MODE that order is kept. In those modes only
     * roots are taken in date order, each followed by all its descendants, so a reply stays under
     * its root even when newer: roots R1 newer than R2, with reply X newest, give R1, R2, X.
     */
    public void sortTitleData(boolean filterFlag){
	if(filelist.size() == 0) return;
	Object[] fileArray = filelist.toArray();
	Arrays.sort(fileArray,
		    new Comparator(){
			public int compare(Object t1, 
					   Object t2){
			    Date date1 = ((TitleData)t1).getDate();
			    Date date2 = ((TitleData)t2).getDate();
			    if(date1.after(date2))
				return -1; // more recent is first
			    if(date1.before(date2))
				return 1;
			    return 0;
			}
		    }
		    );
	filelist.clear();
	for(int i=0;i<fileArray.length;i++){
	    if((threadMode != TitleControl.M_MODE)
	       && (threadMode != TitleControl.O_MODE))
		filelist.add(fileArray[i]);
	    else{
		// thread roots are followed by all their replies
		TitleData title = (TitleData)fileArray[i];
		if(title.getLevel() == 0){
		    filelist.add(title);
		    Vector nextMails = title.getNextMails();
		    for(int j=0;j<nextMails.size();j++){
			TitleData stitle = (TitleData)nextMails.elementAt(j);
			// With a filter, only descendants present in the sorted array are added; the contains
			// check keeps a mail from being added twice.
			if(filterFlag){
			    if(!isIn(fileArray, stitle)) continue;
			}
			if(!filelist.contains(stitle))
			    filelist.add(stitle);
		    }
		}
	    }
	}
    }

    /**
     * Compares by identity, not by equals.
     */
    private boolean isIn(Object[] fileArray, TitleData title){
	for(int i=0;i<fileArray.length;i++){
	    if(fileArray[i] == title) return true;
	}
	return false;
    }

    /**
     * An index past the end gives null; a negative index is not checked and makes ArrayList.get
     * throw.
     */
    public TitleData getTitleData(int index){
	if(index  >= filelist.size())
	    return null;
	return (TitleData)filelist.get(index);
    }

    /**
     * Finds the row by object identity; -1 when the title is not listed.
     */
    public int getIndexOfMessage(TitleData id){
	for(int i=0;i<filelist.size();i++){
	    TitleData title = (TitleData)filelist.get(i);
	    if(id == title) return i;
	}
	return -1;
    }

    public void tableViewSortDescriptorsDidChange(NSTableView tableView, NSArray
					 oldDescriptors){
    }

    public int numberOfRowsInTableView(NSTableView table){
	return filelist.size();
    }
    /**
     *@param  table NSTableView
     *@param  info NSDraggingInfo 
     *@param  row int
     *@param  operation int
     *@return boolean
     */
    public boolean tableViewAcceptDrop
	(NSTableView table, NSDraggingInfo info, int row, int operation){
	return false;
    }
    /**
     *@param  table NSTableView
     *@param  obj Object
     *@param  column NSTableColumn
     *@param  row int
     */
    public void tableViewSetObjectValueForLocation
	(NSTableView table, Object obj, NSTableColumn column, int row){
	// The edited value is not stored, only printed.
	System.out.println(column.toString()+", "+row+", "+obj.toString());
    }

    /**
     * Builds the cell for the column identifier STATE, FROM, TO, DATE or SUBJECT. A row outside
     * filelist yields an empty plain string; an unknown identifier, or FROM/TO under an unknown
     * line mode, yields an empty attributed string.
     */
    public Object tableViewObjectValueForLocation
	(NSTableView table, NSTableColumn column, int row) {
	String str = column.identifier().toString();
	TitleData title = null;
	try{
	    title = (TitleData)filelist.get(row);
	}
	catch(Exception e){
	    System.out.println("TTDS "+e);
	    return "";
	}
	// the selected row of a focused table is drawn in white
	boolean colorFlag = true;
	if(table.selectedRow() == row
	   && table.window().firstResponder()==table)
	    colorFlag = false;
	NSMutableAttributedString string = 
	    new NSMutableAttributedString();
	if(str.equals("STATE")){
	    String sstr = "";
	    // Marks are concatenated in the order unread, attachment, replied, needs-reply; the
	    // replied mark is read from the path rather than the stored reply flag.
	    if(title.getUnread()) {sstr += NSBundle.localizedString("unreadMark");}
	    if(title.getAttached()) {sstr += NSBundle.localizedString("attachMark");}
	    if(MailUtil.isReply(title.getPath())) {sstr += NSBundle.localizedString("repliedMark");}
	    if(MailUtil.isNeedToBeRepliedMail(title.getPath()))
		sstr += NSBundle.localizedString("needReplyMark");
	    string = new NSMutableAttributedString(sstr);
	}
	else if (str.equals("FROM") || str.equals("TO")){
	    String sstr;
	    boolean fromFlag = true;
	    if(str.equals("FROM"))
		sstr = title.getFrom();
	    else
		sstr = title.getTo();
	    if(lineMode == TitleControl.ONELINE_MODE){
		NSMutableDictionary dic = new NSMutableDictionary();
		dic.setObjectForKey(titleAppearanceControl.getFromColor(),
				    "NSColor");
		string = new NSMutableAttributedString(sstr, dic);
	    } else if(lineMode == TitleControl.TWOLINE_MODE){
		string = getTwoLineStr(title, column, sstr);
		
	    }
	}
	else if(str.equals("DATE")){
	    NSMutableDictionary dic = new NSMutableDictionary();
	    dic.setObjectForKey(titleAppearanceControl.getDateColor(),
				"NSColor");
	    string = new NSMutableAttributedString(getDateString(title), dic);
	}
	else if(str.equals("SUBJECT")){
	    NSMutableDictionary dic = new NSMutableDictionary();
	    dic.setObjectForKey(titleAppearanceControl.getSubjColor(), "NSColor");
	    string = new NSMutableAttributedString(getSubjString(title), dic);
	}
	// White is applied over the whole string, replacing every color set above.
	if(!colorFlag){
	    NSMutableDictionary dic = new NSMutableDictionary();
	    dic.setObjectForKey(NSColor.whiteColor(), "NSColor");
	    string.setAttributesInRange(dic,
					new NSRange(0, string.length()));
	}
	return string;
    }

    /**
     * Two-digit year, month and day, then 24-hour time.
     */
    private String getDateString(TitleData title){
	SimpleDateFormat formatter =
	    new SimpleDateFormat ("yy.MM.dd HH:mm");
	// Give it to me in the current locale.
	return formatter.format(title.getDate());
    }

    /**
     * Trimming removes from the first "[" to the last "]" inclusive, so "[ml:12] Hello" becomes "
     * Hello" with its leading space. M_MODE then adds one dash per thread level, so level 2 gives
     * "--" before the text; O_MODE adds a single dash to any reply.
     */
    private String getSubjString(TitleData title){
	String subjstr = title.getSubject();
	// drop the bracketed part, e.g. a mailing list tag
	if(subjTrimFlag) {
	    int beginIndex = subjstr.indexOf("[");
	    int endIndex   = subjstr.lastIndexOf("]");
	    if((beginIndex != -1) &&
	       (endIndex > beginIndex))
		subjstr = subjstr.substring(0, beginIndex)+
		    subjstr.substring(endIndex+1, subjstr.length());
	}
	if(threadMode == TitleControl.M_MODE){
	    for(int i=0;i<title.getLevel();i++)
		subjstr = "-"+subjstr;
	} else if(threadMode == TitleControl.O_MODE){
	    if(title.getLevel() > 0)
		subjstr = "-"+subjstr;
	}
	return subjstr;
    }

    /**
     * Stacks sender, date and subject on three lines, each in its own color, by replacing the
     * NSColor entry before each part is built. The date is padded with one space fewer than fit in
     * the free width, measured in the font of row 0's data cell: width 100, date 60 and space 4
     * give 10, so 9 spaces.
     */
    private NSMutableAttributedString getTwoLineStr(TitleData title, 
						    NSTableColumn column, String fromStr){
	String dateStr = getDateString(title);
	String subjStr = getSubjString(title);
	// pad the date with spaces so that it is right-aligned in the column
	float columnWidth = column.width();
	NSFont font = column.dataCellForRow(0).font();
	float dateWidth   = font.widthOfString(dateStr);
	float widthDiff   = columnWidth - dateWidth;
	float spaceWidth  = font.widthOfString(" "); 
	int   spaceNo     = (int)(widthDiff/spaceWidth);
	if(spaceNo > 0){
	    for(int i=0;i<spaceNo-1;i++)
		dateStr = " "+dateStr;
	}
	NSMutableDictionary dic = new NSMutableDictionary();
	dic.setObjectForKey(titleAppearanceControl.getFromColor(), "NSColor");
	
	NSMutableAttributedString string = 
	    new NSMutableAttributedString(
					  fromStr, dic);
	dic.setObjectForKey(titleAppearanceControl.getDateColor(), "NSColor");
	string.appendAttributedString(
				      new NSMutableAttributedString(
								    "\n"+dateStr, dic));
	dic.setObjectForKey(titleAppearanceControl.getSubjColor(), "NSColor");
	string.appendAttributedString(
				      new NSMutableAttributedString(
								    "\n"+subjStr, dic));
	return string;
    }
    /**
     * Method tableViewValidateDrop
     *@param  talbe NSTableView
     *@param  info NSDraggingInfo
     *@param  row int
     *@param  operation int
     *@return int
     */
    public int tableViewValidateDrop(NSTableView talbe, NSDraggingInfo info, int row, int operation){
	// Refuses every drop, as tableViewAcceptDrop does.
	return NSDraggingInfo.DragOperationNone;
    }

    /**
     * Method tableViewWriteRowsToPasteboard
     *@param  table NSTableView
     *@param  rows NSArray
     *@param  board NSPasteboard
     *@return boolean
     */
    public boolean tableViewWriteRowsToPasteboard(NSTableView table, NSArray rows, NSPasteboard board){
	// make pasteboard
	NSArray dragTypesArray = new NSArray(NSPasteboard.StringPboardType);
	board.declareTypes(dragTypesArray,this);

	// Each row entry is an Integer index into filelist; the mails' file paths go on the pasteboard
	// as a property-list array under the string type.
	NSMutableArray parray = new NSMutableArray();
	for(int i=0;i<rows.count();i++){//an Integer indicating a row in the table.
	    int index = ((Integer)rows.objectAtIndex(i)).intValue();
	    TitleData tdata = (TitleData)filelist.get(index);
	    parray.addObject(tdata.getPath());
	}
	board.setPropertyListForType(parray,NSPasteboard.StringPboardType);
	return true;
    }

    /**
     * Same lookup as getTitleData: null past the end.
     */
    public TitleData getIthTitle(int index){
	if(index >= filelist.size())
	    return null;
	return (TitleData)filelist.get(index);
    }
}
