import com.apple.cocoa.application.NSTextField;
import com.apple.cocoa.foundation.NSBundle;

/**
 * The progress view shown while mails are received and sent.
 * MyLog passes on what the receiving reports; each line is printed and shown in progressText.
 */
public class CommView {
	NSTextField progressText;

	public void reportStartProcess(){
		showLine(NSBundle.localizedString("Receiving"));
	}

	public void reportRcvProgress(String from, String already, String total){
		showLine(from + " : " + already + " / " + total);
	}

	public void showLine(String line){
		System.out.println(line);
		if(progressText != null)
			progressText.setStringValue(line);
	}
}
