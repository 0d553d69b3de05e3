/*
 * Holds one stamp record as immutable fields set once in the constructor and read through getters.
 * Its only logic is getDescription, which joins the name, value, currency and color into a short
 * HTML line.
 */
package com.selvilia.scm;

public class Stamp {
	private final int id;
	private final int parent;
	private final String name;
	private final String value;
	private final String currency;
	private final String color;
	private final String comment;
	private final int count;
	private final float price;
	private final String symbol;
	private final String certificate;
	
	public Stamp(int id, int parent, String name, String value, String currency, String color, String comment, int count, float price, String symbol, String certificate)
	{
		this.id = id;
		this.parent = parent;
		this.name = name;
		this.value = value;
		this.currency = currency;
		this.color = color;
		this.comment = comment;
		this.count = count;
		this.price = price;
		this.symbol = symbol;
		this.certificate = certificate;
	}
	
	public int getId() {
		return id;
	}

	public int getParent() {
		return parent;
	}
	
	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
	
	public String getCurrency() {
		return currency;
	}

	public String getColor() {
		return color;
	}
	
	public String getComment() {
		return comment;
	}

	public int getCount() {
		return count;
	}

	public String getCertificate() {
		return certificate;
	}

	public float getPrice() {
		return price;
	}

	public String getSymbol() {
		return symbol;
	}

	/**
	 * Builds HTML by appending each non-empty part in a fixed order, so name, value, currency and
	 * color must all be non-null, because equals is called on each. For example, name "A", value
	 * "5", currency "X" and color "red" give "<strong>A</strong>. 5 X, red". An empty name leaves
	 * a leading space, as in " 5 X".
	 */
	public String getDescription() {
		StringBuilder description = new StringBuilder("");
		
		if (!getName().equals("")) {
			description.append("<strong>").append(getName()).append("</strong>").append(".");
		}
		if (!getValue().equals("")) {
			description.append(" ").append(getValue());
		}
		if (!getCurrency().equals("")) {
			description.append(" ").append(getCurrency());
		}
		if (!getColor().equals("")) {
			description.append(", ").append(getColor());
		}

		return description.toString();
	}
}
