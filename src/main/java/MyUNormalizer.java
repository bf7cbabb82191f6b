/*
 * Rewrites a string one user-perceived character at a time through a lookup table read once from
 * the main bundle's myudict plist. Characters the table lacks are kept as they are.
 */
import com.apple.cocoa.foundation.NSBundle;
import com.apple.cocoa.foundation.NSData;
import com.apple.cocoa.foundation.NSDictionary;
import com.apple.cocoa.foundation.NSPropertyListSerialization;

import java.io.File;
import java.text.BreakIterator;

public class MyUNormalizer {
	
	public static MyUNormalizer getInstance(){
		return mySelf;
	}
	
	/**
	 * This instance is created when the class loads, so the plist is read once and every caller of
	 * getInstance shares it.
	 */
	private static MyUNormalizer mySelf = new MyUNormalizer();
	
	private MyUNormalizer() {
		String path = NSBundle.mainBundle().pathForResource("myudict", "plist");
		try {
			udict = (NSDictionary)NSPropertyListSerialization.propertyListFromXMLData(new NSData(new File(path)));
		}catch(Exception e){
			System.out.println("Error while reading dict " + e);
		}
	}
			
	public String normalizeString(String str){
		String ret = "";
		// Character boundaries keep combining sequences together, so a lookup key can be a base
		// letter plus its accent rather than a lone code unit.
		BreakIterator boundary = BreakIterator.getCharacterInstance();
		boundary.setText(str);
		int start = boundary.first();
		int end = boundary.next();
		while (end != BreakIterator.DONE) {
			String c = str.substring(start, end);
			String cstr = (String)udict.objectForKey(c);
			if (cstr != null) {
				ret += cstr;
			}else {
				ret += c;
			}
			start = end;
			end = boundary.next();
		}
		return ret;
	}
	
	private NSDictionary udict;
	
}
