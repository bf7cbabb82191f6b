/*
 * Window controller that loads the "GraphView" nib and exposes its graph view.
 */
import com.apple.cocoa.application.NSWindowController;

public class  GraphWindowController extends NSWindowController {
    public MyGraphView graphView;

    GraphWindowController(){
        super("GraphView");
    }
}
