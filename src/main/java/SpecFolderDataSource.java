/*
 * Answers the folder outline's questions from FolderDB's tree: a null item stands for the top
 * level, and any other item's children are its FolderData child list. Each row's text is the
 * folder name plus counts from MailDB. A special folder shows one count over its folder list, a
 * mail folder shows unread/total, and the separator shows only its name. Title rows dropped on a
 * mail folder are moved there by MailDB, and the affected folders are reloaded around each move.
 */
import com.apple.cocoa.application.NSDraggingInfo;
import com.apple.cocoa.application.NSOutlineView;
import com.apple.cocoa.application.NSPasteboard;
import com.apple.cocoa.application.NSTableColumn;
import com.apple.cocoa.foundation.NSArray;
import com.apple.cocoa.foundation.NSBundle;

import java.util.Vector;

// data source of the folder outline; title rows dropped on a folder are moved there
public class SpecFolderDataSource {
	public static SpecFolderDataSource getInstance(){
		return mySelf;
	}

	private static SpecFolderDataSource mySelf = new SpecFolderDataSource();

	TitleControl boss;

	public void setBoss(TitleControl _boss){
		boss = _boss;
	}

	private Vector childrenOf(Object item){
		if(item == null)
			return FolderDB.getInstance().getRootItems();
		return ((FolderData)item).getChildDir();
	}

	public int outlineViewNumberOfChildrenOfItem(NSOutlineView outlineView, Object item){
		return childrenOf(item).size();
	}

	public Object outlineViewChildOfItem(NSOutlineView outlineView, int index, Object item){
		return childrenOf(item).elementAt(index);
	}

	public boolean outlineViewIsItemExpandable(NSOutlineView outlineView, Object item){
		return childrenOf(item).size() > 0;
	}

	public Object outlineViewObjectValueForItem(NSOutlineView outlineView, NSTableColumn column, Object item){
		FolderData fd = (FolderData)item;
		String path = fd.getPath();
		MailDB db = MailDB.getInstance();
		if(path.startsWith(TitleControl.FSEPARATOR_P))
			return fd.getName();
		if(path.startsWith(MailUtil.stringForSpecBox())){
			SpecFolderInfo info = MailUtil.getSpecFolderInfo(path);
			int num;
			// Any method name other than UNREAD_STR is counted as need-to-reply.
			if(info.getMethodName().equals(SpecInfoControl.UNREAD_STR))
				num = db.numberOfUnreadMailsIn(info.getFolderPathList());
			else
				num = db.numberOfNeedToReplyMailIn(info.getFolderPathList());
			return NSBundle.localizedString(fd.getName()) + " (" + num + ")";
		}
		// For example "InBox (3/120)": three unread out of 120 mails.
		return fd.getName() + " (" + db.numberOfUnreadMailsIn(path) + "/" + db.numberOfMailsIn(path) + ")";
	}

	public int outlineViewValidateDrop(NSOutlineView outlineView, NSDraggingInfo info, Object item, int index){
		// A null item means a drop between top-level rows; like drops on special folders and the
		// separator, it is refused.
		if(item == null || ((FolderData)item).getPath().startsWith(MailUtil.stringForSpecBox())
		   || ((FolderData)item).getPath().startsWith(TitleControl.FSEPARATOR_P))
			return NSDraggingInfo.DragOperationNone;
		return NSDraggingInfo.DragOperationMove;
	}

	public boolean outlineViewAcceptDrop(NSOutlineView outlineView, NSDraggingInfo info, Object item, int index){
		if(outlineViewValidateDrop(outlineView, info, item, index) == NSDraggingInfo.DragOperationNone)
			return false;
		String dir = ((FolderData)item).getPath();
		NSArray paths = (NSArray)info.draggingPasteboard().propertyListForType(NSPasteboard.StringPboardType);
		for(int i=0; i<paths.count(); i++){
			TitleData title = null;
			// The scan stops at the first null row; if several rows share the path, the last one
			// wins, and a path not in the table leaves title null so it is skipped.
			for(int j=0; boss.titleDataSource.getIthTitle(j) != null; j++){
				if(boss.titleDataSource.getIthTitle(j).getPath().equals(paths.objectAtIndex(i)))
					title = boss.titleDataSource.getIthTitle(j);
			}
			// Mails already under the target folder are left where they are.
			if(title == null || GFileUtility.isUnder(MailUtil.getMailPath(title.getPath()), dir))
				continue;
			// Reloading both before and after MailDB.moveMail refreshes the folders related to the
			// mail where it was and where it is afterwards.
			DirMonitor.getInstance().reloadRelatedFolders(title, false);
			MailDB.getInstance().moveMail(title, dir);
			DirMonitor.getInstance().reloadRelatedFolders(title, false);
		}
		boss.updateTitleTable();
		return true;
	}
}
