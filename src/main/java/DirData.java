/*
 * Keeps, for one mail directory, the mail file paths, one TitleData of header fields per path, and
 * the subsets that are unread or need a reply. synchronize queues a DirChecker. When that checker
 * finds the directory's modification time differs from checkSum, it calls doSynchronize.
 * doSynchronize rescans the files, reuses each TitleData whose path is still present, reads
 * headers only for new paths, rebuilds all three lists in file order, and then stores the new
 * time. DirMonitor shows the path as not current while this runs.
 */
import com.apple.cocoa.foundation.NSAutoreleasePool;
import com.apple.cocoa.foundation.NSMutableArray;
import com.apple.cocoa.foundation.NSMutableDictionary;
import com.apple.cocoa.foundation.NSPathUtilities;

import java.io.File;
import java.io.Serializable;
import java.util.Vector;

public class DirData implements Serializable, CheckerListner {
    String path;
    Vector titlelist;
    Vector mailFileList;
    /**
     * Directory modification time at the last completed sync. It starts at 0, so the first check
     * of an existing directory with a nonzero time always triggers a sync.
     */
    long checkSum;
    Vector unreadMail;
    Vector needToReplyMail; 

    public DirData(String _path) {
        path = _path;
        titlelist = new Vector();
        mailFileList = new Vector();
        unreadMail = new Vector();
        needToReplyMail = new Vector();
    }

    public String getPath() {
        return path;
    }

    public Vector getMailTitles() {
        return titlelist;
    }

    public void synchronize() {
        int myPool = NSAutoreleasePool.push();
        DirChecker checker = new DirChecker(path,this,checkSum);
        DCheckChannel.getInstance().putRequest(checker);
        NSAutoreleasePool.pop(myPool);
    }

    /**
     * Synchronized together with the add and remove methods, so those calls on this object wait
     * until the lists are rebuilt.
     */
    public synchronized void doSynchronize(long newval) {
        DirMonitor.getInstance().setStatus(path, false);
        System.out.println(path+" synching..");

        updateMailFileList();
        setDirData();

        // Stored only after the rebuild, so an earlier failure leaves the old value and the next
        // check syncs again.
        checkSum = newval;
        System.out.println(path+" synch done");

        DirMonitor.getInstance().setStatus(path, true);
    }

    /**
     * Reuses existing titles by path. For example, with titles held for a and b and files now b
     * and c, only c is read from disk, b keeps its object, and a is dropped.
     */
    private void setDirData() {
        NSMutableDictionary titledict = new NSMutableDictionary();

        for (int i = 0; i < titlelist.size(); i++) {
            TitleData title = (TitleData) titlelist.elementAt(i);
            titledict.setObjectForKey(title, title.getPath());
        }

        Vector missingMailFiles = new Vector();
        for (int i = 0; i < mailFileList.size(); i++) {
            String path = (String) mailFileList.elementAt(i);
            if (titledict.objectForKey(path) == null) {
                missingMailFiles.addElement(path);
            }
        }

        Vector missingTitles = new Vector();
        setTitleData(missingMailFiles, missingTitles);

        for (int i = 0; i < missingTitles.size(); i++) {
            TitleData title = (TitleData) missingTitles.elementAt(i);
            titledict.setObjectForKey(title, title.getPath());
        }

        // The three lists are emptied and refilled through addMail, so unread and reply state is
        // re-read from every file, not only new ones.
        titlelist.removeAllElements();
        unreadMail.removeAllElements();
        needToReplyMail.removeAllElements();
        for (int i = 0; i < mailFileList.size(); i++) {
            String path = (String) mailFileList.elementAt(i);
            TitleData title = (TitleData) titledict.objectForKey(path);

            // This can only happen when setTitleData produced no title for a new path; such a path
            // is left out of every list.
            if (title == null) {
                System.out.println("shoudnth "+path);
                continue;
            }
            addMail(title);
        }
    }

    public int getNumberOfMails() {
        return titlelist.size();
    }

    public int getNumberOfUnreadMails() {
        return unreadMail.size();
    }

    public Vector getUnreadMails() {
        return unreadMail;
    }

    public int getNumberOfNeedToReplyMails() {
        return needToReplyMail.size();
    }
    public Vector getNeedToReplyMail() {
        return needToReplyMail;
    }

    public synchronized void removeUnreadMail(TitleData title) {
        unreadMail.removeElement(title);
    }
    public synchronized void removeNeedToReplyMail(TitleData title){
        needToReplyMail.removeElement(title);
    }

    /**
     * No duplicate check; adding the same title twice lists it twice, and one removeElement call
     * removes only one copy.
     */
    public synchronized void addNeedToReplyMail(TitleData title) {
        needToReplyMail.addElement(title);
    }

    /**
     * Removes the title from all three lists, so the unread and reply counts stay subsets of the
     * total.
     */
    public synchronized void removeMail(TitleData title) {
        titlelist.removeElement(title);
        removeUnreadMail(title);
        removeNeedToReplyMail(title);
    }

    public synchronized void addMail(TitleData title) {
        titlelist.addElement(title);
        if (MailUtil.isUnreadMail(title.getPath())) {
            unreadMail.addElement(title);
        }
        if (MailUtil.isNeedToBeRepliedMail(title.getPath())) {
            needToReplyMail.addElement(title);
        }
    }
   
    /**
     * Hidden entries are skipped, and each remaining entry is reduced to at most one mail file by
     * findMailFileName. An unreadable directory leaves the list empty.
     */
    private void updateMailFileList() {
        mailFileList.removeAllElements();
        File fp = new File(path);
        String [] names = fp.list();
        if (names == null) {
            return;
        }
        for (int i = 0; i < names.length; i++) {
            if (names[i].startsWith(".")) {
                continue;
            }

            String filename = path + "/" + names[i];
            String mailFileName = findMailFileName(filename);

            if (mailFileName != null) {
                mailFileList.addElement(mailFileName);
            }
        }
    }
    
    /**
     * pathlist is flat, with seven slots per file: the path followed by six empty strings. After
     * loadTitleArray, those six slots are read as from, subject, to, date, message id and
     * in-reply-to.
     */
    private void setTitleData(Vector files, Vector titles) {
        System.out.println("###### going to read "+files.size());
        NSMutableArray pathlist = new NSMutableArray();
        for (int i = 0; i < files.size(); i++) {
            String fileName = (String) files.elementAt(i);
            TitleData title = new TitleData();
            title.setPath(fileName);
            if (MailUtil.isInMpart(fileName)) {
                addAttachments(title);
            }
            titles.addElement(title);
            pathlist.addObject(title.getPath());
            for (int j = 0; j < 6; j++) {
                pathlist.addObject("");
            }
        }

        MailTitles mailTitles = new MailTitles();
        mailTitles.loadTitleArray(pathlist);

        int i, j;
        // i moves seven slots per file while j moves one title, so file k's sender is at index
        // 7k+1 and its in-reply-to at index 7k+6.
        for (i=0,j=0; i < pathlist.count(); j++) {
            TitleData title = (TitleData) titles.get(j);
            title.setFrom((String)pathlist.objectAtIndex(i+1));
            title.setSubject((String)pathlist.objectAtIndex(i+2));
            title.setTo((String)pathlist.objectAtIndex(i+3));
            title.setDate((String)pathlist.objectAtIndex(i+4));
            title.setMessageId((String)pathlist.objectAtIndex(i+5));
            title.setInReplyTo((String)pathlist.objectAtIndex(i+6));
            // A mail with no date header gets the file's modification date instead.
            if (title.getDate() == null) {
                title.setDate(GFileUtility.getModifiedDate(title.getPath()));
            }
            i+=7;
        }
    }

    /**
     * Every non-hidden sibling of the mail file in its directory is recorded as an attachment.
     */
    private void addAttachments(TitleData title) {
        String dirPath = NSPathUtilities.stringByDeletingLastPathComponent(title.getPath());
        File fp = new File(dirPath);
        String [] names = fp.list();
        if (names == null) {
            return;
        }
        for (int i = 0; i < names.length; i++) {
            if (names[i].startsWith(".")) {
                continue;
            }
            String spath = dirPath + "/" + names[i];
            if (title.getPath().equals(spath)) {
                continue;
            }
            title.addAttachment(dirPath + "/" + names[i]);
        }
    }

    /**
     * In a multipart directory, the first non-HTML mail found is returned at once. Failing that,
     * the last HTML part seen is returned, otherwise null. Any other path is kept only if it is a
     * single mail.
     */
    private String findMailFileName(String filename) {
        if (MailUtil.isMpart(filename)) {
            File fp = new File (filename);
            String [] names = fp.list();
            if (names == null) {
                return null;
            }

            String retCandidate = null;
            for (int i = 0; i < names.length; i++) {
                if (names[i].startsWith(".")) {
                    continue;
                }
                String sfilename = filename + "/" + names[i];
                if (MailUtil.isSingleMailWOHtml(sfilename)) {
                    return sfilename;
                } else if (MailUtil.isHtml(sfilename)) {
                    retCandidate = sfilename;
                }
            }
            return retCandidate;
        } else if (MailUtil.isSingleMail(filename)) {
            return filename;
        }
        return null;
    }

    /**
     * Logs the measured value only; the stored checkSum changes only in doSynchronize.
     */
    public void reportResult(String path, long val) {
        System.out.println("reported "+path+" "+val);
    }
}
