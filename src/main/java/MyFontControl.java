/*
 * Applies the user's chosen font family and size to the mail text views and to the folder, filter
 * and title tables, and stores each choice in the user defaults. awakeFromNib fills the two font
 * menus; setInitialFont then restores the saved choices, and the four action methods persist a new
 * choice before applying it. The title font is kept in tableFont, which later name or size changes
 * start from, so setInitialFont must run before them.
 */
import com.apple.cocoa.application.NSFont;
import com.apple.cocoa.application.NSFontManager;
import com.apple.cocoa.application.NSLayoutManager;
import com.apple.cocoa.application.NSOutlineView;
import com.apple.cocoa.application.NSPopUpButton;
import com.apple.cocoa.application.NSSlider;
import com.apple.cocoa.application.NSTableColumn;
import com.apple.cocoa.application.NSTableView;
import com.apple.cocoa.application.NSTextField;
import com.apple.cocoa.application.NSTextView;
import com.apple.cocoa.foundation.NSArray;
import com.apple.cocoa.foundation.NSMutableArray;
import com.apple.cocoa.foundation.NSUserDefaults;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

// controll fonts, sizes for views
public class MyFontControl {
	
	//// vars ///////////////////////////////////////////////////
	private NSOutlineView folderView;
	private NSTableView filterTable;
	private NSTableView titleTable;
	private NSTextView mailTextView;
	private NSTextView outMailTextView;
	private NSPopUpButton tableFontMenu;
    private NSSlider tableFontSlider;
	private NSTextField tableFontText; // font size panel
    private NSPopUpButton textFontMenu;
    private NSSlider textFontSlider;
	private NSTextField textFontText; // font size panel
	
	/**
	 * Shared by all three tables; rebuilt by every title font change and read by setTableFont.
	 */
	private NSFont tableFont;
	private GTextControl textControl;
	
    ////// methods /////////

    public void awakeFromNib() {
        tableFontMenu.removeAllItems();
        // Both menus list the same sorted family names.
        tableFontMenu.addItemsWithTitles(fontNames());

        textFontMenu.removeAllItems();
        textFontMenu.addItemsWithTitles(fontNames());

		// The sliders snap to tick marks, so stored sizes are tick values.
		textFontSlider.setAllowsTickMarkValuesOnly(true);
		tableFontSlider.setAllowsTickMarkValuesOnly(true);
    }
    
    
    /**
     * awake up時に値が設定されているので読込む。
     */
    public void setInitialFont(){
    		// text font
		NSUserDefaults defaults = NSUserDefaults.standardUserDefaults() ;
		// Fetched before any size or name is applied, because both text setters also change this
		// view.
		outMailTextView = textControl.omc.myMailText; // the compose text OutMailControl put in place of the nib's
    		float textFontSize = defaults.floatForKey("textFontSize");
    		// floatForKey returns 0 for a missing key, so zero is taken as unset and replaced by
    		// 12 points.
    		if (textFontSize == 0.0f) textFontSize = 12.0f;
    		setTextFontSize(textFontSize);
    		textFontSlider.setFloatValue(textFontSize);
    		String textFontName = defaults.stringForKey("textFontName");
    		// With no saved name, the family of the user's default font is used.
    		if (textFontName == null) textFontName =
    					NSFont.userFontOfSize(0).familyName();
    		textFontMenu.selectItemWithTitle(textFontName);
    		setTextFontName(textFontName);

    		// title font
    		float tableFontSize = defaults.floatForKey("tFontSize");
    		System.out.println("in wake up size = " + tableFontSize);
    		if (tableFontSize == 0.0f) tableFontSize = 12.0f;
    		tableFontSlider.setFloatValue(tableFontSize);
    		String titleFontName = defaults.stringForKey("titleFontName");
    		if (titleFontName == null) titleFontName =
    					NSFont.userFontOfSize(0).familyName();
    		tableFontMenu.selectItemWithTitle(titleFontName);
    		// Name and size go to the tables in one call, which builds tableFont for the first
    		// time.
    		setTitleFontNameAndSize(titleFontName, tableFontSize);

    }

    // 各メニューに選択フォントを設定
	public void textFontNameSelected(Object sender){
		String selFont = textFontMenu.titleOfSelectedItem();
		NSUserDefaults defaults = NSUserDefaults.standardUserDefaults() ;
		defaults.setObjectForKey(selFont,"textFontName") ;
		defaults.synchronize();
		setTextFontName(selFont);
	}

	public void textFontSizeSelected(Object sender){
		// The size comes from the slider that sent the action.
		float fontSize = ((NSSlider)sender).floatValue();
		NSUserDefaults defaults = NSUserDefaults.standardUserDefaults() ;
		defaults.setFloatForKey(fontSize,"textFontSize") ;
		defaults.synchronize();
		setTextFontSize(fontSize);
	}
	
	public void titleFontNameSelected(Object sender){
		String selFont = tableFontMenu.titleOfSelectedItem();
		NSUserDefaults defaults = NSUserDefaults.standardUserDefaults() ;
		defaults.setObjectForKey(selFont,"titleFontName") ;
		defaults.synchronize();
		setTitleFontName(selFont);
	}
	
	public void titleFontSizeSelected(Object sender){
		// Unlike the text handler, this reads the title slider directly rather than the sender.
		float fontSize = tableFontSlider.floatValue();
		NSUserDefaults defaults = NSUserDefaults.standardUserDefaults();
		defaults.setFloatForKey(fontSize,"tFontSize") ;
		defaults.synchronize();
    		// The value is read back from defaults only to log it.
    		float tableFontSize = defaults.floatForKey("tFontSize");
    		System.out.println("size set to "+ tableFontSize);
		setTitleFontSize(fontSize);
	}

    // 各表示部にフォントを設定
	private void setTextFontName(String fontName){
		setTextFontName(fontName, mailTextView);
		setTextFontName(fontName, outMailTextView);
		// textControl is told to reset its default attributes after each change of text font.
		textControl.setDefaultAttribute();
		mailTextView.setNeedsDisplay(true);
		outMailTextView.setNeedsDisplay(true);
	}

	private void setTextFontName(String fontName, NSTextView tView){
		NSFont newFont = NSFontManager.sharedFontManager()
		.convertFontToFamily(tView.font(), fontName);
		tView.setFont(newFont);
	}


	private void setTextFontSize(float val){
		setTextFontSize(val, mailTextView);
		setTextFontSize(val, outMailTextView);
		setFontSizeText(val, textFontText);
		textControl.setDefaultAttribute();
	}

	private void setTextFontSize(float val, NSTextView tView){
		NSFont newFont = NSFontManager.sharedFontManager()
		.convertFontToSize(tView.font(), val);
		tView.setFont(newFont);
	}
	
	private void setTitleFontName(String fontName){
		// Keeps the current title size, so tableFont must already be set.
		setTitleFontNameAndSize(fontName, tableFont.pointSize());
	}
	
	private void setTitleFontNameAndSize(String fontName, float fontSize){
		int lineMode = NSUserDefaults.standardUserDefaults().integerForKey("lineMode");
		float mval = 1.0f;
		// In two-line title mode the title table rows are three times the line height: a 15-point
		// line height gives 45.
		if (lineMode == TitleControl.TWOLINE_MODE)
			mval = 3.0f;
		tableFont = NSFont.fontWithNameAndSize(fontName, fontSize);
		// if the font is not available for any reasons.
		if (tableFont == null){
			// When no font matches the name, start from the 12-point user font and convert its
			// family and size; the conversion keeps the user font if the family is unavailable.
			System.out.println("font backup mode");
			tableFont = NSFont.userFontOfSize(12.0f);
			tableFont = NSFontManager.sharedFontManager().convertFontToFamily(tableFont, fontName);
			tableFont = NSFontManager.sharedFontManager().convertFontToSize(tableFont, fontSize);
		}
		setNewFontToTable(tableFont, titleTable, mval);
		setNewFontToTable(tableFont, filterTable, 1.0f); // 同じフォントを設定する
		setNewFontToTable(tableFont, folderView,1.1f); // フォルダウィンドウ用タイトル用フォント
	}
	
	private void setTitleFontSize(float val){
		setTitleFontNameAndSize(tableFont.familyName(), val);
		// Only the size label for the title font is refreshed here.
		setFontSizeText(val, tableFontText);
	}
	
	// font of the first cell of the table
	private NSFont getFont(NSTableView table){
		NSArray columns = table.tableColumns();
		return ((NSTableColumn)columns.objectAtIndex(0)).dataCellForRow(0).font();
	}
	
	private void setFontSizeText(float val, NSTextField tfontSizeText){
		// Truncates toward zero, so 12.7 is shown as "12pt".
		int ival = (int)val;
		tfontSizeText.setStringValue(ival + "pt");
	}
	
	public NSFont getTableFont(){
		return tableFont;
	}
	
	/**
	 * フォントのサイズ情報を設定する。
	 * @param newFont
	 * @param table
	 * @param mval
	 */
	private void setNewFontToTable(NSFont newFont, NSTableView table, float mval){
		// Rewrites tableFont before setTableFont runs, since that method reads the field rather
		// than a parameter.
		this.tableFont = newFont;
		mval *= getLineHeight(newFont);
		// Row height is the line height times mval.
		table.setRowHeight(mval);
		setTableFont(table);
	}
	
	public void setTableFont(NSTableView table){
		NSArray columns = table.tableColumns();
		int rowno = table.numberOfRows();
		// Works on the rows present at the time of the call; an empty table gets no cell changes.
		for (int i = 0; i < columns.count(); i++){
			NSTableColumn column = ((NSTableColumn)columns.objectAtIndex(i));
			for (int j = 0; j < rowno; j++){
				column.dataCellForRow(j).setFont(tableFont);
			}
		}
	}
	
	/**
	 * 利用可能フォントの一覧をメニュー用リストとして返す。
	 * Note: 単にNSFontManagerからの戻り値を直接利用するとソートされていないので、ソートして
	 * から、NSArrayとして返す
	 */
	private NSArray fontNames(){
		NSArray fonts = NSFontManager.sharedFontManager().availableFontFamilies();
		// make it sorted
		ArrayList fontNameArray = new ArrayList();
		for (int i = 0; i < fonts.count(); i++){
			fontNameArray.add(fonts.objectAtIndex(i));
		}
		Object[] fArray = fontNameArray.toArray();
		Arrays.sort(fArray, new Comparator(){
			public int compare(Object t1, Object t2) {
				// String.compareTo orders by character code, so capitalised names sort before
				// lowercase ones, e.g. "Zapfino" before "american".
				return ((String)t1).compareTo((String)t2);
			}
			
		});
		// copy back
		NSMutableArray ret = new NSMutableArray();
		for (int i = 0; i < fArray.length; i++){
			ret.addObject(fArray[i]);
		}
		return ret;
	}
	
	// default line height minus the font's descender
	private float getLineHeight(NSFont newFont){
		return new NSLayoutManager().defaultLineHeightForFont(newFont) - newFont.descender();
	}

}
