/*
 * Drives one launched program through compose, reply, drafts and attachments; the @Order values
 * run copySelectionAsQuote first and newMailFromThePickerSendDraftDiscard last, whatever the order
 * of declaration. start() writes preferences with batchSend on, two InBox mails, two drafts,
 * sender and signature files and an address.dat with two Work entries and a group. Each test
 * closes the compose drawer, and each setting it toggles is toggled back, because the next test
 * keeps the same program state. Sent and saved mails are read back with newest().
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Compose, reply, attachments, drafts and copy in the compose drawer, with batch send on (Send writes OutBox only). */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ComposeTest {
	static File root;

	@BeforeAll
	static void start() throws Exception {
		File home = TestApp.prepare(), pref = new File(home, "Pref");
		root = new File(home, "Mail");
		// With batchSend on, Send writes the mail into OutBox, where newest("OutBox") reads it.
		Mails.write(new File(home, "Library/Preferences"), "GMail.plist",
				"<plist version=\"1.0\"><dict><key>batchSend</key><true/></dict></plist>");
		// The lines after the marker supply the Message-ID and References that
		// replyAllWithQuoteAndCcToSelf expects in its References and In-Reply-To lines.
		Mails.write(new File(root, "InBox"), "1.mail", "From: Taro <taro@example.com>\nTo: me@example.com, hanako@example.com\n"
				+ "Cc: jiro@example.com\nSubject: Hello\nDate: 1 Jan 2024 10:00:00 +0000\nReply-To: taro-r@example.com\n\nLine one\nLine two\n"
				+ "<!-- Real Mail Headers -->\nMessage-ID: <m1@example.com>\nReferences: <r0@example.com>\n");
		Mails.write(new File(root, "InBox"), "2.mail", "Bob <bob@example.com>", "Re: Again", 2, "m2@example.com", "");
		// Neither seeded draft name begins with "upload-2", so newest() never takes one of them
		// for a mail the program wrote.
		Mails.write(new File(root, "Draft"), "upload-1.wmail", "To: d1@example.com\nCc: d2@example.com\nBcc: d3@example.com\nSubject: Draft one\n\ndraft body\n");
		Mails.write(new File(root, "Draft"), "upload-0two.wmail", "To: d4@example.com\nSubject: Draft two\n\nsecond\n");
		Mails.write(pref, "Sender_Info.txt", "Me\nme@example.com\nlocalhost\n\n\n");
		Mails.write(pref, "Signature.txt", "-- \nsig\n");
		// e is the shared opening of a plain entry: integer 0, category Work, an empty string and
		// then the name. The group array starts with 1 and lists its members by address.
		String e = "<array><integer>0</integer><string>Work</string><string></string><string>";
		Mails.write(pref, "address.dat", "<plist version=\"1.0\"><array>" + e + "Boss</string><string>boss@example.com</string><string></string></array>"
				+ e + "Mate</string><string>mate@example.com</string><string></string></array><array><integer>1</integer><string>Work</string>"
				+ "<string>team</string><array><string>boss@example.com</string><string>mate@example.com</string></array><integer>0</integer></array></array></plist>");
		// Given before launch, this answer lets the discard steps in the tests close a non-empty
		// drawer; newMailFromThePickerSendDraftDiscard switches to "default" to see the drawer
		// kept open, then back.
		TestApp.run("answer alternate");
		TestApp.launch();
		Mails.waitFor("outLineView", "InBox");
	}

	/** The newest file the program wrote into the box. */
	static String newest(String box) throws Exception {
		// The name that sorts last is read; if no name matches, names.length - 1 is -1 and the
		// read throws.
		String[] names = new File(root, box).list((d, n) -> n.startsWith("upload-2"));
		Arrays.sort(names);
		return Files.readString(new File(root, box + "/" + names[names.length - 1]).toPath());
	}

	@Test
	@Order(7)
	void newMailFromThePickerSendDraftDiscard() throws Exception {
		TestApp.run("menu New Mail");
		TestApp.run("click toAddButton");
		TestApp.run("select categoryTableView 1");
		assertEquals("  Boss | boss@example.com\n  Mate | mate@example.com\n  team | ---\n", TestApp.run("show addressTableView"));
		TestApp.run("select addressTableView 0");
		TestApp.run("click addToButton");
		TestApp.run("click addBccButton");
		TestApp.run("select addressTableView 2");
		// Choosing the group puts its name into the address text with "---" in place of an
		// address.
		assertEquals("team<--->\n", TestApp.run("show outAddressText"));
		TestApp.run("click addBccButton");
		TestApp.run("type outAddressText Foo <foo@example.com>");
		TestApp.run("click addCcButton");
		// Adding the group to Bcc expands it into Boss and Mate. Boss, already added to Bcc by the
		// earlier click, still shows once, and Foo as a Cc row is listed before the Bcc rows.
		assertEquals("  K | Foo<foo@example.com>\n  K | B:[Boss<boss@example.com>]\n  K | B:[Mate<mate@example.com>]\n", TestApp.run("show ccTable"));
		// Row 1 is B:[Boss], so deleting it leaves Mate alone in Bcc, as the sent file shows; Boss
		// stays in To.
		TestApp.run("select ccTable 1");
		TestApp.run("click ccDeleteButton");
		TestApp.run("click addressDoneButton");
		TestApp.run("type subjCell Greetings");
		TestApp.run("type outMailControl.myMailText Hello there");
		TestApp.run("click repSendButton");
		assertEquals("closed\n", TestApp.run("show repDrawer"));
		// The text of Signature.txt follows the body.
		assertEquals("To: Boss <boss@example.com>\nCc: Foo <foo@example.com>\nBcc: Mate <mate@example.com>\nSubject: Greetings\n\nHello there\n-- \nsig\n",
				newest("OutBox"));

		TestApp.run("menu New Mail");
		assertEquals("", TestApp.run("show toTable"));
		TestApp.run("type subjCell Later");
		// a draft that can't be written stays in the drawer
		File draft = new File(root, "Draft"), away = new File(TestApp.home, "Draft.away");
		// A plain file in place of the Draft folder makes the draft write fail, so the drawer must
		// stay open; the folder is put back and the second click writes the draft.
		assertTrue(draft.renameTo(away) && draft.createNewFile());
		TestApp.run("click repDraftButton");
		assertEquals("open\n", TestApp.run("show repDrawer"));
		assertTrue(draft.delete() && away.renameTo(draft));
		TestApp.run("click repDraftButton");
		assertTrue(newest("Draft").contains("Subject: Later\n"));

		TestApp.run("menu New Mail");
		// An empty new mail is discarded without a question, and the drawer closes.
		TestApp.run("click repDiscardButton");
		assertEquals("closed\n", TestApp.run("show repDrawer"));
		TestApp.run("menu New Mail");
		TestApp.run("type subjCell x");
		TestApp.run("answer default");
		// With the default answer, discarding a mail that has a subject reports "not empty" and
		// keeps the drawer open.
		assertTrue(TestApp.run("click repDiscardButton").contains("not empty"));
		assertEquals("open\n", TestApp.run("show repDrawer"));
		TestApp.run("answer alternate");
		TestApp.run("click repDiscardButton");
		assertEquals("closed\n", TestApp.run("show repDrawer"));
	}

	@Test
	@Order(6)
	void replyAllWithQuoteAndCcToSelf() throws Exception {
		// Copy-to-self is turned on for this reply only and turned off at the end, or the later
		// new mail would also carry Bcc: me.
		TestApp.run("click cpyToCCBtn");
		Mails.choose("outLineView", "InBox");
		Mails.choose("titleTable", "Hello");
		TestApp.run("menu Reply All");
		TestApp.run("click repSendButton");
		TestApp.run("click cpyToCCBtn");
		String sent = newest("OutBox");
		// References joins the original References with its Message-ID, To puts the Reply-To
		// address before the original To list, Cc is kept, and the copy setting adds Bcc: me. The
		// body starts with the quote header.
		assertTrue(sent.startsWith("References:  <r0@example.com> m1@example.com\nIn-Reply-To: m1@example.com\n"
				+ "To: taro-r@example.com,me@example.com,hanako@example.com\nCc: jiro@example.com\nBcc: me@example.com\nSubject: Re:Hello\n\n\n\n"
				+ "----- Original Message -----\n> From: Taro <taro@example.com>\n"), sent);
		assertTrue(sent.contains("> Line one\n> Line two\n"));
		// Sending the reply renames 1.mail to 1.rply.
		assertTrue(new File(root, "InBox/1.rply").exists());
	}

	@Test
	@Order(4)
	void replyKeepsOneReAndQuotesOnlyWhenSet() throws Exception {
		TestApp.run("menu Preferences...");
		// This click makes the reply carry no quote, which is why the body is only a newline; the
		// click at the end restores quoting for replyAllWithQuoteAndCcToSelf.
		TestApp.run("click refButton");
		Mails.choose("outLineView", "InBox");
		Mails.choose("titleTable", "Again");
		TestApp.run("menu Reply");
		// The subject already begins with "Re: ", so no second prefix is added.
		assertEquals("Re: Again\n", TestApp.run("show subjCell"));
		assertEquals("\n", TestApp.run("show outMailControl.myMailText"));
		assertEquals("  K | Bob<bob@example.com>\n", TestApp.run("show toTable"));
		TestApp.run("click refButton");
		TestApp.run("answer alternate");
		TestApp.run("click repDiscardButton");
	}

	@Test
	@Order(5)
	void attachments() throws Exception {
		File dir = Files.createTempDirectory("att").toFile();
		for (String n : new String[] {"a.txt", "b.txt", "c.txt", "\u304c.txt"})
			Mails.write(dir, n, n);
		TestApp.run("menu New Mail");
		TestApp.run("open " + dir + "/a.txt " + dir + "/b.txt");
		TestApp.run("click attachButton");
		// The dropped path spells the name in decomposed form, yet the list shows the composed
		// name of the file made above.
		TestApp.run("drop outMailControl.myMailText " + dir + "/\u304b\u3099.txt");
		String matrix = "outMailControl.attachControl.attachMatrix";
		assertEquals("a.txt [0]\nb.txt [0]\n\u304c.txt [0]\n", TestApp.run("show " + matrix));
		// With no row chosen, the delete button is disabled.
		assertTrue(TestApp.run("show attachDeleteButton").contains("disabled"));
		TestApp.run("choose " + matrix + " a.txt");
		TestApp.run("click attachDeleteButton");
		// b.txt is removed from disk before the next attach, and afterwards the list lacks it as
		// well as the deleted a.txt.
		new File(dir, "b.txt").delete();
		TestApp.run("open " + dir + "/c.txt");
		TestApp.run("click attachButton");
		assertEquals("\u304c.txt [0]\nc.txt [0]\n", TestApp.run("show " + matrix));
		TestApp.run("click repSendButton");
		// Each attachment is written as an Attachment header holding its full path, and the empty
		// subject still gets its header.
		assertTrue(newest("OutBox").contains("Subject: \nAttachment: " + dir + "/\u304c.txt\nAttachment: " + dir + "/c.txt\n\n"));
	}

	@Test
	@Order(2)
	void editDraftAndMoveDraftToOutBox() throws Exception {
		Mails.choose("outLineView", "Draft");
		Mails.choose("titleTable", "Draft one");
		// Switching to the other draft and back checks that the popup follows the current
		// selection.
		Mails.choose("titleTable", "Draft two");
		Mails.choose("titleTable", "Draft one");
		assertEquals("Edit in the drawer\nMove mail to OutBox\n", TestApp.run("show myPopUpMenu"));
		TestApp.run("choose myOpenButton Edit in the drawer");
		// The draft's Cc and Bcc come back as rows with empty names, which gives the two spaces in
		// the headers of the sent file.
		assertEquals("  K | <d2@example.com>\n  K | B:[<d3@example.com>]\n", TestApp.run("show ccTable"));
		TestApp.run("click repSendButton");
		assertTrue(newest("OutBox").startsWith("To:  <d1@example.com>\nCc:  <d2@example.com>\nBcc:  <d3@example.com>\nSubject: Draft one\n\ndraft body\n"));
		// Sending from the draft removes its file from Draft.
		assertFalse(new File(root, "Draft/upload-1.wmail").exists());
		Mails.choose("titleTable", "Draft two");
		TestApp.run("choose myOpenButton Edit in the drawer");
		TestApp.run("click repDraftButton");
		// Saving the edited draft again writes a new upload file and removes the old one.
		assertFalse(new File(root, "Draft/upload-0two.wmail").exists());
		GTextControl text = (GTextControl) TestApp.get("textControl");
		TestApp.run("wait 1");
		assertTrue(new File(text.selectedTitle.getPath()).exists(), "the shown mail went to the trash");
		Mails.choose("titleTable", "Draft two");
		// The file name shown for the newly selected draft is kept so the test can find it in
		// OutBox after the move.
		String draft = new File(text.selectedTitle.getPath()).getName();
		TestApp.run("choose myOpenButton Move mail to OutBox");
		assertTrue(new File(root, "OutBox/" + draft).exists(), draft);
	}

	@Test
	@Order(1)
	void copySelectionAsQuote() {
		Mails.choose("outLineView", "InBox");
		Mails.choose("titleTable", "Again");
		TestApp.run("menu New Mail");
		// The first nine characters of the shown mail are "From: Bob", which the copy button puts
		// into the compose text prefixed with "> ".
		TestApp.run("selecttext mailTextView 0 9");
		TestApp.run("click cpBtn");
		assertEquals("> From: Bob\n\n", TestApp.run("show outMailControl.myMailText"));
		TestApp.run("answer alternate");
		TestApp.run("click repDiscardButton");
	}

	@Test
	@Order(3)
	void addressListsParseAndDropDuplicates() {
		MailCCAddressDataSource cc = new MailCCAddressDataSource();
		cc.addAddress("Foo <a@x.org>");
		// Same address as the Foo row, so it is not added; the next line is not an address and is
		// not added either.
		cc.addAddress("a@x.org");
		cc.addAddress("not an address");
		cc.addAddress("b@x.org");
		cc.addBAddress("a@x.org");
		cc.addBAddress("A <a@x.org>");
		assertEquals("Foo <a@x.org>,b@x.org", cc.stringValue());
		assertEquals("a@x.org", cc.bstringValue());
		assertEquals(3, cc.numberOfRowsInTableView(null));
		cc.deleteAdressData(2);
		cc.deleteAdressData(0);
		assertEquals("b@x.org", cc.stringValue());
		assertEquals("", cc.bstringValue());
	}
}
