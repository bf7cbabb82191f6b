// Small working replacement of the OME mail framework: the receiver of the progress
// messages the download and send processes report (MyLog implements it).
package OME;

public interface MessageAcceptable {
	public void passMessage(String msg);
	public void followingMessageIsImportant();
	public void terminateApplication();
}
