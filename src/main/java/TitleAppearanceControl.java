/*
 * Keeps the look of the title table and the folder outline in the user defaults. initialize must
 * run first: it fetches the four columns by their identifiers and reads the four colours and the
 * per-folder subject-trimming dictionary. adjustTableColumnName switches the from column between
 * FROM and TO, and setTableColumn rebuilds the visible columns for a line mode. saveSubjDispInfo
 * and saveFolderExpansion write their settings back.
 */
import com.apple.cocoa.application.NSColor;
import com.apple.cocoa.application.NSOutlineView;
import com.apple.cocoa.application.NSTableColumn;
import com.apple.cocoa.application.NSTableView;
import com.apple.cocoa.foundation.NSBundle;
import com.apple.cocoa.foundation.NSDictionary;
import com.apple.cocoa.foundation.NSMutableArray;
import com.apple.cocoa.foundation.NSMutableDictionary;
import com.apple.cocoa.foundation.NSUserDefaults;

import java.util.StringTokenizer;
import java.util.Vector;

// colours and columns of the title table, subject trimming per folder, expanded folders
public class TitleAppearanceControl {
	NSTableView titleTable;
	NSOutlineView outLineView;

	NSTableColumn stateColumn;
	NSTableColumn fromColumn;
	NSTableColumn subjColumn;
	NSTableColumn dateColumn;

	NSColor fromColor;
	NSColor dateColor;
	NSColor subjColor;
	NSColor rowColor;

	NSMutableDictionary subjDispInfo = new NSMutableDictionary();

	public void initialize(){
		// The column objects are kept in fields, so they stay reachable after
		// adjustTableColumnName changes an identifier or setTableColumn removes them from the
		// table.
		stateColumn = titleTable.tableColumnWithIdentifier("STATE");
		fromColumn = titleTable.tableColumnWithIdentifier("FROM");
		subjColumn = titleTable.tableColumnWithIdentifier("SUBJECT");
		dateColumn = titleTable.tableColumnWithIdentifier("DATE");
		// The given components are used when the key is missing or badly formed.
		fromColor = colorForKey("fromColor", 0.0f, 0.0f, 0.5f);
		dateColor = colorForKey("dateColor", 0.4f, 0.4f, 0.4f);
		subjColor = colorForKey("subjColor", 0.0f, 0.0f, 0.0f);
		rowColor = colorForKey("rowColor", 0.93f, 0.95f, 1.0f);
		NSDictionary dict = NSUserDefaults.standardUserDefaults().dictionaryForKey("subjDispInfo");
		if(dict != null)
			subjDispInfo.addEntriesFromDictionary(dict);
	}

	// a colour kept in the defaults as "red green blue" (0 to 1)
	private NSColor colorForKey(String key, float r, float g, float b){
		String str = NSUserDefaults.standardUserDefaults().stringForKey(key);
		if(str != null){
			StringTokenizer st = new StringTokenizer(str);
			// Only exactly three tokens replace the defaults, e.g. "0.2 0.4 0.6". Other counts
			// keep the defaults, and a token that is not a number makes parseFloat throw
			// NumberFormatException.
			if(st.countTokens() == 3){
				r = Float.parseFloat(st.nextToken());
				g = Float.parseFloat(st.nextToken());
				b = Float.parseFloat(st.nextToken());
			}
		}
		return NSColor.colorWithCalibratedRGB(r, g, b, 1.0f);
	}

	public NSColor getFromColor(){
		return fromColor;
	}

	public NSColor getDateColor(){
		return dateColor;
	}

	public NSColor getSubjColor(){
		return subjColor;
	}

	public NSColor getRowColor(){
		return rowColor;
	}

	public boolean shouldTrimSubj(String path){
		Object flag = (path == null) ? null : subjDispInfo.objectForKey(path);
		// The flag may be stored as a Boolean or as the string "YES". Any other value, an unknown
		// folder or a null path means the subject is not trimmed.
		return Boolean.TRUE.equals(flag) || "YES".equals(flag);
	}

	public void saveSubjDispInfo(){
		NSUserDefaults.standardUserDefaults().setObjectForKey(subjDispInfo, "subjDispInfo");
	}

	// the From column shows the receivers in the OutBox and Draft
	public void adjustTableColumnName(String path){
		String identifier = "FROM";
		if(MailUtil.isInOutBox(path) || MailUtil.isInDraftBox(path))
			identifier = "TO";
		// Only an actual switch renames the header and reloads, so moving between two folders of
		// the same kind costs nothing.
		if(!identifier.equals(fromColumn.identifier())){
			fromColumn.setIdentifier(identifier);
			fromColumn.headerCell().setStringValue(NSBundle.localizedString(identifier.equals("TO") ? "To" : "From"));
			titleTable.reloadData();
		}
	}

	// one-line mode shows every column, two-line mode the state and the from column holding all
	public void setTableColumn(int lineMode){
		NSTableColumn [] columns = {stateColumn, fromColumn, subjColumn, dateColumn};
		// All four columns are removed first so they are re-added in a fixed order. Mode
		// ONELINE_MODE adds all four, and any other mode adds only the state and from columns.
		for(int i=0; i<columns.length; i++)
			titleTable.removeTableColumn(columns[i]);
		int num = (lineMode == TitleControl.ONELINE_MODE) ? 4 : 2;
		for(int i=0; i<num; i++)
			titleTable.addTableColumn(columns[i]);
		titleTable.reloadData();
	}

	public void saveFolderExpansion(){
		NSMutableArray paths = new NSMutableArray();
		Vector items = FolderDB.getInstance().getItems();
		for(int i=0; i<items.size(); i++){
			FolderData fd = (FolderData)items.elementAt(i);
			// items includes the special folders and the separator, so their paths are saved too
			// when they are expanded.
			if(outLineView.isItemExpanded(fd))
				paths.addObject(fd.getPath());
		}
		// The paths are stored as strings; FolderDB.getItems(NSArray) can turn them back into
		// items, skipping folders that no longer exist.
		NSUserDefaults.standardUserDefaults().setObjectForKey(paths, "expandedFolders");
	}
}
