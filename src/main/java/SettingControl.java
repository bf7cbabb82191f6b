/*
 * Binds the preferences panel controls to NSUserDefaults: initialize copies stored values into the
 * fields and buttons, and each action or edit writes its control's value back and synchronizes.
 * The quote string falls back to OMEPreferences' comment head when unset. The browser path is
 * chosen through an open panel run as a sheet on mainWindow, whose result arrives in
 * openPanelDidEnd.
 */
import OME.OMEPreferences;

import com.apple.cocoa.application.NSButton;
import com.apple.cocoa.application.NSCell;
import com.apple.cocoa.application.NSControl;
import com.apple.cocoa.application.NSFormCell;
import com.apple.cocoa.application.NSOpenPanel;
import com.apple.cocoa.application.NSPanel;
import com.apple.cocoa.application.NSText;
import com.apple.cocoa.application.NSTextField;
import com.apple.cocoa.application.NSWindow;
import com.apple.cocoa.foundation.NSBundle;
import com.apple.cocoa.foundation.NSSelector;
import com.apple.cocoa.foundation.NSUserDefaults;

public class SettingControl{
    NSFormCell browserPath;
    NSTextField quoteStringText;
    NSWindow mainWindow;
    NSTextField refLineText;
    NSButton refLineButton, refButton;
    NSButton repMagButton;
    
    public void initialize(){
        NSUserDefaults defaults = NSUserDefaults.standardUserDefaults();
        
        String browser = defaults.stringForKey("browser");
        browserPath.setStringValue(browser);
        
        String quoteStr = defaults.stringForKey("quoteString");
        if(quoteStr == null) quoteStr = OMEPreferences.getInstance().getCommentHead();
        quoteStringText.setStringValue(quoteStr);
        
        String refLine = defaults.stringForKey("referSeparator");
        refLineText.setStringValue(refLine);
        
        // A missing key reads as 0, which is not OnState, so the reference button starts off
        // unless it was stored on.
        if(defaults.integerForKey("refButton") == NSCell.OnState){
            refButton.setState(NSCell.OnState);
        }else{
            refButton.setState(NSCell.OffState);
        }
	// Applies the loaded state to the enabling of the reference line field and button; it also
	// writes the same state back to defaults.
	refChanged(null);
	
	if(defaults.integerForKey("repMagButton") == NSCell.OnState){
            repMagButton.setState(NSCell.OnState);
        }else{
            repMagButton.setState(NSCell.OffState);
        }
        
    }
    
    public void selectBrowser(Object sender){
        NSOpenPanel panel = NSOpenPanel.openPanel();
        panel.setCanChooseDirectories(false);
        panel.setCanChooseFiles(true);
        panel.setAllowsMultipleSelection(false);
        panel.setPrompt(NSBundle.mainBundle().localizedStringForKey("CFSelectBrowserButtonMessage","Select Browser",null));
        // The selector names openPanelDidEnd with its exact parameter types, so the sheet can call
        // it back on this object when it is dismissed.
        NSSelector selector = new NSSelector("openPanelDidEnd", new Class[] {
            NSOpenPanel.class, Integer.TYPE, Object.class
        });
        panel.beginSheetForDirectory("/Applications", "", null, mainWindow, this, selector, null);
    }
        
    /**
     * Only the OK button stores anything, and only the first chosen file is used since multiple
     * selection is off; the path goes into the form cell and under "browser".
     */
    public void openPanelDidEnd(NSOpenPanel panel,int returnCode,Object contextInfo){
        if(returnCode == NSPanel.OKButton){
            if(panel.filenames() == null) return;
            String filepath=(String)panel.filenames().objectAtIndex(0);
            if(filepath == null) return;
	    browserPath.setStringValue(filepath);
            NSUserDefaults defaults = NSUserDefaults.standardUserDefaults();
            defaults.setObjectForKey(filepath, "browser");
            defaults.synchronize();
        }
    }
    
    /**
     * As text delegate this saves both the quote string and the reference separator whenever any
     * delegated field ends editing, and returning true lets editing end every time.
     */
    public boolean controlTextShouldEndEditing(NSControl control, NSText fieldEditor){
	setQuoteString(null);
	setRefLine(null);
	return true;
    }


    public void setQuoteString(Object sender){
	// Guards an unconnected quote field, since this runs from controlTextShouldEndEditing for any
	// field.
	if(quoteStringText == null){
            return;
        }
	
        String quoteStr = quoteStringText.stringValue();
        
        if(quoteStr == null){
            return;
        }
        
        NSUserDefaults defaults = NSUserDefaults.standardUserDefaults();
        defaults.setObjectForKey(quoteStr, "quoteString");
        defaults.synchronize();
    }
    
    public void setRefLine(Object sender){
	
        String refLine = refLineText.stringValue();
        if(refLine == null) return;
        NSUserDefaults defaults = NSUserDefaults.standardUserDefaults();
        defaults.setObjectForKey(refLine, "referSeparator");
        defaults.synchronize();
    }
    
    /**
     * The reference line controls are enabled only while the reference button is on; the state is
     * stored either way.
     */
    public void refChanged(Object sender){
        if(refButton.state() == NSCell.OnState){
            refLineText.setEnabled(true);
	    refLineButton.setEnabled(true);
        }else{
            refLineText.setEnabled(false);
	    refLineButton.setEnabled(false);
        }
        NSUserDefaults defaults = NSUserDefaults.standardUserDefaults();
        defaults.setIntegerForKey(refButton.state(), "refButton");
        defaults.synchronize();
    }

    public void repMagPressed(Object sender){
        NSUserDefaults defaults = NSUserDefaults.standardUserDefaults();
        defaults.setIntegerForKey(repMagButton.state(), "repMagButton");
        defaults.synchronize();
    }

}
