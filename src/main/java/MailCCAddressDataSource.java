/*
 * Extends the address source with a second list, baddresslist, so that one table shows both lists.
 * Rows cover the inherited list first and then the second one. getAddressData, deleteAdressData
 * and the row count map a row index across that boundary, and rows from the second list are shown
 * wrapped as B:[...]. bstringValue joins the second list the way stringValue joins the first.
 * Edits made in the table are only printed.
 */
import com.apple.cocoa.application.NSDraggingInfo;
import com.apple.cocoa.application.NSTableColumn;
import com.apple.cocoa.application.NSTableView;

import java.util.Vector;

import javax.mail.internet.InternetAddress;

	public class MailCCAddressDataSource extends MailAddressDataSource{
		Vector baddresslist;

		MailCCAddressDataSource(){
			baddresslist = new Vector();
		}

		public void clear(){
			super.clear();
			baddresslist.removeAllElements();
		}

		public void addBAddress(String adr){
			InternetAddress iadr=null;
			try{
				iadr = new InternetAddress(adr);
			} catch(Exception e){
				System.out.println(e);
			}
			addBAddress(iadr);
		}
		
		public void addBAddress(InternetAddress adr){
			if(adr == null)
				return;
			for(int i=0; i<baddresslist.size(); i++){
				InternetAddress iadr = (InternetAddress)baddresslist.elementAt(i);
				// Duplicates are checked only within this list, so the same address can appear in
				// both lists.
				if(iadr.getAddress().equals(adr.getAddress()))
					return;
			}
			baddresslist.addElement(adr);
		}

		public InternetAddress getAddressData(int index){
			if(index >= addresslist.size()+baddresslist.size())
				return null;
			// Example: with 3 entries in the first list and 2 in the second, row 4 maps to element
			// 1 of the second list and row 5 gives null.
			if(index >= addresslist.size())
				return (InternetAddress)baddresslist.elementAt(index-addresslist.size());
			return (InternetAddress)addresslist.elementAt(index);
		}

		public void deleteAdressData(int index){
			if(index >= addresslist.size()+baddresslist.size())
				return;
			if(index >= addresslist.size())
				baddresslist.removeElementAt( index - addresslist.size() );
			else
				addresslist.removeElementAt(index);
		}
		
		public String bstringValue(){
			String ret="";
			for(int i=0; i<baddresslist.size(); i++){
				InternetAddress adr = (InternetAddress)baddresslist.elementAt(i);
				ret += adr.toString() + ",";
			}
			if(ret.endsWith(","))
				ret = ret.substring(0, ret.length()-1);
			return ret;
		}

		public int numberOfRowsInTableView(NSTableView table){
			return addresslist.size()+baddresslist.size();
		}

		public boolean tableViewAcceptDrop(NSTableView table, NSDraggingInfo info, int row, int operation){
			return false;
		}

		public void tableViewSetObjectValueForLocation(NSTableView table, Object obj, NSTableColumn column, int row){
			System.out.println(column.toString() + ", " + row + ", " + obj.toString());
		}

		public Object tableViewObjectValueForLocation(NSTableView table, NSTableColumn column, int row){
			if(row<0)
				return "";

			String str = column.identifier().toString();
			
			InternetAddress adr = getAddressData(row);
			if(str.equals("KIND")){
				return "K";
			} else{
				String ret="";
				String personal = adr.getPersonal();
				if(personal != null)
					ret += adr.getPersonal() + "<" + adr.getAddress() + ">";
				else
					ret = adr.getAddress();
				// The same boundary test as in getAddressData marks the rows that come from the
				// second list.
				if(row >= addresslist.size())
					ret = "B:[" + ret + "]";
				
				return ret;
			}
		}
	}
