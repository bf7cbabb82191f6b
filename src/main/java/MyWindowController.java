/*
 * Runs the KeySetWindow dialog. The first time the window becomes main, it shows the method name
 * in quotes. The next key press becomes a KeyMethod that is reported to keySetControl, and then
 * the dialog closes.
 */
import com.apple.cocoa.application.NSEvent;
import com.apple.cocoa.application.NSTextField;
import com.apple.cocoa.application.NSWindowController;
import com.apple.cocoa.foundation.NSNotification;

public class MyWindowController extends NSWindowController {
	
	MyWindowController(KeySetControl _keySetControl) {
		super("KeySetWindow");
		keySetControl = _keySetControl;
	}
	
	/**
	 * Call this before the window first becomes main, because later values are never shown once
	 * flag_entitled is set.
	 */
	public void setMethodNameString(String str){
		methodNameString = str;
	}
	
	public void closeDialog(Object sender){
		close();
	}
	
	public void windowDidBecomeMain(NSNotification notify){
		if (!flag_entitled){
			methodNameText.setStringValue("'" + methodNameString + "'");
			flag_entitled = true;
		}
	}
	
	public void mouseDown(NSEvent theEvent){
		super.mouseDown(theEvent);	
	}
	
	public void keyDown(NSEvent theEvent){
		super.keyDown(theEvent);
		keySetControl.reportKeyEvent(new KeyMethod(theEvent));
		 
		closeDialog(null);
	}
	
	String methodNameString;
	
	NSTextField methodNameText;
	
	boolean flag_entitled = false;
	
	KeySetControl keySetControl ;

}
