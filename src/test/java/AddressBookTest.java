import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** The address book drawer as the MainMenu nib joins it. */
class AddressBookTest {
	@Test
	void addressBook() throws Exception {
		File root = new File(TestApp.prepare(), "Mail"), pref = new File(TestApp.home, "Pref");
		Mails.write(new File(root, "InBox"), "1.ygm", "Alice <alice@example.com>", "Hello", 2, "a@x", "");
		new File(root, "Friends").mkdirs();
		TestApp.launch();
		Mails.waitFor("outLineView", "InBox (1/1)");
		TestApp.run("click addressDrawerButton");
		Mails.choose("outLineView", "InBox");
		Mails.choose("titleTable", "Hello");
		TestApp.run("menu Register Address");
		assertTrue(TestApp.run("show addressTable").contains("Alice | alice@example.com"));
		TestApp.run("click newAddressButton");
		assertTrue(TestApp.run("menu Register Address").contains("already registered"));
		assertEquals("Alice\n", TestApp.run("show nameText"));
		// a rule From -> Friends: Set writes the files and offers to move the shown mail
		TestApp.run("type categoryNameText Friends");
		TestApp.run("click fromButton");
		TestApp.run("choose folderMenu Friends");
		TestApp.run("click addressSetButton");
		TestApp.run("click confirmCancelButton");
		assertTrue(TestApp.run("click addressSetButton").contains("sheet: Move"));
		TestApp.run("click okButton");
		assertEquals(1, new File(root, "Friends").list().length);
		assertEquals("[From]\nalice@example.com,Friends\n", new String(Files.readAllBytes(new File(pref, "Moving_Info.txt").toPath())));
		assertTrue(new String(Files.readAllBytes(new File(pref, "address.dat").toPath())).contains("Friends"));
		assertTrue(TestApp.run("show categoryListView").contains("Friends"));
		// a group in Friends: members added in add mode, the person flag, send mail to the group
		TestApp.run("select categoryListView 1");
		TestApp.run("click newGroupButton");
		TestApp.run("type nameText Team");
		TestApp.run("click addressSetButton");
		TestApp.run("click addAddressButton");
		assertEquals("", TestApp.run("select addressTable"));
		// in add mode the group stays while another category is chosen; a group clicked is not added
		TestApp.run("select categoryListView 0");
		TestApp.run("select addressTable " + Mails.row("addressTable", "Team"));
		assertEquals("", TestApp.run("select addressTable " + Mails.row("addressTable", "Alice")));
		TestApp.run("select categoryListView 1");
		TestApp.run("click addAddressButton");
		assertEquals("  Alice | alice@example.com\n", TestApp.run("show addressListView"));
		TestApp.run("click personButton");
		TestApp.run("select addressTable 1");
		TestApp.run("click sendMailButton");
		assertTrue(TestApp.run("show toTable").contains("Alice<alice@example.com>"));
		TestApp.run("select addressTable 0");
		assertTrue(TestApp.run("show personNameText").contains(":Team"));
		// delete down to none
		for (int i = 0; i < 3; i++)
			TestApp.run("click deleteEntryButton");
		assertEquals("", TestApp.run("show addressTable"));
		assertFalse(new String(Files.readAllBytes(new File(pref, "address.dat").toPath())).contains("<string>"));
	}
}
