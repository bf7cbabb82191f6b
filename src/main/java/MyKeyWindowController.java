/*
 * Window controller loading the nib named KeySetWindow; key presses go straight to the inherited
 * handling.
 */
import com.apple.cocoa.application.NSEvent;
import com.apple.cocoa.application.NSWindowController;

/**
 * KeySetWindow用コントローラ
 */

public class MyKeyWindowController extends NSWindowController {

	MyKeyWindowController(){
		super("KeySetWindow");
	}
	
	public void keyDown(NSEvent theEvent){
		super.keyDown(theEvent);
	}
	
}
