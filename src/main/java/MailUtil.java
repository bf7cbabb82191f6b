/*
 * Classifies mail file paths and builds the paths of the mailbox folders. Every test is a plain
 * suffix or substring check on the path, so one path can satisfy several: a name ending in "html"
 * is both unread and HTML mail. Folder paths are built under the roots returned by GFileUtility,
 * with the hide and archive folders nested inside the temp folder.
 */
import com.apple.cocoa.foundation.NSPathUtilities;

//
// GMailUtility
//
public class MailUtil {

	//// static strings ///////////////////////////////////////////
	static final String OUTBOX_STRING = "OutBox";
	static final String DRAFTBOX_STRING = "Draft";
	static final String TEMPBOX_STRING = "temp";
	static final String HIDEBOX_STRING = "hide";
	static final String ARCHBOX_STRING = "Archives";
	static final String SENTBOX_STRING = "OutBox" + "/" + "Sent";
	
	static final String ALIASBOX_STRING = "GMail_RAlias";
	static final String ALIASFILE_STRING = "GMail_Data.arch";
	
	static String MPART_SUFFIX = ".mpart";
	
	static final String NEED_TO_REPLY_EXT = ".nr";
	
	//// string operation functions ///////////////////////////////////////////

	/**
	 * is this a Unread mail file?
	 */
	static boolean isUnreadMail(String path){
		// Suffixes are matched without a leading dot, so any name ending in these letters
		// qualifies.
		return path.endsWith("ygm") || path.endsWith("html");
	}

	/**
	 * is this a Read mail file?
	 */
	static boolean isReadMail(String path){
		return path.endsWith("mail") || path.endsWith("htm");
	}
	
	/**
	 * is this a Reply mail file?
	 */
	static boolean isReply(String path){
		return path.endsWith("rply") || path.endsWith("rpry");
	}
	
	/**
	 * is this a html mail file?
	 */
	static boolean isHtml(String path){
		return path.endsWith("html") || path.endsWith("htm");
	}

	static boolean isMpart(String path){
		return path.endsWith(MPART_SUFFIX);
	}

	static boolean isInMpart(String path){
		// True only when ".mpart" occurs but not at the end, meaning a file inside a multipart
		// folder: "/m/a.mpart/p1" is true, "/m/a.mpart" is false.
		int index = path.lastIndexOf(MPART_SUFFIX);
		if (index == -1) return false;
		if (!isMpart(path)) return true;
		return false;
	}

	/**
	 * 返信済みでは無いと言う意味でついてる
     * @param path
     */
    public static boolean isNeedToBeRepliedMail(String path) {
    	// Only the last extension is removed, so "x.nr.mail" becomes "x.nr" and counts as still
    	// needing a reply.
    	String withoutExtension = NSPathUtilities.stringByDeletingPathExtension(path);
    	return withoutExtension.endsWith(NEED_TO_REPLY_EXT);
    }

	/**
	 * is this a mail file?
	 */
	public static boolean isMail(String path){
		if (isUnreadMail(path) || isReadMail(path) || // 通常のメール
				isReply(path) || // 返信済みメール
				isHtml(path) || isMpart(path)){			// HTMLメール
			return true;
		}else if (path.endsWith(".txt")){// 拡張子.txtのマルチパートメールがある
			// outbox で拡張子が.txtの場合はマルチパートの場合のみ処理する
			if (path.indexOf(stringForOutBox()) >= 0){
				return true;
			}else if (path.indexOf(stringForDraftBox()) >= 0){
				return true;
			}
		}
		return false;
	}
	
	public static boolean isSingleMailWOHtml(String path){
		if (isHtml(path)) return false;
		else return isSingleMail(path);
	}

	/**
	 * is this a single mail file?
	 */
	public static boolean isSingleMail(String path){
		if (isUnreadMail(path) || isReadMail(path) || isReply(path)) return true;
		else return false;
	}

	/**
	 * path から mpartを除いてmailのpathに変える。
	 * mailなら変換はしない
	 */
	public static String getMailPath(String path) {
		if (isInMpart(path)) {
			// Moves up exactly one level, so "/m/a.mpart/p1" becomes "/m/a.mpart".
			String mailFolder = NSPathUtilities.stringByDeletingLastPathComponent(path);
			return mailFolder;
		}else {
			return path;
		}
	}

	public static String stringForOutBox(){
		return GFileUtility.getOMERoot() + "/" + OUTBOX_STRING;
	}
	
	public static boolean isInOutBox(String path){
		// The sent folder lies inside the outbox, so its paths also match the outbox string and
		// have to be excluded separately.
		if ((path.indexOf(stringForOutBox()) != -1)
				&& !isInSentBox(path)){
			return true;
		}else{
			return false;
		}
	}
	
	public static String stringForDraftBox(){
		return GFileUtility.getOMERoot() + "/" + DRAFTBOX_STRING;
	}
	public static boolean isInDraftBox(String path){
		if ((path.indexOf(stringForDraftBox()) != -1)) return true;
		else return false;
	}
	
	public static String stringForSentBox(){
		return GFileUtility.getOMERoot() + "/" + SENTBOX_STRING;
	}
	
	public static boolean isInSentBox(String path){
		if (path.indexOf(stringForSentBox()) != -1){
			return true;
		}else{
			return false;
		}
	}

	public static String stringForTempBox(){
		return GFileUtility.getOMERoot() + "/" + TEMPBOX_STRING;
	}
	
	public static String stringForHideBox(){
		return stringForTempBox() +"/" + HIDEBOX_STRING;
	}
	
	public static String stringForArchBox(){
		return stringForTempBox() +"/" + ARCHBOX_STRING;
	}

	public static String stringForSpecBox(){
		return "//SPEC_";
	}

	// GMail alias
	public static String stringForAliasBox(){
		return GFileUtility.getOMEPref() + "/" + ALIASBOX_STRING;
	}

	// GMail alias
	public static String stringForAliasFile(){
		return GFileUtility.getOMEPref() + "/" + ALIASBOX_STRING + "/" + ALIASFILE_STRING;
	}

	public static SpecFolderInfo getSpecFolderInfo(String path){
		String name = NSPathUtilities.lastPathComponent(path);
		// The box marker "//SPEC_" has seven characters, but its two slashes never appear in a
		// last path component, so the cut starts at index 5: "SPEC_12" gives "12".
		name = name.substring(stringForSpecBox().length()-2);
		// Integer.valueOf throws NumberFormatException when the rest of the name is not a plain
		// integer.
		int index = Integer.valueOf(name).intValue();
		return SpecInfoDataSource.getInstance().getSpecFolderInfo(index);
	}

}
