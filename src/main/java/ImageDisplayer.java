/*
 * Appends an image file to the end of a text view as an inline attachment. GTextControl invokes
 * putImage: through an Objective-C selector and passes both objects in one array.
 */
import com.apple.cocoa.application.NSFileWrapper;
import com.apple.cocoa.application.NSTextAttachment;
import com.apple.cocoa.application.NSTextView;
import com.apple.cocoa.foundation.NSAttributedString;
import com.apple.cocoa.foundation.NSMutableArray;

public class ImageDisplayer {
    ImageDisplayer(){
    }

    // list: the image's NSFileWrapper and the NSTextView it is put into
    public void putImage(NSMutableArray list){
	NSFileWrapper wrapper = (NSFileWrapper)list.objectAtIndex(0);
	NSTextView textView = (NSTextView)list.objectAtIndex(1);
	NSTextAttachment attachment = new NSTextAttachment(wrapper);
	textView.textStorage().appendAttributedString(
	    NSAttributedString.attributedStringWithAttachment(attachment));
    }
}
