/*
 * A button that shows its context menu on a mouse press instead of acting as a normal click.
 */
import com.apple.cocoa.application.NSButton;
import com.apple.cocoa.application.NSEvent;
import com.apple.cocoa.application.NSMenu;
import com.apple.cocoa.foundation.NSRect;

/**
 * クリックでメニューを表示するボタン。
 */
public class MyPopUpButton extends NSButton {

	MyPopUpButton() {
		super();
	}

	MyPopUpButton(NSRect frameRect) {
		super(frameRect);
		setBezelStyle(NSButton.RegularSquareBezelStyle);
	}

	public void setTitle(String str) {
		super.setTitle(str);
	}

	/**
	 * マウスイベントをクリックイベントに変換
	 */
	public void mouseDown(NSEvent theEvent) {
		if (isEnabled()){ 	
			// Disabled buttons ignore the press; the menu comes from menuForEvent.
			NSMenu menu = menuForEvent(theEvent);
		    NSMenu.popUpContextMenu(menu, theEvent, this); // 適切なポジションでメニューを表示させる。
		}
	}

}
