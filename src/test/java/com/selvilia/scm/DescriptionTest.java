/*
 * Plain JUnit tests, run without Robolectric, of how Issue builds its title and its two kinds of
 * description and how Stamp builds its description from the parts that are not empty.
 */
package com.selvilia.scm;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DescriptionTest {

	/**
	 * Only year, date, name and info vary; id 1, parent 0, type ISSUE and the two empty trailing
	 * fields stay fixed.
	 */
	private static Issue issue(String year, String date, String name, String info) {
		return new Issue(1, 0, Type.ISSUE, year, date, name, info, "", "");
	}

	@Test
	public void issueTitleJoinsYearAndName() {
		assertEquals("1990. Flowers.", issue("1990", "", "Flowers", "").getTitle());
		assertEquals("1990.", issue("1990", "", "", "").getTitle());
		assertEquals("Flowers.", issue("", "", "Flowers", "").getTitle());
		assertEquals("", issue("", "", "", "").getTitle());
	}

	@Test
	public void mainIssueDescriptionIsDateThenInfo() {
		assertEquals("12 May. Perf. 14", issue("1990", "12 May", "Flowers", "Perf. 14").getDescription(true));
		assertEquals("12 May.", issue("", "12 May", "", "").getDescription(true));
		assertEquals("Perf. 14", issue("", "", "", "Perf. 14").getDescription(true));
		// With no date and no info, the main description is empty even though year and name are
		// set.
		assertEquals("", issue("1990", "", "Flowers", "").getDescription(true));
	}

	@Test
	public void seriesDescriptionIsYearDateNameAndInfo() {
		assertEquals("1990, 1 Dec. Sheet. Imperf.", issue("1990", "1 Dec", "Sheet", "Imperf.").getDescription(false));
		assertEquals("1990.", issue("1990", "", "", "").getDescription(false));
		assertEquals("1 Dec. Sheet.", issue("", "1 Dec", "Sheet", "").getDescription(false));
		// When only info is set, a leading space is left before it.
		assertEquals(" Imperf.", issue("", "", "", "Imperf.").getDescription(false));
	}

	@Test
	public void stampDescriptionSkipsEmptyParts() {
		assertEquals("<strong>F-1</strong>. 10 c, red",
				new Stamp(1, 2, "F-1", "10", "c", "red", "", 0, 0f, "", "").getDescription());
		// Without a name the bold part is dropped but its space remains, and an empty currency
		// leaves the value bare, giving " 10, red".
		assertEquals(" 10, red", new Stamp(1, 2, "", "10", "", "red", "", 0, 0f, "", "").getDescription());
	}
}
