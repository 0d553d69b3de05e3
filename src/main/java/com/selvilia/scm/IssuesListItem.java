/*
 * Immutable row data for IssuesListAdapter: ready-made HTML description and comment strings, an
 * image key passed to BitmapHelper, and a Type that decides how the row is drawn.
 */
package com.selvilia.scm;

public class IssuesListItem {
	private final int id;
	private final int parent;
	private final String image;
	private final String description;
	private final String comment;
	private final Type type;

	public IssuesListItem(int id, int parent, String image, String description, String comment, Type type) {
		this.id = id;
		this.parent = parent;
		this.image = image;
		this.description = description;
		this.comment = comment;
		this.type = type;
	}

	public int getId() {
		return id;
	}

	public int getParent() {
		return parent;
	}

	public String getImage() {
		return image;
	}

	public String getDescription() {
		return description;
	}

	public String getComment() {
		return comment;
	}

	public Type getType() {
		return type;
	}
}
