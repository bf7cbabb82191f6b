/*
 * Text view that accepts file drags from other sources and turns each dropped file into an
 * attachment. Each drag stage asks validateDrag whether the pasteboard offers file names,
 * answering copy or accept when it does, and the final stage hands every file path to the shared
 * AttachControl.
 */
import com.apple.cocoa.application.NSAlertPanel;
import com.apple.cocoa.application.NSDraggingInfo;
import com.apple.cocoa.application.NSPasteboard;
import com.apple.cocoa.application.NSTextView;
import com.apple.cocoa.foundation.NSArray;
import com.apple.cocoa.foundation.NSMutableArray;
import com.apple.cocoa.foundation.NSRect;

/**
 * ファイルのドラッグ＆ドロップで添付を受け付けるテキストビュー
 * 
 * Can attach all the files dragged and dropped
 */
public class MyTextView extends NSTextView {

	MyTextView(NSRect frameRect) {
		super(frameRect);

		// implement drag - drop operation.
		NSMutableArray dragTypesArray = new NSMutableArray();		
		dragTypesArray.addObject(NSPasteboard.FilenamesPboardType);
		// Without this registration no drag callbacks reach the view.
		registerForDraggedTypes(dragTypesArray);
	}
	
	private OutMailControl outMailControl;
	public void setOutMailControl(OutMailControl _outMailControl){
		outMailControl = _outMailControl;
	}
	
	// validate drag - the dragged file names, or null if not valid //////////////////
    public String validateDrag(NSDraggingInfo sender) {
        String dragOp = null;				
        // Drags that start in this view are refused, and null is returned for them.
        if (sender.draggingSource() != this){
            NSPasteboard pb = sender.draggingPasteboard();
            NSArray list = new NSArray(NSPasteboard.FilenamesPboardType); // filename type			
            String type = pb.availableTypeFromArray(list);
            // The file-name type holds a property list; its string form is used here only as a
            // non-null signal.
            if (type != null) dragOp = pb.stringForType(type);         
        }
        return dragOp;
	}

	public int draggingEntered(NSDraggingInfo sender) {

	    if (validateDrag(sender) != null) {

	        return NSDraggingInfo.DragOperationCopy;
	    } else {

	        return NSDraggingInfo.DragOperationNone;
	    }

	}

	public int draggingUpdated(NSDraggingInfo sender) {

	    if (validateDrag(sender) != null) {

	        return NSDraggingInfo.DragOperationCopy;
	    } else {

	        return NSDraggingInfo.DragOperationNone;
	    }

	}

	public void draggingExited(NSDraggingInfo sender) {
	    setNeedsDisplay(true);
	}

	public boolean prepareForDragOperation(NSDraggingInfo sender) {
	    if (validateDrag(sender) != null) {
	        return true;
	    } else {
	        return false;
	    }
	}

	public boolean performDragOperation(NSDraggingInfo sender) {
	    if (validateDrag(sender) != null){
	        return true;
	    } else {
	        return false;
	    }
	}

	public void concludeDragOperation(NSDraggingInfo sender) {
        // The source is not rechecked here; this stage runs only after prepareForDragOperation and
        // performDragOperation have accepted the drag.
        NSPasteboard pboard = sender.draggingPasteboard(); // 選択したファイルのファイル名を、pasteboardから得る。
		NSMutableArray pArray = new NSMutableArray();
		pArray.addObject(NSPasteboard.FilenamesPboardType);
        String type = pboard.availableTypeFromArray(pArray);
        if (type.equalsIgnoreCase(NSPasteboard.FilenamesPboardType)) { // ファイル名のドラッグか
            NSArray filenames = (NSArray)pboard.propertyListForType(NSPasteboard.FilenamesPboardType);
            for(int i = 0; i < filenames.count(); i++){
            	String path = (String) filenames.objectAtIndex(i);
            	// Each path goes to the shared AttachControl in pasteboard order; duplicates are
            	// passed along unchanged.
            	AttachControl.getInstance().addAttachment(path);
            }
        } else {
            NSAlertPanel a = new NSAlertPanel();
			a.runAlert("Incorrect Type", "The view has not registered for this drag type", null,null,null);
        }
	    }

}
