/*
 * Shows the selected mail in a read-only text view and keeps the copy button, navigation buttons
 * and attachment pop-up menu in step with it. select only records the title and starts a
 * 0.2-second timer. When the timer fires, setTitleTimerFired renders the mail as HTML or as plain
 * text, appends any displayable images, scrolls to the top and refreshes the button states. The
 * header and HTML toggles save their state to user defaults and re-render through select.
 * Plain-text display reapplies defaultAttribute, which setDefaultAttribute captures from the text
 * view's typing attributes.
 */
import OME.OMEPreferences;

import com.apple.cocoa.application.NSButton;
import com.apple.cocoa.application.NSCell;
import com.apple.cocoa.application.NSDrawer;
import com.apple.cocoa.application.NSFileWrapper;
import com.apple.cocoa.application.NSMenu;
import com.apple.cocoa.application.NSMenuItem;
import com.apple.cocoa.application.NSSplitView;
import com.apple.cocoa.application.NSTextStorage;
import com.apple.cocoa.application.NSTextView;
import com.apple.cocoa.application.NSWorkspace;
import com.apple.cocoa.foundation.NSArray;
import com.apple.cocoa.foundation.NSAttributedString;
import com.apple.cocoa.foundation.NSBundle;
import com.apple.cocoa.foundation.NSData;
import com.apple.cocoa.foundation.NSDictionary;
import com.apple.cocoa.foundation.NSMutableArray;
import com.apple.cocoa.foundation.NSNotification;
import com.apple.cocoa.foundation.NSPathUtilities;
import com.apple.cocoa.foundation.NSRange;
import com.apple.cocoa.foundation.NSRunLoop;
import com.apple.cocoa.foundation.NSSelector;
import com.apple.cocoa.foundation.NSTimer;
import com.apple.cocoa.foundation.NSUserDefaults;
import com.apple.cocoa.foundation._private.NSObjectiveCSelector;

import java.io.File;
import java.net.URL;
import java.util.Vector;

public class GTextControl {
    NSTextView textView;
    NSButton cpBtn;
    OutMailControl omc;
    OutMailSettingControl outMailSettingControl;
    NSDictionary defaultAttribute;

    NSButton headerBtn;
    NSButton htmlBtn;

    NSButton openButton;
    NSButton prevButton;
    NSButton nextButton;
    NSButton openRButton;
    MyPopUpButton myOpenButton;

    boolean realHeadderDisplayFlag;
    boolean htmlDisplayFlag;

    TitleData selectedTitle;

    NSMenu myPopUpMenu;

    TitleControl titleControl;

    NSTimer readTimer;

    FilterControl filterControl;

    public void initialize(){
	setCopyButton(false);
	NSUserDefaults defaults = NSUserDefaults.standardUserDefaults();
	// These default keys must match the ones written by setRealHeaderDisplayFlag and setHtmlFlag.
	// Both of those call select, which returns at once while no title is selected.
	headerBtn.setState(defaults.integerForKey("hederDisplayMode"));
	htmlBtn.setState(defaults.integerForKey("htmlDisplayMode"));
	setRealHeaderDisplayFlag(headerBtn);
	setHtmlFlag(htmlBtn);
	myOpenButton.setTitle(NSBundle.localizedString("Attached.."));
	textView.setEditable(false);
	setOpenButtonStatus(null);
    }

    /**
     * Any state other than NSCell.OnState, mixed included, counts as off. The raw state is stored
     * and the current mail, if any, is rendered again.
     */
    public void setRealHeaderDisplayFlag(Object sender){
	int state = ((NSButton)sender).state();
	if (state == NSCell.OnState){
	    realHeadderDisplayFlag = true;
	}else{
	    realHeadderDisplayFlag = false;
	}
	NSUserDefaults defaults = NSUserDefaults.standardUserDefaults();
	defaults.setIntegerForKey(state, "hederDisplayMode");
	select(selectedTitle);
    }

    public void setHtmlFlag(Object sender){
	int state = ((NSButton)sender).state();
	if (state == NSCell.OnState){
	    htmlDisplayFlag = true;
	}else{
	    htmlDisplayFlag = false;
	}
	NSUserDefaults defaults = NSUserDefaults.standardUserDefaults();
	defaults.setIntegerForKey(state, "htmlDisplayMode");
	select(selectedTitle);
    }

    public void clearText (){
	// A pending read timer that fires after this finds no title and only invalidates itself.
	selectedTitle = null;
	textView.setString("");
	setOpenButtonStatus(null);
    }

    public void select(TitleData title){
	// A null title is ignored, so the previous selection and its text stay.
	if (title == null){
	    return;
	}
	selectedTitle = title;
	// Each call cancels the pending timer, so a burst of selections renders only the last one, 0.2
	// s after it.
	if (readTimer != null){
	    readTimer.invalidate();
	}
	// The timer is created as repeating, but setTitleTimerFired invalidates it on its first
	// firing, so each select renders once.
	readTimer = new NSTimer(0.2 ,this,
				new NSSelector("setTitleTimerFired", new Class[] {}), null, true);
	NSRunLoop.currentRunLoop().addTimerForMode(readTimer, NSRunLoop.DefaultRunLoopMode);
    }

    public void textViewDidChangeSelection(NSNotification notify){
	// The copy button is shown only while a non-empty range is selected.
	if (textView.selectedRange().length() > 0){
	    setCopyButton(true);
	}else{
	    setCopyButton(false);
	}
    }

    private void setCopyButton(boolean flag){
	if (flag){
	    cpBtn.setTransparent(false); 
	    cpBtn.setEnabled(true);
	    cpBtn.setNeedsDisplay(true);
	}else{
	    cpBtn.setTransparent(true);
	    cpBtn.setEnabled(false);
	}
    }

    public void copySelection(){
	// Copies the selection as plain text by inserting the attributed substring into a scratch
	// NSTextView and reading its string.
	setCopyButton(false);
	NSAttributedString nd =
	    textView.attributedSubstringWithRange(textView.selectedRange());
	NSTextView tx = new NSTextView();
	tx.insertText(nd);
	omc.pasteSelection(tx.string());
    }

    private void setTitleTimerFired(){
	if (readTimer != null){
	    readTimer.invalidate();
	}
	if (selectedTitle == null){
	    return;
	}
	if (MailUtil.isHtml(selectedTitle.getPath())&& htmlDisplayFlag){
	    displayHtml(selectedTitle.getPath());
	}else{
	    displyPlainString(selectedTitle, realHeadderDisplayFlag);
	}
	// The new mail is shown from its top. The images are added after this, at the end of the text.
	textView.scrollRangeToVisible(new NSRange(0,0));
	diplayAttachedImage();
	setCopyButton(false);
	setOpenButtonStatus(null);
    }

    private void setOpenButtonStatus(Object sender){
	// With no title, every navigation and open control is disabled or hidden. Otherwise prev
	// follows getPrevMail and next follows hasNextMails. The pop-up shows "Move.." for editable
	// outgoing mail, "Attached.." for mail with attachments, and is disabled otherwise.
	if (selectedTitle == null){
	    openButton.setTransparent(true);
	    myOpenButton.setEnabled(false);
	    prevButton.setEnabled(false);
	    nextButton.setEnabled(false);
	    openRButton.setEnabled(false);
	} else {
	    openButton.setTransparent(false);
	    openRButton.setEnabled(true);
	    if (selectedTitle.getPrevMail() != null){
		prevButton.setEnabled(true);
	    }else{
		prevButton.setEnabled(false);
	    }
	    if (selectedTitle.hasNextMails()){
		nextButton.setEnabled(true);
	    }else{
		nextButton.setEnabled(false);
	    }
	    if (isOutEditPossible()){
		myOpenButton.setTitle(NSBundle.localizedString("Move.."));
		myOpenButton.setEnabled(true);
		setOpenButton();
	    }else{
		if (selectedTitle.getAttached()){
		    myOpenButton.setTitle(NSBundle.localizedString("Attached.."));
		    myOpenButton.setEnabled(true);
		    setOpenButton();
		}else{
		    myOpenButton.setEnabled(false);
		}
	    }
	}
    }
    private boolean isOutEditPossible(){
	// True only when the OME mail flag is off, the mail is in the outbox or the draft box, and the
	// "repDrawer" drawer is not open.
	if (!outMailSettingControl.getOmeMailFlag() &&
	    (MailUtil.isInOutBox(selectedTitle.getPath()) ||
	     MailUtil.isInDraftBox(selectedTitle.getPath())) &&
	    MyDrawerControl.getInstance().state("repDrawer")
	    != NSDrawer.OpenState){
	    return true;
	}
	return false;
    }
    private void setOpenButton(){
	// The menu is rebuilt from empty on every refresh, so items never pile up across selections.
	clearPopUpMenu();
	// HTML mails get no edit or move items, only attachment items.
	if (!MailUtil.isHtml(selectedTitle.getPath())){
	    if (isOutEditPossible()){
		NSSelector selector =
		    new NSSelector("editInDrawer",new Class[]{Object.class});
		NSMenuItem item =
		    new NSMenuItem( NSBundle.localizedString("EditInDrawer", "Edit using GMail"), 
				    selector, "");
		item.setTarget(this);
		myPopUpMenu.addItem(item);
	    }
	    if (MailUtil.isInDraftBox(selectedTitle.getPath())){
		NSSelector selector =
		    new NSSelector("moveFileToOutBox",new Class[]{Object.class});
		NSMenuItem item =
		    new NSMenuItem( NSBundle.localizedString("MoveFileToOutBox", "Move mail to OutBox"), 
				    selector, "");
		item.setTarget(this);
		myPopUpMenu.addItem(item);
	    }
	}

	Vector attachments = selectedTitle.getAttachments();
	if (attachments.size() > 0){
	    for (int i = 0; i < attachments.size(); i++){
		// Only the file name goes into the item. openAttachment rebuilds the full path from the
		// mail's own directory.
		String path = (String)attachments.elementAt(i);
		NSSelector selector =
		    new NSSelector("openAttachment", 
				   new Class[] {NSMenuItem.class});
		String title = 
		    NSPathUtilities.lastPathComponent(path) + " " + NSBundle.localizedString("OpenItem", "Open");
		NSMenuItem item =
		    new NSMenuItem(title, selector, "");
		item.setTarget(this);
		myPopUpMenu.addItem(item);
	    }
	}
    }

    public void openMail(Object sender) {
	if (selectedTitle == null){
	    return;
	}
	String path = selectedTitle.getPath();
	// Both helpers read the path from selectedTitle themselves; the path passed here only serves
	// as the sender.
	if (MailUtil.isHtml(path)){
	    openMailWithBrowser(path);
	}else{
	    openMailWithEditor(path);
	}
    }

    public void openMailWithEditor(Object sender){
	OMEPreferences.getInstance().openByEditor(new File(selectedTitle.getPath()));
    }

    public void openMailWithBrowser(Object sender){
	openWithBrowser(selectedTitle.getPath());
    }

    private void openWithBrowser(String path){
	NSUserDefaults defaults = NSUserDefaults.standardUserDefaults();
	// The "browser" default names the application passed to NSWorkspace to open the file.
	String browser = defaults.stringForKey("browser");
	NSWorkspace.sharedWorkspace().openFile(path , browser, true);
    }

    public void openAttachment(NSMenuItem sender){
	// the menu item title is the attachment's file name, a space and "Open"
	String name = sender.title().substring(0, sender.title().lastIndexOf(" "));
	// Attachments are looked up beside the mail file. For example, mail /box/12 with the item
	// "photo.jpg Open" gives /box/photo.jpg.
	String path = 
	    NSPathUtilities.stringByDeletingLastPathComponent(selectedTitle.getPath()) + "/" + name;

	if (MailUtil.isHtml(path)){
	    openWithBrowser(path);
	}else{
	    NSWorkspace.sharedWorkspace().openFile(path);
	}
    }

    public void moveFileToOutBox(Object sender){
	// After the move, the title table is refreshed so the list shows the mail's new mailbox.
	MailDB.getInstance().moveMail(selectedTitle,
				      MailUtil.stringForOutBox());
	titleControl.updateTitleTable();
    }

    public void editInDrawer(Object sender){
	omc.editMail(selectedTitle);
    }

    private void clearPopUpMenu(){
	NSArray items = myPopUpMenu.itemArray();
	// The count is taken once, and the first item is removed that many times, so the loop does not
	// depend on the shrinking menu.
	int num = items.count();
	for (int i = 0; i < num; i++){
	    myPopUpMenu.removeItem((NSMenuItem)items.objectAtIndex(0));
	}
    }

    public float splitViewConstrainMinSplitPosition(NSSplitView sender,
                                                    float proposedMin,   // original minimum width
                                                    int offset) {    // which divider is being moved
	// The divider's minimum position is always 100, whatever minimum is proposed.
	return (float)100.0;
    }

    public void splitViewDidResizeSubviews(NSNotification aNotification) {

    }

    public void viewBoundsChanged(NSNotification notify){
	System.out.println("bounds changed");
    }
    public void viewFrameChanged(NSNotification notify){
	System.out.println("frame change");
    }

    private void displyPlainString(TitleData title, boolean realHeadderDisplayFlag){
	// The parameter shadows the field of the same name. A null content is shown as empty text.
	String contents = title.getMailContentString(realHeadderDisplayFlag);
	if (contents == null){
	    contents = "";
	}
	textView.setString(contents);
	NSTextStorage container = textView.textStorage();
	// The captured default style is applied over the whole text, so no styling from an earlier
	// mail remains.
	container.setAttributesInRange(defaultAttribute, new NSRange (0, container.length()));
    }

    private void displayHtml(String path){
	// If the file is missing, the previous text stays in the view.
	if (!new File(path).exists()){
	    return;
	}
	URL url = null;
	try {
	    url = new URL("file://" + path); 
	}catch (Exception e){
	    System.out.println(e);
	}
	NSData data = new NSData(url);
	// The file's bytes are parsed as HTML, with the file URL as base. The result replaces the
	// whole text storage.
	NSAttributedString astr =
	    new NSAttributedString(data, 
				   url,
				   null);
	textView.textStorage().setAttributedString(astr);
    }

    private void diplayAttachedImage(){
	// Each attachment that GFileUtility accepts as an image is appended through ImageDisplayer's
	// putImage: selector. Both objects go in one array because the selector takes a single
	// argument.
	if (!selectedTitle.getAttached()){
	    return;
	}
	Vector attachments = selectedTitle.getAttachments();
	for (int i = 0; i < attachments.size(); i++){
	    String path = (String)attachments.elementAt(i);
	    if (GFileUtility.isDiplayableImage(path)){
		try{
		    NSObjectiveCSelector selector = 
			new NSObjectiveCSelector("putImage:");
		    NSFileWrapper nfw= 
			new NSFileWrapper(path,false);
		    NSMutableArray list = new NSMutableArray();
		    list.addObject(nfw);
		    list.addObject(textView);
		    selector.invoke(new ImageDisplayer(), 
				    new NSMutableArray[] {list});
		}catch (Exception e){
		    // An error is printed with its path and that attachment is skipped, so the remaining
		    // images are still tried.
		    System.err.println(e + " " + path);
		}
	    }
	}
    }

    public void setDefaultAttribute(){
	// This must run before a plain-text mail is displayed, since displyPlainString applies this
	// dictionary.
	defaultAttribute =textView.typingAttributes();
    }

    public void openRelatedMails(Object sender){
	if (selectedTitle == null){
	    return;
	}
	// Hands the current mail to filterControl. Nothing happens without a selection.
	filterControl.selectFilter(selectedTitle);
    }
}
