/*
 * Holds one address-book record (category, family name, name, mail address, comment, an optional
 * DistRule and an optional GroupEntry) and converts it to and from other forms. An entry can be
 * built from empty defaults, from explicit strings, from an address string parsed by
 * InternetAddress, or from a positional NSMutableArray. writeData emits that same positional
 * layout, so the two must change together. getPersonName and getFolderName hand off to the linked
 * GroupEntry and DistRule when those are set.
 */
import com.apple.cocoa.foundation.NSArray;
import com.apple.cocoa.foundation.NSMutableArray;

import javax.mail.internet.InternetAddress;

// 
// アドレスデータを格納するためのクラス
// 
public class AddressEntry implements AddressDataInterface {
	// フィールドデータ
	String category;
	String familyName;
	String name;
	String mailAddress;
	String comment;
	/**
	 * Optional. When it is null, writeData emits only six elements and getFolderName returns null.
	 */
	DistRule rule;
	
	/**
	 * When non-null, getPersonName returns this GroupEntry's name instead of this entry's own
	 * name.
	 */
	GroupEntry person;
		
	AddressEntry() {
		category = "";
		familyName = "";
		name = "";
		mailAddress = "";
		comment = "";
		rule = null;
		person = null;
	}
	// 初期化
	AddressEntry( String _category, String _familyName, String _name, String _mailAddress ) {
		category = _category;
		familyName = _familyName;
		name = _name;
		mailAddress = _mailAddress;
		comment = "";
		// rule is not assigned in this constructor, so it keeps Java's default of null.
		person = null;
	}
	
	AddressEntry( String _category, String _name, String _mailAddress ) {
		category = _category;
		familyName = "";
		name = _name;
		mailAddress = _mailAddress;
		comment = "";
		person = null;
	}
	
	// アドレス情報からAddressEntryを生成
	AddressEntry( String addr ) {
		// If parsing throws, the exception is only printed and iadr stays null, so mailAddress and
		// name below both fall back to "".
		InternetAddress iadr = null;
		try {
			iadr = new InternetAddress( addr );
		}
		catch ( Exception e ) {
			System.out.println( e );
		}
		
		category = "";
		familyName = "";
		mailAddress = ( iadr != null ) ? iadr.getAddress() : null;
		if (mailAddress == null )
			mailAddress = "";
		// getPersonal yields null when the string had no display-name part, which is why the ""
		// fallback is needed.
		name = ( iadr != null ) ? iadr.getPersonal() : null;
		if ( name == null )
			name = "";
		comment = "";
		person = null;
	}
	
	// DataArrayからの変換
	AddressEntry( NSMutableArray data ) {
		// Layout read here: index 0 is a marker that writeData sets to 0 and is not read; indices
		// 1 to 5 are category, family name, name, mail address and comment; index 6 optionally
		// holds rule data.
		if ( data.count() < 6 )
			System.out.println( "address dta size error" );
		category = (String)data.objectAtIndex( 1 );
		familyName = (String)data.objectAtIndex( 2 );
		name = (String)data.objectAtIndex( 3 );
		mailAddress = (String)data.objectAtIndex( 4 );
		comment = (String)data.objectAtIndex( 5 );
		
		// Only a count of exactly seven builds a DistRule; any other count leaves rule null.
		if ( data.count() == 7 )
			rule = new DistRule( (NSArray)data.objectAtIndex( 6 ) );
		else
			rule = null;
	}
			
	public String getCategory() {
		return category;
	}
	
	public void setCategory( String str ) {
		category = str;
	}
	public String getMailAddress() {
		return mailAddress;
	}
	public void setMailAddress( String str ) {
		mailAddress = str;
	}
	public String getName() {
		return name;
	}
	public void setName( String str ) {
		name = str;
	}

	public String getPersonName() {
		if( person == null )
			return name;
		else
			return person.getName();
	}

	public String getComment() {
		return comment;
	}
	public void setComment( String _comment ) {
		comment = _comment;
	}
	
	/**
	 * The name is used as the personal part; if construction throws, null is returned, so callers
	 * must check for it.
	 */
	public InternetAddress getInternetAddress() {
		InternetAddress iap = null;
		
		try {
			iap = new InternetAddress( mailAddress, name );
		}
		catch ( Exception e ) {
			return null;
		}

		return iap;
	}
	
	public void setRule( DistRule _rule ) {
		rule = _rule;
	}
	
	public DistRule getRule() {
		return rule;
	}

	/**
	 * Returns null when there is no rule; otherwise it returns the rule's folder name passed
	 * through GFileUtility.swapPathSeparator with ":" and "/".
	 */
	public String getFolderName() {
		if( rule == null )
			return null;
		return GFileUtility.swapPathSeparator( ":", "/", rule.getFolderName() );
	}
	
	/**
	 * Appends one nested array whose order matches the NSMutableArray constructor. Every String
	 * field must be non-null, since new String(null) throws NullPointerException.
	 */
	public void writeData( NSMutableArray dataArray ) {
		NSMutableArray dat = new NSMutableArray();
		dat.addObject( new Integer( AddressDB.ADDRESS ) );
		dat.addObject( new String( category ) );
		dat.addObject( new String( familyName ) );
		dat.addObject( new String( name ) );
		dat.addObject( new String( mailAddress ) );
		dat.addObject( new String( comment ) );
		if ( rule != null )
			dat.addObject( rule.getDataArray() );
			
		dataArray.addObject( dat );
	}
	
	/**
	 * This overloads equals with a String parameter rather than overriding Object.equals. It
	 * compares only the mail address, case-sensitively, and returns false when either side is
	 * null.
	 */
	public boolean equals( String _mail ) {
		if( mailAddress == null ) 
			return false;
		if( _mail == null )
			return false;
			
		return mailAddress.equals( _mail );
	}

	public void printData() {
		System.out.println( category + " : " + familyName + " : " + name + " : " + mailAddress );
	}
	
	public void getEntriesWithCategory( String selectedCategory, NSMutableArray addresslist ) {
		System.out.println( "should not be called" );
	}
	
	/**
	 * For example, name N and address M give "N<M>", with no space before the bracket.
	 */
	public String getString() {
		return getName() + "<" + getMailAddress() + ">";
	}
	
	public GroupEntry getPerson() {
		return person;
	}
	
	public void setPerson( GroupEntry _person ) {
		person = _person;
	}
}
