/*
 * Table data source for a list of InternetAddress entries. Strings are parsed into InternetAddress
 * on the way in, and stringValue joins the list into one comma-separated value. The table shows
 * each row as personal<address>, or as the bare address when there is no personal part. Drops are
 * refused, and edits replace the row's address in place.
 */
import com.apple.cocoa.application.NSDraggingInfo;
import com.apple.cocoa.application.NSPasteboard;
import com.apple.cocoa.application.NSTableColumn;
import com.apple.cocoa.application.NSTableView;
import com.apple.cocoa.foundation.NSArray;

import java.util.Vector;

import javax.mail.internet.InternetAddress;

	public class MailAddressDataSource implements NSTableView.DataSource{
		Vector addresslist;

		MailAddressDataSource(){
			addresslist = new Vector();
		}

		public void clear(){
			addresslist.removeAllElements();
		}

		public void addAddress(String adr){
			InternetAddress iadr=null;
			try{
				iadr = new InternetAddress(adr);
			} catch(Exception e){
				System.out.println(e);
			}
			// A string that fails to parse leaves iadr null, so the overload below ignores it.
			addAddress(iadr);
		}		

		public void addAddress(InternetAddress adr){
			if(adr == null)
				return;
			for(int i=0; i<addresslist.size(); i++){
				InternetAddress iadr = (InternetAddress)addresslist.elementAt(i);
				// Only getAddress is compared, so "A <x@y>" and "x@y" count as the same entry and
				// the first one added is kept.
				if(iadr.getAddress().equals(adr.getAddress()))
					return;
			}
			addresslist.addElement(adr);
		}

		public InternetAddress getAddressData(int index){
			// An index past the end gives null rather than an exception.
			if(index >= addresslist.size())
				return null;
			return (InternetAddress)addresslist.elementAt(index);
		}
		
		public void deleteAdressData(int index){
			if(index >= addresslist.size())
				return;
			addresslist.removeElementAt(index);
		}

		public String stringValue(){
			String ret="";
			for(int i=0; i<addresslist.size(); i++){
				InternetAddress adr = (InternetAddress)addresslist.elementAt(i);
				ret += adr.toString() + ",";
			}
			// Removes the trailing comma, e.g. two entries give "a@x,b@y"; an empty list gives an
			// empty string.
			if(ret.endsWith(","))
				ret = ret.substring(0, ret.length()-1);
			return ret;
		}

		public int numberOfRowsInTableView(NSTableView table){
			return addresslist.size();
		}

		public boolean tableViewAcceptDrop(NSTableView table, NSDraggingInfo info, int row, int operation){
			return false;
		}

		public void tableViewSetObjectValueForLocation(NSTableView table, Object obj, NSTableColumn column, int row){
			InternetAddress adr=null;
			try{
				adr = new InternetAddress(obj.toString());
			} catch(Exception e){
				System.out.println(e);
			}
			// An edit that fails to parse leaves the row unchanged.
			if(adr != null)
				addresslist.setElementAt(adr, row);
		}

		public Object tableViewObjectValueForLocation(NSTableView table, NSTableColumn column, int row){
			if(row<0)
				return "";
			String str = column.identifier().toString();
			
			InternetAddress adr = (InternetAddress)addresslist.elementAt(row);
			// The KIND column always shows "K"; any other column shows the address.
			if(str.equals("KIND")){
				return "K";
			} else{
				String personal = adr.getPersonal();
				if(personal != null)
					return adr.getPersonal() + "<" + adr.getAddress() + ">";
				else
					return adr.getAddress();
			}
		}

		public int tableViewValidateDrop(NSTableView talbe, NSDraggingInfo info, int row, int operation){
			return 0;
		}

		public boolean tableViewWriteRowsToPasteboard(NSTableView table, NSArray rows, NSPasteboard board){
			return true;
		}
		public void tableViewSortDescriptorsDidChange(NSTableView tableView, NSArray oldDescriptors){
		}
	}
