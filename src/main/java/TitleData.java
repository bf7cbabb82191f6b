/*
 * Holds the header values of one mail stored as a file, and links mails into reply trees. Setting
 * the path derives the unread, reply and HTML flags from it; setDetailedData then rereads the file
 * for message id, reply-to, references, Cc, Bcc and attachment lines. The content methods reread
 * the same file, optionally dropping the header block or everything from a marker line on, and
 * prefix each line with a quote string. setPrevMail and clearConnectInfo keep prevMail and the
 * parent's nextMails list in step, and the tree walks count, flatten and measure depth through
 * those links.
 */
import OME.OMEPreferences;
import OME.mailformatinfo.MailFormatInfo;
import OME.mailformatinfo.TextConverter;

import com.apple.cocoa.foundation.NSPathUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.LineNumberReader;
import java.io.Serializable;
import java.text.ParsePosition;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import javax.mail.internet.InternetAddress;
import javax.mail.internet.MailDateFormat;

public class TitleData implements Serializable{
    String subject;
    Date   date;
    String from;
    String to;
    String cc;
    String bcc;
    String replyTo;
    String path;
    String messageId;
    String references;
    String inReplyTo;
    /**
     * Paths of attached files, filled from "Attachment:" lines or addAttachment; getAttached
     * derives its answer from this list's size.
     */
    Vector attachment;
    boolean unread;
    boolean reply;
    boolean html;
    boolean attached;
    /**
     * The mail this one replies to, or null for a thread root; nextMails holds the direct replies,
     * and setPrevMail and clearConnectInfo keep the two sides in step.
     */
    TitleData prevMail;
    Vector nextMails;
    
    /**
     * from, to, cc and inReplyTo start empty so that relatedToAddress and the in-reply-to
     * comparison in thread building can call string methods before headers are read; date stays
     * null until a setDate call.
     */
    TitleData(){
	attachment = new Vector();
	subject  = "";
	from     = "";
	to       = "";
	cc       = "";
	replyTo  = "";
	path     = "";
	messageId  = "";
	references = "";
	inReplyTo  = "";
	nextMails  = new Vector();
	prevMail   = null;
    }

    public void setSubject(String _subject){
	OMEPreferences omePref = OMEPreferences.getInstance();
	MailFormatInfo mfInfo  = MailFormatInfo.getInstance();
	Locale thisMailLocale  = omePref.getOMELocale();
	TextConverter txConv = null;
	try{
	    // The converter class name is looked up for the configured locale and instantiated by
	    // reflection; any failure in lookup or construction leaves txConv null.
	    txConv = (TextConverter)
		Class.forName(mfInfo.getMailConverter(thisMailLocale)).
		newInstance();
	}
	catch(Exception e){}
	// without a converter for the locale the subject is kept as is
	if(txConv == null)
	    subject = new String(_subject);
	else
	    subject = txConv.convert(_subject);
    }

    public String getSubject(){
	return subject;
    }

    public void setDate(Date _date){
	date = _date;
    }

    /**
     * The unread, reply and HTML flags are recomputed from the new path, so they follow whatever
     * path was set last.
     */
    public void setPath(String _path){
	path = _path;
	setUnread(MailUtil.isUnreadMail(path));
	setReply(MailUtil.isReply(path));
	setHtml(MailUtil.isHtml(path));
    }

    public String getPath(){
	return path;
    }

    /**
     * Cuts the root directory and its separator from the path, then drops the file name; if what
     * remains is a multipart directory per MailUtil.isMpart, one more component goes. With root
     * "/r", "/r/inbox/12" becomes "inbox/12" and then "inbox". Assumes the path lies under
     * GFileUtility.getOMERoot().
     */
    public String getFolderName(){
	String ret = path.substring(GFileUtility.getOMERoot().length()+1);
	ret = NSPathUtilities.stringByDeletingLastPathComponent(ret);
	if(MailUtil.isMpart(ret))
	    ret = NSPathUtilities.stringByDeletingLastPathComponent(ret);
	return ret;
    }

    public void addAttachment(String apath){
	attachment.addElement(apath);
    }

    /**
     * Matching is by equals through Vector.indexOf, so the path must be spelled exactly as stored.
     */
    public boolean hasAttachment(String path){
	if(attachment == null) return false;
	int index = attachment.indexOf(path);
	if(index == -1)
	    return false;
	return true;
    }

    public Vector getAttachments(){
	return attachment;
    }

    /**
     * Removes only the first element equal to path; nothing changes if none matches.
     */
    public void removeAttachment(String path){
	for(int i=0;i<attachment.size();i++){
	    String ppath = (String)attachment.elementAt(i);
	    if(path.equals(ppath)){
		attachment.removeElement(ppath);
		break;
	    }
	}
    }

    public Date getDate(){
	return date;
    }

    public void setFrom(String _from){
	from = _from;
    }

    public String getFrom(){
	return from;
    }

    /**
     * Parses the From value as an RFC 822 address and returns only the address part; an unparsable
     * value prints a dot and yields null.
     */
    public String getFromAddress(){
	String addr = getFrom();
	InternetAddress iadr = null;
	try{
	    iadr = new InternetAddress(addr);
	}
	catch(Exception e){
	    System.out.println(".");
	}
	if(iadr == null) return null;
	return iadr.getAddress();
    }

    public void setTo(String _to){
	to = _to;
    }

    public String getTo(){
	return to;
    }

    public void setCC(String _cc){
	cc = _cc;
    }

    public String getCC(){
	return cc;
    }

    public void setBCC(String _bcc){
	bcc = _bcc;
    }

    public String getBCC(){
	return bcc;
    }

    /**
     * Trims and strips one pair of enclosing angle brackets, so "<abc@host>" is stored as
     * "abc@host"; setInReplyTo does the same, which lets thread building match a reply to its
     * parent by the bare id.
     */
    public void setMessageId(String id){
	id = id.trim();
	if(id.startsWith("<") && id.endsWith(">")){
	    id = id.substring(1,id.length()-1);
	}
	messageId = id;
    }

    public String getMessageId(){
	return messageId;
    }

    public void setReferences(String refs){
	references = refs;
    }

    public String getReferences(){
	return references;
    }

    /**
     * Uses the same bracket stripping as setMessageId so both values compare equal as dictionary
     * keys.
     */
    public void setInReplyTo(String str){
	str = str.trim();
	if(str.startsWith("<") && str.endsWith(">"))
	    str = str.substring(1, str.length()-1);
	inReplyTo = str;
    }

    public String getInReplyTo(){
	return inReplyTo;
    }

    public void setReplyTo(String _replyTo){
	replyTo = _replyTo;
    }

    public String getReplyTo(){
	return replyTo;
    }

    public void setUnread(boolean _flag){
	unread = _flag;
    }

    public boolean getUnread(){
	return unread;
    }

    public void setReply(boolean _flag){
	reply = _flag;
    }

    public boolean getReply(){
	return reply;
    }

    public void setHtml(boolean _flag){
	html  = _flag;
    }

    public boolean getHtml(){
	return html;
    }

    public void setAttached(boolean flag){
	attached = flag;
    }

    public boolean getAttached(){
	if(attachment.size()==0)
	    return false;
	else
	    return true;
    }

    /**
     * MailDateFormat parses from position 0; under DateFormat's contract an unparsable string
     * gives null, which leaves date null.
     */
    public void setDate(String str){
	MailDateFormat dateFormat = new MailDateFormat();
	date = dateFormat.parse(str, new ParsePosition(0));
    }

    public void printData(){
	System.out.println("From: "+from+
			   " To: "+to+
			   " Date: "+date+
			   " Subj: "+subject);
    }

    /**
     * Picks known headers by prefix from every line of the file; "Message-Id:" and "Message-ID:"
     * are both accepted, other capitalizations are not. A missing file leaves all fields
     * unchanged; a read error is printed and keeps the values read so far.
     */
    public void setDetailedData(){
	BufferedReader ds;
	File fp = new File(getPath());
	if(!fp.exists()) return;
	String line = null;
	try{
	    ds =  new BufferedReader(new FileReader(fp));
	    while ((line = ds.readLine()) != null){
		// Empty lines are skipped and do not end the scan.
		if(line.length()==0) continue;
		if(line.startsWith("Message-Id:") || 
		   line.startsWith("Message-ID:")){
		    setMessageId(getContent(line));
		}
		else if(line.startsWith("Reply-To:")){
		    setReplyTo(getContent(line));
		}
		else if(line.startsWith("References:")){
		    setReferences(getContent(line));
		}
		else if(line.startsWith("Cc:")){
		    setCC(getContent(line));
		}
		else if(line.startsWith("Bcc:")){
		    setBCC(getContent(line));
		}
		else if(line.startsWith("Attachment:")){
		    // Attachment values are trimmed before storing, so hasAttachment and removeAttachment
		    // must be given trimmed paths.
		    addAttachment(getContent(line).trim());
		}
	    }
	    ds.close();
	} catch (Exception e){
	    System.out.println("Error1 while reading "+getPath()+" "+e);
	}
    }

    /**
     * Returns everything after the first colon, leading space included: "Cc: a@b" gives " a@b".
     */
    private String getContent(String line){
	return line.substring(line.indexOf(":")+1);
    }

    public String getMailContentString(boolean headderflag){
	return getMailContentString(headderflag, "");
    }

    /**
     * The quote prefixes every kept line, so quote "> " turns "hi" into "> hi\n".
     */
    public String getMailContentString(boolean headderflag, String quote){
	return getMailContentString(headderflag, quote, true);
    }

    /**
     * Returns null only when the file is missing; after a read error the text gathered so far is
     * returned.
     */
    private String getMailContentString(boolean headderflag, String quote,
					boolean headerincludeflag){
	LineNumberReader ds;
	File fp = new File(getPath());
	if(!fp.exists()) return null;
	String line = null;
	StringBuffer fText = new StringBuffer("");
	try{
	    ds =  new LineNumberReader(new FileReader(fp));
	    while ((line = ds.readLine()) != null){
		// With headderflag false, reading stops at the line containing the real-mail-headers
		// marker, so that line and all after it are left out.
		if(headderflag == false){
		    if(line.indexOf("<!-- Real Mail Headers -->")!=-1)
			break;
		}
		if(headerincludeflag){
		    fText.append(quote+line+"\n");
		}
		// the first empty line ends the header block
		if(line.length() == 0)
		    headerincludeflag = true;
	    }
	    ds.close();
	} catch (Exception e){
	    System.out.println("Error3 while reading "+getPath()+" "+e);
	}
	return fText.toString();
    }

    /**
     * Passing false for headerincludeflag skips lines up to and including the first empty line;
     * the marker check stays off.
     */
    public String getMailBodyString(){
	return getMailContentString(true, "", false);
    }

    public TitleData getPrevMail(){
	return prevMail;
    }

    /**
     * Also registers this mail in the parent's reply list, so prevTitle must not be null; calling
     * twice with the same parent lists this mail twice there.
     */
    public void setPrevMail(TitleData prevTitle){
	prevMail = prevTitle;
	prevTitle.addNextMail(this);
    }

    public void addNextMail(TitleData nextTitle){
	nextMails.addElement(nextTitle);
    }

    public void removeNextMail(TitleData nextTitle){
	nextMails.removeElement(nextTitle);
    }

    /**
     * Detaches from the parent and forgets the direct replies, but the replies' own prevMail links
     * stay, so every mail must be reset before relinking, as connectTitles does.
     */
    public void clearConnectInfo(){
	if(prevMail != null)
	    prevMail.removeNextMail(this);
	prevMail = null;
	nextMails.removeAllElements();
    }

    public boolean hasNextMails(){
	return nextMails.size()>0;
    }

    /**
     * Collects all descendants depth-first in preorder, excluding this mail: replies B and C, with
     * D replying to B, give B, D, C.
     */
    public Vector getNextMails(){
	Vector ret = new Vector();
	for(int i=0;i<nextMails.size();i++){
	    TitleData nm = (TitleData)nextMails.elementAt(i);
	    nm.getNextMailsIncludingThis(ret);
	}
	return ret;
    }

    private void getNextMailsIncludingThis(Vector ret){
	ret.addElement(this);
	for(int i=0;i<nextMails.size();i++){
	    TitleData nm = (TitleData)nextMails.elementAt(i);
	    nm.getNextMailsIncludingThis(ret);
	}
    }

    /**
     * Depth along prevMail links: a root is 0, a direct reply 1; relies on the links holding no
     * cycle.
     */
    public int getLevel(){
	if(prevMail == null)
	    return 0;
	return prevMail.getLevel()+1;
    }

    /**
     * Counts all descendants, not only direct replies; the B, D, C example gives 3.
     */
    public int numberOfNextMails(){
	int count = 0;
	for(int i=0;i<nextMails.size();i++){
	    TitleData nm = (TitleData)nextMails.elementAt(i);
	    count += (nm.numberOfNextMails()+1);
	}
	return count;
    }

    public boolean relatedToAddress(String adr){
	if(from.indexOf(adr)!=-1) return true;
	if(to.indexOf(adr)!=-1) return true;
	if(cc.indexOf(adr)!=-1) return true;
	return false;
    }
}
