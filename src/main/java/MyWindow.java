/*
 * A window that sends every key press to its keyResponder; keyResponder must be set before any key
 * arrives.
 */
import com.apple.cocoa.application.NSEvent;
import com.apple.cocoa.application.NSWindow;
import com.apple.cocoa.foundation.NSRect;

public class MyWindow extends NSWindow {
	
	MyWindow(){
		super();
	}
	
	MyWindow(NSRect contentRect, int styleMask, int backingType, boolean defer){
		super(contentRect, styleMask, backingType, defer);
	}
	
	public void keyDown(NSEvent theEvent){
		keyResponder.keyDown(theEvent);
	}

	KeyResponder keyResponder;
}
