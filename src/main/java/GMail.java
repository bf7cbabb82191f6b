/*
 * Application controller for a mail client, loaded from a nib, that connects the other controllers
 * and turns menu, toolbar and notification events into calls on them. awakeFromNib registers the
 * bundled defaults, prepares folders and controllers, sets up the drawers and builds the
 * move-to-folder submenu, then sets startUpFlag. The first windowDidBecomeKey finishes view and
 * connection setup and clears that flag, so this second phase runs only once. Most action methods
 * forward to titleControl, outMailControl, comcontrol or MyDrawerControl, and validateMenuItem
 * routes menu items by tag to toolBarControl checks.
 */
import com.apple.cocoa.application.NSButton;
import com.apple.cocoa.application.NSCell;
import com.apple.cocoa.application.NSDrawer;
import com.apple.cocoa.application.NSMenu;
import com.apple.cocoa.application.NSMenuItem;
import com.apple.cocoa.application.NSOutlineView;
import com.apple.cocoa.application.NSScreen;
import com.apple.cocoa.application.NSTextView;
import com.apple.cocoa.application.NSToolbarItem;
import com.apple.cocoa.application.NSWorkspace;
import com.apple.cocoa.application._NSObsoleteMenuItemProtocol;
import com.apple.cocoa.foundation.NSBundle;
import com.apple.cocoa.foundation.NSData;
import com.apple.cocoa.foundation.NSDictionary;
import com.apple.cocoa.foundation.NSNotification;
import com.apple.cocoa.foundation.NSPropertyListSerialization;
import com.apple.cocoa.foundation.NSRect;
import com.apple.cocoa.foundation.NSSelector;
import com.apple.cocoa.foundation.NSSize;
import com.apple.cocoa.foundation.NSUserDefaults;

import java.io.File;
import java.util.Vector;

public class GMail implements NSToolbarItem.ItemValidation, NSMenu.MenuValidation 
{
	/**
	 * Nothing in this class assigns these collaborators, so they must already be connected when
	 * awakeFromNib runs.
	 */
	GTextControl textControl;
	AddressControl addressControl;
	OutMailControl outMailControl;
	TitleControl titleControl;
	ToolBarControl toolBarControl;
	ConnectionSetControl connectionSetControl;
        
        MyWindow mainWindow;
        NSTextView mailText;

        NSDrawer settingDrawer;
        NSDrawer addressDrawer;
        NSDrawer repDrawer;
        NSMenuItem moveSubMenuItem;
        NSMenu mainMenu;

	CommControl comcontrol;

	SettingControl settingControl;

        NSOutlineView outLineView;

	/**
	 * Set at the end of awakeFromNib and cleared after the first windowDidBecomeKey has finished
	 * its setup.
	 */
	boolean startUpFlag;

        NSButton addressDrawerButton;
        NSButton setDrawerButton;

	PaneManager paneManager;

	public void awakeFromNib()
	{
		System.out.println("hey");

		//Initialize FileUtility
		GFileUtility.initialize();

		// Defaults are registered before any controller initializes, so NSUserDefaults lookups
		// such as the ones in replyMail fall back to the bundled values.
		setDefaultsValue();
		settingControl.initialize();

		FolderDB folderDB = FolderDB.getInstance();
		// Special folders are set up before listInFolderNames is read for the address control and
		// again in setUpMoveMenu.
		folderDB.setSpecFolders();

		titleControl.initialize(this);

		toolBarControl.initialize(this);

		textControl.initialize();
		outMailControl.initialize();
		addressControl.initialize();
		addressControl.setFolderList(folderDB.listInFolderNames());

		comcontrol.initialize();
		comcontrol.setPaneManager(paneManager);
		MyDrawerControl dcontrol= MyDrawerControl.getInstance();

		dcontrol.setMainWindow(mainWindow);
		dcontrol.setPaneManager(paneManager);
		dcontrol.addDrawer("repDrawer", repDrawer);
		NSDrawer rdrawer = dcontrol.getDrawer("repDrawer");
		// The reply drawer's minimum width is stretched to the full visible screen width while its
		// minimum height is kept; a 1440-wide visible frame with a minimum height of 200 gives
		// 1440x200.
		NSSize size = new NSSize (NSScreen.mainScreen().visibleFrame().width(),
										rdrawer.minContentSize().height());
		rdrawer.setMinContentSize(size);

		dcontrol.addDrawer("settingDrawer", settingDrawer);
		dcontrol.addDrawer("addressDrawer", addressDrawer);

		setUpMoveMenu();

		outLineView.setDelegate(titleControl);

		startUpFlag = true;

		// The autosave name makes Cocoa record this window's frame under that key.
		mainWindow.setFrameAutosaveName("GMail_Main");
		mainWindow.setFrameFromString("GMail_Main");
	}

	/*****************************
	util methods
	*****************************/
	private void setDefaultsValue()
	{

		// If Defaults.plist is missing from the bundle, pathForResource yields null and the File
		// constructor throws a NullPointerException.
		File file = new File(NSBundle.mainBundle().pathForResource("Defaults", "plist"));

		NSData data = new NSData(file);
		// The raw bytes are decoded with the platform default charset before being parsed as a
		// property list.
		String str = new String(data.bytes(0, data.length()));

		NSDictionary plist = (NSDictionary)NSPropertyListSerialization.
								propertyListFromString(str);

		// Registered defaults act only as fallbacks and are not written to the user's preferences.
		NSUserDefaults.standardUserDefaults().registerDefaults(plist);
	}

	/**
	 * Adds one submenu item per folder name, each targeting moveToFolder on this object;
	 * moveToFolder later rebuilds the folder path from the item's title. An empty folder list
	 * leaves the submenu empty.
	 */
	private void setUpMoveMenu()
	{
		FolderDB folderDB = FolderDB.getInstance();
		Vector folderList = folderDB.listInFolderNames();
		NSMenu submenu = new NSMenu();
		mainMenu.setSubmenuForItem(submenu, moveSubMenuItem);
		for (int i = 0; i < folderList.size(); i++)
		{
			// The selector name must match the moveToFolder method, which takes the clicked
			// NSMenuItem.
			NSSelector selector = new NSSelector("moveToFolder", new Class[]{NSMenuItem.class});
			String str = (String)folderList.elementAt(i);
			NSMenuItem item_submenu = new NSMenuItem(str, selector, "");
			item_submenu.setTarget(this);
			submenu.addItem(item_submenu);
		}
	}

	/*****************************
	action
	*****************************/
	public void newMail(Object sender)
	{
		outMailControl.newMailText();
	}


	public void replyMail(Object sender)	//返信
	{
		replyMail(false);
	}

	public void replyAllMail(Object sender) //全員に返信
	{
		replyMail(true);
	}

	/**
	 * Does nothing without a selected title. The refButton default becomes the flag passed to
	 * setReplyText, and allFlag chooses between reply and reply-all.
	 */
	private void replyMail(boolean allFlag)
	{
		if (titleControl.getSelectedTitle() == null) return;

		boolean flag;
		if (NSUserDefaults.standardUserDefaults().integerForKey("refButton") == NSCell.OnState) flag = true;
		else flag = false;

		// Zoom the text pane while replying if requested
		if (NSUserDefaults.standardUserDefaults().integerForKey("repMagButton") == NSCell.OnState)
		{
			// The zoom button state is set before zoomText, and the restore flag is raised so the
			// pane manager can undo the zoom later.
			paneManager.setZoomTextButton(NSCell.OnState);
			paneManager.zoomText(null);
			paneManager.setRestoreZoomFlag(true);
		}

		outMailControl.setReplyText(titleControl.getSelectedTitle(), flag,allFlag);
	}

	public void openSetting(Object sender)
	{
		settingControl.initialize();
		MyDrawerControl.getInstance().toggleDrawer("settingDrawer");
	}

	public void copySelection(Object sender)
	{
		textControl.copySelection();
	}

	public void addToAddressBook(Object sender) //アドレス帳に登録
	{
		TitleData data = titleControl.getSelectedTitle();
		if (data== null) return;
		addressControl.addAddress(data.getFrom());
	}

	/**
	 * Chooses the smaller of the free space to the right of the window and the text view width
	 * minus 50. A visible width of 1440 with a window maxX of 1000 leaves 440; a 600-wide text
	 * view gives 550, so 440 is sent.
	 */
	private void notifyWidth()
	{
		NSRect rect = NSScreen.mainScreen().visibleFrame();
		NSRect wrect = mainWindow.frame();
		float wwidth = rect.width() - wrect.maxX();
		float rwidth = mailText.frame().width() - 50;
		float width = rwidth;
		if (wwidth < rwidth) width = wwidth;
		outMailControl.setWidth(width);
	}

	public void postAction(Object sender) //転送
	{
		comcontrol.receiveAndSendMailsAction();
	}

	/*****************************
	override method
	*****************************/
	public boolean validateToolbarItem(NSToolbarItem theItem)
	{
		return toolBarControl.validateToolbarItem(theItem);
	}

	/**
	 * Each listed tag delegates to a toolBarControl check, and several tags share one check. Tag
	 * 2002 is always disabled, and any tag not listed stays enabled.
	 */
	public boolean validateMenuItem(_NSObsoleteMenuItemProtocol menuItem)
	{
		int tag = menuItem.tag();
		switch(tag)
		{
			case 1001:  return toolBarControl.validatePost();
			case 1002: return toolBarControl.validateReply();
			case 1003: return toolBarControl.validateReply();
			case 1004: return toolBarControl.validateRegisterAddress();
			case 1005: return toolBarControl.validateIfExists();
			case 1006: return toolBarControl.validateIfExists();
			case 1007: return toolBarControl.validateNeedToReply();
			case 1008:  return toolBarControl.validateIfExists();
			case 1009:  return toolBarControl.validateIfExists();
			case 2001: return toolBarControl.validateAddressBook();
			case 2002: return false;
			case 2003: return toolBarControl.validatePost();
			case 3002: return toolBarControl.validateSetting();
			case 4001: return toolBarControl.validateNewMail();
			case 5001: return toolBarControl.validatePost();

		}
		return true;
	}

	public void moveAction(Object sender)
	{
		comcontrol.moveMailAction();
	}

	public void trashSelected(Object sender)
	{
		titleControl.trashSelected();
	}

	public void makeNeedToReply(Object sender)
	{
		titleControl.makeNeedToReply();
	}

	public void moveToFolder(NSMenuItem sender)
	{
		// The folder path is built from the clicked item's title, so a title of Work becomes the
		// OME root followed by /Work.
		String orgPath = GFileUtility.getOMERoot();
		String path = orgPath + "/" + sender.title();
		titleControl.moveSelectedFiles(path);
	}

	public void openInFinder(NSMenuItem sender)
	{
		titleControl.openInFinder();
	}

	public void openAddressBook(Object sender)
	{
		MyDrawerControl.getInstance().toggleDrawer("addressDrawer");
		// After the toggle, the button is set On only when the drawer reports OpenState, so the
		// button follows the drawer.
		addressDrawerButton.setState(MyDrawerControl.getInstance().state("addressDrawer") == NSDrawer.OpenState ? NSCell.OnState : NSCell.OffState);
	}

	public void toggleSetting(Object sender)
	{
		MyDrawerControl.getInstance().toggleDrawer("settingDrawer");
		setDrawerButton.setState(MyDrawerControl.getInstance().state("settingDrawer") == NSDrawer.OpenState ? NSCell.OnState : NSCell.OffState);
	}

	public void showHelp(Object sender)
	{
		String path = NSBundle.mainBundle().pathForResource("help", "html");
		NSUserDefaults	defaults = NSUserDefaults.standardUserDefaults();

		String browser = defaults.stringForKey("browser");
		// Opens the bundled help page with the application named by the browser default; the true
		// argument lets this application deactivate.
		NSWorkspace.sharedWorkspace().openFile(path, browser, true);
	}

	/*****************************
	notification
	*****************************/
	public void commFinished()
	{
		System.out.println("comm0");
		//synchronize Mail DB
		MailDB db = MailDB.getInstance();
		// The mail database is synchronized before the title list is refreshed, so the refresh
		// reads the updated data.
		db.synchronize();

		System.out.println("comm1");
		titleControl.setMakeReadMailFlag(false);
		System.out.println("comm3");
		// The make-read flag is cleared before outlineBoxSelected is called with a null sender to
		// reload the titles.
		titleControl.outlineBoxSelected(null);



	}

	//system notification
	public void applicationWillTerminate(NSNotification aNotification)
	{
		// The pane and title controls run their termination hooks before the data sources and the
		// mail database save.
		paneManager.willTerminate();
		titleControl.willTerminate();

		SpecInfoDataSource.getInstance().saveData();
		MailDB.getInstance().saveMailData();
	}


	//system notification
	public void windowDidBecomeKey(NSNotification notify)
	{
		// start-up setup runs only once
		if (startUpFlag == false) return;
		// startUpFlag is cleared only after every step below, so if one of them throws, the whole
		// setup runs again on the next activation.
		paneManager.setUpView();

		connectionSetControl.initialProcess();

		titleControl.setInitialFontSize();

		System.out.println("kare");
		paneManager.setProgressView(false);

		System.out.println("kare2");

		comcontrol.updateStatus();
		startUpFlag = false;
	}

	public void openGraphicView(Object sender)
	{
		// A new controller is created on every call, and this class keeps no reference to it.
		GraphWindowController controller = new GraphWindowController();
		controller.showWindow(this);
	}

	public void dataUpdate(Object sender)
	{		
		// Unlike the updateStatus call at start-up, this forces a status refresh on request.
		comcontrol.forceUpdateStatus();
	}
}
