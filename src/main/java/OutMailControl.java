/*
 * Drives the outgoing-mail drawer. The reply, new-mail and edit entry points reset the shared
 * compose state (internalMailData, originalMailData, defaultText and the To/CC tables), fill it,
 * and call openProcess to show it. Send and draft write that state, with the subject field and
 * body text, as a header-then-body file into the outbox or draft box, then close the drawer and
 * refresh mail lists. In external writer mode, reply and new-mail requests open a separate writer
 * application instead. initialize must run first, because it creates the data sources and the text
 * view that the other methods use.
 */
import OME.OMEPreferences;
import OME.mailformatinfo.MailFormatInfo;

import com.apple.cocoa.application.NSAlertPanel;
import com.apple.cocoa.application.NSButton;
import com.apple.cocoa.application.NSDrawer;
import com.apple.cocoa.application.NSFont;
import com.apple.cocoa.application.NSMatrix;
import com.apple.cocoa.application.NSScrollView;
import com.apple.cocoa.application.NSSplitView;
import com.apple.cocoa.application.NSTableView;
import com.apple.cocoa.application.NSTextField;
import com.apple.cocoa.application.NSTextView;
import com.apple.cocoa.application.NSView;
import com.apple.cocoa.application.NSWindow;
import com.apple.cocoa.application.NSWorkspace;
import com.apple.cocoa.foundation.NSBundle;
import com.apple.cocoa.foundation.NSMutableArray;
import com.apple.cocoa.foundation.NSRange;
import com.apple.cocoa.foundation.NSSelector;
import com.apple.cocoa.foundation.NSSize;
import com.apple.cocoa.foundation.NSUserDefaults;

import java.io.File;
import java.io.FileOutputStream;
import java.rmi.server.UID;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.mail.internet.InternetAddress;

public class OutMailControl{

    /* GUI Widgets */
    NSWindow mainWindow;
    NSTableView toTable;
    NSButton toDeleteButton;
    NSButton toAddButton;
    NSTableView ccTable;
    NSButton ccDeleteButton;
    NSButton ccAddButton;
    NSDrawer repDrawer;
    NSTextView mailText;
    /**
     * Text view shown for the body. replaceView builds it from mailText's settings, so body reads
     * and writes go here rather than to mailText.
     */
    MyTextView myMailText;
    NSTextField subjCell;
    NSView listView;
    NSView addressView;
    NSView textView;
    NSScrollView attachTable;
    NSMatrix attachMatrix;
    NSButton attachDeleteButton;
    NSButton attachOpenButton;
    AttachDataSource attachDataSource;
    NSSplitView wholeView;

    /**
     * Body loaded into the editor by openProcess; clearInternalMailData recreates it, and the
     * reply and edit paths fill it.
     */
    StringBuffer defaultText;

    MailAddressDataSource toDataSource;
    MailCCAddressDataSource ccDataSource;

    /**
     * Mail being composed. closeProcess trashes the stored mail when its path is non-empty, as
     * after editMail loads a saved one.
     */
    TitleData internalMailData;
    /**
     * Mail being replied to, or null. updateRelatedMailData marks it as replied after a send or a
     * draft save.
     */
    TitleData originalMailData;
    CommControl commControl;
    OutMailAddressControl outMailAddressControl;
    TitleControl titleControl;
    OutMailSettingControl outMailSettingControl;
    AttachControl attachControl;

    /***********************************************
     * initialize function                         *
     ***********************************************/
    public void initialize(){
      /*initialize destination table view*/
      toDataSource = new MailAddressDataSource();
      toTable.setDataSource(toDataSource);
      ccDataSource = new MailCCAddressDataSource();
      ccTable.setDataSource(ccDataSource);
      outMailAddressControl.initialize(this);

      // Must run before myMailText is used, since it creates the view that the next line and
      // setTextFontSize depend on.
      this.replaceView();
      myMailText.setOutMailControl(this);
      
      attachControl = AttachControl.getInstance();
      attachControl.initialize(mainWindow, 
                               attachTable, attachDeleteButton, attachOpenButton,
                               wholeView);
      float textFontSize = NSUserDefaults.standardUserDefaults().floatForKey("textFontSize");
      this.setTextFontSize(textFontSize);
    }

    private void replaceView(){
      // Builds a MyTextView with the nib view's frame and copies its editing and appearance
      // settings. It then installs the new view as the scroll view's document, so it takes
      // mailText's place on screen; the text content itself is not copied.
      myMailText = new MyTextView(mailText.frame());
      myMailText.setAlignment(mailText.alignment());
      myMailText.setAllowsUndo(mailText.allowsUndo());
      myMailText.setAutoresizingMask(mailText.autoresizingMask());
      myMailText.setBackgroundColor(mailText.backgroundColor());
      myMailText.setDelegate(mailText.delegate());
      myMailText.setEditable(mailText.isEditable());
      myMailText.setFont(mailText.font());
      myMailText.setImportsGraphics(mailText.importsGraphics());
      myMailText.setRichText(mailText.isRichText());
      myMailText.setSelectable(mailText.isSelectable());
      myMailText.setTextColor(mailText.textColor());
      myMailText.setToolTip(mailText.toolTip());
      /*setup scroll view*/
      NSScrollView scrollView = mailText.enclosingScrollView();
      scrollView.setDocumentView(myMailText);
    }

    /**
     * Reply entry point. refflag quotes the original body below a separator; allflag also copies
     * the original To and CC recipients.
     */
    public void setReplyText(TitleData origin, boolean refflag, boolean allflag){
      if(this.outMailSettingControl.getOmeMailFlag()){
        String path = origin.getPath();
        // External writer mode opens the original mail's file in that app; neither flag is passed
        // on.
        this.launchWriterApp(path);
      }else{
        this.setMyReplyText(origin, refflag, allflag);
      }
    }

    private void setMyReplyText(TitleData origin, boolean refflag, boolean allflag){
      this.clearInternalMailData();
      this.originalMailData = origin;
      // Loads full headers and body before Reply-To, Message-ID and References are read below.
      origin.setDetailedData();
      
      // The reply goes to Reply-To when it is present, otherwise to From.
      if(origin.getReplyTo().equals("")){
        toDataSource.addAddress(origin.getFrom());
      }else{
        toDataSource.addAddress(origin.getReplyTo());
      }

      String subject = origin.getSubject().trim();
      // Only the exact prefixes Re: and RE: are recognized, checked after trimming, so Hello
      // becomes Re:Hello while RE:Hello is kept.
      if((!subject.startsWith("Re:")) && (!subject.startsWith("RE:")) ){
        subject = "Re:" + subject;
      }
      internalMailData.setSubject(subject);

      if(refflag){
        defaultText.append("\n\n");
        // The body starts with two blank lines and the separator from user defaults, followed by
        // the original content from getMailContentString with the quote prefix.
        defaultText.append(this.getReferSepartor() + "\n");
        defaultText.append(origin.getMailContentString(false, this.getQuoteString()));
      }

      String headerValue = origin.getMessageId();
      if(!headerValue.equals("")){
        internalMailData.setInReplyTo(origin.getMessageId());
      }

      headerValue = origin.getReferences();
      // The References chain is the original References, a space, then its Message-ID, so <a> and
      // <b> give <a> <b>; it is set when either one is non-empty.
      if(!headerValue.equals("") || !origin.getMessageId().equals("")){
        internalMailData.setReferences(headerValue + " " + origin.getMessageId());
      }
      
      if(allflag){
        this.addAllTo(origin);
      }
      
      // The self-copy is added here and in the new-mail paths but not in editMail, which reloads
      // the stored BCC list instead.
      this.addCCtoSelf();
      this.openProcess();
    }
    
    /**
     * Resets all compose state. The new TitleData is also handed to attachControl so attachments
     * chosen later are recorded on this mail.
     */
    private void clearInternalMailData(){
      toDataSource.clear();
      ccDataSource.clear();
      defaultText = new StringBuffer();
      internalMailData = new TitleData();
      this.originalMailData = null;
      attachControl.setInternalMailData(internalMailData);
    }
    
    private void addAllTo(TitleData origin){
      // Recipient lists are split on commas only, and each token goes to the data source as is.
      StringTokenizer st = new StringTokenizer(origin.getTo(), ",");
      while (st.hasMoreTokens()){
        toDataSource.addAddress(st.nextToken());
      }
      st = new StringTokenizer(origin.getCC(), ",");
      while (st.hasMoreTokens()){
        ccDataSource.addAddress(st.nextToken());
      }
      toTable.reloadData();
      ccTable.reloadData();
    }
    
    private void addCCtoSelf(){
      if(outMailSettingControl.getCpyToCCFlag()){
        String senderAddress = GFileUtility.getSenderAddress();
        // Adds the sender through addBAddress, as a BCC entry in the CC table, so it is written to
        // the Bcc header.
        ccDataSource.addBAddress(senderAddress);
      }
    }

    public void newMailText(){
      if(this.outMailSettingControl.getOmeMailFlag()){
        // In external writer mode the app is launched without a file.
        this.launchWriterApp(null);
      }else{
        this.clearInternalMailData();
        this.addCCtoSelf();
        this.openProcess();
      }
    }
    
    public void newMailTo(AddressEntry entry){
      if(this.outMailSettingControl.getOmeMailFlag()){
        // External writer mode ignores entry and just launches the app.
        this.launchWriterApp(null);
      }else{
        this.clearInternalMailData();
        addEntryToDataSource(toDataSource, entry, false);
        this.addCCtoSelf();
        this.openProcess();
      }
    }
    
    /**
     * Reopens a stored mail such as a draft. The TitleData itself replaces the fresh one from
     * clearInternalMailData, and its To, CC and BCC strings are reloaded into the tables.
     */
    public void editMail(TitleData title){
      this.clearInternalMailData();
      title.setDetailedData();
      internalMailData = title;
      attachControl.setInternalMailData(internalMailData);
      addEntryToDataSource(toDataSource, title.getTo(), false);
      addEntryToDataSource(ccDataSource, title.getCC(), false);
      addEntryToDataSource(ccDataSource, title.getBCC(), true);
      defaultText = new StringBuffer();
      defaultText.append(title.getMailBodyString());

      this.openProcess();
      attachControl.updateAttachment();
    }

    /***********************************************
     * Create new mail with TitleData              *
     ***********************************************/
    public void openProcess(){
      // Nothing to show until an entry point has created internalMailData.
      if(internalMailData == null){ return;}
      subjCell.setStringValue(internalMailData.getSubject());

      if(defaultText != null){
        myMailText.setString(defaultText.toString());
      } 

      // switch to tohead  
      if(addressView.superview() != null){
        // Collapses the address editor if it is still in the split view, so the drawer opens in
        // text layout.
        this.endAddressEdit(null);
      }
      // Scrolls the body to its top.
      myMailText.scrollRangeToVisible(new NSRange(0, 0));

      attachControl.updateAttachment();

      MyDrawerControl.getInstance().openDrawer("repDrawer");
    }

    public void setWidth(float width){
      NSSize size = repDrawer.contentSize();
      // Keeps 10 points of margin: a width of 400 gives a content width of 390, and the height is
      // unchanged.
      float dwidth = width-10.0f;
      repDrawer.setContentSize(new NSSize(dwidth, size.height()));
    }

    public void pasteSelection(String selection){
      StringBuffer formattedText = new StringBuffer("");
      
      // StringTokenizer drops empty lines. With quote "> ", the selection a, blank line, b becomes
      // "> a" and "> b", each ending in a newline, and the result is inserted into the body.
      StringTokenizer st = new StringTokenizer(selection, "\n");
      while(st.hasMoreTokens()){
        formattedText.append(
                             getQuoteString() + st.nextToken() + "\n");
      }
      myMailText.insertText(formattedText.toString());
    }

    public void send(Object sender){
      File outfile = newOutFile(false);
      // On a write failure nothing is closed, so the mail stays in the editor.
      if(!this.writeMailContent(outfile)) return;
      // closeProcess trashes an edited source mail before the lists are refreshed.
      this.closeProcess();
      this.updateRelatedMailData();

      // In batch mode the file waits in the outbox; otherwise transmission starts at once.
      if(!outMailSettingControl.getBatchSendFlag()){
        commControl.sendMailAction();
      }
    }

    public void draft(Object sender){
      // Same steps as send, but the file goes to the draft box and nothing is transmitted.
      File outfile = newOutFile(true);
      if(!this.writeMailContent(outfile)) return;
      this.closeProcess();
      this.updateRelatedMailData();
    }

    private void updateRelatedMailData(){
      if(this.originalMailData != null){
        // Set only by the reply path, so only replies mark their original as replied.
        MailDB.getInstance().makeRepliedMail(this.originalMailData);
      }
      MailDB.getInstance().synchronizeOutDirs();
      
      titleControl.reloadTitleTable();

      // originalMailData is null here for new and edited mail.
      DirMonitor.getInstance().reloadOutFolders(originalMailData);
    }
    
    public void discard(Object sender){
      String subjStr = subjCell.stringValue().trim();
      String mailString = myMailText.string().trim();
      // When both subject and body are blank after trimming, the drawer closes without asking.
      if( (subjStr.length() == 0) && (mailString.length()==0) ){
        this.closeProcess();
        return;
      }

      // Cancel is the default button and OK the alternate; sheetDidEnd receives which one was
      // pressed.
      NSAlertPanel.beginAlertSheet(
                                   NSBundle.localizedString("Message"), 
                                   "Cancel", "OK", null, mainWindow, this, 
                                   new NSSelector(
                                                  "sheetDidEnd",
                                                  new Class[] {
                                                    NSWindow.class, int.class, Object.class } ),
                                   null,
                                   null,  // current info
                                   NSBundle.localizedString("notEmptyMail")
                                   );
    }

  public void sheetDidEnd(NSWindow sheet, int returnCode, Object contextInfo){
     // Any result other than the default button (Cancel) closes the drawer and drops the mail.
     if(returnCode != NSAlertPanel.DefaultReturn){
       closeProcess();
     }
  }

  private void closeProcess(){
    // Remove draft database data
    if(!internalMailData.getPath().equals("")){
      // Also runs after send and draft, so an edited draft is replaced by the newly written file
      // instead of being kept beside it.
      MailDB.getInstance().trashMail(internalMailData);
      titleControl.updateTitleTable();
    }
    // Clears the attachment list so the next mail starts without attachments.
    attachControl.clearMatrix();
    MyDrawerControl.getInstance().closeDrawer("repDrawer");
  }

    /*****************************************************************/
    /* WriteMailContent (File)                                       */
    /*   writting String in mailText in format of mail to OutFile;   */
    /*   false when it fails, and the mail stays in the editor       */
    /*****************************************************************/
    private boolean writeMailContent(File messageFile){
      // Lines end with the platform line separator, and each piece is encoded with the upload
      // charset from MailFormatInfo.
      String nextLine = System.getProperty("line.separator");
      MailFormatInfo mfInfo = MailFormatInfo.getInstance();


      try {
        // Open an output stream
        FileOutputStream outFile = new FileOutputStream(messageFile);

        // Header order is References, In-Reply-To, To, Cc, Bcc, Subject, one Attachment line per
        // path, a blank line, the body, a line break and the signature. To and Subject are always
        // written; the others only when non-empty.
        String refStr = internalMailData.getReferences();
        if(!refStr.equals("")){
          outFile.write(("References: " + refStr + nextLine).getBytes(mfInfo.getUploadFileCode()));
        }
        String inRepToStr = internalMailData.getInReplyTo();
        if(!inRepToStr.equals("")){
          outFile.write(("In-Reply-To: " + inRepToStr + nextLine).getBytes(mfInfo.getUploadFileCode()));
        }        

        // Print a line of text
        String toStr = toDataSource.stringValue();
        outFile.write(("To: " + toStr + nextLine).getBytes(mfInfo.getUploadFileCode()));

        String ccStr = ccDataSource.stringValue();
        if(!ccStr.equals("")){
          outFile.write(("Cc: " + ccStr + nextLine).getBytes(mfInfo.getUploadFileCode()));
        }
        // Bcc entries are kept in the CC data source and read back separately through
        // bstringValue.
        String bccStr = ccDataSource.bstringValue();
        if(!bccStr.equals("")){
          outFile.write(("Bcc: " + bccStr + nextLine).getBytes(mfInfo.getUploadFileCode()));
        }

        String subjStr = subjCell.stringValue().trim();
        outFile.write(("Subject: " + subjStr + nextLine).getBytes(mfInfo.getUploadFileCode()));

        Vector attachments = internalMailData.getAttachments();

        // Attachments are written as file paths, not embedded; whether each file exists is only
        // logged.
        for(int i=0; i<attachments.size(); i++){
          String path = (String)attachments.elementAt(i);
          File attachFile = new File(path);
          System.out.println("file " + path + " " + attachFile.exists());
          outFile.write(("Attachment: " + path + nextLine).getBytes(mfInfo.getUploadFileCode()));
        }
                        
        // This blank line ends the header block.
        outFile.write((nextLine).getBytes(mfInfo.getUploadFileCode()));
        
        outFile.write((myMailText.string()).getBytes(mfInfo.getUploadFileCode()));
        outFile.write(nextLine.getBytes(mfInfo.getUploadFileCode()));
        outFile.write(
                      OMEPreferences.getInstance().getSign().getBytes(mfInfo.getUploadFileCode())
                      );

        // Close the output stream
        outFile.close();
      } catch (Exception e){
        // Any exception, including an unsupported charset name, returns false, so the caller
        // leaves the drawer open.
        System.out.println("error " + e);
        return false;
      }
      return true;
    }

    private File newOutFile(boolean draftFlag){
      File outboxFolder;
      if(draftFlag){
        // The draft box is created when missing; the outbox is not created here.
        outboxFolder = new File(MailUtil.stringForDraftBox());
        if(!outboxFolder.exists()){
          outboxFolder.mkdir();
        }
      }else{
        outboxFolder = new File(MailUtil.stringForOutBox());
      }
      //  create file name with date and UID
      String upFileName = "upload-";
      // The pattern gives a 17-digit timestamp down to milliseconds, so names take the form
      // upload-<timestamp>.wmail.
      SimpleDateFormat outformatter = new
        SimpleDateFormat("yyyyMMddHHmmssSSS");
      String timestamp = outformatter.format(new Date());
      File newFile = 
        new File(outboxFolder, upFileName + timestamp + ".wmail");
    
      // Two saves in the same millisecond would share a name, so a java.rmi UID string is appended
      // for the second one.
      if(newFile.exists()){
        //  if File exists, give an arbitrary name
        timestamp = timestamp + (new UID()).toString();
        newFile = new File(outboxFolder, upFileName + timestamp + ".wmail");
      }
      return newFile;
    }

    public void launchWriterApp(String path){
      // The writer app is looked up in the folder returned by GFileUtility.stringForApps.
      String appStr = GFileUtility.stringForApps()  + "OME_MailWriter.app";
      if(path == null){
        NSWorkspace.sharedWorkspace().launchApplication(appStr, false, false);
      }else{
        // With a path, the file is opened in the writer app.
        NSWorkspace.sharedWorkspace().openFile(path, appStr, true);
      }
    }

    /**
     * The quote prefix is the quoteString user default, or the preference's comment head when that
     * default is unset.
     */
    private String getQuoteString(){
      NSUserDefaults defaults = NSUserDefaults.standardUserDefaults();
      String quoteStr = defaults.stringForKey("quoteString");
      if(quoteStr == null){
        quoteStr =  OMEPreferences.getInstance().getCommentHead();
      }
      return quoteStr;
    }
    
    /**
     * Returns the referSeparator default, written as the line above quoted text in replies.
     */
    private String getReferSepartor(){
      NSUserDefaults defaults = NSUserDefaults.standardUserDefaults();
      String refStr = defaults.stringForKey("referSeparator");
      return refStr;
    }

    public void setTextFontSize(float fontSize){
      // Keeps the current font face and changes only its size.
      NSFont oldFont = myMailText.font();
      NSFont newFont = 
        NSFont.fontWithNameAndSize(oldFont.fontName(), fontSize);
      myMailText.setFont(newFont);
    }

    // listView  : To & CC
    // addressView  : tohead
    // textView  : text & subject
    public void beginAddressEdit(Object sender){
      // prepare view
      textView.removeFromSuperview();
      // Removing and re-adding the views orders them address, text, then attachments in the split
      // view; the attachment pane returns only when the mail has attachments.
      attachTable.removeFromSuperview();
      wholeView.addSubview(addressView);
      wholeView.addSubview(textView);
      if(internalMailData.getAttached()){
        wholeView.addSubview(attachTable);
      }
      // prepare size
      NSSize orgsize = textView.frame().size();
      float orgTextViewHeight = orgsize.height();
      // The text pane shrinks to 150 points and the address pane takes the rest minus one divider:
      // from 500 with a divider of 9, the address pane gets 341.
      float textViewHeight = 150;
      textView.setFrameSize(new NSSize(orgsize.width(), textViewHeight));
      addressView.setFrameSize(
        new NSSize(orgsize.width(), 
                   orgTextViewHeight-textViewHeight
                   -wholeView.dividerThickness()));

      // display control
      setDisplayOfButton(toDeleteButton, true);
      // While addresses are edited, the delete buttons show and the add buttons hide;
      // endAddressEdit swaps them back.
      setDisplayOfButton(ccDeleteButton, true);
      setDisplayOfButton(toAddButton, false);
      setDisplayOfButton(ccAddButton, false);
    }

    public void endAddressEdit(Object sender){
      addressView.removeFromSuperview();
      // The address size is read after removal, and the text pane grows by that height plus one
      // divider, so 150 + 341 + 9 restores 500.
      NSSize orgsize = addressView.frame().size();
      float orgAddressHeight = orgsize.height();
      orgsize = textView.frame().size();
      textView.setFrameSize(
         new NSSize(orgsize.width(), orgsize.height()+orgAddressHeight + wholeView.dividerThickness()));  
      // display control
      setDisplayOfButton(toDeleteButton, false);
      setDisplayOfButton(ccDeleteButton, false);
      setDisplayOfButton(toAddButton, true);
      setDisplayOfButton(ccAddButton, true);      
    }

    /**
     * Buttons are hidden by making them transparent and disabled rather than removing them, so the
     * layout keeps their space.
     */
    private void setDisplayOfButton(NSButton btn, boolean flag){
      if(flag){
        btn.setTransparent(false);
        btn.setEnabled(true);
      }else{
        btn.setTransparent(true);
        btn.setEnabled(false);
      }
    }

    public void addTo(AddressEntry entry){
      addEntryToDataSource(toDataSource, entry, false);
      toTable.reloadData();
    }

    public void addCc(AddressEntry entry){
      addEntryToDataSource(ccDataSource, entry, false);
      ccTable.reloadData();
    }

    public void addBcc(AddressEntry entry){
      addEntryToDataSource(ccDataSource, entry, true);
      ccTable.reloadData();      
    }

    private void addEntryToDataSource(MailAddressDataSource dataSource, 
                                      AddressEntry entry, boolean bccFlag){
      if(entry == null){return;}
      
      Vector addresses = new Vector();
      // Exact class match: a plain AddressEntry gives its one address and a GroupEntry gives each
      // member's address. Any other subclass adds nothing, and entries without a parsed address
      // are skipped.
      if(entry.getClass() == AddressEntry.class){
        InternetAddress iap = entry.getInternetAddress();
        if(iap != null){addresses.addElement(iap);}
      }else if(entry.getClass() == GroupEntry.class){
        NSMutableArray entryArray = ((GroupEntry)entry).getEntries();
        for(int i=0; i<entryArray.count(); i++){
          AddressEntry adr = (AddressEntry)entryArray.objectAtIndex(i);
          InternetAddress iap = adr.getInternetAddress();
          if(iap != null){addresses.addElement(iap);}
        }
      }

      // bccFlag requires dataSource to be a MailCCAddressDataSource; otherwise the cast throws
      // ClassCastException.
      if(bccFlag){
        for(int i=0; i<addresses.size(); i++){
          ((MailCCAddressDataSource)dataSource).addBAddress((InternetAddress)addresses.elementAt(i));
        }
      }else{
        for(int i=0; i<addresses.size(); i++){
          dataSource.addAddress((InternetAddress)addresses.elementAt(i));
        }
      }
    }

    public void addEntryToDataSource(MailAddressDataSource dataSource, 
                                     String addressText, boolean bccFlag){
      if(addressText == null){return;}
      // Splits on commas, so "a,b" gives two entries, each wrapped in a new AddressEntry.
      StringTokenizer st = new StringTokenizer(addressText, ",");
      while (st.hasMoreTokens()){
        addEntryToDataSource(dataSource, new AddressEntry(st.nextToken()), bccFlag);
      }
    }

    public void deleteToAddress(Object sender){
      int index = toTable.selectedRow();
      // -1 means no row is selected.
      if(index == -1){return;}
      toDataSource.deleteAdressData(index);
      toTable.reloadData();
    }

    public void deleteCcAddress(Object sender){
      int index = ccTable.selectedRow();
      if(index == -1){return;}
      ccDataSource.deleteAdressData(index);
      ccTable.reloadData();
    }

    public void openPanelForAttachment(Object sender){
      attachControl.openPanelForAttachment(sender);
    }

    /*******************************************************************
    * Delegate of NSSplitView                                          *
    *******************************************************************/    
    public float splitViewConstrainMinSplitPosition(NSSplitView sender, float proposedMin, int offset){
      // The divider can never be dragged above 155 points, whatever position the split view
      // proposes.
      return 155;
    }

}
