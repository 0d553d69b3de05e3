/*
 * Tests of DAOConnection against the catalog it builds: which issues are top level, how series and
 * stamps point to their parents, finding a stamp's top-level issue by name, and rebuilding a
 * version-2 database so that the user's values follow stamps by name. Each test opens the
 * connection itself; close() runs after every test.
 */
package com.selvilia.scm;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CatalogTest {

	/**
	 * Not opened here, so a test can first leave an old database in place for open() to rebuild.
	 */
	private final DAOConnection connection = new DAOConnection(RuntimeEnvironment.getApplication());

	@After
	public void close() {
		connection.close();
	}

	/**
	 * Takes lists of either kind; any row that is not an Issue is cast to Stamp.
	 */
	private List<Integer> ids(List<?> rows) {
		List<Integer> ids = new ArrayList<Integer>();
		for (Object row : rows)
			ids.add(row instanceof Issue ? ((Issue)row).getId() : ((Stamp)row).getId());
		return ids;
	}

	@Test
	public void catalogLinesBecomeIssuesAndStamps() {
		connection.open();
		// Ships gives its own id; the subissue (3000) is not top-level
		assertEquals(Arrays.asList(1000, 2000, 4000, 5000, 6000, 9000), ids(connection.getIssues()));
		// The issue with id 5000 has the NOTE type; the subissue 3000 hangs under issue 2000.
		assertEquals(Type.NOTE, connection.getIssue("id = 5000").getType());
		assertEquals(2000, connection.getIssue("id = 3000").getParent());
		// Birds' unknown printer key is left out; B-3 gives its own id
		assertEquals("Birds", connection.getIssue("id = 6000").getName());
		assertEquals(Arrays.asList(1000, 2000, 3500), ids(connection.getStamps("parent = 6000")));
		// The first Birds stamp keeps its comment text.
		assertEquals("Designer's proof known", connection.getStamps("parent = 6000").get(0).getComment());
		// Ships' stamps name its id as their parent
		assertEquals(Arrays.asList(1000, 2000), ids(connection.getStamps("parent = 9000")));
	}

	@Test
	public void stampNameLeadsToItsTopLevelIssue() {
		connection.open();
		// FS-2 sits in the souvenir sheet series, yet the lookup climbs to the top-level issue
		// 2000 rather than stopping at the series.
		assertEquals(2000, connection.getIssueIdByStampName("FS-2"));
		// The lowercase "s-1" still finds S-1, which is listed under 9000.
		assertEquals(9000, connection.getIssueIdByStampName("s-1"));
		// "FS" is only the start of stamp names, and it gives -1.
		assertEquals(-1, connection.getIssueIdByStampName("FS"));
	}

	@Test
	public void reloadKeepsValuesByNameWhenTheCertificateColumnIsThere() {
		// The old tables have the certificate column this time, so the certificate is carried over
		// as well.
		SQLiteDatabase old = Screen.oldDatabase(true);
		ContentValues f2 = Screen.oldStamp("F-2", 1, 2.5f, "$");
		f2.put("certificate", "777");
		old.insert("stamps", null, f2);
		old.insert("stamps", null, Screen.oldStamp("Retired", -1, 0f, ""));
		old.close();
		connection.open();
		// The old F-2 row has id and parent 7, yet its values land on the catalog's F-2, so they
		// are matched by name only.
		Stamp stamp = connection.getStamps("parent = 2000 and id = 2000").get(0);
		assertEquals(1, stamp.getCount());
		assertEquals(2.5f, stamp.getPrice(), 0f);
		assertEquals("$", stamp.getSymbol());
		assertEquals("777", stamp.getCertificate());
		// Retired is not in the catalog: its values go with it
		assertEquals(9, connection.getStamps("1 = 1").size());
		// After the rebuild only F-2 has a nonzero count.
		assertEquals(1, connection.getStamps("count != 0").size());
	}
}
