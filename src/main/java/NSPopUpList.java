/**
 * Holds no state and defines only an empty package-private constructor.
 */
public class NSPopUpList {

	NSPopUpList(){
		
	}
	
	
}
