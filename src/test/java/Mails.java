import java.io.File;
import java.nio.file.Files;

/** Mail files in the layout MailTitles reads, and console helpers for the folder tests. */
class Mails {
	static File write(File dir, String name, String from, String subj, int day, String id, String inReplyTo) {
		return write(dir, name, "From: " + from + "\nTo: me@example.com\nSubject: " + subj
			+ "\nDate: " + day + " Jan 2024 10:00:00 +0000\n\nBody of " + subj
			+ "\n<!-- Real Mail Headers -->\nMessage-ID: <" + id + ">\nIn-Reply-To: " + inReplyTo + "\n");
	}

	static File write(File dir, String name, String text) {
		try {
			File f = new File(dir, name);
			f.getParentFile().mkdirs();
			Files.write(f.toPath(), text.getBytes());
			return f;
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** InBox: a thread a1 <- a2 <- a3, a need-to-reply, an unread HTML and an unread .mpart mail with an image; Work: one. */
	static File standardSet() {
		File root = new File(TestApp.prepare(), "Mail"), in = new File(root, "InBox");
		write(in, "a1.ygm", "Alice <alice@example.com>", "Hello", 1, "a1@x", "");
		write(in, "a2.mail", "Bob <bob@example.com>", "Re: Hello", 2, "a2@x", "<a1@x>");
		write(in, "a3.rply", "Alice <alice@example.com>", "Re: Re: Hello", 3, "a3@x", "<a2@x>");
		write(in, "a4.nr.mail", "Carol <carol@example.com>", "Lunch", 4, "a4@x", "");
		write(in, "a5.html", "From: Dave <dave@example.com>\nSubject: News\nDate: 5 Jan 2024 10:00:00 +0000\n\n<p>Big <b>news</b></p>\n");
		write(in, "a6.mpart/a6.ygm", "Erin <erin@example.com>", "Photo", 6, "a6@x", "");
		write(in, "a6.mpart/pic.gif", "GIF89a");
		write(new File(root, "Work"), "w1.mail", "Frank <frank@example.com>", "Report", 7, "w1@x", "");
		return root;
	}

	/** Runs the loop until the widget shows the text (at most 10 s); returns what it shows. */
	static String waitFor(String name, String text) {
		String out = "";
		for (int i = 0; i < 100; i++, TestApp.run("wait 0.1"))
			if ((out = TestApp.run("show " + name)).contains(text)) return out;
		throw new AssertionError(name + " never showed " + text + ":\n" + out);
	}

	/** The row of the first line of a shown table or outline holding the text. */
	static int row(String name, String text) {
		String[] lines = TestApp.run("show " + name).split("\n");
		for (int i = 0; i < lines.length; i++)
			if (lines[i].contains(text)) return i;
		throw new AssertionError(text + " not in " + name);
	}

	/** Chooses the row (holding the text) of a table or outline, and lets the timers fire. */
	static void choose(String name, String text) {
		TestApp.run("select " + name + " " + row(name, text));
		TestApp.run("wait 0.5");
	}
}
