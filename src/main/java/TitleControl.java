/*
 * Acts as the controller for a mail window. It links a folder outline, a table of message titles,
 * the message text view and a confirm sheet for moving mail. A change in the outline selection
 * waits on a short timer, then goes to outlineBoxSelected, which resets the filter control;
 * filterSelected then reloads the title data source for the chosen folder and selects a row, and
 * titleSelected shows that message and marks the previously shown one read. selectedBox,
 * selectedTitle, sameFlag and makeReadMailFlag carry state between these steps. initialize must
 * run before the other methods, because it creates titleDataSource.
 */
import com.apple.cocoa.application.NSApplication;
import com.apple.cocoa.application.NSButton;
import com.apple.cocoa.application.NSButtonCell;
import com.apple.cocoa.application.NSCell;
import com.apple.cocoa.application.NSColor;
import com.apple.cocoa.application.NSImage;
import com.apple.cocoa.application.NSImageRep;
import com.apple.cocoa.application.NSOutlineView;
import com.apple.cocoa.application.NSPanel;
import com.apple.cocoa.application.NSPasteboard;
import com.apple.cocoa.application.NSTableColumn;
import com.apple.cocoa.application.NSTableView;
import com.apple.cocoa.application.NSTextField;
import com.apple.cocoa.application.NSTextFieldCell;
import com.apple.cocoa.application.NSWindow;
import com.apple.cocoa.application.NSWorkspace;
import com.apple.cocoa.foundation.NSArray;
import com.apple.cocoa.foundation.NSBundle;
import com.apple.cocoa.foundation.NSEnumerator;
import com.apple.cocoa.foundation.NSNotification;
import com.apple.cocoa.foundation.NSRunLoop;
import com.apple.cocoa.foundation.NSSelector;
import com.apple.cocoa.foundation.NSSize;
import com.apple.cocoa.foundation.NSTimer;
import com.apple.cocoa.foundation.NSUserDefaults;

import java.util.Enumeration;
import java.util.Vector;

import javax.mail.internet.InternetAddress;

public class TitleControl
{
	/**
	 * Folder paths starting with this prefix are separators: selecting one clears the filter table
	 * instead of loading filters for a path.
	 */
	static final String FSEPARATOR_P = "---[";
	static final String FSEPARATOR_T = "]---";
	
	/**
	 * Thread display modes, stored as an integer under the "threadMode" default and handed to the
	 * title data source.
	 */
	static final int NO_MODE = 0;
	static final int M_MODE = 1;
	static final int O_MODE = 2;
	
	/**
	 * Line display modes, stored under the "lineMode" default.
	 */
	static final int ONELINE_MODE = 0;
	static final int TWOLINE_MODE = 1;
    
	NSWindow mainWindow;
	NSTextField mailText;
	NSTextField folderText;	
    NSPanel confirmPanel;
	NSTableView titleTable;
	TitleTableDataSource titleDataSource;
	NSButton okButton;
	NSButtonCell nothButton;
	NSButtonCell mthButton;
	NSButtonCell onethButton;
	NSButtonCell onelineButton;
	NSButtonCell twolineButton;
	GTextControl textControl;
	FilterControl filterControl;
	GMail boss;
	NSOutlineView outLineView;
	SpecFolderDataSource outlineDataSource;
	
	/**
	 * Folder last taken from the outline; it stays null until a row is selected, and
	 * filterSelected needs it to be non-null.
	 */
	FolderData selectedBox;
	/**
	 * Message currently shown; when the selection moves away from it, it is marked read.
	 */
	TitleData selectedTitle;
	/**
	 * Destination folder set by informEntrySet and used by moveOk; it is cleared at the start of
	 * every informEntrySet call.
	 */
	String moveFolderString;
	/**
	 * Pending one-shot delay for outline selection; only the most recent timer stays valid.
	 */
	NSTimer folderSelectTimer;
	
	NSTextField messageText;
	TitleAppearanceControl titleAppearanceControl;
	MyFontControl myFontControl;
	
	// State control
	boolean makeReadMailFlag = true;
	/**
	 * True when the outline selection picked the same folder object again, so filterSelected tries
	 * to keep the current message selected.
	 */
	boolean sameFlag = false;
	
	public TitleControl()
	{
		super();
	}

	/**
	 * The order matters here: titleDataSource must exist before setUpFolderView and the
	 * thread-mode handlers run, since both call updateTitleTable.
	 */
	public void initialize(GMail _boss)
	{
		boss = _boss;
		DirMonitor.getInstance().setFolderView(outLineView);
		DirMonitor.getInstance().setTitleControl(this);
		
		titleAppearanceControl.initialize();
		titleDataSource = new TitleTableDataSource();
		titleDataSource.setTitleAppearanceControl(titleAppearanceControl);
		titleTable.setDataSource(titleDataSource);
		titleDataSource.setFontControl(myFontControl);

		// Lets the outline accept string drags from the pasteboard.
		NSArray array = new NSArray(NSPasteboard.StringPboardType);
		outLineView.registerForDraggedTypes(array);
        
        selectedBox = null;
        selectedTitle = null;

		NSButtonCell buttonCell = (NSButtonCell) okButton.cell();
		confirmPanel.setDefaultButtonCell(buttonCell);

		NSUserDefaults defaults = NSUserDefaults.standardUserDefaults();

		outlineDataSource = SpecFolderDataSource.getInstance();
		outlineDataSource.setBoss(this);
		setUpFolderView();

		// Zero horizontal and one point of vertical gap between cells, so rows are separated only
		// by a thin line.
		titleTable.setIntercellSpacing(new NSSize(0, 1));
		
		messageText.setStringValue("");

		NSBundle bundle = NSBundle.mainBundle();
		String file = bundle.pathForResource("table0.tiff", null);
		NSImage image = new NSImage();
		image.addRepresentation(NSImageRep.imageRepWithContentsOfFile(file));
		nothButton.setImage(image);

		file = bundle.pathForResource("table2.tiff", null);
		image = new NSImage();
		image.addRepresentation(NSImageRep.imageRepWithContentsOfFile(file));
		mthButton.setImage(image);

		file = bundle.pathForResource("table1.tiff", null);
		image = new NSImage();
		image.addRepresentation(NSImageRep.imageRepWithContentsOfFile(file));
		onethButton.setImage(image);
		onethButton.setHighlightsBy(NSCell.ChangeGrayCellMask);

		// integerForKey returns 0 when the key is absent, so the first run starts in NO_MODE; an
		// unknown stored value leaves the buttons untouched.
		int threadMode = defaults.integerForKey("threadMode");
		switch (threadMode)
		{
		case NO_MODE :
			noThSelected(null);
			break;
		case M_MODE :
			mThSelected(null);
			break;
		case O_MODE :
			oThSelected(null);
			break;
		default :
			break;
		}

		// With no saved expansion list, the folder database's default set is expanded; otherwise
		// the saved entries are mapped back to FolderData items.
		NSArray expandedItems = defaults.arrayForKey("expandedFolders");
		if (expandedItems == null)
		{
			expandedItems = FolderDB.getInstance().getDefaultExpansionItems();
		}
		else
			expandedItems = FolderDB.getInstance().getItems(expandedItems);

		for (int i = 0; i < expandedItems.count(); i++)
		{
			FolderData fd = (FolderData) expandedItems.objectAtIndex(i);
			outLineView.expandItem(fd);
		}
		filterControl.setTitleControl(this);
	}

	/**
	 * Applies the saved font, then the saved line mode; a missing "lineMode" reads as 0, which
	 * gives one-line display.
	 */
	public void setInitialFontSize()
	{
		myFontControl.setInitialFont();
		NSUserDefaults defaults = NSUserDefaults.standardUserDefaults();
		int lineMode = defaults.integerForKey("lineMode");
		switch (lineMode)
		{
		case ONELINE_MODE :
			oneLineSelected(null);
			break;
		case TWOLINE_MODE :
			twoLineSelected(null);
			break;
		default :
			break;
		}
		
	}

	public void outlineBoxSelected(Object sender)
	{
		// itemAtRow gives null when no row is selected (row -1), so an empty selection is ignored.
		FolderData item = (FolderData)outLineView.itemAtRow(outLineView.selectedRow());
		if (item == null)
			return;
		sameFlag = false;
		// This is an identity comparison: reselecting the same FolderData object sets sameFlag.
		if (selectedBox == item)
			sameFlag = true;
		selectedBox = item;
		if (item.getPath().startsWith(FSEPARATOR_P))
			filterControl.clear();
		else
			filterControl.updateWithPath(item.getPath());
		myFontControl.setTableFont(filterControl.getFilterTable());
	}

	public void filterSelected(String filterStr)
	{
		titleDataSource.setRoot(selectedBox.getPath());
		titleDataSource.update(filterStr);
		titleTable.reloadData();
		// When the folder is the same, the earlier message is reselected if the new list still
		// holds it; otherwise the row falls back to 0. Automatic selection of row 0 turns off
		// read-marking for one call, so the previously shown mail is not marked read by a refresh.
		if (sameFlag)
		{
			if (selectedTitle == null)
			{
				setMakeReadMailFlag(false);
				selectTitle(0);
			}
			else
			{
				int index = titleDataSource.getIndexOfMessage(selectedTitle);
				if (index != -1)
					selectTitle(index);
				else
				{
					setMakeReadMailFlag(false);
					selectTitle(0);
				}
			}
		}
		else if (titleTable.numberOfRows() > 0)
		{
			setMakeReadMailFlag(false);
			selectTitle(0);
		}
		else
			textControl.clearText();
		titleAppearanceControl.adjustTableColumnName(selectedBox.getPath());
		myFontControl.setTableFont(titleTable);
	}
	
	/**
	 * Calls titleSelected directly so that selectedTitle and the text view update at once, then
	 * scrolls the row into view.
	 */
	private void selectTitle(int index)
	{
		titleTable.selectRow(index, false);
		titleSelected(titleTable);
		titleTable.scrollRowToVisible(index);
	}
	
	public void setMakeReadMailFlag(boolean value)
	{
		makeReadMailFlag = value;
	}
	
	/**
	 * Moves keyboard focus between the outline and the title table; other key codes are ignored.
	 */
	public void arrowKeyDown(int val)
	{
		switch (val)
		{
			// left arrow key
			case 63234 :
				mainWindow.makeFirstResponder(outLineView);
				break;
			// right arrow key
			case 63235 :
				mainWindow.makeFirstResponder(titleTable);
				break;
		}
	}

	public TitleData getSelectedTitle()
	{
		return selectedTitle;
	}

	public FolderData getSelectedBox()
	{
		return selectedBox;
	}


	/**
	 * Row -1 means nothing is selected: the text view is cleared and selectedTitle is dropped.
	 */
	public void titleSelected(Object sender)
	{
		int index = ((NSTableView) sender).selectedRow();		
		if (index == -1)
		{
			textControl.select(null);
			selectedTitle = null;
		}
		else
		{
			TitleData title = titleDataSource.getTitleData(index);
			// The title being left, not the new one, is marked read, and only when the new row
			// really is a different title.
			if (selectedTitle != title && title != null && makeReadMailFlag)
				makeMailRead(selectedTitle);
			selectedTitle = title;
			textControl.select(title);
		}
		setMessageText();
		// Resets the flag, so one setMakeReadMailFlag(false) suppresses read-marking for a single
		// selection only.
		setMakeReadMailFlag(true);
	}

	/**
	 * Only inside special boxes, whose paths start with MailUtil.stringForSpecBox(), does the
	 * status line name the folder where the mail really lives; every other case blanks it.
	 */
	private void setMessageText()
	{
		if (selectedTitle == null)
			messageText.setStringValue("");
		else if (selectedBox == null)
			messageText.setStringValue("");
		else if (selectedBox.getPath().startsWith(MailUtil.stringForSpecBox()))
		{
			String str = NSBundle.localizedString("thismail") + " [" + selectedTitle.getFolderName() + "] " + NSBundle.localizedString("existsin");
			messageText.setStringValue(str);
		}
		else
			messageText.setStringValue("");
	}
	
	/**
	 * Called before selectedTitle is reassigned, so here selectedTitle still refers to the title
	 * being left. Folder counts are refreshed and the table redrawn only if that mail was unread.
	 */
	private void makeMailRead(TitleData title)
	{
		if (title == null)
			return;
		if (MailUtil.isUnreadMail(selectedTitle.getPath()))
		{
			MailDB.getInstance().makeReadMail(selectedTitle);
			DirMonitor.getInstance().reloadRelatedFolders(title, false);
			reloadTitleTable();
		}
	}

	public void tableViewSelectionDidChange(NSNotification notify)
	{
		titleSelected(titleTable);
	}

	public void outlineViewSelectionDidChange(NSNotification notification)
	{
		// delay the folder selection so rapid selection changes are coalesced
		if (folderSelectTimer != null)
			folderSelectTimer.invalidate();
		// The timer is created as repeating (last argument true), so folderSelectTimerFired
		// invalidates it on its first firing. A new selection within 0.2 s cancels the pending
		// one; only the last selection reaches outlineBoxSelected.
		folderSelectTimer = new NSTimer(
			0.2,
			this,
			new NSSelector("folderSelectTimerFired", new Class[] { getClass()}),
			null,
			true);
		NSRunLoop.currentRunLoop().addTimerForMode(folderSelectTimer, NSRunLoop.DefaultRunLoopMode);
	}

	public void folderSelectTimerFired(Object sender)
	{
		folderSelectTimer.invalidate();
		outlineBoxSelected(null);
	}
	
	public void tableViewWillDisplayCell(
		NSTableView aTableView,
		Object aCell,
		NSTableColumn aTableColumn,
		int rowIndex)
	{
		// Even rows (0, 2, 4, …) get the appearance row colour and odd rows white. Both branches
		// set the background explicitly because one cell object is reused for every row.
		if (rowIndex % 2 == 0)
		{
			((NSTextFieldCell) aCell).setBackgroundColor(titleAppearanceControl.getRowColor());
			((NSTextFieldCell) aCell).setDrawsBackground(true);
		}
		else
		{
			((NSTextFieldCell) aCell).setBackgroundColor(NSColor.whiteColor());
			((NSTextFieldCell) aCell).setDrawsBackground(true);
		}
	}

	/**
	 * Re-runs the data source query with the current filter and tells the table the row count may
	 * have changed; reloadTitleTable only redraws the existing rows.
	 */
	public void updateTitleTable()
	{
		titleDataSource.update(filterControl.getSelectedFilter());
		titleTable.noteNumberOfRowsChanged();
	}

	public void reloadTitleTable()
	{
		titleTable.reloadData();
	}

	/**
	 * Row 0 is selected and processed at once without the timer, so a folder is loaded at startup
	 * when the outline has rows.
	 */
	private void setUpFolderView()
	{
		outLineView.setDataSource(outlineDataSource);
		titleDataSource.clear();
		updateTitleTable();
		textControl.clearText();
		if(outLineView.numberOfRows() > 0) {
			outLineView.selectRow(0, false);
			outlineBoxSelected(null);
		}
	}

	public void noThSelected(Object sender)
	{
		nothButton.setState(NSCell.OnState);
		mthButton.setState(NSCell.OffState);
		onethButton.setState(NSCell.OffState);
		threadModeSelectedCommon(NO_MODE);
	}

	public void mThSelected(Object sender)
	{
		nothButton.setState(NSCell.OffState);
		mthButton.setState(NSCell.OnState);
		onethButton.setState(NSCell.OffState);
		threadModeSelectedCommon(M_MODE);
	}

	public void oThSelected(Object sender)
	{
		nothButton.setState(NSCell.OffState);
		mthButton.setState(NSCell.OffState);
		onethButton.setState(NSCell.OnState);
		threadModeSelectedCommon(O_MODE);
	}

	/**
	 * Saves the mode, passes it to the data source and rebuilds the title list.
	 */
	private void threadModeSelectedCommon(int threadMode)
	{
		NSUserDefaults defaults = NSUserDefaults.standardUserDefaults();
		defaults.setIntegerForKey(threadMode, "threadMode");
		titleDataSource.setThreadMode(threadMode);
		updateTitleTable();
	}

	public void oneLineSelected(Object sender)
	{
		onelineButton.setState(NSCell.OnState);
		twolineButton.setState(NSCell.OffState);
		lineSelectedCommon(ONELINE_MODE);
	}
	
	public void twoLineSelected(Object sender)
	{
		onelineButton.setState(NSCell.OffState);
		twolineButton.setState(NSCell.OnState);
		lineSelectedCommon(TWOLINE_MODE);
	}
	
	/**
	 * Saves and flushes the line mode, changes the column layout, then reuses the font-size action
	 * with a null sender.
	 */
	private void lineSelectedCommon(int lineMode)
	{
		NSUserDefaults defaults = NSUserDefaults.standardUserDefaults();
		defaults.setIntegerForKey(lineMode, "lineMode");
		defaults.synchronize();
		titleDataSource.setLineMode(lineMode);
		titleAppearanceControl.setTableColumn(lineMode);
		myFontControl.titleFontSizeSelected(null);
	}

	public void trashSelected()
	{
		TitleData tdata;
		// Row indices from the enumerator refer to the list as it is now, so the table is updated
		// only after the loop; updating inside it could shift the rows.
		NSEnumerator en = titleTable.selectedRowEnumerator();
		while (en.hasMoreElements())
		{
			int index = ((Integer) en.nextElement()).intValue();
			tdata = titleDataSource.getIthTitle(index);
			MailDB.getInstance().trashMail(tdata);
			DirMonitor.getInstance().reloadRelatedFolders(tdata, false);
		}
		updateTitleTable();
	}
	
	/**
	 * Toggles the reply mark on each selected mail; the rows stay in place, so a redraw is enough.
	 */
	public void makeNeedToReply()
	{
		TitleData tdata;
		NSEnumerator en = titleTable.selectedRowEnumerator();
		while (en.hasMoreElements())
		{
			int index = ((Integer) en.nextElement()).intValue();
			tdata = titleDataSource.getIthTitle(index);
			MailDB.getInstance().toggleNeedToBeRepliedMail(tdata);
			DirMonitor.getInstance().reloadRelatedFolders(tdata, false);
		}
		reloadTitleTable();
	}
	
	public void openInFinder()
	{
		TitleData tdata;
		NSEnumerator en = titleTable.selectedRowEnumerator();
		while (en.hasMoreElements())
		{
			int index = ((Integer) en.nextElement()).intValue();
			tdata = titleDataSource.getIthTitle(index);
			// An empty root path makes the workspace reveal each file in a new Finder window.
			NSWorkspace.sharedWorkspace().selectFile(tdata.getPath(), "");
		}
	}

	/**
	 * When the selected mail's sender address equals the entry's address and the mail is not
	 * already under the entry's folder, the confirm sheet is filled and opened. An unparsable
	 * sender is printed and the call ends.
	 */
	public void informEntrySet(AddressEntry entry)
	{
		moveFolderString = null;
		if (selectedTitle == null || entry == null)
			return;
		InternetAddress tadr = null;
		try
		{
			tadr = new InternetAddress(selectedTitle.getFrom());
		}
		catch (Exception e)
		{
			System.out.println(e);
		}
		if (tadr == null)
			return;

		if (tadr.getAddress().equals(entry.getMailAddress()))
		{
			String epath = GFileUtility.getOMERoot() + "/" + entry.getFolderName();
			System.out.println(epath + " : " + selectedTitle.getPath());
			if (!GFileUtility.isUnder(selectedTitle.getPath(), epath))
			{
				mailText.setStringValue(selectedTitle.getSubject() + NSBundle.localizedString("Wo", "Wo"));
				folderText.setStringValue(entry.getFolderName() + NSBundle.localizedString("Ni", "Ni"));
				moveFolderString = epath;
				NSApplication app = NSApplication.sharedApplication();
				app.beginSheet(confirmPanel, mainWindow, this, null, null);
			}
		}
	}

	/**
	 * Moves the mail shown when the sheet opened to the stored folder. endSheet does not hide the
	 * panel, so orderOut follows it.
	 */
	public void moveOk(Object sender)
	{
		MailDB.getInstance().moveMail(selectedTitle, moveFolderString);
		updateTitleTable();
		NSApplication.sharedApplication().endSheet(confirmPanel);
		confirmPanel.orderOut(this);
	}

	public void moveCancel(Object sender)
	{
		NSApplication.sharedApplication().endSheet(confirmPanel);
		confirmPanel.orderOut(this);
	}

	/**
	 * Moves every selected mail to destDirName, then rebuilds the list once.
	 */
	public void moveSelectedFiles(String destDirName)
	{
		TitleData title;

		Enumeration enumerator = titleTable.selectedRowEnumerator();
		while (enumerator.hasMoreElements())
		{
			int index = ((Integer) enumerator.nextElement()).intValue();
			title = titleDataSource.getIthTitle(index);
			MailDB.getInstance().moveMail(title, destDirName);
		}
		updateTitleTable();
	}

	/**
	 * Follows the thread's previous link; nothing happens if that mail is not in the current list
	 * (index -1).
	 */
	public void prevMail(Object sender)
	{
		if (selectedTitle == null)
			return;
		int index;
		index = titleDataSource.getIndexOfMessage(selectedTitle.getPrevMail());
		if (index != -1)
			selectTitle(index);
	}

	/**
	 * Goes to the first of the thread's following mails, if there is one and it is listed.
	 */
	public void nextMail(Object sender)
	{
		if (selectedTitle == null)
			return;
		int index;
		Vector nm = selectedTitle.getNextMails();
		if (nm.size() > 0)
		{
			index = titleDataSource.getIndexOfMessage((TitleData) nm.elementAt(0));
			if (index != -1)
				selectTitle(index);
		}
	}

	public String getSelectedFolderPath()
	{
		if(selectedBox == null) return null;
		return selectedBox.getPath();
	}
	
	/**
	 * Saves folder expansion and subject display settings before the application exits.
	 */
	public void willTerminate()
	{
		titleAppearanceControl.saveFolderExpansion();
		titleAppearanceControl.saveSubjDispInfo();
	}
}
