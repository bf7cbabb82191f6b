/*
 * Checks start and quit through the MainMenu nib. start writes one InBox mail and serialized
 * special-folder and folder data that know only InBox. It then adds a Later folder with a
 * need-to-reply mail and launches. @Order runs the checks as: the main window, the Later folder
 * found and counted, the graph and key-set windows, and last the quit that writes the defaults.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.jupiter.api.*;

/** Start and quit through the MainMenu nib; the window controllers load their own nibs; a folder made since the last start. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class StartTest {
	@BeforeAll
	static void start() throws Exception {
		File inbox = new File(TestApp.prepare(), "Mail/InBox");
		inbox.mkdirs();
		Files.writeString(new File(inbox, "m1.ygm").toPath(), "From: Alice <alice@example.com>\nSubject: Hello\n"
			+ "Date: Mon, 1 Jan 2024 10:00:00 +0000\n\nHi.\n<!-- Real Mail Headers -->\nMessage-ID: <m1@example.com>\n");
		// what the last start saved knew only the InBox
		Vector folders = new Vector();
		folders.add(inbox.getPath());
		Vector specs = new Vector(), dirs = new Vector();
		specs.add(new SpecFolderInfo(SpecInfoControl.UNREAD_STR, folders));
		// Unread and Need to reply each list the InBox; the clone gives the second its own Vector.
		specs.add(new SpecFolderInfo(SpecInfoControl.NEED_TO_REPLY_STR, (Vector) folders.clone()));
		dirs.add(new DirData(inbox.getPath()));
		File pref = new File(TestApp.prepare(), "Pref/GMail_RAlias");
		pref.mkdirs();
		// specInfo.dat goes in Pref, and GMail_Data.arch in Pref/GMail_RAlias.
		new ObjectOutputStream(new FileOutputStream(new File(pref.getParentFile(), "specInfo.dat"))).writeObject(specs);
		new ObjectOutputStream(new FileOutputStream(new File(pref, "GMail_Data.arch"))).writeObject(dirs);
		// l1.nr.ygm is both unread (.ygm) and need-to-reply (.nr). With m1.ygm it gives Unread (2)
		// and Need to reply (1).
		Mails.write(new File(inbox.getParentFile(), "Later"), "l1.nr.ygm", "Bob <bob@example.com>", "Since", 2, "l1@x", "");
		TestApp.launch();
		TestApp.run("wait 1");
	}

	@Test
	@Order(1)
	void mainWindowIsSetUp() {
		assertEquals("GMail visible key main\n", TestApp.run("show mainWindow"));
		String toolbar = TestApp.run("show mainWindow.toolbar");
		assertTrue(toolbar.contains("toolNewMail") && toolbar.contains("toolPost") && toolbar.contains("magicHat"), toolbar);
		String folders = TestApp.run("show outLineView");
		assertTrue(folders.contains("InBox") && folders.contains("Draft") && folders.startsWith("> "), folders);
		assertTrue(TestApp.run("show titleTable").contains("Hello"));
	}

	@Test
	@Order(2)
	void folderMadeSinceTheLastStart() {
		// waitFor returns the outline text, so the counts below are read from the same snapshot.
		String folders = Mails.waitFor("outLineView", "Later (1/1)");
		assertTrue(folders.contains("Unread (2)") && folders.contains("Need to reply (1)"), folders);
		Mails.choose("outLineView", "Need to reply");
		assertTrue(TestApp.run("show titleTable").contains("Since"));
	}

	@Test
	@Order(3)
	void windowControllersLoadTheirNibs() {
		TestApp.run("menu Graph View");
		assertTrue(TestApp.run("show graphWindow").contains("key main"));
		assertTrue(TestApp.get("graphWindow.windowController.graphView") instanceof MyGraphView);
		TestApp.run("select keySetTable 0");
		TestApp.run("click editKeyButton");
		assertEquals("'Next page'\n", TestApp.run("show methodNameText"));
		// Pressing ctrl-j in the key-set window binds the key to the selected row, and the table
		// then shows it as 'j'+ Control.
		TestApp.run("key keySetWindow ctrl j");
		assertTrue(TestApp.run("show keySetTable").startsWith("> Next page | 'j'+ Control"));
	}

	@Test
	@Order(4)
	void quitWritesTheDefaults() throws Exception {
		TestApp.run("quit");
		String defaults = Files.readString(new File(TestApp.prepare(), "Library/Preferences/GMail.plist").toPath());
		// Quitting saves the main window frame and the expanded folders into the defaults file.
		assertTrue(defaults.contains("NSWindow Frame GMail_Main") && defaults.contains("expandedFolders"), defaults);
	}
}
