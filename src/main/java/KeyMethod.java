/*
 * A key binding: a method name tied to a key string, modifier flags and an on/off use flag. It is
 * saved as the array [method, key, flags, useFlag] and read back from that array, where a missing
 * fourth item means ON. An instance built from an event has no method name and serves for matching
 * against stored bindings.
 */
import com.apple.cocoa.application.NSEvent;
import com.apple.cocoa.foundation.NSMutableArray;

public class KeyMethod implements Cloneable{
    static final int ON = 1;
    static final int OFF = 0;
    String key;
    int flags;
    String methodName;
    int useFlag;

    public static String getKeyString(KeyMethod method){
	// For example, "n" with ControlKeyMask gives "n" followed by that mask's decimal value.
	return method.getKey() + method.getFlags();
    }

    KeyMethod(){
    }

    KeyMethod(NSMutableArray data){
	methodName = (String)data.objectAtIndex(0);
	key = (String)data.objectAtIndex(1);
	flags = ((Number)data.objectAtIndex(2)).intValue();
	if (data.count() > 3){
	    useFlag = ((Integer)data.objectAtIndex(3)).intValue();
	}else{
	    useFlag = ON;
	}
    }

    /**
     * useFlag keeps its default of 0, which is OFF.
     */
    KeyMethod(String _methodName, String _key, int _flags){
	methodName =  _methodName;
	key = _key;
	flags = _flags;
    }
    
    KeyMethod(KeyMethod method){
	methodName =  new String(method.getMethodName());
	key = new String(method.getKey());
	flags = method.getFlags();
	useFlag = method.getUseFlag();
    }
    
    KeyMethod(NSEvent event){
	methodName = null;
	key = event.charactersIgnoringModifiers();
	// ignore the Caps Lock modifier
	flags = event.modifierFlags() & ~NSEvent.AlphaShiftKeyMask;
    }
    
    public Object clone(){
	return new KeyMethod(this);
    }
    
    public void writeData(NSMutableArray dataArray){
	NSMutableArray dat = new NSMutableArray();
	dat.addObject(new String(methodName));
	dat.addObject(new String(key));
	dat.addObject(new Integer(flags));
	dat.addObject(new Integer(useFlag));
	dataArray.addObject(dat);	
    }

    public boolean equals(KeyMethod method){
	// Matches on key and flags only; the method name and useFlag are ignored.
	if (flags == method.getFlags() &&
	    key.equals(method.getKey())){
	    return true;
	}else{
	    return false;
	}
    }

    public String getMethodName(){
	return methodName;
    }

    public int getFlags(){
	return flags;
    }
    public String getKey(){
	return key;
    }

    public void setFlags(int _flags){
	flags = _flags;
    }

    public void setKey(String _key){
	key = _key;
    }

    public void setUseFlag(int val){
	useFlag = val;
    }
    public int getUseFlag(){
	return useFlag;
    }

}
