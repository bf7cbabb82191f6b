/*
 * Keeps one DirData per folder path in dirDatas and routes mail-state changes through it. The
 * single instance is built when the class loads. It makes sure the alias box folder exists, loads
 * the saved DirData list from the alias file, or else builds one per FolderDB folder, keeps only
 * folders that still exist, and then starts DCheckChannel workers. Read, replied, need-to-reply,
 * move and trash changes rename, move or recycle the file, update the TitleData path and adjust
 * the folder's DirData. saveMailData writes every DirData back to the alias file.
 */
import com.apple.cocoa.application.NSWorkspace;
import com.apple.cocoa.foundation.NSArray;
import com.apple.cocoa.foundation.NSMutableDictionary;
import com.apple.cocoa.foundation.NSPathUtilities;
import com.apple.cocoa.foundation.NSSystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

	public class MailDB{
		public static MailDB getInstance(){
			return mySelf;
		}

		/**
		 * Created eagerly during class initialisation, so the constructor's file reading and
		 * worker start-up run on the first use of MailDB.
		 */
		private static MailDB mySelf = new MailDB();

		private MailDB(){
			GFileUtility.mkDirNotExists(new File(MailUtil.stringForAliasBox()));
			dirDatas = new NSMutableDictionary();
			ObjectInputStream in;
			Vector readVect=new Vector();
			try{
				in = new ObjectInputStream(new FileInputStream(MailUtil.stringForAliasFile()));
				if(in != null)
					readVect = (Vector)in.readObject();
				in.close();
			} catch (Exception e){
				// Any failure to open, read or cast the saved list, including a missing file, adds
				// one fresh DirData for each FolderDB folder.
				System.out.println(e);
				Vector dirs = FolderDB.getInstance().getItems();
				for(int i=0; i<dirs.size(); i++){
					FolderData fd = (FolderData)dirs.elementAt(i);
					readVect.addElement(new DirData(fd.getPath()));
				}
			}
			for(int i=0; i<readVect.size(); i++){
				DirData dat = (DirData)readVect.elementAt(i);
				// Null entries and folders no longer on disk are dropped; the rest are keyed by
				// their path.
				if(dat!=null && new File(dat.getPath()).exists())
					dirDatas.setObjectForKey(dat, dat.getPath());
			}
			DCheckChannel.getInstance().startWorkers();
		}

		public boolean getSynchFlag(){
			// True only while the enumeration started by synchronize still has folders left; it is
			// false before the first synchronize and after it finishes.
			if(dirEnum == null)
				return false;
			if(dirEnum.hasMoreElements())
				return true;
			else
				return false;
		}

		public void saveMailData(){
			Enumeration enumerator = dirDatas.objectEnumerator();
			Vector saveVect = new Vector();
			while(enumerator.hasMoreElements()){
				DirData ddat = (DirData)enumerator.nextElement();
				saveVect.addElement(ddat);
			}
			try{
				ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(MailUtil.stringForAliasFile()));
				out.writeObject(saveVect);
				out.close();
			} catch (Exception e){}
		}

		/**
		 * Creates and registers a DirData the first time a path is asked for, so any path looked
		 * up gains an entry that saveMailData will then write out.
		 */
		private DirData getDirData(String path){
			DirData dat = (DirData)dirDatas.objectForKey(path);
			if(dat == null){
				dat = new DirData(path);
				dirDatas.setObjectForKey(dat, path);
			}
			return dat;
		}

		private DirData getDirDataOf(String path){
			// The folder is found by removing the last component of MailUtil.getMailPath's result.
			String dirpath = NSPathUtilities.stringByDeletingLastPathComponent(
				MailUtil.getMailPath(path));
			return getDirData(dirpath);
		}

		public void toggleNeedToBeRepliedMail(TitleData title){
			String path = title.getPath();
			if(MailUtil.isReply(path))
				return;
			if(! MailUtil.isNeedToBeRepliedMail(path))
				addNeedToBeRepliedMail(title);
			else
				removeToBeRepliedMail(title);
		}

		private void addNeedToBeRepliedMail(TitleData title){
			String path = title.getPath();
			String ext = NSPathUtilities.pathExtension(path);
			String str = NSPathUtilities.stringByDeletingPathExtension(path);
			if(! str.endsWith(MailUtil.NEED_TO_REPLY_EXT)){
				// The marker goes between the base name and the extension, and the renamed path is
				// stored in the title before the folder's need-to-reply list is updated.
				String newPath = str+MailUtil.NEED_TO_REPLY_EXT+"."+ext;
				(new File(path)).renameTo(new File(newPath));
				title.setPath(newPath);
				DirData ddat = getDirDataOf(newPath);
				ddat.addNeedToReplyMail(title);
			}
		}

		private void removeToBeRepliedMail(TitleData title){
			String path = title.getPath();
			String ext = NSPathUtilities.pathExtension(path);
			String str = NSPathUtilities.stringByDeletingPathExtension(path);
			String newPath = path;
			if(str.endsWith(MailUtil.NEED_TO_REPLY_EXT)){
				// Removing the marker with stringByDeletingPathExtension relies on
				// NEED_TO_REPLY_EXT forming a path extension of its own; the original extension is
				// then put back.
				str = NSPathUtilities.stringByDeletingPathExtension(str);
				newPath = str + "." + ext;
				(new File(path)).renameTo(new File(newPath));
				title.setPath(newPath);
				DirData ddat = getDirDataOf(newPath);
				ddat.removeNeedToReplyMail(title);
			}
		}

		public int numberOfMailsIn(String path){
			DirData ddat = getDirData(path);
			return ddat.getNumberOfMails();
		}
		
		public int numberOfUnreadMailsIn(String path){
			DirData ddat = getDirData(path);
			return ddat.getNumberOfUnreadMails();
		}

		public int numberOfUnreadMailsIn(Vector folderList){
			int count=0;
			for(int i=0; i< folderList.size(); i++){
				String folderPath = (String)folderList.elementAt(i);
				DirData ddat = getDirData(folderPath);
				count += ddat.getNumberOfUnreadMails();
			}
			return count;
		}
		
		public int numberOfNeedToReplyMailIn(Vector folderList){
			int count=0;
			for(int i=0; i< folderList.size(); i++){
				String folderPath = (String)folderList.elementAt(i);
				DirData ddat = getDirData(folderPath);
				count += ddat.getNumberOfNeedToReplyMails();
			}
			return count;
		}

		public boolean hasOutgoingMail(){
			DirData ddat = getDirData(MailUtil.stringForOutBox());
			Vector mails = ddat.getMailTitles();
			for(int i=0; i<mails.size(); i++){
				TitleData title = (TitleData)mails.elementAt(i);
				String path = title.getPath();
				String filename = NSPathUtilities.lastPathComponent(path);
				// An outgoing mail is recognised only by a file name starting with "upload" in the
				// out box.
				if(filename.startsWith("upload"))
					return true;
			}
			return false;
		}

		public void makeReadMail(TitleData title){
			String newName=null;
			String path = title.getPath();
			if(MailUtil.isUnreadMail(path)){
				File file = new File(path);
				// Reading changes the ending: ygm becomes .mail and html becomes .htm; an unread
				// path with any other ending is not renamed and its DirData is not updated.
				if(path.endsWith("ygm"))
					newName=NSPathUtilities.stringByDeletingPathExtension(path)+".mail";
				else if(path.endsWith("html"))
					newName=NSPathUtilities.stringByDeletingPathExtension(path)+".htm";
				if(newName!=null){
					file.renameTo(new File(newName));
					title.setPath(newName);	
					DirData ddat = getDirDataOf(newName);
					ddat.removeUnreadMail(title);
				}
			}
		}
		public void makeRepliedMail(TitleData title){
			String path = title.getPath();
			String newName=null;
			if(MailUtil.isMail(path)){
				path = title.getPath();
				File file = new File(path);
				// The extension is replaced by .rply, and the need-to-reply mark is then cleared
				// by removeToBeRepliedMail on the new path.
				newName=NSPathUtilities.stringByDeletingPathExtension(path)+".rply";
				if(newName!=null){
					file.renameTo(new File(newName));
					title.setPath(newName);	
					getInstance().removeToBeRepliedMail(title);
				}
			}
		}
		public void synchronizeOutDirs(){
			DirData dir = getDirData(MailUtil.stringForDraftBox());
			if(dir!=null)
				dir.synchronize();
			dir = getDirData(MailUtil.stringForOutBox());
			if(dir!=null)
				dir.synchronize();
		}

		public void trashMail(TitleData title){
			String path = MailUtil.getMailPath(title.getPath());
			// Moves the file into the current user's .Trash with the workspace recycle operation,
			// then removes the title from its folder's DirData.
			String trashdir = NSSystem.currentHomeDirectory() + "/.Trash";
			NSWorkspace.sharedWorkspace().performFileOperation(
				"recycle", NSPathUtilities.stringByDeletingLastPathComponent(path),
				trashdir, new NSArray(NSPathUtilities.lastPathComponent(path)));
			DirData ddat = getDirDataOf(path);
			ddat.removeMail(title);
		}

		public void getMailTitles(String path, ArrayList titlelist){
			if(path==null)
				return;
			Vector files=null;
			// Spec-box paths collect unread or need-to-reply titles from their folder list. Spec
			// folders with any other method name, and paths starting with FSEPARATOR_P, add
			// nothing. Any other path is read as a real folder.
			if(path.startsWith(MailUtil.stringForSpecBox())){
				SpecFolderInfo info = MailUtil.getSpecFolderInfo(path);
				if(info.getMethodName().equals(SpecInfoControl.UNREAD_STR))
					files = getUnreadMailTitles(info.getFolderPathList());
				else if(info.getMethodName().equals(SpecInfoControl.NEED_TO_REPLY_STR))
					files = getNeedToReplyMailTitles(info.getFolderPathList());
				else
					return;
			} else if(path.startsWith(TitleControl.FSEPARATOR_P))
				return;
			else{
				DirData dirDat = getDirData(path);
				files = dirDat.getMailTitles();
			}
			for(int i=0; i<files.size(); i++){
				titlelist.add(files.elementAt(i));
			}
		}

		private Vector getUnreadMailTitles(Vector folderlist){
			Vector files = new Vector();
			for(int i=0; i<folderlist.size(); i++){
				String folderPath = (String)folderlist.elementAt(i);
				DirData ddat = getDirData(folderPath);
				Vector filenames =ddat.getUnreadMails();
				for(int j=0; j<filenames.size(); j++){
					TitleData title = (TitleData)filenames.elementAt(j);
					files.addElement(title);
				}
			}
			return files;
		}

		private Vector getNeedToReplyMailTitles(Vector folderlist){
			Vector files = new Vector();
			for(int i=0; i<folderlist.size(); i++){
				String folderPath = (String)folderlist.elementAt(i);
				DirData ddat = getDirData(folderPath);
				Vector filenames = ddat.getNeedToReplyMail();
				for(int j=0; j<filenames.size(); j++){
					TitleData title = (TitleData)filenames.elementAt(j);
					files.addElement(title);
				}
			}
			return files;
		}

		public void moveMail(TitleData title, String dir){
			DirData ddat;
			String path = MailUtil.getMailPath(title.getPath());
			// moveFile returns the new location; the title leaves the old folder's DirData and
			// joins the new one before its path is updated.
			String newpath = GFileUtility.moveFile(path, dir);
			ddat = getDirDataOf(path);
			ddat.removeMail(title);
			ddat = getDirDataOf(newpath);
			ddat.addMail(title);
			// When isInMpart holds, the title's path becomes the new location plus the mail's own
			// file name.
			if(MailUtil.isInMpart(title.getPath())){
				newpath = newpath + "/" + NSPathUtilities.lastPathComponent(title.getPath());
			}
			title.setPath(newpath);
		}

		public void synchronize(){
			// dirEnum is kept in a field so getSynchFlag can report whether folders remain in this
			// pass.
			dirEnum = dirDatas.objectEnumerator();
			while(dirEnum.hasMoreElements()){
				DirData ddat = (DirData)dirEnum.nextElement();
				ddat.synchronize();
				System.out.println("synch " + ddat.getPath());
			}
		}

		NSMutableDictionary dirDatas;
		Enumeration dirEnum;
	}
