/*
 * Edits an in-memory list of mail connection settings, shown as a combo box of set names above a
 * form of text fields, check boxes and a protocol menu. At startup the list is read from an XML
 * property list, or filled by FileImporter when that read fails. Choosing a name copies that entry
 * into the form. Saving or deleting writes the whole list back, both as the property list and as
 * separate receive and send lists. The entry whose send flag is on is handed to commControl as its
 * pop-before-smtp info.
 */
import com.apple.cocoa.application.NSAlertPanel;
import com.apple.cocoa.application.NSButton;
import com.apple.cocoa.application.NSCell;
import com.apple.cocoa.application.NSComboBox;
import com.apple.cocoa.application.NSPopUpButton;
import com.apple.cocoa.application.NSTabView;
import com.apple.cocoa.application.NSTextField;
import com.apple.cocoa.application.NSWindow;
import com.apple.cocoa.foundation.NSBundle;
import com.apple.cocoa.foundation.NSData;
import com.apple.cocoa.foundation.NSMutableArray;
import com.apple.cocoa.foundation.NSNotification;
import com.apple.cocoa.foundation.NSPropertyListSerialization;
import com.apple.cocoa.foundation.NSSelector;
import com.apple.cocoa.foundation.NSUserDefaults;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

public class ConnectionSetControl {
	NSWindow mainWindow;
	NSTabView tabView;

    NSComboBox setNameText;

	NSTextField popServerName;
	NSTextField popAccount;
	NSTextField popPassword;
	NSButton receiveButton;
	NSPopUpButton protocolMenu;

	NSTextField senderAddress;
	NSTextField senderName;
	NSTextField smtpServer;
	NSButton authButton;
    NSButton pbsButton;

	NSTextField smtpAccount;
	NSTextField smtpPassword;
	NSButton sendButton;

    /**
     * ConnectionInfo entries in menu order; updateSetMenu adds them to the combo box in the same
     * order, so combo index i names element i. Lookups by name return the first match, so later
     * entries with a duplicate name cannot be reached.
     */
    Vector settinglist;

    CommControl commControl;

    /**
     * The list is created here, so it must exist before initialProcess or any action method runs.
     */
    public void awakeFromNib() {
        settinglist = new Vector();
    }

    public void initialProcess() {
System.out.println("cle2");
        // readData returns false when the file is missing or cannot be parsed, and it has already
        // emptied the list, so the importer starts from an empty list.
        if (readData() == false) {
System.out.println("cle3");
            FileImporter.getInstance().importConnectionInfo(settinglist);
        }
        // The alert appears only when neither the file nor the importer produced any entry and the
        // user has not yet accepted it once.
        if (settinglist.size() == 0 && !NSUserDefaults.standardUserDefaults().booleanForKey("askedConnectionInfoImport")) {
            // The selector's parameter types must match sheetDidEnd(NSWindow, int, Object)
            // exactly, or the sheet cannot call back.
            NSAlertPanel.beginAlertSheet(NSBundle.localizedString("Message"), "OK", "Cancel", null, mainWindow, this, new NSSelector("sheetDidEnd", new Class[] {NSWindow.class, Integer.TYPE, Object.class}), null, null, NSBundle.localizedString("noConnectionInfo"));
        }
    }

    /* for modal sheet */
    public void sheetDidEnd(NSWindow window, int returncode, Object info) 
    {
	// Only OK records the defaults flag; Cancel leaves it unset, so the same alert appears again
	// on the next launch with an empty list.
	if (returncode == NSAlertPanel.DefaultReturn) {
	    MyDrawerControl.getInstance().openDrawer("settingDrawer");
	    tabView.selectTabViewItemWithIdentifier("CONNECTION");

	    NSUserDefaults defaults = NSUserDefaults.standardUserDefaults();
	    defaults.setBooleanForKey(true, "askedConnectionInfoImport");
	}
    }

    /* called when drawer opened */
    public void drawerDidOpen(NSNotification notification) {
        // The menu is rebuilt on every open, so entries added or deleted since the last open are
        // shown.
        updateSetMenu();
        /* open first connection info */
        if (settinglist.size() > 0) {
            setNameText.selectItemAtIndex(0);
            // Copying the selected item into the text field matters because getSetName reads the
            // field's text, not the selection.
            setNameText.setObjectValue(setNameText.objectValueOfSelectedItem());
            setNameChanged(null);
        }
    }

    private void updateSetMenu() {
        setNameText.removeAllItems();
        for (int i = 0; i < settinglist.size(); i++) {
            ConnectionInfo info = (ConnectionInfo) settinglist.elementAt(i);
            setNameText.addItemWithObjectValue(info.getName());
        }
    }

    /**
     * The name is taken from the combo text. A name that matches no entry, for example one just
     * typed, clears the text fields instead of loading anything.
     */
    public void setNameChanged(Object sender) {
        setNameText.setObjectValue(setNameText.objectValueOfSelectedItem());
        String setNameString = getSetName();
        if (setNameString == null) {
            clearEntry();
            return;
        }
        ConnectionInfo info = getSetNameWithName(setNameString);

	if (info == null) {
	    clearEntry();
	    return;
	}

        popServerName.setStringValue(info.getPopServerName());
        popAccount.setStringValue(info.getPopAccount());
        popPassword.setStringValue(info.getPopPassword());
        receiveButton.setState(info.getReceiveFlag());
System.out.println(info.getReceiveProtocol());
        protocolMenu.selectItemWithTitle(info.getReceiveProtocol());

        senderAddress.setStringValue(info.getSenderAddress());
        senderName.setStringValue(info.getSenderName());
        smtpServer.setStringValue(info.getSmtpServerName());
        authButton.setState(info.getAuthFlag());
        pbsButton.setState(info.getPbsFlag());

        smtpAccount.setStringValue(info.getSmtpAccount());
        smtpPassword.setStringValue(info.getSmtpPassword());
        sendButton.setState(info.getSendFlag());
        // Called last so the enabled state of the SMTP auth controls follows the pbs flag just
        // loaded.
        pbsChanged(null);
    }

    /**
     * Saves the form under the typed name. An unknown name creates a new entry: typing "Home" when
     * no entry has that name appends a ConnectionInfo named "Home" to both the list and the combo
     * box before the fields are copied in.
     */
    public void setData(Object sender){
        String setNameString = getSetName();
    System.out.println(setNameString);
        if (setNameString == null) {
            return;
        }
        ConnectionInfo info = getSetNameWithName(setNameString);    
        if (info == null) {
            info = new ConnectionInfo();
            info.setName(setNameString);
            settinglist.addElement(info);
            setNameText.addItemWithObjectValue(setNameString);
        }

        info.setPopServerName(popServerName.stringValue());
        info.setPopAccount(popAccount.stringValue());
        info.setPopPassword(popPassword.stringValue());
        info.setReceiveFlag(receiveButton.state());
        info.setReceiveProtocol(protocolMenu.titleOfSelectedItem());
        
        info.setSenderAddress(senderAddress.stringValue());
        info.setSenderName(senderName.stringValue());
        info.setSmtpServerName(smtpServer.stringValue());
        info.setAuthFlag(authButton.state());
        info.setPbsFlag(pbsButton.state());
    
        info.setSmtpAccount(smtpAccount.stringValue());
        info.setSmtpPassword(smtpPassword.stringValue());
        info.setSendFlag(sendButton.state());

        // With send on, the send flag is cleared on every other entry, so after this save only
        // this entry has it, and commControl is pointed at it.
        if (sendButton.state() == NSCell.OnState) {
            for (int i = 0; i < settinglist.size(); i++) {
                ConnectionInfo oinfo = (ConnectionInfo) settinglist.elementAt(i);
                if (oinfo != info) {
                    oinfo.setSendFlag(0);
                }
            }
            commControl.setPopBeforeSmtpInfo(info);
        }

        // The property list is written first, then the receive and send lists are rebuilt from the
        // same list.
        saveData();
        fileOutInfo();
    }

    /**
     * Only text fields are cleared; check boxes and the protocol menu keep whatever the previous
     * entry set.
     */
    private void clearEntry(){
        popServerName.setStringValue("");
        popAccount.setStringValue("");
        popPassword.setStringValue("");
        senderAddress.setStringValue("");
        senderName.setStringValue("");
        smtpServer.setStringValue("");
        smtpAccount.setStringValue("");
        smtpPassword.setStringValue("");
    }

    /**
     * A null or empty combo text both mean no set is named, and callers then do nothing or clear
     * the form.
     */
    private String getSetName() {
        String _setName = setNameText.stringValue();
        if (_setName == null) {
            return null;
        }
        if (_setName.equals("")) {
            return null;
        }
        return _setName;
    }
    
    /**
     * Exact, case-sensitive match on the entry name; the first match in list order wins.
     */
    private ConnectionInfo getSetNameWithName(String name) {
        for (int i = 0; i < settinglist.size(); i++) {
            ConnectionInfo info = (ConnectionInfo) settinglist.elementAt(i);
            if (info.getName().equals(name)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Removes the named entry. If it was the sending entry, commControl's pop-before-smtp info is
     * cleared. When entries remain, the first one is selected and loaded. When none remain, the
     * text still holds the deleted name, so setNameChanged finds no match and clears the form.
     */
    public void deleteData(Object sender){
        String setNameString = getSetName();
        if (setNameString == null) {
            return;
        }
        ConnectionInfo info = getSetNameWithName(setNameString);
        if (info != null) {
            settinglist.removeElement(info);
            if (info.getSendFlag() == 1) {
                commControl.setPopBeforeSmtpInfo(null);
            }
            updateSetMenu();
        }

        if (settinglist.size() > 0) {
            setNameText.selectItemAtIndex(0);
            setNameText.setObjectValue(setNameText.objectValueOfSelectedItem());
        }
        setNameChanged(null);

        // The files are rewritten even when the name matched nothing and nothing was removed.
        saveData();
        fileOutInfo();
    }

    public void receiveChanged(Object sender) {
    }
    public void authChanged(Object sender) {
    }
    /**
     * With pop-before-smtp on, SMTP auth and its account and password fields are disabled; their
     * stored values are kept and still saved by setData.
     */
    public void pbsChanged(Object sender) {
        if (pbsButton.state() == NSCell.OnState) {
            authButton.setEnabled(false);
            smtpAccount.setEnabled(false);
            smtpPassword.setEnabled(false);
        } else {
            authButton.setEnabled(true);
            smtpAccount.setEnabled(true);
            smtpPassword.setEnabled(true);
        }
    }

    public void copyPopSetting(Object sender){
        smtpAccount.setStringValue(popAccount.stringValue());
        smtpPassword.setStringValue(popPassword.stringValue());
    }

    /**
     * The send check box cannot be switched off here: turning it off shows a message and sets it
     * back on, while turning it on is accepted. The only way to stop one entry sending is to turn
     * send on for another entry and save it.
     */
    public void sendChanged(Object sender) {
        if (sendButton.state() == NSCell.OffState) {
            NSAlertPanel.runAlert(NSBundle.localizedString("Message"),
                                  NSBundle.localizedString("toTurnOff"),
                                  "OK", null, null);
            sendButton.setState(NSCell.OnState);
        }

    }

    public void protocolMenuChanged(Object sender) {
    }

    /* save/load data */
    private boolean readData() {
        // Emptied first, so any failure below returns with an empty list.
        settinglist.removeAllElements();

        File fp = GFileUtility.fpForConnectionData();
        if (fp.exists() == false) {
            return false;
        }

        NSMutableArray plist = null;
        try {
            // The top level must be an array. A parse error or a failed cast inside this try is
            // only printed, leaving plist null so the method returns false.
            plist = (NSMutableArray) NSPropertyListSerialization.propertyListFromXMLData(new NSData(fp));
        } catch (Exception e) {
            System.out.println("Error while reading "+fp.toString()+" "+e);
        }
        if (plist == null) {
            return false;
        }

        for (int i = 0; i < plist.count(); i++) {
            // Each element is itself an array that ConnectionInfo builds one entry from.
            NSMutableArray elist = (NSMutableArray) plist.objectAtIndex(i);
            ConnectionInfo info = new ConnectionInfo(elist); 
            /* set commControl pop before smtp info here */
            if (info.getSendFlag() == 1) {
                commControl.setPopBeforeSmtpInfo(info);
            }
            settinglist.addElement(info);
        }
        return true;
    }

    /**
     * Each entry writes itself into dataArray in list order through writeData. The result is
     * serialised as XML and overwrites the connection data file.
     */
    public void saveData() {
        NSMutableArray dataArray = new NSMutableArray();
        for (int i = 0; i < settinglist.size(); i++) {
            ConnectionInfo info = (ConnectionInfo) settinglist.elementAt(i);
            info.writeData(dataArray);
        }
        NSData dat = NSPropertyListSerialization.XMLDataFromPropertyList(dataArray);
        // Copies the NSData contents into a Java byte array so FileOutputStream can write it.
        byte[] bdata = dat.bytes(0, dat.length());
        File fp = GFileUtility.fpForConnectionData();

        try {
            FileOutputStream outFile = new FileOutputStream(fp);
            outFile.write(bdata);
            outFile.close();
        } catch (IOException e) {
            System.out.println("File error:"+e);
        }
    }

    /* write out receive and send info */
    private void fileOutInfo() {
        // Builds the receive and send lists from the current entries, in list order.
        Vector receivelist = new Vector();
        Vector sendlist = new Vector();

        for (int i = 0; i < settinglist.size(); i++) {
            ConnectionInfo info = (ConnectionInfo) settinglist.elementAt(i);
            if (info.getReceiveFlag() == 1) {
                // One comma-joined line per receiving entry, in the order server, account,
                // password, protocol. For example, server s, account a, password p and protocol x
                // give "s,a,p,x".
                String receiveEntry = info.getPopServerName()+","+info.getPopAccount()+","+info.getPopPassword()+","+info.getReceiveProtocol();
                receivelist.addElement(receiveEntry);
            }
            // Each sending entry adds exactly five lines: sender name, sender address, SMTP
            // server, auth line, then an empty line.
            if (info.getSendFlag() == 1) {
                sendlist.addElement(info.getSenderName());
                sendlist.addElement(info.getSenderAddress());
                sendlist.addElement(info.getSmtpServerName());
                if (info.getAuthFlag() == 1) {
                    // With auth on, the auth line is "AUTH,account,password"; otherwise it is
                    // empty, so the five-line block keeps its length.
                    sendlist.addElement("AUTH,"+info.getSmtpAccount()+","+info.getSmtpPassword());
                } else {
                    sendlist.addElement("");
                }
                sendlist.addElement("");
            }
        }
        GFileUtility.fileOutReceiveInfo(receivelist);
        GFileUtility.fileOutSendInfo(sendlist);
    }
}
