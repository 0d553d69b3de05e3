/*
 * Robolectric tests that drive MainActivity through the Screen helper. They check how the issues
 * list, the stamps list and the one-row detail list hand over to each other, and how prev and
 * next, the back button and the back key move between them. They also cover the menu and its help
 * dialogs, rotation, and the large-screen two-pane layout. Every test starts from a freshly
 * launched activity whose database task has already finished.
 */
package com.selvilia.scm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListPopupWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowListPopupWindow;

@RunWith(RobolectricTestRunner.class)
public class BrowsingTest {

	private static final int ISSUES = R.id.listview_issues;
	private static final int STAMPS = R.id.listview_stamps;
	private static final int DETAIL = R.id.listview_detail;

	/**
	 * JUnit makes a new instance for each test, so each test gets its own activity, started and
	 * loaded by start() before the test body runs.
	 */
	private final Screen screen = new Screen().start();

	@Test
	public void tappingAnIssueShowsItsStampsSeriesAndPage() {
		screen.tap(ISSUES, "1990. Flowers.");
		List<String> rows = screen.rows(STAMPS);
		// The first six rows are the issue title, its two stamps, the souvenir sheet series title
		// and that series' two stamps, so stamp rows follow their series in order; row 6 is
		// checked on its own below.
		assertEquals(Arrays.asList("1990. Flowers.", "F-1. 10 c, red", "F-2. 20 c, yellow",
				"1990. Flowers souvenir sheet.", "FS-1. 50 c, multicoloured", "FS-2. 1 r, multicoloured"),
				rows.subList(0, 6));
		// The seventh and last row carries the issue's long text rather than a stamp.
		assertTrue(rows.get(6).contains("The Flowers definitives were printed"));
		assertEquals(7, rows.size());
		// The comment view of the title row holds the issue's date and info.
		assertEquals("12 May 1990. Perf. 14", Screen.text(screen.row(STAMPS, 0), R.id.comment));
		assertFalse(screen.shows(ISSUES));
		assertTrue(screen.shows(STAMPS));
		// Flowers is the first issue that has stamps, so prev is hidden while next is shown.
		assertFalse(screen.shows(R.id.prev));
		assertTrue(screen.shows(R.id.next));
		assertTrue(screen.shows(R.id.back));
		// The issues list is hidden at this point, but the helper clicks its adapter row directly;
		// Ships is the last issue, so next disappears.
		screen.tap(ISSUES, "1992. Ships.");
		assertEquals(Arrays.asList("1992. Ships.", "S-1. 10 c, black", "S-2. 40 c, grey"), screen.rows(STAMPS));
		assertTrue(screen.shows(R.id.prev));
		assertFalse(screen.shows(R.id.next));
	}

	@Test
	public void tappingAStampShowsItsDetail() {
		screen.tap(ISSUES, "1990. Flowers.");
		// Opening a stamp swaps the stamps list for the detail list; an unset price and
		// certificate show as placeholder texts.
		screen.tap(STAMPS, "F-1. 10 c, red");
		View detail = screen.row(DETAIL, 0);
		assertEquals("F-1. 10 c, red", Screen.text(detail, R.id.description));
		assertEquals("Rose", Screen.text(detail, R.id.comment));
		assertEquals("(no price)", Screen.text(detail, R.id.price));
		assertEquals("(no certificate)", Screen.text(detail, R.id.certificate));
		assertTrue(screen.shows(DETAIL));
		assertFalse(screen.shows(STAMPS));
		assertTrue(screen.shows(R.id.back));
		assertFalse(screen.shows(R.id.prev));
		assertTrue(screen.shows(R.id.next));
		// FS-2 is the last stamp of the issue, across both of its series, so next is hidden.
		screen.tap(STAMPS, "FS-2. 1 r, multicoloured");
		assertTrue(screen.shows(R.id.prev));
		assertFalse(screen.shows(R.id.next));
	}

	@Test
	public void prevAndNextMoveBetweenIssuesAndBetweenStamps() {
		// Prev and next on the stamps list step through issues: Birds → Ships → Birds.
		screen.tap(ISSUES, "1991. Birds.");
		screen.press(R.id.next);
		assertEquals("1992. Ships.", screen.rows(STAMPS).get(0));
		screen.press(R.id.prev);
		assertEquals("1991. Birds.", screen.rows(STAMPS).get(0));
		screen.tap(ISSUES, "1990. Flowers.");
		screen.tap(STAMPS, "F-2. 20 c, yellow");
		screen.press(R.id.next);
		// Next from F-2, the last stamp of the main series, crosses into the souvenir sheet
		// series, so stepping runs over the whole issue rather than one series.
		assertEquals("FS-1. 50 c, multicoloured", screen.rows(DETAIL).get(0));
		screen.press(R.id.prev);
		// Two steps back from FS-1 pass F-2 and land on F-1.
		screen.press(R.id.prev);
		assertEquals("F-1. 10 c, red", screen.rows(DETAIL).get(0));
	}

	@Test
	public void backStepsUpToTheExitQuestion() {
		screen.tap(ISSUES, "1990. Flowers.");
		screen.tap(STAMPS, "F-1. 10 c, red");
		screen.press(R.id.back);
		assertTrue(screen.shows(STAMPS));
		assertFalse(screen.shows(DETAIL));
		// After the back button has left the detail, each back key press climbs one level: stamps
		// → issues → exit question.
		pressBackKey();
		assertTrue(screen.shows(ISSUES));
		assertFalse(screen.shows(STAMPS));
		pressBackKey();
		AlertDialog exit = Screen.dialog();
		assertEquals(screen.activity.getString(R.string.close_title), Screen.title(exit));
		// The negative answer keeps the activity; a later back key asks again.
		Screen.answer(exit, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(screen.activity.isFinishing());
		pressBackKey();
		Screen.answer(Screen.dialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(screen.activity.isFinishing());
	}

	/**
	 * Sends both halves of the key press, then runs the main looper so the resulting dialog or
	 * list change is in place before the caller checks it.
	 */
	private void pressBackKey() {
		screen.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Screen.idle();
	}

	@Test
	public void menuListsItsItemsAndExitFinishes() {
		screen.press(R.id.menu);
		ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
		List<Object> items = new ArrayList<Object>();
		for (int i = 0; i < popup.getListView().getAdapter().getCount(); i++)
			items.add(popup.getListView().getAdapter().getItem(i));
		// This order fixes the positions that Screen.menu takes: 0 Exit, 1 Info, 2 What's new, 3
		// Have list, 4 Want list, 5 Find.
		assertEquals(Arrays.asList("Exit", "Info", "What's new", "Have list", "Want list", "Find"), items);
		popup.performItemClick(0);
		assertTrue(screen.activity.isFinishing());
	}

	@Test
	public void infoAndWhatsNewShowTheirHelp() {
		// Each row is the menu position, the expected title and the help text resource.
		int[][] helps = { { 1, R.string.info_title, R.string.info_help },
				{ 2, R.string.whatsnew_title, R.string.whatsnew_help } };
		for (int[] help : helps) {
			screen.menu(help[0]);
			AlertDialog dialog = Screen.dialog();
			assertEquals(screen.activity.getString(help[1]), Screen.title(dialog));
			// DialogHelper.showHelp renders the text from HTML into info_version, so the expected
			// value goes through Html.fromHtml too.
			assertEquals(Html.fromHtml(screen.activity.getString(help[2])).toString(),
					Screen.text(dialog.findViewById(R.id.scroll_view), R.id.info_version));
			Screen.answer(dialog, DialogInterface.BUTTON_POSITIVE);
			// The dialog's one button only closes it.
			assertFalse(dialog.isShowing());
		}
	}

	@Test
	public void rotationKeepsTheOpenStamp() {
		screen.tap(ISSUES, "1990. Flowers.");
		screen.tap(STAMPS, "F-2. 20 c, yellow");
		// rotate() saves state into a Bundle, destroys the activity and builds a new one from it;
		// the open stamp and its issue both survive.
		screen.rotate();
		assertEquals(Arrays.asList("F-2. 20 c, yellow"), screen.rows(DETAIL));
		assertTrue(screen.shows(DETAIL));
		assertFalse(screen.shows(STAMPS));
		// Back after the rotation still reaches the Flowers stamps, so the issue was restored
		// along with the stamp.
		screen.press(R.id.back);
		assertEquals("1990. Flowers.", screen.rows(STAMPS).get(0));
		assertTrue(screen.shows(STAMPS));
	}

	@Test
	@Config(qualifiers = "large")
	public void tabletShowsTwoPanes() {
		// On a large screen the issues and stamps lists appear side by side, the first issue's
		// stamps are already listed, and there is no back button.
		assertTrue(screen.shows(ISSUES));
		assertTrue(screen.shows(STAMPS));
		assertFalse(screen.shows(DETAIL));
		assertFalse(screen.shows(R.id.back));
		assertEquals("1990. Flowers.", screen.rows(STAMPS).get(0));
		// Opening a stamp hides the issues list and shows the detail beside the stamps.
		screen.tap(STAMPS, "F-1. 10 c, red");
		assertFalse(screen.shows(ISSUES));
		assertTrue(screen.shows(STAMPS));
		assertTrue(screen.shows(DETAIL));
		screen.press(R.id.back);
		assertTrue(screen.shows(ISSUES));
		assertTrue(screen.shows(STAMPS));
		assertFalse(screen.shows(DETAIL));
		assertFalse(screen.shows(R.id.back));
		// With both lists showing, the first back key press already asks about exiting.
		pressBackKey();
		assertEquals(screen.activity.getString(R.string.close_title), Screen.title(Screen.dialog()));
	}
}
