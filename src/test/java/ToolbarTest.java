import com.apple.cocoa.application.NSMenuItem;

import java.io.File;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** Toolbar and menus: items enabled by the title selection, the compose drawer and the Post state; customize. */
class ToolbarTest {
	@BeforeAll
	static void start() {
		File in = new File(TestApp.prepare(), "Mail/InBox");
		Mails.write(in, "1.mail", "Alice <alice@example.com>", "One", 1, "1@x", "");
		Mails.write(in, "2.mail", "Bob <bob@example.com>", "Two", 2, "2@x", "");
		SettingTest.launch();
	}

	static boolean enabled(String id) {
		String bar = TestApp.run("show mainWindow.toolbar");
		assertTrue(bar.contains(id + " "), bar);
		return bar.contains(id + " \"" + bar.split(id + " \"")[1].split("\"")[0] + "\" enabled");
	}

	@Test
	void validationFollowsState() {
		// nothing selected: reply, magic hat and the selection menus are off
		assertFalse(enabled("toolReplyMail") || enabled("magicHat"));
		assertTrue(enabled("toolNewMail") && enabled("toolPost"));
		for (String item : new String[] {"Reply", "Reply All", "Register Address", "Need to Reply", "Magic Hat"})
			assertEquals("disabled\n", TestApp.run("menu " + item), item);
		assertFalse(((GMail) TestApp.get("gmail")).validateMenuItem((NSMenuItem) TestApp.get("New Mail (toolbar)"))); // tag 2002

		TestApp.run("select outLineView 3");
		TestApp.run("wait 1");
		TestApp.run("select titleTable 0");
		assertTrue(enabled("toolReplyMail") && enabled("magicHat"));
		TestApp.run("select titleTable 0 1");
		assertFalse(enabled("toolReplyMail"));
		assertTrue(enabled("magicHat"));

		// composing: new mail, reply, settings and address book wait for the drawer to close
		TestApp.run("select titleTable 0");
		TestApp.run("menu New Mail");
		assertEquals("open\n", TestApp.run("show repDrawer"));
		assertFalse(enabled("toolNewMail") || enabled("toolReplyMail") || enabled("toolSetting") || enabled("addressBook"));
		assertEquals("disabled\n", TestApp.run("menu Preferences..."));
		TestApp.run("click repDiscardButton");
		assertTrue(enabled("toolNewMail") && enabled("toolReplyMail"));

		// Post off while CommControl works: the Post item and the menus tagged with it follow
		((ToolBarControl) TestApp.get("toolBarControl")).setEnabled("toolPost", false);
		assertFalse(enabled("toolPost"));
		assertEquals("disabled\n", TestApp.run("menu Post"));
		assertEquals("disabled\n", TestApp.run("menu Update Folders"));

		assertTrue(TestApp.run("menu Customize Toolbar...").contains("toolReplyAllMail"));
	}
}
