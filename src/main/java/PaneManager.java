/*
 * Arranges the main window's split-view panes (folders, titles with optional search and
 * address-filter panes, message text) and stores each pane's size in NSUserDefaults as a fraction
 * of its parent. Panes are hidden by removing a subview and shown by re-adding subviews in the
 * order that sets their position, with stored ratios reapplied on showing. awakeFromNib sets the
 * search pane and orientation, setUpView restores sizes and filter state, and willTerminate saves
 * ratios for panes still shown. It also fits a drawer beside the window and slides in a progress
 * view.
 */
import com.apple.cocoa.application.NSButton;
import com.apple.cocoa.application.NSButtonCell;
import com.apple.cocoa.application.NSCell;
import com.apple.cocoa.application.NSColor;
import com.apple.cocoa.application.NSColorWell;
import com.apple.cocoa.application.NSDrawer;
import com.apple.cocoa.application.NSScreen;
import com.apple.cocoa.application.NSScrollView;
import com.apple.cocoa.application.NSSplitView;
import com.apple.cocoa.application.NSTextView;
import com.apple.cocoa.application.NSView;
import com.apple.cocoa.foundation.NSPoint;
import com.apple.cocoa.foundation.NSRect;
import com.apple.cocoa.foundation.NSSize;
import com.apple.cocoa.foundation.NSUserDefaults;

public class PaneManager {
    MyWindow mainWindow;
    NSView progView;
    NSSplitView wholeView;
    NSScrollView folderScrollView;
    NSSplitView titleTextView;
    NSSplitView titleSearchView;
    NSView searchView;
    NSView titlePaneView;
    
    NSButton addressFilterButton;
        
    NSSplitView filterTableView;

    NSScrollView filterScrollView;
    
    NSScrollView titleScrollView;
    
    NSView textPaneView;
    
    NSButtonCell hButton;
    NSButtonCell vButton;
    NSButton titanButton;
    NSButton textZoomButton;
    
    NSColor folderViewColor;
    NSTextView mailTextView;
    FilterControl filterControl;
    
    /**
     * Fallback pane size when a restored ratio leaves the other pane nothing; setDrawerWidth also
     * subtracts it from every drawer width.
     */
    final static float minWidth = 10;
    float originalWindowWidth;
    /**
     * Set through setRestoreZoomFlag and consumed once by restoreMainWindowWidth, which then turns
     * text zoom off.
     */
    boolean restoreZoomFlag;
    
    static final int H_MODE = 0;
    static final int V_MODE = 1;
    
	/**
	 * toggleSearch flips the nib's state: a search view without a superview is inserted, otherwise
	 * it is removed.
	 */
	public void awakeFromNib(){
		toggleSearch(null);
		setHVMode();
	}
    
    /**
     * Only shown panes are measured, since a removed view's frame no longer reflects the layout;
     * panes hidden by the zoom toggles saved their ratio when they were removed.
     */
    public void willTerminate(){
        if(isTitleSearchViewOpened()){
            saveTitleViewHeight();
        }
        if(isFolderViewOpened()){
            saveFolderViewWidth();
        }
        if(isAddressFilterOpend()){
            saveFilterWidth();
        }
        NSUserDefaults.standardUserDefaults().synchronize();
    }
    
    /**
     * Measures along the split axis, heights in H mode and widths otherwise; a 200-point pane in a
     * 500-point split stores 0.4.
     */
    private void saveTitleViewHeight(){
        NSUserDefaults defaults= NSUserDefaults.standardUserDefaults();
        float subheight, totalheight;
        if(!isHMode()){
            subheight = titleSearchView.frame().width();
            totalheight = titleTextView.frame().width();
        }else{
            subheight = titleSearchView.frame().height();
            totalheight = titleTextView.frame().height();
        }
        defaults.setFloatForKey(subheight/totalheight, "tileSearchViewHeight");
        defaults.synchronize();
    }
    
    /**
     * Stores the folder list width over the whole split, so 160 of 800 stores 0.2; synchronizing
     * is left to later calls.
     */
    private void saveFolderViewWidth(){
        float viewwidth, totalWidth;
        
        viewwidth = folderScrollView.frame().size().width();
        totalWidth = wholeView.frame().size().width();
        NSUserDefaults.standardUserDefaults().setFloatForKey(viewwidth/totalWidth, "folderViewWidth");
    }
    
    /**
     * A missing key reads as 0 and fails the > 0 test, leaving the nib's sizes; a ratio above 1
     * passes and the setter replaces it with its fallback.
     */
    public void setUpView(){
		NSUserDefaults defaults=NSUserDefaults.standardUserDefaults();
        
        float titleSearchViewHeight = defaults.floatForKey("tileSearchViewHeight");
        float folderViewWidth = defaults.floatForKey("folderViewWidth");
        System.out.println("kel2");
        if(titleSearchViewHeight > 0.0){
            setTitileSearchViewHeight(titleSearchViewHeight);
        }
        System.out.println("kel3");
        if(folderViewWidth > 0.0){
            setFolderViewWidth(folderViewWidth);
        }
        System.out.println("kel4");
        // restore the address filter state from the last session
        addressFilterButton.setState(NSUserDefaults.standardUserDefaults().integerForKey("filterMode"));
        filterControl.setAddressFilterFlag(isAddressFilterOpend());
        // false keeps a closed filter from storing its current, not yet restored width over the
        // saved one.
        toggleFilterView(false);
        
        System.out.println("kel5");
        mainWindow.makeFirstResponder(folderScrollView);		
    }
    
    public void titanButtonPressed(Object sender){
        
        NSUserDefaults.standardUserDefaults().setIntegerForKey(titanButton.state(), "titanStatus");
    }
    
    /**
     * Removing titlePaneView before re-adding both puts searchView first in the subview order, so
     * the search pane comes ahead of the title pane.
     */
    public void toggleSearch(Object sender){
	
	if(searchView.superview()==null){
	    titlePaneView.removeFromSuperviewWithoutNeedingDisplay();
	    titleSearchView.addSubview(searchView);
	    titleSearchView.addSubview(titlePaneView);
	}
	else{
	    searchView.removeFromSuperviewWithoutNeedingDisplay();
	}
    }
	
	/**
	 * Both radio cells are set to agree before the matching handler runs, and that handler writes
	 * the value back; a missing key reads as 0 (H mode), and any other value selects V mode.
	 */
	private void setHVMode(){
		int hvMode = NSUserDefaults.standardUserDefaults().integerForKey("hvMode");
		if(hvMode == H_MODE){
			hButton.setState(NSCell.OnState);
			vButton.setState(NSCell.OffState);
			hSelected(hButton);
		}else{
			hButton.setState(NSCell.OffState);
			vButton.setState(NSCell.OnState);
			vSelected(vButton);
		}
	}
	
    /**
     * Orientation comes from hButton's state, which the size saving and restoring code relies on
     * to choose heights or widths.
     */
    public boolean isHMode(){
        if(hButton.state() == NSCell.OnState){
            return true;
        }
        return false;
    }
    
    /**
     * setVertical(false) gives a horizontal divider, stacking the title/search pane above the text
     * pane; adjustSubviews lays the panes out again for the new direction.
     */
    public void hSelected(Object sender){
        titleTextView.setVertical(false);
        NSUserDefaults.standardUserDefaults().setIntegerForKey(H_MODE, "hvMode");
	NSUserDefaults.standardUserDefaults().synchronize();
	titleTextView.adjustSubviews();
    }
    
    public void vSelected(Object sender){
        titleTextView.setVertical(true);
		NSUserDefaults.standardUserDefaults().setIntegerForKey(V_MODE, "hvMode");
		NSUserDefaults.standardUserDefaults().synchronize();
	titleTextView.adjustSubviews();
    }
    
    /**
     * When the filter button is on, the title list is removed and re-added after the filter list
     * so the filter comes first, and the stored width is applied. When it is off, saveFlag decides
     * whether the width is stored before the filter list is removed.
     */
    public void toggleFilterView(boolean saveFlag){
        if(isAddressFilterOpend()){
            if(filterScrollView.superview()==null){
                titleScrollView.removeFromSuperviewWithoutNeedingDisplay();
                filterTableView.addSubview(filterScrollView);
                filterTableView.addSubview(titleScrollView);
            }
            float fwidth = NSUserDefaults.standardUserDefaults().floatForKey("filterViewWidth");
            setFilterWidth(fwidth);
        }
        else{
            if(saveFlag){
                saveFilterWidth();
            }
            filterScrollView.removeFromSuperviewWithoutNeedingDisplay();
        }
        filterTableView.adjustSubviews();
        filterTableView.setNeedsDisplay(true);
    }

    public void saveFilterWidth(){
        float filterWidth, totalWidth;
        
        filterWidth = filterScrollView.frame().size().width();
        totalWidth = titleSearchView.frame().size().width();
        NSUserDefaults.standardUserDefaults().setFloatForKey(filterWidth/totalWidth, "filterViewWidth");
    }
    /**
     * The button has already changed state when its action runs, so isAddressFilterOpend reports
     * the new choice; toggleFilterView(true) stores the width if the filter is closing.
     */
    public void addressFilterButtonPressed(Object sender){
        
	filterControl.setAddressFilterFlag(isAddressFilterOpend());
	toggleFilterView(true);
        NSUserDefaults defaults=NSUserDefaults.standardUserDefaults();
        defaults.setIntegerForKey(addressFilterButton.state(),"filterMode");
	
        // the filter setting changed, so apply the filter again
        filterControl.filterSelected(null);
    }
    
    private boolean isAddressFilterOpend(){
        if(addressFilterButton.state() == NSCell.OnState){
            return true;
        }
        return false;
    }
    
    private boolean isFolderViewOpened(){
        if(folderScrollView.superview() == null) return false;
        return true;
    }
        
    private boolean isTitleSearchViewOpened(){
        if(titleSearchView.superview() == null) return false;
        return true;
    }
    /**
     * Sizes the drawer, shrinking the main window if the drawer does not fit on the screen.
     */
    public void adjustWindowSize(NSDrawer drawer, boolean recordFlag){
        NSRect rect = NSScreen.mainScreen().visibleFrame();
        NSRect wrect = mainWindow.frame();
        if(recordFlag){
            originalWindowWidth = wrect.width();
        }

        float dwidth = rect.width() - wrect.maxX();
        float drawerWidth = drawer.maxContentSize().width();
        float minDrawerWidth = drawer.minContentSize().width();
        
        // The cases are tried in order: the drawer's maximum width if the free space exceeds it,
        // then its minimum, then sharing the space from the window's left edge. For a window
        // ending at 1000 on a 1440-wide screen, 440 is free, so a maximum of 300 (minimum 150) is
        // used.
        if(dwidth > drawerWidth && drawerWidth > minDrawerWidth){
            setDrawerWidth(drawer, drawerWidth);
        }else if(dwidth > minDrawerWidth){
            setDrawerWidth(drawer, minDrawerWidth);
        }else{
            // For a window at x 100 on a 1440-wide screen, 1340 is shared; a 150 minimum is under
            // the 670 half, so the drawer gets 150 and the window 1190. A minimum over half splits
            // the space 40% drawer, 60% window.
            float totalWidth = rect.width() - wrect.x();
            float halfWidth = totalWidth / 2;
            if(minDrawerWidth > halfWidth){
                float alpha = (float)0.4;
                setDrawerWidth(drawer, totalWidth * alpha);
                setMainWindowWidth(totalWidth * (1-alpha));
            }else{
                setDrawerWidth(drawer, minDrawerWidth);
                setMainWindowWidth(totalWidth - minDrawerWidth);
            }
        }
    }
    
    /**
     * With a pending zoom restore, the button is set off without sending its action, so zoomText
     * takes the branch that shows the folder and title panes again.
     */
    public void restoreMainWindowWidth(){
        setMainWindowWidth(originalWindowWidth);
        
        mainWindow.saveFrameUsingName("NSWindow Frame name");
        if(restoreZoomFlag){
            restoreZoomFlag = false;
            setZoomTextButton(NSCell.OffState);
            zoomText(null);
        }
    }
    
    /**
     * A 300 request sets a content width of 290 and keeps the current height.
     */
    private void setDrawerWidth(NSDrawer drawer, float width){
        NSSize size = drawer.contentSize();
        float dwidth = width - minWidth;
        drawer.setContentSize(new NSSize(dwidth, size.height()));
    }
    
    private void setMainWindowWidth(float value){
        NSRect wrect = mainWindow.frame();
        NSRect newRect = new NSRect(wrect.x(),wrect.y(),value,wrect.height());
        mainWindow.setFrame(newRect,true);
    }
    
    /**
     * ratio is the filter's share of the total width; values above 1 fall back to 0.4.
     */
    private void setFilterWidth(float ratio){
        
        // A ratio of exactly 1 is kept. A 600-point split at 0.3 gives the filter 180 and, with a
        // 9-point divider, the title list 411; at 0.7 the title list would get 171, under the 300
        // half, so both become 300 and the filter never exceeds half.
        if(ratio > 1.0){
            ratio = (float)0.4;
        }
        float totalWidth = filterTableView.frame().width();
        float fwidth = totalWidth * ratio;
        float halfWidth = totalWidth/2;
        float tableWidth = totalWidth - fwidth - (float)filterTableView.dividerThickness();
        
        if(tableWidth < halfWidth){
            tableWidth = halfWidth;
            fwidth = halfWidth;
        }
        
        NSSize orgsize;
        orgsize = filterScrollView.frame().size();
        filterScrollView.setFrameSize(new NSSize(fwidth, orgsize.height()));
        
        orgsize = titleScrollView.frame().size();
        titleScrollView.setFrameSize(new NSSize(tableWidth, orgsize.height()));
    }
    
    // ratio is the folder view's share of the total width; values above 1 fall back to 0.2
    private void setFolderViewWidth(float ratio){
        
        if(ratio > 1.0){
            ratio = (float)0.2;
        }
        // An 800-point split at 0.25 gives the folder list 200 and the rest, less the divider, to
        // the title/text split.
        float totalWidth = wholeView.frame().width();
        float fwidth = totalWidth * ratio;
        float tableTextWidth = totalWidth - fwidth - (float)wholeView.dividerThickness();
        // Only ratios near 1 get here: at 1 with a 9-point divider the rest is -9, so it becomes
        // 10 and the folder list shrinks from 800 to 790.
        if(tableTextWidth < 0.0){
            tableTextWidth = minWidth;
            fwidth -= minWidth;
        }
        
        NSSize orgsize;
        orgsize = folderScrollView.frame().size();
        folderScrollView.setFrameSize(new NSSize(fwidth, orgsize.height()));
        
        orgsize = titleTextView.frame().size();
        titleTextView.setFrameSize(new NSSize(tableTextWidth, orgsize.height()));
        wholeView.adjustSubviews();
    }

    /**
     * ratio is the title/search pane's share; values above 1 fall back to 0.4.
     */
    private void setTitileSearchViewHeight(float ratio){
        // Follows the same steps as setFolderViewWidth, but measures heights in H mode and widths
        // in V mode to match saveTitleViewHeight.
        if(ratio > 1.0){
            ratio = (float)0.4;
        }
        float totalVal;
        if(isHMode()){
            totalVal = titleTextView.frame().height();
        }else{
            totalVal = titleTextView.frame().width();
        }
        float val = totalVal * ratio;
        
        float titleTextVal = totalVal - val - (float)titleTextView.dividerThickness();
        if(titleTextVal < 0.0){
            titleTextVal = minWidth;
            val -= minWidth;
        }
        
        NSSize orgsize;
        orgsize = titleSearchView.frame().size();
        if(isHMode()){
            titleSearchView.setFrameSize(new NSSize(orgsize.width(), val));
            
            orgsize = textPaneView.frame().size();
            textPaneView.setFrameSize(new NSSize(orgsize.width(), titleTextVal));
        }
        else{
            titleSearchView.setFrameSize(new NSSize(val, orgsize.height()));
            
            orgsize = textPaneView.frame().size();
            textPaneView.setFrameSize(new NSSize(titleTextVal, orgsize.height()));
        }
        titleTextView.adjustSubviews();
    }
    
    public void setZoomTextButton(int val){
        if(textZoomButton!=null){
            textZoomButton.setState(val);
        }
    }
    
    public void setRestoreZoomFlag(boolean val){
        restoreZoomFlag = val;
    }
    
    /**
     * Zoom on hides the folder and title/search panes so the text pane fills the window; zoom off
     * re-adds them at their stored ratios.
     */
    public void zoomText(Object sender){
        
        if(textZoomButton.state() == NSCell.OnState){
            toggleFolderView(false);
            toggleTitleView(false);
        }else{
            toggleFolderView(true);
            toggleTitleView(true);
        }
    }
    
    private void toggleFolderView(boolean flag){
        if(flag){
            titleTextView.removeFromSuperviewWithoutNeedingDisplay();
            wholeView.addSubview(folderScrollView);
            wholeView.addSubview(titleTextView);
            
            setFolderViewWidth(NSUserDefaults.standardUserDefaults().floatForKey("folderViewWidth"));
        }
        else{
            saveFolderViewWidth();
            folderScrollView.removeFromSuperviewWithoutNeedingDisplay();
        }
        wholeView.adjustSubviews();
    }
    
    /**
     * Hiding stores the ratio through saveTitleViewHeight, which reads isHMode, so the orientation
     * buttons must already hold the current mode.
     */
    private void toggleTitleView(boolean flag){
        
        if(flag){
            textPaneView.removeFromSuperviewWithoutNeedingDisplay();
            titleTextView.addSubview(titleSearchView);
            titleTextView.addSubview(textPaneView);
            setTitileSearchViewHeight(NSUserDefaults.standardUserDefaults().floatForKey("tileSearchViewHeight"));
        }
        else{
            saveTitleViewHeight();
            titleSearchView.removeFromSuperviewWithoutNeedingDisplay();
        }
        titleTextView.adjustSubviews();
    }
    
    /**
     * Showing moves the pane split up by the progress view's height and shrinks it to match, then
     * puts the progress view in the freed strip at the split's old origin, at full width. Hiding
     * does nothing unless the progress view is shown; otherwise it moves the split back to that
     * origin and grows it.
     */
    public void setProgressView(boolean flag){
        NSRect wframe = wholeView.frame();
        NSRect pframe = progView.frame();
        NSView contentView = mainWindow.contentView();
        NSPoint origin;
        NSSize size;
        
        origin = wframe.origin();
        size = wframe.size();
        if(flag){
            wholeView.setFrameOrigin(new NSPoint(origin.x(), origin.y() + pframe.height()));
            wholeView.setFrameSize(new NSSize(size.width(), size.height() - pframe.height()));
            contentView.addSubview(progView);
            progView.setFrameOrigin(origin);
            progView.setFrameSize(new NSSize(size.width(), pframe.height()));
        }else{
            if(progView.superview() == null) return;
            wholeView.setFrameOrigin(pframe.origin());
            wholeView.setFrameSize(new NSSize(size.width(), size.height() + pframe.height()));
            progView.removeFromSuperviewWithoutNeedingDisplay();
        }
        contentView.setNeedsDisplay(true);
    }
    
    /**
     * sender must be an NSColorWell; its colour becomes the text view's background, and
     * setDrawsBackground(true) is needed for that colour to show.
     */
    public void folderViewColorSelected(Object sender){
	System.out.println("here it goes");
	folderViewColor = ((NSColorWell)sender).color();
	mailTextView.setBackgroundColor(folderViewColor);
	mailTextView.setDrawsBackground(true);
	mailTextView.setNeedsDisplay(true);
    }
}
