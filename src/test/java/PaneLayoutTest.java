/*
 * Checks the pane layout restored from a defaults file with mode 1 for hvMode and filterMode and
 * three pane ratios. It then clicks the mode, zoom, filter, search and colour controls and finally
 * quits to read the saved file. Views are fetched by name with TestApp.get. Their frames and
 * superviews show where each pane sits and whether it is in the window at all.
 */
import com.apple.cocoa.application.NSColor;
import com.apple.cocoa.application.NSColorWell;
import com.apple.cocoa.application.NSTextView;
import com.apple.cocoa.application.NSView;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** Pane layout: modes, zoom, filter and search panes, text colour; kept pane ratios restored and saved on quit. */
class PaneLayoutTest {
	@BeforeAll
	static void start() throws Exception {
		// A filterViewWidth of 1.5 is out of range; the check below expects the 0.4 used instead.
		SettingTest.defaults("<key>hvMode</key><integer>1</integer><key>filterMode</key><integer>1</integer><key>folderViewWidth</key><real>0.3</real>"
				+ "<key>tileSearchViewHeight</key><real>0.5</real><key>filterViewWidth</key><real>1.5</real>");
		SettingTest.launch();
	}

	static NSView view(String name) {
		return (NSView) TestApp.get(name);
	}

	/**
	 * Ratio of the two frame widths, for example 0.3 when the folder pane takes 30% of wholeView.
	 */
	static float widthShare(String part, String whole) {
		return view(part).frame().width() / view(whole).frame().width();
	}

	@Test
	void layoutRestoredChangedAndSaved() throws Exception {
		// restored: vertical mode, the kept ratios; a ratio above 1 falls back to 0.4
		assertEquals("Vertical [1]\n", TestApp.run("show vButton"));
		// In vertical mode, the title and search panes have equal heights; after hButton they have
		// equal widths.
		assertEquals(view("titleTextView").frame().height(), view("titleSearchView").frame().height());
		assertEquals(0.3, widthShare("folderScrollView", "wholeView"), 0.01);
		assertEquals(0.5, widthShare("titleSearchView", "titleTextView"), 0.01);
		assertSame(view("filterTableView"), view("filterScrollView").superview());
		assertEquals(0.4, widthShare("filterScrollView", "filterTableView"), 0.01);

		TestApp.run("click hButton");
		assertEquals(view("titleTextView").frame().width(), view("titleSearchView").frame().width());
		TestApp.run("click textZoomButton");
		// Zoom takes the folder and search panes out of the view tree. A second click puts them
		// back at the kept 0.3.
		assertNull(view("folderScrollView").superview());
		assertNull(view("titleSearchView").superview());
		TestApp.run("click textZoomButton");
		assertSame(view("wholeView"), view("folderScrollView").superview());
		assertEquals(0.3, widthShare("folderScrollView", "wholeView"), 0.01);
		// The filter button takes the filter pane out, and the search toggle puts searchView under
		// titleSearchView.
		TestApp.run("click addressFilterButton");
		assertNull(view("filterScrollView").superview());
		assertNull(view("searchView").superview());
		TestApp.run("click searchToggleButton");
		assertSame(view("titleSearchView"), view("searchView").superview());
		NSColor red = NSColor.colorWithCalibratedRGB(1, 0, 0, 1);
		((NSColorWell) TestApp.get("folderColorWell")).setColor(red);
		TestApp.run("click folderColorWell");
		// The mail text background takes the very colour object the well was given.
		assertSame(red, ((NSTextView) TestApp.get("mailTextView")).backgroundColor());

		TestApp.run("quit");
		String s = SettingTest.saved();
		// Two patterns, so either order of the two keys in the saved file passes.
		assertTrue(s.matches("(?s).*<key>hvMode</key>\\s*<integer>0<.*<key>filterMode</key>\\s*<integer>0<.*")
				|| s.matches("(?s).*<key>filterMode</key>\\s*<integer>0<.*<key>hvMode</key>\\s*<integer>0<.*"), s);
		// Accepts 0.29… as well as 0.3…, so a small rounding of frame widths does not fail the
		// check.
		assertTrue(s.matches("(?s).*folderViewWidth</key>\\s*<real>0\\.(29|3).*"), s);
	}
}
