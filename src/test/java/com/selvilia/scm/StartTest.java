/*
 * Tests of the first start: the launcher intent resolves to MainActivity, whose issues list shows
 * the catalog's top-level issues and notes in order. They also check that stopping the activity
 * before the opened database is shown still leads to the issues after a restart.
 */
package com.selvilia.scm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherStartsTheCatalogsTopLevelIssues() {
		assertEquals(MainActivity.class.getName(), Screen.launcher().getComponent().getClassName());
		Screen screen = new Screen().start();
		// Note rows are listed among the issues, in catalog order.
		assertEquals(Arrays.asList("Definitive issues.", "1990. Flowers.", "Commemorative issues.",
				"Commemoratives are listed by date of issue.", "1991. Birds.", "1992. Ships."),
				screen.rows(R.id.listview_issues));
		assertTrue(screen.shows(R.id.listview_issues));
	}

	@Test
	public void stoppingBeforeTheOpenedCatalogIsShownThenStartingAgainShowsTheIssues() {
		Screen screen = new Screen().launch();
		// The database opens in the background, but its lists are not yet loaded
		screen.background.runAll();
		screen.controller.pause().stop();
		Screen.idle();
		// Starting again and running the task once more must still fill the issues list.
		screen.controller.restart().start().resume();
		screen.load();
		assertEquals("1990. Flowers.", screen.rows(R.id.listview_issues).get(1));
	}
}
