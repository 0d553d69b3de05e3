/*
 * Extends IssuesListItem with a count, a price, a currency symbol, a certificate and four icon
 * views. The adapter stores a row's icons here on each bind and later reads them back by list
 * position to change their visibility.
 */
package com.selvilia.scm;

import android.widget.ImageView;

public class StampsListItem extends IssuesListItem {

	// ------------------------------------------------------------------------
	// Private fields
	// ------------------------------------------------------------------------
 
	private int count;
	private float price;
	private String symbol;
	private String certificate;
	/**
	 * Views from the row that last displayed this item. They stay null until the adapter binds the
	 * item.
	 */
	private ImageView haveBright;
	private ImageView haveDimmed;
	private ImageView wantBright;
	private ImageView wantDimmed;
	
	// ------------------------------------------------------------------------
	// Public methods
	// ------------------------------------------------------------------------

	public StampsListItem(int id, int parent, String image, String description, String comment, Type type, int count, float price, String symbol, String certificate) {
		super(id, parent, image, description, comment, type);
		this.count = count;
		this.price = price;
		this.symbol = symbol;
		this.certificate = certificate;
	}

	/**
	 * Builds an ISSUE item with id and parent -1, empty strings, a count of 0 and a price of 0.
	 * The adapter gives a parent of -1 a small description.
	 */
	public StampsListItem(String description) {
		this(-1, -1, "", description, "", Type.ISSUE, 0, 0f, "", "");
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public float getPrice() {
		return price;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public String getSymbol() {
		return symbol;
	}

	public void setCertificate(String certificate) {
		this.certificate = certificate;
	}
	
	/**
	 * Returns an empty string instead of null, so Html.fromHtml and setVisibility in the adapter
	 * always get text.
	 */
	public String getCertificate() {
		return this.certificate==null ? "" : this.certificate;
	}

	public void setHaveBright(ImageView haveBright) {
		this.haveBright = haveBright;
	}

	public ImageView getHaveBright() {
		return haveBright;
	}

	public void setHaveDimmed(ImageView haveDimmed) {
		this.haveDimmed = haveDimmed;
	}

	public ImageView getHaveDimmed() {
		return haveDimmed;
	}

	public void setWantBright(ImageView wantBright) {
		this.wantBright = wantBright;
	}

	public ImageView getWantBright() {
		return wantBright;
	}

	public void setWantDimmed(ImageView wantDimmed) {
		this.wantDimmed = wantDimmed;
	}

	public ImageView getWantDimmed() {
		return wantDimmed;
	}
	
}
