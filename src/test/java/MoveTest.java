/*
 * Checks need-to-reply marks, the Unread and Need to reply special folders, moves by menu, drag
 * and Magic Hat, and the background folder check. All tests share one launched program with the
 * standard mail set plus a Keep folder. @Order sets the run order, backgroundCheck first, and each
 * later test sees the files and counts the earlier ones left.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Need-to-reply marks, special folders, moves (without the address-book rules), background checks. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MoveTest {
	/**
	 * Set once in start and shared by every test.
	 */
	static File root, in;

	@BeforeAll
	static void start() {
		root = Mails.standardSet();
		in = new File(root, "InBox");
		Mails.write(new File(root, "Keep"), "k1.ygm", "Gil <gil@example.com>", "Kept", 8, "k1@x", "");
		TestApp.launch();
		// The standard set puts six mails in InBox; a1.ygm, a5.html and a6.mpart/a6.ygm give the
		// 3.
		Mails.waitFor("outLineView", "InBox (3/6)");
	}

	@Test
	@Order(2)
	void needToReplyAndSpecialFolders() {
		Mails.choose("outLineView", "Keep");
		Mails.choose("titleTable", "Kept");
		TestApp.run("menu Need to Reply");
		// The mark renames k1.ygm to k1.nr.ygm, and marking again renames it back.
		assertTrue(new File(root, "Keep/k1.nr.ygm").exists());
		assertTrue(TestApp.run("show titleTable").contains("*! | Gil"));
		// Two marked mails: Kept and Lunch (a4.nr.mail).
		Mails.waitFor("outLineView", "Need to reply (2)");
		Mails.choose("outLineView", "Need to reply");
		String titles = TestApp.run("show titleTable");
		assertTrue(titles.contains("Kept") && titles.contains("Lunch") && !titles.contains("Photo"), titles);
		Mails.choose("titleTable", "Kept");
		TestApp.run("menu Need to Reply");
		assertTrue(new File(root, "Keep/k1.ygm").exists());
		Mails.waitFor("outLineView", "Need to reply (1)");
		Mails.choose("outLineView", "Unread");
		titles = TestApp.run("show titleTable");
		assertTrue(titles.contains("Kept") && titles.contains("Photo") && !titles.contains("Lunch"), titles);
	}

	@Test
	@Order(3)
	void moveMails() {
		Mails.choose("outLineView", "InBox");
		Mails.choose("titleTable", "News");
		TestApp.run("menu Work");
		assertTrue(new File(root, "Work/a5.html").exists() && !new File(in, "a5.html").exists());
		// The drag line takes a source row of the title table and a target row of the outline,
		// both looked up from the shown text.
		TestApp.run("drag titleTable " + Mails.row("titleTable", "Photo") + " outLineView " + Mails.row("outLineView", "Work"));
		// A .mpart mail moves as a whole folder, attachments included.
		assertTrue(new File(root, "Work/a6.mpart/pic.gif").exists() && !new File(in, "a6.mpart").exists());
		assertFalse(TestApp.run("show titleTable").contains("Photo"));
		// Work now holds w1, a5 and a6.
		Mails.waitFor("outLineView", "Work (1/3)");
		Mails.choose("titleTable", "Lunch");
		TestApp.run("menu Magic Hat");
		// Magic Hat moves the mail into .Trash in the home folder.
		assertTrue(new File(TestApp.prepare(), ".Trash/a4.nr.mail").exists() && !new File(in, "a4.nr.mail").exists());
		// Only the thread a1, a2 and a3 stays in InBox.
		Mails.waitFor("outLineView", "InBox (1/3)");
	}

	@Test
	@Order(1)
	void backgroundCheck() {
		File keep = new File(root, "Keep");
		Mails.choose("outLineView", "Keep");
		Mails.write(keep, "k2.ygm", "Hal <hal@example.com>", "Late", 9, "k2@x", "");
		Mails.waitFor("titleTable", "Late");
		Mails.waitFor("outLineView", "Keep (2/2)");
		new File(keep, "k2.ygm").delete();
		// Deleting the file brings the count back to 1/1.
		Mails.waitFor("outLineView", "Keep (1/1)");
		long time = keep.lastModified();
		Mails.write(keep, "k3.ygm", "Hal <hal@example.com>", "Later", 9, "k3@x", "");
		keep.setLastModified(time);	// the check sum is unchanged: only the forced update reads it
		TestApp.run("menu Update Folders");
		Mails.waitFor("titleTable", "Later");
	}
}
