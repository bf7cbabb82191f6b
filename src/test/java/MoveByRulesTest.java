/*
 * Checks moving InBox mails by the rules in Moving_Info.txt, first through the running program and
 * then by calling CommControl.matchRule directly. The first test builds InBox and Friends/Close,
 * writes two mails and a rule file, launches, and waits until the outline counts both mails. It
 * then runs Move by Rules and checks the files and the title table. The second test builds a
 * Vector of {header, address, folder} triples to show which header fields and which matches count.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** Moving the InBox mails by the address book's rules (Moving_Info.txt) from the MainMenu nib; a rule may name the InBox itself. */
class MoveByRulesTest {
	/**
	 * The header text is put straight before "Subject:", so each of its lines, the last one too,
	 * must end with a newline.
	 */
	static void mail(File file, String header) throws Exception {
		Files.writeString(file.toPath(), header + "Subject: s\nDate: Mon, 1 Jan 2024 10:00:00 +0000\n\ntext\n");
	}

	@Test
	void moveByRules() throws Exception {
		File root = new File(TestApp.prepare(), "Mail"), pref = new File(TestApp.prepare(), "Pref");
		new File(root, "InBox").mkdirs();
		new File(root, "Friends/Close").mkdirs();
		pref.mkdirs();
		mail(new File(root, "InBox/1.ygm"), "From: Bob <bob@localhost>\nTo: alice@localhost\n");
		mail(new File(root, "InBox/2.ygm"), "From: carol@localhost\nTo: alice@localhost\n");
		// Each line after [From] is "address,folder", and ':' separates folder levels. Carol's
		// rule names the InBox itself, so 2.ygm must stay where it is.
		Files.writeString(new File(pref, "Moving_Info.txt").toPath(), "[From]\ncarol@localhost,InBox\nbob@localhost,Friends:Close\n");
		TestApp.launch();
		// Polls at most 50 times, 0.2 s apart (about 10 s), until both mails are counted.
		for (int i = 0; i < 50 && !TestApp.run("show outLineView").contains("InBox (2/2)"); i++)
			TestApp.run("wait 0.2");
		Mails.choose("outLineView", "InBox");
		TestApp.run("menu Move by Rules");
		assertTrue(new File(root, "Friends/Close/1.ygm").exists());
		assertTrue(new File(root, "InBox/2.ygm").exists());
		assertFalse(TestApp.run("show titleTable").contains("Bob"));
	}

	@Test
	void rulesMatchTheirHeaderOnly() throws Exception {
		File file = File.createTempFile("mail", ".ygm");
		mail(file, "From: Bob <bob@x.org>\nTo: a@x.org\nCc: \"C, D\" <cd@x.org>\nReply-To: r@x.org\n");
		// A From line after the body; the "Body" rule must not match it, so only lines of the
		// header count.
		Files.writeString(file.toPath(), Files.readString(file.toPath()) + "From: z@x.org\n");
		Vector rules = new Vector();
		rules.add(new String[] {"From", "z@x.org", "Body"});
		rules.add(new String[] {"Reply-To", "bob@x.org", "NotReplyTo"});
		rules.add(new String[] {"From", "ob@x.org", "NotWhole"});
		assertNull(CommControl.matchRule(rules, file.getPath()));
		rules.add(new String[] {"To", "cd@x.org", "A:B"});
		// A "To" rule also finds the Cc address, even with a comma inside the quoted name, and the
		// folder "A:B" comes back as the path "A/B".
		assertEquals("A/B", CommControl.matchRule(rules, file.getPath()));
		rules.add(0, new String[] {"Reply-To", "R@x.org", "Reply"});
		assertEquals("Reply", CommControl.matchRule(rules, file.getPath()));
	}
}
