/*
 * Lets a table data source pull a category's entries into a caller's array.
 */
import com.apple.cocoa.foundation.NSMutableArray;

public interface AddressDataInterface {
    void getEntriesWithCategory(String category,NSMutableArray list);
}
