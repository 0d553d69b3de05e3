/*
 * Immutable, serializable record of one navigation position: the Overview screen, an id and
 * parent, and whether return, backward and forward moves are allowed. The copy constructor builds
 * an equal record from another one.
 */
package com.selvilia.scm;

import java.io.Serializable;

public class Navigation implements Serializable {
	/**
	 * A fixed serialVersionUID keeps stored or passed instances readable as long as the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 1650821246081985787L;
	private final Overview overview;
  private final int id;
  private final int parent;
  private final boolean canReturn;
	private final boolean canGoBackward;
	private final boolean canGoForeward;

	public Navigation(Overview overview, int id, int parent, boolean canReturn, boolean canGoBackward, boolean canGoForeward) {
		this.overview = overview;
		this.id = id;
  	this.parent = parent;
  	this.canReturn = canReturn;
  	this.canGoBackward = canGoBackward;
  	this.canGoForeward = canGoForeward;
	}

	public Navigation(Navigation historyItem) {
		this(historyItem.getOverview(), historyItem.getId(), historyItem.getParent(), historyItem.getCanReturn(),
			historyItem.getCanGoBackward(), historyItem.getCanGoForeward());
	}

	public Overview getOverview() {
		return overview;
	}

	public int getId() {
		return id;
	}

	public int getParent() {
		return parent;
	}

	public boolean getCanReturn() {
		return canReturn;
	}

	public boolean getCanGoBackward() {
		return canGoBackward;
	}

	public boolean getCanGoForeward() {
		return canGoForeward;
	}
}
