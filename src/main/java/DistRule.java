/*
 * A sorting rule made of a target folder name and a dictionary from button titles to button
 * states. It builds from and writes to the pair of folder name and dictionary, and it reports
 * which conditions are switched on.
 */
import com.apple.cocoa.application.NSButton;
import com.apple.cocoa.application.NSCell;
import com.apple.cocoa.foundation.NSArray;
import com.apple.cocoa.foundation.NSMutableArray;
import com.apple.cocoa.foundation.NSMutableDictionary;

import java.util.Enumeration;
import java.util.Vector;

public class DistRule {

NSMutableDictionary condDict;
String folderName;

DistRule() {
    condDict = new NSMutableDictionary();
    folderName = null;
}

/**
 * Expects two elements, the folder name followed by the condition dictionary.
 */
DistRule(NSArray data) {
    if (data.count() != 2){
        System.out.println("DistRule constructor error ");
     }
    folderName = (String)data.objectAtIndex(0);
    condDict = (NSMutableDictionary)data.objectAtIndex(1);
}

/**
 * A missing key counts as off; stored values are Numbers compared with NSCell.OnState.
 */
public boolean getCondition(String key) {
    Object value = condDict.objectForKey(key);
    if (value == null) {
        return false;
    }
    if (((Number)value).intValue() == NSCell.OnState) {
        return true;
    }
    return false;
}

public void setButtonCondition(NSButton bt)
{
   // Keyed by the button's title, so two buttons with the same title share one condition.
   condDict.setObjectForKey(new Integer(bt.state()), bt.title());
}

public NSMutableArray getDataArray() {
    NSMutableArray ret = new NSMutableArray();
    ret.addObject(folderName);
    ret.addObject(condDict);
    return ret;
}

/**
 * Appends the two items straight into the caller's array, whereas getDataArray wraps them in a new
 * two-element array.
 */
public void writeData(NSMutableArray dat) {
    dat.addObject(folderName);
    dat.addObject(condDict);
}

public String getFolderName() {
    return folderName;
}

public void setFolderName(String name) {
    folderName = name;
}

/**
 * Keys come back in the dictionary's enumeration order, which is not necessarily the order they
 * were set.
 */
public Vector getOnKeys() { 
    Vector ret = new Vector();
    Enumeration enumerator = condDict.keyEnumerator();
    while (enumerator.hasMoreElements()) {
        String key = (String)enumerator.nextElement();
        int val = ((Number)condDict.objectForKey(key)).intValue();
        if (val == NSCell.OnState) {
            ret.addElement(key);
        }
    }
    return ret;
}
}
