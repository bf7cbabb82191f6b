/*
 * Builds the folder outline once, when the class loads, from the directories under the mail root.
 * rootItems and each FolderData's child list form the tree, items is the same tree flattened
 * parents-first, and itemDict finds a mail folder's item by path. setSpecFolders puts the special
 * folders and a separator at the top of both rootItems and items, replacing the ones from its
 * previous call. outFolders is a nameless parent that holds whichever of the OutBox, Sent and
 * Draft items exist.
 */
import com.apple.cocoa.foundation.NSArray;
import com.apple.cocoa.foundation.NSMutableArray;
import com.apple.cocoa.foundation.NSPathUtilities;

import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

// the folder tree: special folders, a separator and the mail folders under the mail root
public class FolderDB {
	/**
	 * The spaces around each name make sortKey match whole names only: " InBox " is found at 0, "
	 * OutBox " at 6 and " Draft " at 13, while " Box " is not found.
	 */
	static final String FIRST_FOLDERS = " InBox OutBox Draft ";

	public static FolderDB getInstance(){
		return mySelf;
	}

	private static FolderDB mySelf = new FolderDB();

	private Vector rootItems = new Vector();	// top level of the outline
	private Vector items = new Vector();		// every item, parents before children
	private Vector specItems = new Vector();	// special folders and the separator
	private Hashtable itemDict = new Hashtable();	// mail folder path -> FolderData
	private FolderData outFolders = new FolderData("", "");

	private FolderDB(){
		addFolders(GFileUtility.getOMERoot(), rootItems);
		String [] outPaths = {MailUtil.stringForOutBox(), MailUtil.stringForSentBox(), MailUtil.stringForDraftBox()};
		for(int i=0; i<outPaths.length; i++){
			if(itemDict.get(outPaths[i]) != null)
				outFolders.getChildDir().addElement(itemDict.get(outPaths[i]));
		}
	}

	private void addFolders(String path, Vector siblings){
		Vector dirs = GFileUtility.listChildDirs(path);
		// A null directory list ends this branch without adding anything.
		if(dirs == null) return;
		Collections.sort(dirs, new Comparator(){
			public int compare(Object o1, Object o2){
				return sortKey((String)o1).compareTo(sortKey((String)o2));
			}
		});
		for(int i=0; i<dirs.size(); i++){
			FolderData fd = new FolderData((String)dirs.elementAt(i));
			siblings.addElement(fd);
			items.addElement(fd);
			// Each folder is added to items before the recursion adds its children, which keeps
			// items in depth-first, parents-first order.
			itemDict.put(fd.getPath(), fd);
			addFolders(fd.getPath(), fd.getChildDir());
		}
	}

	// InBox, OutBox and Draft first, then by name
	private static String sortKey(String path){
		String name = NSPathUtilities.lastPathComponent(path);
		int index = FIRST_FOLDERS.indexOf(" " + name + " ");
		// Zero-padding makes the keys sort as text: InBox becomes "000InBox", Draft "013Draft",
		// and any other folder "999" plus its name, so other folders follow in case-sensitive name
		// order.
		return String.format("%03d", index == -1 ? 999 : index) + name;
	}

	public void setSpecFolders(){
		// FolderData does not override equals, so removeAll drops exactly the item objects from
		// the previous call and repeated calls do not pile up.
		rootItems.removeAll(specItems);
		items.removeAll(specItems);
		specItems.removeAllElements();
		SpecInfoDataSource specInfo = SpecInfoDataSource.getInstance();
		for(int i=0; i<specInfo.count(); i++){
			// The path is the special-box prefix plus the item's index (the third special folder
			// ends in 2), and its shown name is the method name.
			specItems.addElement(new FolderData(MailUtil.stringForSpecBox() + i,
				specInfo.getSpecFolderInfo(i).getMethodName()));
		}
		specItems.addElement(new FolderData(TitleControl.FSEPARATOR_P + TitleControl.FSEPARATOR_T, "--------------------"));
		rootItems.addAll(0, specItems);
		items.addAll(0, specItems);
	}

	public Vector getRootItems(){
		return rootItems;
	}

	// folder names relative to the mail root ("OutBox/Sent")
	public Vector listInFolderNames(){
		Vector ret = new Vector();
		// The +1 skips the slash after the root: with root "/r", "/r/OutBox/Sent" becomes
		// "OutBox/Sent".
		int len = GFileUtility.getOMERoot().length() + 1;
		for(int i=0; i<items.size(); i++){
			FolderData fd = (FolderData)items.elementAt(i);
			if(!specItems.contains(fd))
				ret.addElement(fd.getPath().substring(len));
		}
		return ret;
	}

	// the folder of a mail (or the folder itself) and the special folders covering it
	public Vector getRelatedFolders(String path, boolean mailflag){
		String folder = path;
		if(mailflag)
			folder = NSPathUtilities.stringByDeletingLastPathComponent(MailUtil.getMailPath(path));
		Vector ret = new Vector();
		if(itemDict.get(folder) != null)
			ret.addElement(itemDict.get(folder));
		for(int i=0; i<specItems.size(); i++){
			FolderData fd = (FolderData)specItems.elementAt(i);
			// The prefix test leaves out the separator, which is the one special item not backed
			// by a SpecFolderInfo.
			if(fd.getPath().startsWith(MailUtil.stringForSpecBox())
			   && MailUtil.getSpecFolderInfo(fd.getPath()).getFolderPathList().contains(folder))
				ret.addElement(fd);
		}
		return ret;
	}

	public FolderData getOutFolders(){
		return outFolders;
	}

	public Vector getItems(){
		return items;
	}

	public NSArray getItems(NSArray paths){
		NSMutableArray ret = new NSMutableArray();
		// Results follow the order of paths, paths with no item are skipped, and every path scans
		// all of items.
		for(int i=0; i<paths.count(); i++){
			for(int j=0; j<items.size(); j++){
				FolderData fd = (FolderData)items.elementAt(j);
				if(fd.getPath().equals(paths.objectAtIndex(i)))
					ret.addObject(fd);
			}
		}
		return ret;
	}

	// folders with subfolders are open at the first start
	public NSArray getDefaultExpansionItems(){
		NSMutableArray ret = new NSMutableArray();
		for(int i=0; i<rootItems.size(); i++){
			FolderData fd = (FolderData)rootItems.elementAt(i);
			if(fd.getChildDir().size() > 0)
				ret.addObject(fd);
		}
		return ret;
	}
}
