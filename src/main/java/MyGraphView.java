/*
 * A view that paints every area it is asked to redraw solid black.
 */
import com.apple.cocoa.application.NSBezierPath;
import com.apple.cocoa.application.NSColor;
import com.apple.cocoa.application.NSView;
import com.apple.cocoa.foundation.NSRect;

/**
 * カスタムViewクラス。
 * MVCのうち、Viewの部分
 */

public class MyGraphView extends NSView {
	
	MyGraphView(NSRect frameRect){
		super(frameRect);
	}
	
	// 描画領域を黒で塗りつぶす
	public void drawRect(NSRect aRect){
		// Only the rectangle being redrawn is filled, not the whole bounds.
		NSColor.blackColor().set();
		NSBezierPath path = NSBezierPath.bezierPathWithRect(aRect);
		path.fill();
	}

}
