import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.*;

/** J1 start and quit through the MainMenu nib; the window controllers load their own nibs. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class StartTest {
	@BeforeAll
	static void start() throws Exception {
		File inbox = new File(TestApp.prepare(), "Mail/InBox");
		inbox.mkdirs();
		Files.writeString(new File(inbox, "m1.ygm").toPath(), "From: Alice <alice@example.com>\nSubject: Hello\n"
			+ "Date: Mon, 1 Jan 2024 10:00:00 +0000\n\nHi.\n<!-- Real Mail Headers -->\nMessage-ID: <m1@example.com>\n");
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
	void windowControllersLoadTheirNibs() {
		TestApp.run("menu Graph View");
		assertTrue(TestApp.run("show graphWindow").contains("key main"));
		assertTrue(TestApp.get("graphWindow.windowController.graphView") instanceof MyGraphView);
		TestApp.run("select keySetTable 0");
		TestApp.run("click editKeyButton");
		assertEquals("'Next page'\n", TestApp.run("show methodNameText"));
		TestApp.run("key keySetWindow ctrl j");
		assertTrue(TestApp.run("show keySetTable").startsWith("> Next page | 'j'+ Control"));
	}

	@Test
	@Order(3)
	void quitWritesTheDefaults() throws Exception {
		TestApp.run("quit");
		String defaults = Files.readString(new File(TestApp.prepare(), "Library/Preferences/GMail.plist").toPath());
		assertTrue(defaults.contains("NSWindow Frame GMail_Main") && defaults.contains("expandedFolders"), defaults);
	}
}
