/*
 * Checks the rules under browsing: how file names mark a mail's state, how DirData counts and
 * resyncs one folder, and how MailDB renames, moves and threads mails. files() writes the same set
 * into InBox and Sync: five single mails whose suffixes mark their state, plus an mpart folder
 * holding html, mail and gif parts. dirDataSync changes only Sync, mailDBRenamesMovesAndThreads
 * only InBox and Work, and the file test uses its own Read folder, so no test sees another's
 * changes. Titles are found by subject with title().
 */
import static org.junit.jupiter.api.Assertions.*;

import com.apple.cocoa.foundation.NSMutableArray;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The rules browsing and reading rest on: kinds of mail files, DirData's sync, MailDB's renames and moves, threads. */
class MailRulesTest {
	static File root;

	@BeforeAll
	static void files() {
		root = new File(TestApp.prepare(), "Mail");
		for (String f : new String[] {"InBox", "Sync"}) {
			File dir = new File(root, f);
			// The suffixes give every state: .ygm unread, .nr.mail needing a reply, .rply replied,
			// .mail read. The last argument links replies: t2 to t1, t3 to t2, t5 to t1, and t4 to
			// an id no file has.
			Mails.write(dir, "t1.ygm", "Ann <ann@x.org>", "Root", 1, "t1@x", "");
			Mails.write(dir, "t2.nr.mail", "Ben <ben@x.org>", "Re1", 2, "t2@x", "<t1@x>");
			Mails.write(dir, "t3.rply", "Ann <ann@x.org>", "Re2", 3, "t3@x", "<t2@x>");
			Mails.write(dir, "t4.mail", "Ben <ben@x.org>", "Orphan", 4, "t4@x", "<gone@x>");
			Mails.write(dir, "t5.mail", "Cy <cy@x.org>", "Side", 5, "t5@x", "<t1@x>");
			Mails.write(dir, "m.mpart/m.html", "Subject: Parts\n\n<p>html</p>\n");
			Mails.write(dir, "m.mpart/m.ygm", "Cy <cy@x.org>", "Parts", 6, "m@x", "");
			Mails.write(dir, "m.mpart/p.gif", "GIF89a");
		}
		new File(root, "Work").mkdirs();
	}

	/**
	 * Linear search by subject; null when no title matches.
	 */
	static TitleData title(Vector titles, String subj) {
		for (Object t : titles)
			if (((TitleData) t).getSubject().equals(subj)) return (TitleData) t;
		return null;
	}

	@Test
	void kindsOfMailFiles() {
		String r = GFileUtility.getOMERoot();
		assertTrue(MailUtil.isUnreadMail("a.ygm") && MailUtil.isUnreadMail("a.nr.html") && !MailUtil.isUnreadMail("a.htm"));
		assertTrue(MailUtil.isReadMail("a.mail") && MailUtil.isReadMail("a.htm") && MailUtil.isReply("a.rply"));
		assertTrue(MailUtil.isNeedToBeRepliedMail("a.nr.ygm") && !MailUtil.isNeedToBeRepliedMail("a.ygm"));
		assertTrue(MailUtil.isInMpart("d/a.mpart/a.mail") && !MailUtil.isInMpart("d/a.mpart") && !MailUtil.isSingleMailWOHtml("a.html"));
		assertEquals("d/a.mpart", MailUtil.getMailPath("d/a.mpart/a.mail"));
		// A .txt file counts as a mail only in the OutBox under the root, and isInOutBox is false
		// for a folder below OutBox.
		assertTrue(MailUtil.isMail(r + "/OutBox/u.txt") && !MailUtil.isMail(r + "/InBox/u.txt"));
		assertTrue(MailUtil.isInOutBox(r + "/OutBox/u.txt") && !MailUtil.isInOutBox(r + "/OutBox/Sent/u.txt"));
	}

	@Test
	void dirDataSync() {
		File dir = new File(root, "Sync");
		DirData d = new DirData(dir.getPath());
		d.doSynchronize(1);
		// Five single mails plus the mpart folder, counted once, make 6. The unread ones are
		// t1.ygm and m.ygm; only t2.nr.mail needs a reply.
		assertEquals(6, d.getNumberOfMails());
		assertEquals(2, d.getNumberOfUnreadMails());
		assertEquals(1, d.getNumberOfNeedToReplyMails());
		TitleData parts = title(d.getMailTitles(), "Parts"), side = title(d.getMailTitles(), "Side");
		// The mpart title points at the .ygm inside the folder and lists two attachments, matching
		// the folder's two other files.
		assertTrue(parts.getPath().endsWith("m.mpart/m.ygm") && parts.getAttachments().size() == 2);
		assertEquals("Cy <cy@x.org>", side.getFrom());
		new File(dir, "t1.ygm").delete();
		Mails.write(dir, "t9.ygm", "Dee <dee@x.org>", "New", 9, "t9@x", "");
		d.doSynchronize(2);
		// The second sync keeps the object of an unchanged mail, drops the deleted Root and adds
		// New, so the count stays 6.
		assertSame(side, title(d.getMailTitles(), "Side"));
		assertNull(title(d.getMailTitles(), "Root"));
		assertNotNull(title(d.getMailTitles(), "New"));
		assertEquals(6, d.getNumberOfMails());
	}

	@Test
	void mailDBRenamesMovesAndThreads() throws Exception {
		String in = root + "/InBox", work = root + "/Work";
		MailDB db = MailDB.getInstance();
		db.synchronize();
		// The test waits up to 100 times 100 ms until InBox reports six mails.
		for (int i = 0; i < 100 && db.numberOfMailsIn(in) < 6; i++) Thread.sleep(100);
		ArrayList list = new ArrayList();
		db.getMailTitles(in, list);
		Vector titles = new Vector(list);

		TitleTableDataSource ds = new TitleTableDataSource();
		ds.setTitleAppearanceControl(new TitleAppearanceControl());
		ds.setRoot(in);
		ds.setThreadMode(1);
		ds.update(null);
		String order = "";
		for (int i = 0; ds.getTitleData(i) != null; i++) order += ds.getTitleData(i).getSubject() + ds.getTitleData(i).getLevel() + " ";
		// Orphan, whose parent id matches no mail, is listed among the roots at level 0 with Parts
		// and Root. Each subject is followed by its level: Re1 and Side at 1, Re2 at 2.
		assertTrue(order.startsWith("Parts0 Orphan0 Root0 "), order);
		assertTrue(order.indexOf("Re10") == -1 && order.indexOf("Re11") < order.indexOf("Re22") && order.contains("Side1"), order);
		// Filtering by Ann's address leaves Re2 and Root, and the first row has no previous mail.
		ds.update("Ann <ann@x.org>");
		assertEquals("Re2", ds.getTitleData(0).getSubject());
		assertNull(ds.getTitleData(0).getPrevMail());
		assertEquals("Root", ds.getTitleData(1).getSubject());

		Vector folders = new Vector();
		folders.add(in);
		TitleData root1 = title(titles, "Root"), re1 = title(titles, "Re1"), re2 = title(titles, "Re2"), parts = title(titles, "Parts");
		db.makeReadMail(root1);
		// Marking Root read renames t1.ygm to t1.mail, leaving m.ygm as the only unread mail.
		assertTrue(new File(in, "t1.mail").exists());
		assertEquals(1, db.numberOfUnreadMailsIn(in));
		db.toggleNeedToBeRepliedMail(re1);
		assertTrue(new File(in, "t2.mail").exists());
		assertEquals(0, db.numberOfNeedToReplyMailIn(folders));
		db.toggleNeedToBeRepliedMail(re1);
		db.toggleNeedToBeRepliedMail(re2);
		// Two toggles bring t2.nr.mail back; toggling Re2 leaves t3.rply under its name, and the
		// count stays 1.
		assertTrue(new File(in, "t2.nr.mail").exists() && new File(in, "t3.rply").exists());
		assertEquals(1, db.numberOfNeedToReplyMailIn(folders));
		db.makeRepliedMail(re1);
		// Making Re1 replied renames t2.nr.mail to t2.rply, so no mail needs a reply.
		assertTrue(new File(in, "t2.rply").exists());
		assertEquals(0, db.numberOfNeedToReplyMailIn(folders));
		db.moveMail(parts, work);
		// The whole mpart folder moves, the title's path follows it, InBox drops to 5 and Work
		// counts its unread part.
		assertEquals(work + "/m.mpart/m.ygm", parts.getPath());
		assertTrue(new File(parts.getPath()).exists());
		assertEquals(5, db.numberOfMailsIn(in));
		assertEquals(1, db.numberOfUnreadMailsIn(work));
	}

	// reading titles, header details and the text of a mail leaves no file open
	@Test
	void mailFilesClosedAfterReading() {
		String path = Mails.write(new File(root, "Read"), "r.mail", "Ann <ann@x.org>", "Read", 1, "r@x", "").getPath();
		TitleData t = new TitleData();
		t.setPath(path);
		// Open descriptors are counted from /proc/self/fd, which exists on Linux; after 50 rounds
		// fewer than 10 more may be open, room for descriptors the test does not make.
		int open = new File("/proc/self/fd").list().length;
		for (int i = 0; i < 50; i++) {
			NSMutableArray paths = new NSMutableArray();
			// The path followed by six empty strings is the array loadTitleArray is given here.
			for (Object o : new Object[] {path, "", "", "", "", "", ""}) paths.addObject(o);
			new MailTitles().loadTitleArray(paths);
			t.setDetailedData();
			t.getMailContentString(false);
		}
		assertTrue(new File("/proc/self/fd").list().length < open + 10);
	}
}
