/*
 * Builds the main window's toolbar and acts as its delegate. initialize creates ten items. Seven
 * are buttons: each takes its label, palette label and tooltip from the Toolbar strings table, its
 * image from a tiff in the main bundle, and sends its action to the object passed in. initialize
 * then creates the toolbar, registers this object as its delegate and installs it on mainWindow.
 * The delegate callbacks name the allowed and default identifiers and hand back the stored items.
 * Validation enables buttons from the table selection and the repDrawer state.
 */
import com.apple.cocoa.application.NSDrawer;
import com.apple.cocoa.application.NSImage;
import com.apple.cocoa.application.NSTableView;
import com.apple.cocoa.application.NSToolbar;
import com.apple.cocoa.application.NSToolbarItem;
import com.apple.cocoa.application.NSWindow;
import com.apple.cocoa.foundation.NSArray;
import com.apple.cocoa.foundation.NSBundle;
import com.apple.cocoa.foundation.NSMutableArray;
import com.apple.cocoa.foundation.NSSelector;

public class ToolBarControl implements NSToolbar.Delegate{
	/**
	 * Must be assigned before initialize runs, since the finished toolbar is installed on it and a
	 * null here throws NullPointerException.
	 */
	NSWindow mainWindow;
	NSToolbar toolbar;
	/**
	 * Every item made by initialize, in creation order. The identifier lookup searches only this
	 * list, so for an item missing here the lookup returns null.
	 */
	NSMutableArray toolbarItem = new NSMutableArray();
	/**
	 * Kept in its own field as well as in the list, because validatePost reads its enabled flag
	 * directly.
	 */
	NSToolbarItem post;
	/**
	 * Read by the selection checks, so it must be assigned before the toolbar validates items, or
	 * those checks throw NullPointerException.
	 */
	NSTableView tableView;
	
	/**
	 * Call once, after mainWindow is set. Each call appends another full set of items, and the
	 * lookup keeps returning the first item with a matching identifier.
	 */
	public void initialize(GMail boss){
		{
			NSToolbarItem newmail = new NSToolbarItem("toolNewMail");
			newmail.setLabel(NSBundle.localizedString("LabelNewMail", "Toolbar", null));
			newmail.setPaletteLabel(NSBundle.localizedString("LabelNewMail", "Toolbar", null));
			newmail.setToolTip(NSBundle.localizedString("ToolTipNewMail","Toolbar",null));
			NSImage img = new NSImage(NSBundle.mainBundle().pathForResource("newmail","tiff"), false);
			// A missing or unreadable tiff only prints a message. The item is still added, just
			// without an image.
			if(img.isValid())
				newmail.setImage(img);
			else
				System.out.println("couldn't read image");
			// The selector takes one Object argument, so the target must offer newMail taking the
			// sender. Each button below follows the same pattern with its own method name.
			NSSelector selector = new NSSelector ("newMail",new Class[]{Object.class});
			newmail.setAction(selector);
			newmail.setTarget(boss);
			toolbarItem.addObject(newmail);
		}
		
		{
			NSToolbarItem replymail = new NSToolbarItem("toolReplyMail");
			replymail.setLabel(NSBundle.localizedString("LabelReplyMail", "Toolbar", null));
			replymail.setPaletteLabel( NSBundle.localizedString("LabelReplyMail","Toolbar",null));
			replymail.setToolTip(NSBundle.localizedString("ToolTipReplyMail","Toolbar",null));
			NSImage img = new NSImage(NSBundle.mainBundle().pathForResource("reply","tiff"), false);
			if(img.isValid())
				replymail.setImage(img);
			else
				System.out.println("couldn't read image");
			NSSelector selector = new NSSelector ("replyMail",new Class[]{Object.class});
			replymail.setAction(selector);
			replymail.setTarget(boss);
			toolbarItem.addObject(replymail);
		}
		
		{
			NSToolbarItem replyAllmail = new NSToolbarItem("toolReplyAllMail");
			replyAllmail.setLabel( NSBundle.localizedString("LabelReplyAllMail","Toolbar",null));
			replyAllmail.setPaletteLabel(NSBundle.localizedString("LabelReplyAllMail","Toolbar",null));
			replyAllmail.setToolTip(NSBundle.localizedString("ToolTipReplyAllMail","Toolbar",null));
			NSImage img = new NSImage(NSBundle.mainBundle().pathForResource("refreply","tiff"), false);
			if(img.isValid())
				replyAllmail.setImage(img);
			else
				System.out.println("couldn't read image");
			NSSelector selector = new NSSelector ("replyAllMail",new Class[]{Object.class});
			replyAllmail.setAction(selector);
			replyAllmail.setTarget(boss);
			
			toolbarItem.addObject(replyAllmail);
		}
		
		{
			post = new NSToolbarItem("toolPost");
			post.setLabel(NSBundle.localizedString("LabelPost","Toolbar",null));
			post.setPaletteLabel(NSBundle.localizedString("LabelPost","Toolbar",null));
			post.setToolTip(NSBundle.localizedString("ToolTipPost","Toolbar",null));
			NSImage img = new NSImage(NSBundle.mainBundle().pathForResource("post","tiff"), false);
			if(img.isValid())
				post.setImage(img);
			else
				System.out.println("couldn't read image");
			NSSelector selector = new NSSelector ("postAction",new Class[]{Object.class});
			post.setAction(selector);
			post.setTarget(boss);
			toolbarItem.addObject(post);
		}
		
		{
			NSToolbarItem setting = new NSToolbarItem("toolSetting");
			setting.setLabel( NSBundle.localizedString("LabelSetting","Toolbar",null));
			setting.setPaletteLabel( NSBundle.localizedString("LabelSetting","Toolbar",null));
			setting.setToolTip(NSBundle.localizedString("ToolTipSetting","Toolbar",null));
			NSImage img = new NSImage(NSBundle.mainBundle().pathForResource("setting","tiff"),false);
			if(img.isValid())
				setting.setImage(img);
			else
				System.out.println("couldn't read image");
			NSSelector selector = new NSSelector("openSetting",new Class[]{Object.class});
			setting.setAction(selector);
			setting.setTarget(boss);
			toolbarItem.addObject(setting);
		}
		
		{
			NSToolbarItem mhat = new NSToolbarItem("magicHat");
			mhat.setLabel(NSBundle.localizedString("LabelMagicHat","Toolbar",null));
			mhat.setPaletteLabel(NSBundle.localizedString("LabelMagicHat","Toolbar",null));
			mhat.setToolTip(NSBundle.localizedString("ToolTipMagicHat","Toolbar",null));
			NSImage img = new NSImage(NSBundle.mainBundle().pathForResource("mhat", "tiff"),false);
			if(img.isValid())
				mhat.setImage(img);
			else
				System.out.println("couldn't read image");
			NSSelector selector = new NSSelector("trashSelected",new Class[]{Object.class});
			mhat.setAction(selector);
			mhat.setTarget(boss);
			toolbarItem.addObject(mhat);
		}
		
		{
			NSToolbarItem addressBook = new NSToolbarItem("addressBook");
			addressBook.setLabel(NSBundle.localizedString("LabelAddressBook","Toolbar",null));
			addressBook.setPaletteLabel(NSBundle.localizedString("LabelAddressBook","Toolbar",null));
			addressBook.setToolTip(NSBundle.localizedString("ToolTipAddressBook","Toolbar",null));
			NSImage img = new NSImage(NSBundle.mainBundle().pathForResource("addressBook", "tiff"),false);
			if(img.isValid()){
				addressBook.setImage(img);
			}else{
				System.out.println("couldn't read image");
			}
			NSSelector selector = new NSSelector("openAddressBook",new Class[]{Object.class});
			addressBook.setAction(selector);
			addressBook.setTarget(boss);
			toolbarItem.addObject(addressBook);
		}
		{
			// These three use the standard Cocoa identifiers for a separator, the customize button
			// and a flexible space. They get no label or action here and are stored so the lookup
			// can return them.
			NSToolbarItem separator = new NSToolbarItem("NSToolbarSeparatorItem");
			toolbarItem.addObject(separator);
		}
		
		{
			NSToolbarItem customize = new NSToolbarItem("NSToolbarCustomizeToolbarItem");
			toolbarItem.addObject(customize);
		}
		
		{
			NSToolbarItem flexspace = new NSToolbarItem("NSToolbarFlexibleSpaceItem");
			toolbarItem.addObject(flexspace);
		}
		
		// The identifier also keys the saved arrangement. With autosave on, a layout the user has
		// customized is restored on later launches instead of the default list.
		toolbar = new NSToolbar("gmail-toolbar");
		// The delegate is set only after the list is filled, because the toolbar's item requests
		// are answered from that list.
		toolbar.setDelegate(this);
		toolbar.setAllowsUserCustomization(true);
		toolbar.setAutosavesConfiguration(true);
		mainWindow.setToolbar(toolbar);
	}
	
	
	public void newMailAction(Object sender){
		System.out.println("called");
	}

	/**
	 * Names all ten identifiers created in initialize; these are what the customization palette
	 * offers.
	 */
	public NSArray toolbarAllowedItemIdentifiers(NSToolbar tb){ 
		final String itemList[] = {
				"toolNewMail",
				"toolReplyMail",
				"toolReplyAllMail",
				"toolPost",
				"toolSetting",
				"magicHat",
				"addressBook",
				"NSToolbarSeparatorItem",
				"NSToolbarCustomizeToolbarItem",
				"NSToolbarFlexibleSpaceItem"
		};
		
		return new NSArray(itemList); 
	}
	
	/**
	 * The initial layout shows eight of them, leaving out reply-all and the customize button; the
	 * flexible space pushes toolSetting to the right end.
	 */
	public NSArray toolbarDefaultItemIdentifiers(NSToolbar tb){
		final String itemList[] = {
				"toolNewMail",
				"toolReplyMail",
				"toolPost",
				"addressBook",
				"NSToolbarSeparatorItem",
				"magicHat",
				"NSToolbarFlexibleSpaceItem",
				"toolSetting"
		};
		
		return new NSArray(itemList);
	}

	
    /**
     * Linear search by identifier that ignores the toolbar and flag arguments, so the same
     * instance comes back on every call and callers may pass null for the toolbar. An unknown
     * identifier gives null.
     */
    public NSToolbarItem toolbarItemForItemIdentifier(NSToolbar tb, String identifier, boolean flag){
    	for(int i=0;i<toolbarItem.count();i++){
    		NSToolbarItem item = (NSToolbarItem)toolbarItem.objectAtIndex(i) ;
    		if(identifier.equals(item.itemIdentifier()))
    			return item;
    	}
    	return null;
    }

	/**
	 * Needs initialize to have run first, since toolbar is null until then.
	 */
	public void customize(Object sender){
		toolbar.runCustomizationPalette(this);
	}


	/**
	 * Does nothing for an unknown identifier. For toolPost this flag is exactly what validatePost
	 * reports, so it holds across validation; the other buttons get their state from
	 * validateToolbarItem.
	 */
	public void setEnabled(String id,boolean flag){
        NSToolbarItem srButton =
        	toolbarItemForItemIdentifier(null,id,true);
        if (srButton != null)
            srButton.setEnabled(flag);
	}

	
	/**
	 * label and toolTip are keys into the Toolbar strings table, not display text. The label key
	 * serves as both the label and the palette label.
	 */
	public void setLabel(String id, String label, String toolTip){
        NSToolbarItem srButton =
        	toolbarItemForItemIdentifier(null,id,true);
        if (srButton == null)
            return;

        srButton.setLabel(NSBundle.localizedString(label,"Toolbar",null));
        srButton.setPaletteLabel(NSBundle.localizedString(label,"Toolbar",null));
        srButton.setToolTip(NSBundle.localizedString(toolTip,"Toolbar",null));
	}

	/**
	 * Called by the toolbar for each item. Identifiers not tested here, such as the separator and
	 * flexible space, are always enabled, and reply and reply-all share one rule.
	 */
	public boolean validateToolbarItem(NSToolbarItem theItem){
		if(theItem.itemIdentifier().equals("toolPost"))
			return validatePost();
		if(theItem.itemIdentifier().equals("magicHat"))
			return validateIfExists();
		if(theItem.itemIdentifier().equals("toolReplyMail"))
			return validateReply();
		if(theItem.itemIdentifier().equals("toolReplyAllMail"))
			return validateReply();
		if(theItem.itemIdentifier().equals("toolNewMail"))
			return validateNewMail();
		if(theItem.itemIdentifier().equals("toolSetting"))
			return validateSetting();
		if(theItem.itemIdentifier().equals("addressBook"))
			return validateAddressBook();
		else
			return true;
	}
	
	public boolean validatePost(){
		return post.isEnabled();
	}
	
	/**
	 * selectedRow is -1 when the table has no selection, so the magic hat works only when at least
	 * one row is chosen.
	 */
	public boolean validateIfExists(){
		if(tableView.selectedRow() == -1)
			return false;
		else
			return true;
	}
	
	/**
	 * True when at least one table row is selected, by the same -1 test.
	 */
	public boolean validateNeedToReply(){
		if(tableView.selectedRow() == -1)
			return false;
		else
			return true;
	}
	
	/**
	 * Requires exactly one selected row and the repDrawer drawer not open. For example, two
	 * selected rows give numberOfSelectedRows 2, which fails the second test even though
	 * selectedRow is not -1.
	 */
	public boolean validateReply(){
		if(tableView.selectedRow() == -1)
			return false;
		if(tableView.numberOfSelectedRows() > 1)
			return false;
		if(MyDrawerControl.getInstance().state("repDrawer") == NSDrawer.OpenState)
			return false;
		return true;
	}
	
	/**
	 * New mail, settings and the address book are each blocked only while the repDrawer drawer is
	 * open, whatever the table selection.
	 */
	public boolean validateNewMail(){
		if(MyDrawerControl.getInstance().state("repDrawer") == NSDrawer.OpenState)
			return false;
		return true;
	}
	
	public boolean validateRegisterAddress(){
		if(tableView.selectedRow() == -1)
			return false;
		else
			return true;
	}
	
	public boolean validateSetting(){
		if(MyDrawerControl.getInstance().state("repDrawer") == NSDrawer.OpenState)
			return false;
		return true;
	}
	
	public boolean validateAddressBook(){
		if(MyDrawerControl.getInstance().state("repDrawer") == NSDrawer.OpenState)
			return false;
		return true;
	}
	
	/**
	 * Returns null, naming no identifiers as selectable.
	 */
	public NSArray toolbarSelectableItemIdentifiers(NSToolbar toolbar){
		return null;
	}
}
