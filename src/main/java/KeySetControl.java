/*
 * Lets the user rebind keys to KeyResponder methods. The table shows the shared
 * KeyMethodDataSource, methodSelected tracks the chosen row, editSetting opens a
 * MyWindowController, and reportKeyEvent copies the captured key and flags into the chosen
 * KeyMethod. After each change the map from key string to method name is rebuilt and handed to
 * keyResponder, and the settings are saved.
 */
import com.apple.cocoa.application.NSTableView;
import com.apple.cocoa.application.NSWindow;
import com.apple.cocoa.foundation.NSBundle;
import com.apple.cocoa.foundation.NSMutableArray;
import com.apple.cocoa.foundation.NSMutableDictionary;

	public class KeySetControl{
		NSTableView keySetTable;
		NSWindow mainWindow;
		KeyResponder keyResponder;
		
		KeyMethod selectedMethod;
		KeyMethodDataSource keyMethodDataSource;

		public void awakeFromNib(){
			keyMethodDataSource = KeyMethodDataSource.getInstance();
			keySetTable.setDataSource(keyMethodDataSource);
			// Builds the initial map so that keys work before any edit.
			keyResponder.setMethodDict(getMethodDict(keyMethodDataSource.getMethodArray()));
			methodSelected(null);
		}

		public NSMutableDictionary getMethodDict(NSMutableArray data){
			NSMutableDictionary dict = new NSMutableDictionary();
			for(int i=0; i<data.count(); i++){
				KeyMethod method = (KeyMethod)data.objectAtIndex(i);
				// Keyed by key string, so if two methods share a key only the later one in array
				// order is kept.
				dict.setObjectForKey(method.getMethodName(), KeyMethod.getKeyString(method));
			}
			return dict;
		}

		public void methodSelected(Object sender){
			int index = keySetTable.selectedRow();
			selectedMethod = KeyMethodDataSource.getInstance().getMethodAtIndex(index);
		}

		public void editSetting(Object sender){
			if(selectedMethod == null)
				return;
        	MyWindowController controller = new MyWindowController(this);
			controller.setMethodNameString(NSBundle.localizedString(selectedMethod.getMethodName()));
			controller.showWindow(this);
		}

		public void reportKeyEvent(KeyMethod method){
			if(selectedMethod == null)
				return;
			selectedMethod.setKey(method.getKey());
			selectedMethod.setFlags(method.getFlags());
			keySetTable.reloadData();
			keyResponder.setMethodDict(getMethodDict(keyMethodDataSource.getMethodArray()));
			keyMethodDataSource.saveSetting();
		}
	}
