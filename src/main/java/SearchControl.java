/*
 * startSearch builds grep arguments from the search field text and the selected folder path with a
 * trailing slash, runs them through CommandExecuter and prints the returned text; awakeFromNib
 * does nothing.
 */
import OME.CommandExecuter;

import com.apple.cocoa.application.NSButton;
import com.apple.cocoa.application.NSTextField;

public class SearchControl{
    NSTextField searchText;
    NSButton searchButton;
    TitleControl titleControl;    
    
    public void awakeFromNib(){
    }
    
    public void startSearch(Object sender){
        String str = searchText.stringValue();
        String path = titleControl.getSelectedFolderPath() + "/";
        String result;
        
        System.out.println(str + " : " +path);
        // -e keeps a search text starting with '-' from being read as an option
        String[] command = {"grep", "-r", "-e", str, path};
        CommandExecuter com1 = new CommandExecuter(command);
        result = com1.doCommand();
        
        System.out.println ("result = " + result);;
    }
}
