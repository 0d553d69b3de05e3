/*
 * Holds one issue's fields and builds display sentences from them, leaving out any part whose
 * field is empty. Every string field must be non-null, because the text builders call equals("")
 * on them.
 */
package com.selvilia.scm;

public class Issue {
	private final int id;
	private final int parent;
	private final Type type;
	private final String year;
	private final String date;
	private final String name;
	private final String info;
	private final String comment;
	private final String image;

	public Issue(int id, int parent, Type type, String year, String date, String name, String info, String comment, String image) {
		this.id = id;
		this.parent = parent;
		this.type = type;
		this.year = year;
		this.date = date;
		this.name = name;
		this.info = info;
		this.comment = comment;
		this.image = image;
	}

	public int getId() {
		return id;
	}

	public int getParent() {
		return parent;
	}

	public Type getType() {
		return type;
	}

	public String getYear() {
		return year;
	}

	public String getDate() {
		return date;
	}

	public String getName() {
		return name;
	}

	public String getInfo() {
		return info;
	}

	public String getComment() {
		return comment;
	}

	public String getImage() {
		return image;
	}

	/**
	 * With year "Y" and name "N" this gives "Y. N.", with only one of them "Y." or "N.", and with
	 * both empty it gives "".
	 */
	public String getTitle() {
		final StringBuilder description = new StringBuilder("");
		if(!this.getYear().equals("") && !this.getName().equals("")) {
			description.append(this.getYear()).append(". ").append(this.getName()).append(".");
		} else if(!this.getYear().equals("") && this.getName().equals("")) {
			description.append(this.getYear()).append(".");
		} else if(this.getYear().equals("") && !this.getName().equals("")) {
			description.append(this.getName()).append(".");
		}
		return description.toString();
	}

	/**
	 * When main is true it gives date then info, so "D. I", "D." or "I". Otherwise it gives year
	 * and date as "Y, D." (or whichever one is set), then " N." and " I" when those are non-empty,
	 * so an issue with only a name starts with a space.
	 */
	public String getDescription(boolean main) {
		final StringBuilder description = new StringBuilder("");
		if(main) {
			if(!this.getDate().equals("") && !this.getInfo().equals("")) {
				description.append(this.getDate()).append(". ").append(this.getInfo());
			} else if(!this.getDate().equals("") && this.getInfo().equals("")) {
				description.append(this.getDate()).append(".");
			} else if(this.getDate().equals("") && !this.getInfo().equals("")) {
				description.append(this.getInfo());
			}
		} else {
			if(!this.getYear().equals("") && !this.getDate().equals("")) {
				description.append(this.getYear()).append(", ").append(this.getDate()).append(".");
			} else if(!this.getYear().equals("") && this.getDate().equals("")) {
				description.append(this.getYear()).append(".");
			} else if(this.getYear().equals("") && !this.getDate().equals("")) {
				description.append(this.getDate()).append(".");
			}
			if(!this.getName().equals("")) {
				description.append(" ").append(this.getName()).append(".");
			}
			if(!this.getInfo().equals("")) {
				description.append(" ").append(this.getInfo());
			}
		}
		return description.toString();
	}
}
