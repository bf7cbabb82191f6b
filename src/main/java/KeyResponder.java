/*
 * Turns key presses into scrolling and mail-selection actions. keyDown wraps the event in a
 * KeyMethod, looks up its key string in methodDict and calls the method it names on this object
 * through an NSSelector. The scroll and selection methods below can be reached this way: they move
 * mailTextView by its scroll view's line step or move the selection in titleTable. Until
 * setMethodDict is called, only the forwarding to titleControl has any effect.
 */
import com.apple.cocoa.application.NSEvent;
import com.apple.cocoa.application.NSOutlineView;
import com.apple.cocoa.application.NSScrollView;
import com.apple.cocoa.application.NSTableView;
import com.apple.cocoa.application.NSTextView;
import com.apple.cocoa.foundation.NSMutableDictionary;
import com.apple.cocoa.foundation.NSPoint;
import com.apple.cocoa.foundation.NSRect;
import com.apple.cocoa.foundation.NSSelector;

	public class KeyResponder{
		NSMutableDictionary methodDict;
		NSOutlineView folderOutline;
		NSTextView mailTextView;
		NSTableView titleTable;

		TitleControl titleControl;

		public void awakeFromNib(){
			KeyMethodDataSource.getInstance();
		}

		public void setTitleControl(TitleControl _titleControl){
			titleControl = _titleControl;
		}

		public void setMethodDict(NSMutableDictionary _methodDict){
			methodDict = _methodDict;
		}

		public void keyDown(NSEvent theEvent){
			KeyMethod method = new KeyMethod(theEvent);
			if( method.getKey().length() == 0 )
				return;
			char keychar=method.getKey().charAt(0);
			// These two character codes go to titleControl before the dictionary lookup and
			// whatever its result, so such a key can both call arrowKeyDown and run a mapped
			// method.
			if( keychar == 63234 || keychar == 63235 )
				titleControl.arrowKeyDown(keychar);
			
			if( methodDict == null )
				return;
			String methodName = (String)methodDict.objectForKey(KeyMethod.getKeyString(method));
			if( methodName == null )
				return;
			try{
				// The selector has an empty parameter list, so a mapped name must be a public
				// no-argument method of this class; a name that fails to resolve or to run ends in
				// the catch below, and the key is dropped.
				NSSelector selector = new NSSelector(methodName, new Class[]{});
				selector.invoke(this, null);
			}
			catch(Exception e){
				System.out.println("selector failed");
				return;
			}
		}

		public void nextPage(){
			NSScrollView sview = mailTextView.enclosingScrollView();
			NSRect csize = sview.documentView().frame();
			NSRect wsize = sview.documentVisibleRect();
			boolean scrollFlag = false;
			if(csize.height() > wsize.height())
				scrollFlag = true;
			// Until the scroller reaches the end of its 0 to 1 range, the view scrolls down one
			// visible height less one line step, keeping one line of overlap; at the end, or when
			// the content fits, it moves to the next mail. Example: y=0, height=400, lineScroll=10
			// scrolls to y=390.
			if((sview.verticalScroller().floatValue() < 0.9999) && scrollFlag == true){
				NSRect rect = mailTextView.visibleRect();
				NSPoint pt = new NSPoint(rect.x(), rect.y() + rect.height() - sview.lineScroll());
				mailTextView.scrollPoint(pt);
			}
			else{
				nextMail();
			}
		}

		public void prevPage(){
			NSRect rect = mailTextView.visibleRect();
			NSScrollView sview = mailTextView.enclosingScrollView();
			NSPoint pt = new NSPoint(rect.x(), rect.y() - rect.height() + sview.lineScroll());
			mailTextView.scrollPoint(pt);
		}

		public void nextLine(){
			NSScrollView sview = mailTextView.enclosingScrollView();
			NSRect rect = mailTextView.visibleRect();
			NSPoint pt = new NSPoint(rect.x(), rect.y() + sview.lineScroll());
			mailTextView.scrollPoint(pt);
		}

		public void prevLine(){
			NSScrollView sview = mailTextView.enclosingScrollView();
			NSRect rect = mailTextView.visibleRect();
			NSPoint pt = new NSPoint(rect.x(), rect.y() - sview.lineScroll());
			mailTextView.scrollPoint(pt);
		}

		public void nextMail(){
			int index = titleTable.selectedRow();
			if(index == -1)
				return;
			index += 1;
			// Clamped to the last row, so at the end the selection stays put instead of wrapping.
			if( index >= titleTable.numberOfRows() )
				index = titleTable.numberOfRows() -1;
			titleTable.selectRow(index, false);
			titleTable.scrollRowToVisible(index);
			
		}
		
		public void prevMail(){
			int index = titleTable.selectedRow();
			if(index == -1)
				return;
			index -= 1;
			if(index < 0)
				index = 0;
			titleTable.selectRow(index, false);
			titleTable.scrollRowToVisible(index);
		}
	}
