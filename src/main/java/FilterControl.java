/*
 * Builds the sender list of the filter table from one folder's mails and passes the chosen sender,
 * or null, to TitleControl. updateWithPath sorts the titles by From text, keeps one row per
 * distinct address, and reselects the sender text chosen before if it is still listed. senders and
 * addresses are parallel lists: row i shows senders[i], and its address is addresses[i].
 */
import com.apple.cocoa.application.NSTableColumn;
import com.apple.cocoa.application.NSTableView;
import com.apple.cocoa.foundation.NSNotification;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

// the address filter pane: the senders of the chosen folder's mails
public class FilterControl {
	NSTableView filterTable;
	TitleControl titleControl;

	Vector senders = new Vector();
	Vector addresses = new Vector();
	boolean addressFilterFlag = false;
	/**
	 * This is true only while selectRow changes the table itself, so tableViewSelectionDidChange
	 * skips its call; selectRow then calls filterSelected once at the end.
	 */
	boolean selectingFlag = false;

	public void setTitleControl(TitleControl _titleControl){
		titleControl = _titleControl;
	}

	public NSTableView getFilterTable(){
		return filterTable;
	}

	public void setAddressFilterFlag(boolean flag){
		addressFilterFlag = flag;
	}

	public void clear(){
		senders.removeAllElements();
		addresses.removeAllElements();
		selectRow(-1);
	}

	public void updateWithPath(String path){
		String selected = null;
		int row = filterTable.selectedRow();
		if(row >= 0 && row < senders.size())
			selected = (String)senders.elementAt(row);
		ArrayList titles = new ArrayList();
		MailDB.getInstance().getMailTitles(path, titles);
		Collections.sort(titles, new Comparator(){
			public int compare(Object t1, Object t2){
				return ((TitleData)t1).getFrom().compareToIgnoreCase(((TitleData)t2).getFrom());
			}
		});
		senders.removeAllElements();
		addresses.removeAllElements();
		for(int i=0; i<titles.size(); i++){
			TitleData title = (TitleData)titles.get(i);
			String adr = title.getFromAddress();
			// For a repeated address, only the title that sorts first, case-insensitively by From
			// text, gives the row's display text; titles without an address get no row.
			if(adr != null && !addresses.contains(adr)){
				addresses.addElement(adr);
				senders.addElement(title.getFrom());
			}
		}
		// indexOf(null) or a sender no longer listed gives -1, which deselects; e.g. with nothing
		// chosen before, the new list starts unselected.
		selectRow(senders.indexOf(selected));
	}

	// picks the sender of the given mail
	public void selectFilter(TitleData title){
		int row = addresses.indexOf(title.getFromAddress());
		if(row != -1)
			selectRow(row);
	}

	private void selectRow(int row){
		selectingFlag = true;
		filterTable.reloadData();
		if(row == -1)
			filterTable.deselectAll(this);
		else
			filterTable.selectRow(row, false);
		selectingFlag = false;
		filterSelected(null);
	}

	// the chosen sender while the address filter is on, else null
	public String getSelectedFilter(){
		int row = filterTable.selectedRow();
		// The range check also covers a selected row left over from a longer list.
		if(!addressFilterFlag || row < 0 || row >= senders.size())
			return null;
		return (String)senders.elementAt(row);
	}

	public void filterSelected(Object sender){
		titleControl.filterSelected(getSelectedFilter());
	}

	public void tableViewSelectionDidChange(NSNotification notification){
		if(!selectingFlag)
			filterSelected(null);
	}

	public int numberOfRowsInTableView(NSTableView table){
		return senders.size();
	}

	public Object tableViewObjectValueForLocation(NSTableView table, NSTableColumn column, int row){
		return senders.elementAt(row);
	}
}
