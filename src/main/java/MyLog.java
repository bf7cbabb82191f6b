/*
 * Shared receiver for log lines from the mail download code: it prints each line, clears the
 * download flag when a line reports no mail, and forwards receive progress and process starts to
 * the CommView set with setReporter.
 */
import OME.MessageAcceptable;

import java.util.StringTokenizer;

/**
 * 受信処理が出力するログを受け取るためのクラス
 *
 * MessageAcceptableインターフェースをimplementsする。
 */

public class MyLog implements MessageAcceptable {

	/**
	 * singleton design pattern
	 */
	private static MyLog mySelf = new MyLog();
	private boolean downloadFlag = false;
	private CommView commView;

	// private constructor
	private MyLog(){
	}

	public void setReporter(CommView _commView){
		this.commView = _commView;
	}

	/**
	 * get the sole instance of this class.
	 */
	public static MyLog getInstance(){
		return mySelf;
	}

	public boolean getDownloadFlag(){
		return downloadFlag;
	}

	/**
	 * downloadFlagのステータスを変更する
	 * @param val
	 */
	public void setDownloadFlag(boolean val){
		downloadFlag = val;
	}

	public void passMessage(String msg){
		System.out.println("@@mylog " + msg);
		String trimmed = msg.trim();
		//	 待機状態を通知している？
		if (trimmed.indexOf("No mail") != -1){
			System.out.println("made flag false" + trimmed);
			downloadFlag = false;
		}else if (trimmed.startsWith("reading message")){
			// A progress line is split at its first colon; the third word before it is the sender,
			// and the words after it are count, a filler word and total, so "reading message host:
			// 3 of 10" reports host, 3 and 10.
			int startIndex = trimmed.indexOf(":");
			String fromAddr = trimmed.substring(0, startIndex);
			StringTokenizer fst = new StringTokenizer(fromAddr);
			fst.nextToken();
			fst.nextToken();
			fromAddr = fst.nextToken();
			String status = trimmed.substring(startIndex+1);
			StringTokenizer st = new StringTokenizer(status);
			String already = st.nextToken();
			st.nextToken(); // of
			String total = st.nextToken();
			commView.reportRcvProgress(fromAddr, already, total);
		}else if (trimmed.startsWith("--->")){
			commView.reportStartProcess();
		}
	}

	// implemented. but it does nothing.
	public void followingMessageIsImportant() {
	}

	public void terminateApplication() {
	}
}
