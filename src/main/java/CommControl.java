import OME.downloadmails.OME_DownloadMails;

import com.apple.cocoa.foundation.NSBundle;
import com.apple.cocoa.foundation.NSRunLoop;
import com.apple.cocoa.foundation.NSSelector;
import com.apple.cocoa.foundation.NSTimer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.mail.internet.InternetAddress;

/**
 * Receiving and sending (Post), sending only, the folder status and moving mails by the
 * address book's rules.
 * Post runs ReceiveThread, then SendThread; they report back through DCheckInt, as
 * DCheckChannel does when a round of folder checks is done; what follows on the window is done
 * by a timer on the main run loop.
 */
public class CommControl implements DCheckInt {
	static final String POST_ID = "toolPost";
	static final double STATUS_INTERVAL = 3.0;	// seconds between two rounds of folder checks

	GMail gmail;
	ToolBarControl toolBarControl;
	TitleControl titleControl;
	CommView commView;
	PaneManager paneManager;

	ConnectionInfo pbsInfo;
	int running = 0;
	NSRunLoop mainLoop;

	/* on the main thread: its run loop takes the timers of the worker threads' reports */
	public void initialize(){
		MyLog.getInstance().setReporter(commView);
		OME_DownloadMails.setMessageAcceptable(MyLog.getInstance());
		DCheckChannel.getInstance().setNotifier(this);
		addFolders(MailDB.getInstance());
		mainLoop = NSRunLoop.currentRunLoop();
		NSTimer timer = new NSTimer(STATUS_INTERVAL, this, new NSSelector("updateStatus", new Class[] {}), null, true);
		mainLoop.addTimerForMode(timer, NSRunLoop.DefaultRunLoopMode);
	}

	public void setPaneManager(PaneManager _paneManager){
		paneManager = _paneManager;
	}

	/* the sending set, whose POP server is logged in to before sending when it says so */
	public void setPopBeforeSmtpInfo(ConnectionInfo info){
		pbsInfo = info;
	}

	public void receiveAndSendMailsAction(){
		startComm();
		MyLog.getInstance().setDownloadFlag(true);
		new ReceiveThread(this).start();
	}

	public void sendMailAction(){
		startComm();
		new Thread(){
			public void run(){
				startSending();
			}
		}.start();
	}

	private void startComm(){
		if(running++ > 0) return;
		paneManager.setProgressView(true);
		toolBarControl.setEnabled(POST_ID, false);
	}

	private void startSending(){
		if(pbsInfo != null && pbsInfo.getPbsFlag() == 1){
			commView.showLine("POP before SMTP: " + pbsInfo.getPopServerName());
			try{
				OME_DownloadMails.connectPop(pbsInfo.getPopServerName(), pbsInfo.getPopAccount(),
					pbsInfo.getPopPassword(), pbsInfo.getReceiveProtocol()).close();
			}catch(Exception e){
				commView.showLine("POP before SMTP: " + e);
			}
		}
		new SendThread(this).start();
	}

	public void notifyReceived(){
		if(MyLog.getInstance().getDownloadFlag() == false)
			commView.showLine(NSBundle.localizedString("No mail"));
		startSending();
	}

	public void notifySended(){
		fireOnMainLoop("commDoneTimerFired");
	}

	private void fireOnMainLoop(String name){
		NSTimer timer = new NSTimer(0, this, new NSSelector(name, new Class[] {}), null, false);
		mainLoop.addTimerForMode(timer, NSRunLoop.DefaultRunLoopMode);
	}

	public void commDoneTimerFired(){
		if(--running > 0) return;
		paneManager.setProgressView(false);
		toolBarControl.setEnabled(POST_ID, true);
		gmail.commFinished();
		updateStatus();
	}

	/* a round of folder checks is done */
	public void notifyUpdateDone(){
		fireOnMainLoop("setPostLabel");
	}

	/* the folders that changed on disk are read again */
	public void updateStatus(){
		MailDB db = MailDB.getInstance();
		if(!db.getSynchFlag())
			db.synchronize();
		setPostLabel();
	}

	/* every folder FolderDB lists gets its DirData */
	private void addFolders(MailDB db){
		Vector folders = FolderDB.getInstance().getItems();
		for(int i=0; i<folders.size(); i++){
			String path = ((FolderData)folders.elementAt(i)).getPath();
			if(new File(path).isDirectory())
				db.numberOfMailsIn(path);
		}
	}

	/* every known folder is read again, changed or not */
	public void forceUpdateStatus(){
		MailDB db = MailDB.getInstance();
		addFolders(db);
		Enumeration enumerator = db.dirDatas.objectEnumerator();
		while(enumerator.hasMoreElements()){
			DirData ddat = (DirData)enumerator.nextElement();
			DCheckChannel.getInstance().putRequest(new DirChecker(ddat.getPath(), ddat, -1));
		}
	}

	public void setPostLabel(){
		if(MailDB.getInstance().hasOutgoingMail())
			toolBarControl.setLabel(POST_ID, "LabelPost", "ToolTipPost");
		else
			toolBarControl.setLabel(POST_ID, "LabelReceive", "ToolTipReceive");
	}

	/* the InBox mails a rule of Moving_Info.txt matches go to the rule's folder */
	public void moveMailAction(){
		String root = GFileUtility.getOMERoot();
		MailDB db = MailDB.getInstance();
		ArrayList titles = new ArrayList();
		db.getMailTitles(root + "/InBox", titles);
		Vector rules = readMovingInfo();
		for(int i=0; i<titles.size(); i++){
			TitleData title = (TitleData)titles.get(i);
			String folder = matchRule(rules, title.getPath());
			if(folder != null && new File(root + "/" + folder).isDirectory()
			   && !GFileUtility.isUnder(MailUtil.getMailPath(title.getPath()), root + "/" + folder))
				db.moveMail(title, root + "/" + folder);
		}
		titleControl.updateTitleTable();
		updateStatus();
	}

	/* Moving_Info.txt: "[key]" lines, each followed by "address,folder" lines; {key, address, folder} */
	static Vector readMovingInfo(){
		Vector rules = new Vector();
		File fp = new File(GFileUtility.getOMEPref() + "/" + GFileUtility.MOVE_INFO_FILE);
		String key = "";
		try{
			BufferedReader ds = new BufferedReader(new FileReader(fp));
			String line;
			while((line = ds.readLine()) != null){
				line = line.trim();
				int index = line.indexOf(",");
				if(line.startsWith("[") && line.endsWith("]"))
					key = line.substring(1, line.length()-1);
				else if(index != -1)
					rules.addElement(new String[]{key, line.substring(0, index).trim(), line.substring(index+1).trim()});
			}
			ds.close();
		}catch(Exception e){
			System.out.println("No moving info: " + e);
		}
		return rules;
	}

	/* the folder (relative to the mail root) of the first rule matching the mail's header, else null */
	static String matchRule(Vector rules, String path){
		Hashtable header = new Hashtable();
		try{
			BufferedReader ds = new BufferedReader(new FileReader(path));
			String line;
			while((line = ds.readLine()) != null && line.length() > 0){
				int index = line.indexOf(":");
				if(index != -1)
					header.put(line.substring(0, index).trim().toLowerCase(), line.substring(index+1));
			}
			ds.close();
		}catch(Exception e){
			return null;
		}
		for(int i=0; i<rules.size(); i++){
			String[] rule = (String[])rules.elementAt(i);
			String key = rule[0].toLowerCase();
			String value;
			if(key.indexOf("reply") != -1)
				value = (String)header.get("reply-to");
			else if(key.indexOf("from") != -1)
				value = (String)header.get("from");
			else if(key.indexOf("to") != -1)
				value = header.get("to") + "," + header.get("cc");
			else
				continue;
			if(value != null && hasAddress(value, rule[1]))
				return GFileUtility.swapPathSeparator(":", "/", rule[2]);
		}
		return null;
	}

	private static boolean hasAddress(String list, String address){
		try{
			InternetAddress[] adrs = InternetAddress.parse(list, false);
			for(int i=0; i<adrs.length; i++){
				if(address.equalsIgnoreCase(adrs[i].getAddress()))
					return true;
			}
		}catch(Exception e){
		}
		return false;
	}
}
