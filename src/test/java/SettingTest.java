/*
 * Checks the settings drawer and fonts against the defaults file. defaults writes GMail.plist
 * before launch, and saved reads it back. start sets the quote string, the reference line, two
 * flags and two fonts, adds one InBox mail, and launches. The first test checks that the drawer
 * shows the values, changes several, and checks the file, the flags of outMailSettingControl and a
 * reply built from them. The second checks the fonts in the text views and the title table,
 * changes them, and checks the file. Both tests share one launched program and its state.
 */
import com.apple.cocoa.application.NSPopUpButton;
import com.apple.cocoa.application.NSTableColumn;
import com.apple.cocoa.application.NSTableView;
import com.apple.cocoa.application.NSTextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** The settings drawer and fonts: kept in the defaults file, read back at start, followed by reply and the views. */
class SettingTest {
	// the defaults file as a restart finds it; body is plist dict content
	static void defaults(String body) throws Exception {
		// prepare returns the same home folder for the whole run, so this overwrites any file
		// written before.
		File f = new File(TestApp.prepare(), "Library/Preferences/GMail.plist");
		f.getParentFile().mkdirs();
		// body goes into the dict as it is, so it must hold whole key/value pairs.
		Files.writeString(f.toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<plist version=\"1.0\"><dict>" + body + "</dict></plist>");
	}

	static String saved() throws Exception {
		return Files.readString(new File(TestApp.prepare(), "Library/Preferences/GMail.plist").toPath());
	}

	// launched with no connection settings: the first-run question is declined
	static void launch() {
		// Queued before launch, so the answer is ready when the question comes.
		TestApp.run("answer alternate");
		TestApp.launch();
	}

	@BeforeAll
	static void start() throws Exception {
		defaults("<key>quoteString</key><string>|</string><key>referSeparator</key><string>-- orig --</string>"
				+ "<key>repMagButton</key><integer>1</integer><key>batchSend</key><true/>"
				+ "<key>textFontName</key><string>Times</string><key>textFontSize</key><real>16</real>"
				+ "<key>titleFontName</key><string>Monaco</string><key>tFontSize</key><real>18</real>");
		// The one mail the reply below quotes.
		Mails.write(new File(TestApp.prepare(), "Mail/InBox"), "1.mail", "Alice <alice@example.com>", "Hello", 1, "1@x", "");
		launch();
	}

	@Test
	void settingsComeBackAndReplyFollowsThem() throws Exception {
		TestApp.run("click setDrawerButton");
		assertEquals("open\n", TestApp.run("show settingDrawer"));
		assertEquals("|\n", TestApp.run("show quoteStringText"));
		assertEquals("Quote on reply [1]\n", TestApp.run("show refButton"));
		TestApp.run("type refLineText -- was --");
		// The file still holds the quote string from start after the reference line is typed.
		assertTrue(saved().contains("<string>|</string>"), saved());
		// The first click closed the drawer; Preferences... opens it again and must show the typed
		// line.
		TestApp.run("click setDrawerButton");
		TestApp.run("menu Preferences...");
		assertEquals("open\n", TestApp.run("show settingDrawer"));
		assertEquals("-- was --\n", TestApp.run("show refLineText"));
		assertEquals("Zoom on reply [1]\n", TestApp.run("show repMagButton"));
		assertEquals("Send with Post [1]\n", TestApp.run("show batchSendButton"));

		// Queues the path the browse button's file chooser then returns.
		TestApp.run("open /usr/bin/mybrowser");
		TestApp.run("click browseButton");
		assertEquals("/usr/bin/mybrowser [0]\n", TestApp.run("show browserPath"));
		TestApp.run("type quoteStringText %%");
		TestApp.run("click refButton");
		// With quoting off, the reference line button is disabled; the next click turns quoting
		// back on for the reply.
		assertTrue(TestApp.run("show refLineButton").endsWith("disabled\n"));
		TestApp.run("click refButton");
		TestApp.run("click cpyToCCBtn");
		// Immediate send turns batch send off, as getBatchSendFlag shows below.
		TestApp.run("click immediateSendButton");
		String s = saved();
		assertTrue(s.contains("<string>/usr/bin/mybrowser</string>") && s.contains("<string>%%</string>"), s);
		assertFalse(((OutMailSettingControl) TestApp.get("outMailSettingControl")).getBatchSendFlag());
		assertTrue(((OutMailSettingControl) TestApp.get("outMailSettingControl")).getCpyToCCFlag());

		TestApp.run("select outLineView 3");
		TestApp.run("wait 1");
		TestApp.run("select titleTable 0");
		TestApp.run("menu Reply");
		String reply = TestApp.run("show outMailControl.myMailText");
		// The typed reference line comes first, and then each quoted line starts with the new "%%"
		// quote string.
		assertTrue(reply.contains("-- was --\n%%From: Alice"), reply);
		// "Zoom on reply" was on, so the reply zooms the text. Discarding, with the question
		// answered by alternate, unzooms it.
		assertEquals("Zoom [1]\n", TestApp.run("show textZoomButton"));
		TestApp.run("answer alternate");
		TestApp.run("click repDiscardButton");
		assertEquals("Zoom [0]\n", TestApp.run("show textZoomButton"));
	}

	@Test
	void fontsComeBackAndViewsTakeThem() throws Exception {
		NSTextView text = (NSTextView) TestApp.get("mailTextView"), compose = (NSTextView) TestApp.get("outMailControl.myMailText");
		NSTableView titles = (NSTableView) TestApp.get("titleTable");
		assertEquals("Times", text.font().familyName());
		assertEquals("Times", compose.font().familyName());
		assertEquals(16f, compose.font().pointSize());
		assertEquals("Monaco", ((MyFontControl) TestApp.get("myFontControl")).getTableFont().familyName());
		assertEquals("Monaco", ((NSPopUpButton) TestApp.get("tableFontMenu")).titleOfSelectedItem());
		// Kept to compare after the table font grows.
		float height = titles.rowHeight();

		TestApp.run("choose tableFontMenu Courier");
		TestApp.run("type tableFontSlider 22");
		TestApp.run("type textFontSlider 20");
		TestApp.run("select outLineView 3");
		TestApp.run("wait 1");
		// The font is read from the data cell of column 1, row 0.
		assertEquals("Courier", ((NSTableColumn) titles.tableColumns().objectAtIndex(1)).dataCellForRow(0).font().familyName());
		assertTrue(titles.rowHeight() > height);
		assertEquals(20f, text.font().pointSize());
		assertEquals(20f, compose.font().pointSize());
		assertEquals("22pt\n", TestApp.run("show tableFontText"));
		String s = saved();
		// The new font name and the slider size 22 must both be in the saved file.
		assertTrue(s.contains("<string>Courier</string>") && s.matches("(?s).*tFontSize</key>\\s*<real>22.*"), s);
	}
}
