/*
 * Browses the standard mail set in one launched program: folder counts, mail display, thread and
 * line modes, and the sender filter. start() waits until the outline shows InBox with its counts,
 * so later steps never see a folder that is still loading. The tests run in @Order sequence and
 * share the window, so each starts by choosing InBox again and each turns off the modes and
 * toggles it switched on.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Browsing folders, reading mails, thread and line modes, the address filter. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class FolderTest {
	/**
	 * The InBox folder on disk, used to check the folder the program leaves when it opens a
	 * multipart mail.
	 */
	static File in;

	@BeforeAll
	static void start() {
		in = new File(Mails.standardSet(), "InBox");
		TestApp.launch();
		Mails.waitFor("outLineView", "InBox (3/6)");
	}

	@Test
	@Order(1)
	void browseFolders() {
		String outline = TestApp.run("show outLineView");
		for (String s : new String[] {"Unread (3)", "Need to reply (1)", "---", "InBox (3/6)", "Sent (0/0)", "Work (0/1)"})
			assertTrue(outline.contains(s), s);
		Mails.choose("outLineView", "InBox");
		String titles = TestApp.run("show titleTable");
		// Each title row shows its status marks before the sender's name.
		assertTrue(titles.contains("*@ | Erin") && titles.contains("! | Carol") && titles.contains("R | Alice"), titles);
		// The checks cover the row order the program gives: Photo above News and Lunch above
		// Hello.
		assertTrue(titles.indexOf("Photo") < titles.indexOf("News") && titles.indexOf("Lunch") < titles.indexOf("| Hello |"), titles);
		Mails.choose("outLineView", "Unread");
		titles = TestApp.run("show titleTable");
		// The Unread view lists only unread mails, so the read Lunch is absent.
		assertTrue(titles.contains("Photo") && titles.contains("News") && !titles.contains("Lunch"), titles);
	}

	@Test
	@Order(2)
	void readMail() {
		Mails.choose("outLineView", "InBox");
		Mails.choose("titleTable", "Photo");
		String text = TestApp.run("show mailTextView");
		// U+FFFC, the object replacement character, marks the inline attachment, whose name the
		// popup menu lists.
		assertTrue(text.contains("Body of Photo") && text.contains("\ufffc"), text);
		assertTrue(TestApp.run("show myPopUpMenu").contains("pic.gif"));
		Mails.choose("titleTable", "| Hello |");
		// Opening Hello leaves an a6.mpart folder holding a6.mail.
		assertTrue(new File(in, "a6.mpart/a6.mail").exists());
		assertFalse(TestApp.run("show mailTextView").contains("Message-ID"));
		TestApp.run("click headerBtn");
		// Turning headers on shows Message-ID; the second click turns them off again for the later
		// steps.
		assertTrue(Mails.waitFor("mailTextView", "Message-ID: <a1@x>").contains("Body of Hello"));
		TestApp.run("click headerBtn");
		Mails.choose("titleTable", "News");
		assertTrue(TestApp.run("show mailTextView").contains("<b>news</b>"));
		TestApp.run("click htmlBtn");
		Mails.waitFor("mailTextView", "Big news");
		TestApp.run("click htmlBtn");
		Mails.choose("titleTable", "| Re: Hello");
		// From Re: Hello, next reaches Re: Re: Hello, and two steps back reach Hello, shown from
		// its From line.
		TestApp.run("click nextButton");
		Mails.waitFor("mailTextView", "Body of Re: Re: Hello");
		TestApp.run("click prevButton");
		TestApp.run("click prevButton");
		assertTrue(Mails.waitFor("mailTextView", "Body of Hello").startsWith("From: Alice"));
	}

	@Test
	@Order(3)
	void threadAndLineModes() {
		Mails.choose("outLineView", "InBox");
		TestApp.run("click mthButton");
		String titles = TestApp.run("show titleTable");
		// Thread mode puts each reply under its parent with one dash for each level: Hello, -Re:
		// Hello, --Re: Re: Hello on consecutive rows.
		assertTrue(titles.matches("(?s).*\\| Hello \\|[^\n]*\n[^\n]*\\| -Re: Hello \\|[^\n]*\n[^\n]*\\| --Re: Re: Hello.*"), titles);
		TestApp.run("click onethButton");
		titles = TestApp.run("show titleTable");
		// In this mode replies are shown at one level only, so the deeper reply gets a single dash
		// and no row has two.
		assertTrue(titles.contains("| -Re: Re: Hello") && !titles.contains("--"), titles);
		TestApp.run("click nothButton");
		TestApp.run("click twolineButton");
		String line = TestApp.run("show titleTable").split("\n")[0];
		// In two-line mode the first row has exactly one " | " separator and still carries both
		// sender and subject.
		assertEquals(1, line.split(" \\| ").length - 1, line);
		assertTrue(line.contains("Erin") && line.contains("Photo"), line);
		TestApp.run("click onelineButton");
		assertTrue(TestApp.run("show titleTable").contains("| Photo |"));
	}

	@Test
	@Order(4)
	void addressFilter() {
		Mails.choose("outLineView", "InBox");
		TestApp.run("click addressFilterButton");
		String senders = TestApp.run("show filterTable");
		assertTrue(senders.contains("Alice <alice@example.com>") && senders.contains("Erin"), senders);
		Mails.choose("titleTable", "Re: Re: Hello");
		// Opening the filter from a selected mail marks its sender with "> " and limits the titles
		// to that sender's mails.
		TestApp.run("click openRButton");
		assertTrue(TestApp.run("show filterTable").contains("> Alice"));
		String titles = TestApp.run("show titleTable");
		assertTrue(titles.contains("| Hello |") && titles.contains("Re: Re: Hello") && !titles.contains("Lunch"), titles);
		Mails.choose("filterTable", "Carol");
		// Choosing Carol leaves a single row.
		assertEquals(1, TestApp.run("show titleTable").trim().split("\n").length);
		TestApp.run("click addressFilterButton");
		// Clicking the filter button again ends filtering, and other senders' mails such as Photo
		// return.
		assertTrue(TestApp.run("show titleTable").contains("Photo"));
	}
}
