/*
 * Singleton that keeps an in-sync flag per directory path and batches folder-view reloads. Status
 * changes and mail updates ask FolderDB for the related folders and queue each one in reloadlist,
 * keyed by path. A repeating two-second timer, created in setFolderView, reloads every queued
 * folder in the outline view and empties the queue. Until setFolderView runs, reload requests
 * return without doing anything.
 */
import com.apple.cocoa.application.NSOutlineView;
import com.apple.cocoa.foundation.NSMutableDictionary;
import com.apple.cocoa.foundation.NSRunLoop;
import com.apple.cocoa.foundation.NSSelector;
import com.apple.cocoa.foundation.NSTimer;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class DirMonitor {
    public static DirMonitor getInstance() {
        return mySelf;
    }
   
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static DirMonitor mySelf = new DirMonitor();

    private NSMutableDictionary dict;
    private NSOutlineView folderView;
    private TitleControl titleControl;

    private Hashtable reloadlist;
    private NSTimer updateTimer;

    private DirMonitor() {
        dict = new NSMutableDictionary();
        reloadlist = new Hashtable();
    }

    public void setFolderView(NSOutlineView _folderView) {
        folderView = _folderView;
        // The timer repeats, and it is added to the current run loop in default mode, so reloads
        // happen on the thread that called this method.
        updateTimer = new NSTimer(2.0, this, new NSSelector("updateTimerFired",new Class[0]), null, true);
        NSRunLoop.currentRunLoop().addTimerForMode(updateTimer, NSRunLoop.DefaultRunLoopMode);
    }

    public void setTitleControl(TitleControl titleControl) {
        this.titleControl = titleControl;
    }

    /**
     * Paths never set count as not current.
     */
    public boolean getStatus(String path) {
        Boolean ret = (Boolean)dict.objectForKey(path);
        if (ret == null) {
            return false;
        }
        return ret.booleanValue();
    }

    /**
     * Only a real change is stored and triggers reloads; setting the same value again does
     * nothing.
     */
    public synchronized void setStatus(String path, boolean val) {
        boolean pstatus = getStatus(path);
        if (pstatus != val) {
            dict.setObjectForKey(new Boolean(val),path);
            reloadRelatedFolders(path,false,true);
        }
    }

    public synchronized void reloadRelatedFolders(TitleData title, boolean updateflag) {
        reloadRelatedFolders(title.getPath(),true,updateflag);
    }
   
    /**
     * titleControl is dereferenced here, so setTitleControl must have been called before
     * folderView is set. When the selected folder is among the related ones and updateflag is
     * true, it is reselected so its title list refreshes.
     */
    private synchronized void reloadRelatedFolders(String path, boolean mailflag, boolean updateflag) {
        if (folderView == null) {
            return;
        }

        Vector folders = FolderDB.getInstance().getRelatedFolders(path, mailflag);

        FolderData selectedFolder = titleControl.getSelectedBox();

        for (int i = 0; i < folders.size(); i++) {
            FolderData fd = (FolderData) folders.elementAt(i);
            if (fd == null) {
                System.out.println("null in loardrelated");
            } else {
                requestReload(fd);
            }
            if (fd == selectedFolder) {
                if (updateflag) {
                    titleControl.outlineBoxSelected(null);
                }
            }
        }
    }

    public synchronized void reloadOutFolders(TitleData title) {
        if (folderView == null) return;
        if (title != null) {
            reloadRelatedFolders(title, true);
        }
        // Out folders are reloaded at once and also queued, so they are drawn again on the next
        // timer tick.
        Vector folders = FolderDB.getInstance().getOutFolders().getChildDir();
        for (int i = 0; i < folders.size(); i++) {
            FolderData fd = (FolderData) folders.elementAt(i);
            /* reload regardless */
            folderView.reloadItem(fd);
            requestReload(fd);
        }
    }
    
    public synchronized void updateTimerFired() {
        Enumeration enumerator = reloadlist.elements();
        while (enumerator.hasMoreElements()) {
            FolderData fd = (FolderData) enumerator.nextElement();
            folderView.reloadItem(fd);
        }
        reloadlist.clear();
    }

    /**
     * Only the first request per path is kept until the timer clears the table, so repeated
     * requests within one tick cause one reload.
     */
    private synchronized void requestReload(FolderData fd) {
        if (reloadlist.containsKey(fd.getPath()) == false) {
            reloadlist.put(fd.getPath(),fd);
        }
    }
}
