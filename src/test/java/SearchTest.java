/*
 * Writes two InBox mails, only one holding "-needle", launches, and selects the outline's row 3.
 * It then types the query, clicks Search, and captures System.out. It checks that the matching
 * line is printed as path:line and that the other file is never named.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** Searching the selected folder from the search pane of the MainMenu nib: grep's result printed. */
class SearchTest {
	@Test
	void searchPrintsTheMatches() throws Exception {
		File inBox = new File(TestApp.prepare(), "Mail/InBox");
		inBox.mkdirs();
		Files.writeString(new File(inBox, "1.ygm").toPath(), "From: bob@localhost\nSubject: s\n\nthe -needle here\n");
		Files.writeString(new File(inBox, "2.ygm").toPath(), "From: bob@localhost\nSubject: t\n\nnothing\n");
		TestApp.launch();
		TestApp.run("select outLineView 3");
		TestApp.run("wait 0.5");
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// Autoflush, so each printed line reaches the buffer. The finally restores System.out even
		// when a command throws.
		System.setOut(new PrintStream(log, true));
		try {
			// The query starts with '-' and must still match as plain text.
			TestApp.run("type searchText -needle");
			TestApp.run("click searchButton");
		} finally {
			System.setOut(out);
		}
		assertTrue(log.toString().contains("InBox/1.ygm:the -needle here"), log.toString());
		assertFalse(log.toString().contains("2.ygm"));
	}
}
