/*
 * Checks the address book model directly, with no window: AddressDB, AddressDataSource,
 * GroupEntry, AddressEntry and DistRule. book() starts from a database built the way the program
 * starts and replaces its entries with alice, bob and the Work group team, so each test works on a
 * known set. ruleFileOutput writes the rule file through fileOutMovingInfo and reads it back with
 * CommControl.readMovingInfo. groupsReload saves address.dat and loads a second database from it
 * to check that rules, group members and the person flag come back.
 */
import static org.junit.jupiter.api.Assertions.*;

import com.apple.cocoa.foundation.NSArray;
import com.apple.cocoa.foundation.NSMutableArray;
import com.apple.cocoa.foundation.NSMutableDictionary;

import java.lang.reflect.Constructor;
import java.util.HashSet;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** The rules the address book rests on: category filtering, groups and the person flag, the rule file, reload. */
class AddressRulesTest {
	/**
	 * JUnit makes a new instance for each test method by default, so these entries and the group
	 * start fresh in every test; team gets its category only in book().
	 */
	AddressEntry alice = new AddressEntry("Work", "Alice", "alice@example.com");
	AddressEntry bob = new AddressEntry("Home", "Bob", "bob@example.com");
	GroupEntry team = new GroupEntry("Team");

	/** A new AddressDB as a start makes it: read from address.dat. */
	static AddressDB load() throws Exception {
		TestApp.prepare();
		Constructor c = AddressDB.class.getDeclaredConstructor();
		// setAccessible lets the test call the no-argument constructor whatever its access.
		c.setAccessible(true);
		return (AddressDB) c.newInstance();
	}

	AddressDB book() throws Exception {
		AddressDB db = load();
		// Clearing drops whatever address.dat held, and the adding order below fixes the indexes:
		// alice 0, bob 1, team 2, which groupsReload checks after the reload.
		db.addressVect.clear();
		team.setCategory("Work");
		db.addEntry(alice);
		db.addEntry(bob);
		db.addEntry(team);
		return db;
	}

	/**
	 * The rule is built from a two-element array, the folder name and a dictionary of header
	 * names: "To" is always put as 0 and each key given as 1, so groupsReload can see From on and
	 * To off.
	 */
	static DistRule rule(String folder, String... onKeys) {
		NSMutableDictionary cond = new NSMutableDictionary();
		cond.setObjectForKey(Integer.valueOf(0), "To");
		for (String k : onKeys) cond.setObjectForKey(Integer.valueOf(1), k);
		return new DistRule(new NSArray(new Object[] {folder, cond}));
	}

	@Test
	void categoryFiltering() throws Exception {
		AddressDB db = book();
		assertEquals(new NSArray(new Object[] {"Work", "Home"}), db.getCategoryList());
		AddressDataSource ds = new AddressDataSource(null, db);
		ds.selectCategory("Work");
		// Work holds alice and team, so two rows; bob is in Home.
		assertEquals(2, ds.numberOfRowsInTableView(null));
		assertSame(team, ds.getGroupNamed("Team"));
		// A name that belongs to a plain entry, not a group, gives null.
		assertNull(ds.getGroupNamed("Alice"));
		ds.selectCategory(AddressDB.ALL_CATEGORY);
		assertSame(bob, ds.getEntryData(1));
		// With all categories there are three entries, indexes 0 to 2, so index 3 gives null.
		assertNull(ds.getEntryData(3));
	}

	@Test
	void groupMembershipAndPersonFlag() {
		team.addEntry(alice);
		assertEquals("Alice", alice.getPersonName());
		team.setPersonFlag(true);
		// The flag is set between the two additions, yet alice also reports Team afterwards, so
		// the flag covers members added before it.
		team.addEntry(bob);
		assertEquals("Team", alice.getPersonName());
		assertSame(team, bob.getPerson());
		team.removeNthEntry(0);
		// After index 0 is removed only bob remains, and index 5 is past the end; the test expects
		// the call to return without changing anything.
		team.removeNthEntry(5);
		assertNull(alice.getPerson());
		NSMutableArray members = new NSMutableArray();
		team.getEntriesWithCategory(null, members);
		assertEquals(new NSArray(bob), members);
		team.setPersonFlag(false);
		assertEquals("Bob", bob.getPersonName());
	}

	@Test
	void ruleFileOutput() throws Exception {
		AddressDB db = book();
		alice.setRule(rule("Friends", "From"));
		bob.setRule(rule("Work:Sub", "From", "Reply-To"));
		db.fileOutMovingInfo();
		HashSet lines = new HashSet();
		for (Object r : CommControl.readMovingInfo()) lines.add(String.join(",", (String[]) r));
		// Each condition key becomes one line of header, address and folder, so bob's two keys
		// give two lines. The set ignores line order, and the folder "Work:Sub" stays whole.
		assertEquals(new HashSet(java.util.Arrays.asList("From,alice@example.com,Friends",
			"From,bob@example.com,Work:Sub", "Reply-To,bob@example.com,Work:Sub")), lines);
	}

	@Test
	void groupsReload() throws Exception {
		AddressDB db = book();
		alice.setRule(rule("Friends", "From"));
		team.addEntry(alice);
		team.addEntry(bob);
		team.setPersonFlag(true);
		db.saveData();
		db = load();
		AddressEntry a = db.getEntryWtihAddress("alice@example.com");
		assertTrue(a.getRule().getCondition("From") && !a.getRule().getCondition("To"));
		assertEquals("Friends", a.getRule().getFolderName());
		GroupEntry g = a.getPerson();
		assertEquals("Team", g.getName());
		// The group's members come back in their saved order as the reloaded entries themselves,
		// found again by address.
		assertEquals(new NSArray(new Object[] {a, db.getEntryWtihAddress("bob@example.com")}), g.getEntries());
		assertSame(g, db.addressVect.elementAt(2));
	}
}
