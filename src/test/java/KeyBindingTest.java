/*
 * Checks key bindings end to end and as data. start() stores two bindings in the saved defaults
 * before launch; editBindingAndRunIt expects them in the key table, presses keys in the main
 * window to move the title selection, rebinds one in the key window and checks both the table and
 * the saved defaults. keyStringsAndDictionary builds KeyMethod objects and the lookup dictionary
 * of KeySetControl without any window, and round-trips a binding through writeData.
 */
import com.apple.cocoa.application.NSEvent;
import com.apple.cocoa.application.NSTableView;
import com.apple.cocoa.application.NSWindow;
import com.apple.cocoa.foundation.NSMutableArray;
import com.apple.cocoa.foundation.NSMutableDictionary;

import java.io.File;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** Key bindings: kept bindings come back, one is edited in the key window, keys run commands in the main window. */
class KeyBindingTest {
	@BeforeAll
	static void start() throws Exception {
		// Each binding array holds the command name, the key, a modifier flags integer and one
		// more integer; the flags of the second show in the table as Control.
		SettingTest.defaults("<key>keyBinding</key><array><array><string>prevMail</string><string>k</string><integer>0</integer><integer>1</integer></array>"
				+ "<array><string>nextMail</string><string>n</string><integer>262144</integer><integer>1</integer></array></array>");
		File in = new File(TestApp.prepare(), "Mail/InBox");
		Mails.write(in, "1.mail", "Alice <alice@example.com>", "One", 1, "1@x", "");
		Mails.write(in, "2.mail", "Bob <bob@example.com>", "Two", 2, "2@x", "");
		Mails.write(in, "3.mail", "Carol <carol@example.com>", "Three", 3, "3@x", "");
		SettingTest.launch();
	}

	@Test
	void editBindingAndRunIt() throws Exception {
		assertEquals("  Previous mail | 'k'\n  Next mail | 'n'+ Control\n", TestApp.run("show keySetTable"));
		NSTableView titles = (NSTableView) TestApp.get("titleTable");
		TestApp.run("select outLineView 3");
		TestApp.run("wait 1");
		TestApp.run("select titleTable 0");
		// Control-n runs nextMail, so the selection moves from row 0 to 1, and k then runs
		// prevMail back to 0.
		TestApp.run("key mainWindow ctrl n");
		assertEquals(1, titles.selectedRow());
		TestApp.run("key mainWindow k");
		assertEquals(0, titles.selectedRow());

		TestApp.run("select keySetTable 1");
		TestApp.run("click editKeyButton");
		// Editing opens the key window as both key and main window.
		assertEquals("Key Setting visible key main\n", TestApp.run("show keySetWindow"));
		assertEquals("'Next mail'\n", TestApp.run("show methodNameText"));
		// Pressing the new combination in the key window rebinds the chosen command and closes the
		// window; the table shows Option and the saved defaults hold j with new flags.
		TestApp.run("key keySetWindow alt j");
		assertFalse(((NSWindow) TestApp.get("keySetWindow")).isVisible());
		assertTrue(TestApp.run("show keySetTable").contains("Next mail | 'j'+ Option"));
		assertTrue(SettingTest.saved().matches("(?s).*<string>nextMail</string>\\s*<string>j</string>\\s*<integer>524288<.*"));

		TestApp.run("key mainWindow ctrl n");
		// The old combination no longer runs anything, so the row stays 0; the new one moves to
		// row 1.
		assertEquals(0, titles.selectedRow());
		TestApp.run("key mainWindow alt j");
		assertEquals(1, titles.selectedRow());

		TestApp.run("key mainWindow right");
		// Right arrow moves keyboard focus to the title table, and left arrow moves it back to the
		// outline.
		assertSame(titles, ((NSWindow) TestApp.get("mainWindow")).firstResponder());
		TestApp.run("key mainWindow left");
		assertSame(TestApp.get("outLineView"), ((NSWindow) TestApp.get("mainWindow")).firstResponder());
	}

	// the binding dictionary maps key + modifier flags to the command; same key, other flags: other command
	@Test
	void keyStringsAndDictionary() {
		// Both methods use the key n and differ only in flags, so they need separate entries in
		// the dictionary.
		KeyMethod line = new KeyMethod("nextLine", "n", 0), mail = new KeyMethod("nextMail", "n", NSEvent.ControlKeyMask);
		NSMutableArray methods = new NSMutableArray();
		methods.addObject(line);
		methods.addObject(mail);
		NSMutableDictionary dict = new KeySetControl().getMethodDict(methods);
		assertEquals("nextLine", dict.objectForKey(KeyMethod.getKeyString(new KeyMethod("x", "n", 0))));
		// A key string is the key followed by the flags number, so Control-n and plain n map to
		// different commands. The lookup with a method named "x" shows the method name plays no
		// part in the key string.
		assertEquals("nextMail", dict.objectForKey("n" + NSEvent.ControlKeyMask));
		NSMutableArray saved = new NSMutableArray();
		mail.writeData(saved);
		// writeData appends one array to saved, and the constructor rebuilds a binding from it
		// that equals mail but not line.
		KeyMethod back = new KeyMethod((NSMutableArray) saved.objectAtIndex(0));
		assertTrue(back.equals(mail) && !back.equals(line));
		assertEquals("nextMail", back.getMethodName());
	}
}
