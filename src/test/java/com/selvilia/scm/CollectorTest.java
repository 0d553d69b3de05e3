/*
 * Tests of the values a collector sets through the UI: have and want marks, the have and want
 * lists, finding a stamp by name, prices in several currencies, and the certificate number with
 * its verification page. They also cover the notices shown while the catalog is created or
 * updated. Stored results are read back through a separate DAOConnection. The field's Screen is
 * not started, so a test can first leave an old database in place, or look at the screen before
 * the database task finishes.
 */
package com.selvilia.scm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CollectorTest {

	private static final int ISSUES = R.id.listview_issues;
	private static final int STAMPS = R.id.listview_stamps;
	private static final int DETAIL = R.id.listview_detail;
	private static final int SAVE = AlertDialog.BUTTON_POSITIVE;
	private static final int CANCEL = AlertDialog.BUTTON_NEGATIVE;

	private final Screen screen = new Screen();

	/**
	 * Builds a fresh row view from the list's adapter; clicks on it reach the activity, and the
	 * view itself changes to show the new mark.
	 */
	private View stampRow(String description) {
		return screen.row(STAMPS, screen.position(STAMPS, description));
	}

	/**
	 * Runs the main looper after the click, so posted work such as a dialog or a list refresh is
	 * done before the caller checks.
	 */
	private static void click(View row, int id) {
		row.findViewById(id).performClick();
		Screen.idle();
	}

	private void openF1() {
		screen.start().tap(ISSUES, "1990. Flowers.");
		screen.tap(STAMPS, "F-1. 10 c, red");
	}

	private String detail(int id) {
		return Screen.text(screen.row(DETAIL, 0), id);
	}

	@Test
	public void haveAndWantMarksAreStoredAndShownAgain() {
		screen.start().tap(ISSUES, "1990. Flowers.");
		View f1 = stampRow("F-1. 10 c, red");
		// A dimmed mark turns bright when tapped; tapping the bright one turns it dimmed again and
		// stores count 0.
		click(f1, R.id.have_dimmed);
		assertTrue(Screen.shows(f1, R.id.have_bright));
		click(f1, R.id.have_bright);
		assertTrue(Screen.shows(f1, R.id.have_dimmed));
		assertEquals(0, Screen.stored("parent = 2000 and id = 1000").get(0).getCount());
		// The want mark is stored as count -1 and have as 1, as the reads after the restart show.
		click(f1, R.id.want_dimmed);
		assertTrue(Screen.shows(f1, R.id.want_bright));
		click(stampRow("F-2. 20 c, yellow"), R.id.have_dimmed);
		// restart() stops the activity, which closes the database, and loads it again, so the
		// marks shown next come from storage.
		screen.restart();
		assertTrue(Screen.shows(stampRow("F-1. 10 c, red"), R.id.want_bright));
		assertTrue(Screen.shows(stampRow("F-2. 20 c, yellow"), R.id.have_bright));
		assertEquals(-1, Screen.stored("parent = 2000 and id = 1000").get(0).getCount());
		assertEquals(1, Screen.stored("parent = 2000 and id = 2000").get(0).getCount());
	}

	@Test
	public void haveAndWantListsShowMarkedStampsOrSayTheyAreEmpty() {
		// Menu position 4 is the want list; with nothing marked, a message dialog is shown instead
		// of a list.
		screen.start().menu(4);
		assertEquals("The want list is empty.", shadowOf(Screen.dialog()).getMessage().toString());
		screen.tap(ISSUES, "1990. Flowers.");
		click(stampRow("FS-1. 50 c, multicoloured"), R.id.have_dimmed);
		screen.menu(3);
		// The have list starts with its own heading row and keeps the issue and series title rows
		// above each marked stamp; prev and next are hidden there.
		assertEquals(Arrays.asList("Have list", "1990. Flowers.", "1990. Flowers souvenir sheet.",
				"FS-1. 50 c, multicoloured"), screen.rows(STAMPS));
		assertFalse(screen.shows(R.id.prev));
		assertFalse(screen.shows(R.id.next));
		click(stampRow("FS-1. 50 c, multicoloured"), R.id.have_bright);
		screen.menu(3);
		// Unmarking the list's last stamp gives a different wording: "now empty".
		assertEquals("The have list is now empty.", shadowOf(Screen.dialog()).getMessage().toString());
	}

	@Test
	public void findOpensTheStampsIssue() {
		// Position 5 is Find; the lowercase name still opens the stamp's issue.
		screen.start().menu(5);
		Screen.enter("fs-1", SAVE);
		assertEquals("1990. Flowers.", screen.rows(STAMPS).get(0));
		assertTrue(screen.shows(STAMPS));
		screen.menu(5);
		Screen.enter("X-9", SAVE);
		assertEquals("No stamp named \"X-9\" was found.", shadowOf(Screen.dialog()).getMessage().toString());
		screen.menu(5);
		AlertDialog find = Screen.dialog();
		// An all-blank name gives no new dialog and leaves the shown issue as it was.
		Screen.enter("  ", SAVE);
		assertEquals(find, Screen.dialog());
		assertEquals("1990. Flowers.", screen.rows(STAMPS).get(0));
	}

	@Test
	public void priceIsStoredWithItsCurrency() {
		openF1();
		// Each currency has its own edit button, and the prompt names that currency's symbol.
		click(screen.row(DETAIL, 0), R.id.edit_price_euro);
		assertEquals("Enter the price in €:", shadowOf(Screen.dialog()).getMessage().toString());
		Screen.enter("12.5", SAVE);
		// The price is shown with its symbol and two decimals, in the detail and in the stamp's
		// row.
		assertEquals("€12.50", detail(R.id.price));
		assertEquals("€12.50", Screen.text(stampRow("F-1. 10 c, red"), R.id.price));
		click(screen.row(DETAIL, 0), R.id.edit_price_yen);
		// The yen dialog comes prefilled with the stored number without its symbol; cancelling it
		// keeps the euro price and symbol.
		assertEquals("12.50", ((EditText)shadowOf(Screen.dialog()).getView()).getText().toString());
		Screen.enter("99", CANCEL);
		assertEquals("€12.50", detail(R.id.price));
		Stamp stored = Screen.stored("parent = 2000 and id = 1000").get(0);
		assertEquals(12.5f, stored.getPrice(), 0f);
		assertEquals("€", stored.getSymbol());
	}

	@Test
	public void priceEntriesAreReadAsPositiveNumbersOrNoPrice() {
		openF1();
		click(screen.row(DETAIL, 0), R.id.edit_price_dollar);
		// "-3" is stored without its sign; a whole price is shown without decimals, so it reads
		// "$3".
		Screen.enter("-3", SAVE);
		assertEquals("$3", detail(R.id.price));
		click(screen.row(DETAIL, 0), R.id.edit_price_pound);
		// Text that is not a number clears the price to 0, which hides the price in the stamp row.
		Screen.enter("abc", SAVE);
		assertEquals("(no price)", detail(R.id.price));
		assertFalse(Screen.shows(stampRow("F-1. 10 c, red"), R.id.price));
		assertEquals(0f, Screen.stored("parent = 2000 and id = 1000").get(0).getPrice(), 0f);
	}

	@Test
	public void certificateIsStoredAndOpensItsPage() {
		openF1();
		// With no certificate, the PSE button is hidden.
		assertFalse(Screen.shows(screen.row(DETAIL, 0), R.id.pse));
		click(screen.row(DETAIL, 0), R.id.edit_certificate);
		// Surrounding spaces are trimmed before the number is shown and stored.
		Screen.enter(" 12345 ", SAVE);
		assertEquals("12345", detail(R.id.certificate));
		assertEquals("12345", Screen.text(stampRow("F-1. 10 c, red"), R.id.certificate));
		assertEquals("12345", Screen.stored("parent = 2000 and id = 1000").get(0).getCertificate());
		// The PSE button opens a view intent on Certificate.PSE's url with the number put in its
		// %s.
		click(screen.row(DETAIL, 0), R.id.pse);
		Intent page = shadowOf(screen.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals(String.format(Certificate.PSE.getUrl(), "12345"), page.getDataString());
		click(screen.row(DETAIL, 0), R.id.edit_certificate);
		// An empty entry clears the certificate, which is stored as "", and hides the PSE button
		// again.
		Screen.enter("", SAVE);
		assertEquals("(no certificate)", detail(R.id.certificate));
		assertFalse(Screen.shows(screen.row(DETAIL, 0), R.id.pse));
		assertEquals("", Screen.stored("parent = 2000 and id = 1000").get(0).getCertificate());
	}

	@Test
	public void firstStartSaysTheCatalogIsBeingCreated() {
		// Launching without load() shows the first-start notice row, with its image, under the
		// title row.
		screen.launch();
		assertEquals(Arrays.asList("Stamp Catalog", "Creating the catalog"), screen.rows(ISSUES));
		View notice = screen.row(ISSUES, 1);
		assertEquals(screen.activity.getString(R.string.creating_message), Screen.text(notice, R.id.comment));
		ImageView image = (ImageView)notice.findViewById(R.id.image);
		assertNotNull(((BitmapDrawable)image.getDrawable()).getBitmap());
		// Once the task has run, the notice gives way to the catalog's issues.
		screen.load();
		assertEquals("1990. Flowers.", screen.rows(ISSUES).get(1));
	}

	@Test
	public void olderDatabaseIsRebuiltKeepingTheUsersValues() {
		// A version-2 database without the certificate column: F-1 is marked as had with €12.50,
		// and B-2 as wanted.
		SQLiteDatabase old = Screen.oldDatabase(false);
		old.insert("stamps", null, Screen.oldStamp("F-1", 1, 12.5f, "€"));
		old.insert("stamps", null, Screen.oldStamp("B-2", -1, 0f, ""));
		old.close();
		screen.launch();
		// An older database shows "Updating" rather than "Creating".
		assertEquals(Arrays.asList("Stamp Catalog", "Updating the catalog"), screen.rows(ISSUES));
		assertEquals(screen.activity.getString(R.string.updating_message),
				Screen.text(screen.row(ISSUES, 1), R.id.comment));
		screen.load().tap(ISSUES, "1990. Flowers.");
		View f1 = stampRow("F-1. 10 c, red");
		assertTrue(Screen.shows(f1, R.id.have_bright));
		assertEquals("€12.50", Screen.text(f1, R.id.price));
		// B-2's want mark moves to the Birds stamp, whose catalog id and parent differ from the
		// old row's 7.
		assertEquals(-1, Screen.stored("parent = 6000 and id = 2000").get(0).getCount());
	}
}
