/*
 * Reads issues and stamps from the catalog database into Issue and Stamp objects, and writes a
 * stamp's count, price, symbol and certificate back. DAOHelper owns the file, and open() fetches
 * its writable database into the shared field that every query and update uses, so open() must
 * come first. goingToCreate and goingToUpdate inspect the file without going through the helper,
 * so they report its state before open() runs.
 */
package com.selvilia.scm;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class DAOConnection {

	// Database fields
	private SQLiteDatabase database;
	private final DAOHelper daoHelper;

	public DAOConnection(Context context) {
		daoHelper = new DAOHelper(context);
	}

	/**
	 * True while the database file does not exist; after open() has run it returns false.
	 */
	public boolean goingToCreate() {
		return daoHelper.goingToCreate();
	}

	public boolean goingToUpdate() {
		return daoHelper.goingToUpdate();
	}

	/**
	 * getWritableDatabase runs DAOHelper.onCreate on a missing file or onUpgrade on an older
	 * version, so the first call can parse the whole catalog before it returns.
	 */
	public void open() {
		database = daoHelper.getWritableDatabase();
	}

	/**
	 * Closes the helper's database, but the field still holds it, so any later query needs a fresh
	 * open().
	 */
	public void close() {
		daoHelper.close();
	}

	/**
	 * Top-level entries: the catalog parser gives parent 0 to every issue, part and note that has
	 * no explicit parent.
	 */
	public ArrayList<Issue> getIssues() {
		return getIssues("parent = 0");
	}

	/**
	 * The where text goes into the SQL as is, so it must be a valid condition. Rows come sorted by
	 * id, and no match gives an empty list.
	 */
	public ArrayList<Issue> getIssues(String where) {
		ArrayList<Issue> issues = new ArrayList<Issue>();
		Cursor cursor = database.rawQuery("select * from issues where " + where
				+ " order by id", null);
		final int id = cursor.getColumnIndex("id");
		final int parent = cursor.getColumnIndex("parent");
		final int type = cursor.getColumnIndex("type");
		final int year = cursor.getColumnIndex("year");
		final int date = cursor.getColumnIndex("date");
		final int name = cursor.getColumnIndex("name");
		final int info = cursor.getColumnIndex("info");
		final int comment = cursor.getColumnIndex("comment");
		final int image = cursor.getColumnIndex("image");
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				int _id = cursor.getInt(id);
				int _parent = cursor.getInt(parent);
				// The type column holds the Type ordinal written by the catalog parser, so
				// reordering Type changes what stored rows mean.
				Type _type = Type.values()[cursor.getInt(type)];
				String _year = cursor.getString(year);
				String _date = cursor.getString(date);
				String _name = cursor.getString(name);
				String _info = cursor.getString(info);
				String _comment = cursor.getString(comment);
				String _image = cursor.getString(image);
				issues.add(new Issue(_id, _parent, _type, _year, _date, _name,
						_info, _comment, _image));
				cursor.moveToNext();
			}
		}
		cursor.close();
		return issues;
	}

	/**
	 * Returns the lowest-id match, or null when nothing matches; it builds the whole matching list
	 * first.
	 */
	public Issue getIssue(String where) {
		Issue i = null;
		ArrayList<Issue> issues = getIssues(where);
		for (Issue issue : issues) {
			i = issue;
			break;
		}
		return i;
	}

	/**
	 * Sorting by parent, then id, keeps each issue's stamps together in catalog order.
	 */
	public ArrayList<Stamp> getStamps(String where) {
		ArrayList<Stamp> stamps = new ArrayList<Stamp>();
		Cursor cursor = database.rawQuery("select * from stamps where " + where
				+ " order by parent, id", null);
		final int id = cursor.getColumnIndex("id");
		final int parent = cursor.getColumnIndex("parent");
		final int name = cursor.getColumnIndex("name");
		final int value = cursor.getColumnIndex("value");
		final int currency = cursor.getColumnIndex("currency");
		final int color = cursor.getColumnIndex("color");
		final int comment = cursor.getColumnIndex("comment");
		final int count = cursor.getColumnIndex("count");
		final int price = cursor.getColumnIndex("price");
		final int symbol = cursor.getColumnIndex("symbol");
		final int certificate = cursor.getColumnIndex("certificate");
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				int _id = cursor.getInt(id);
				int _parent = cursor.getInt(parent);
				String _name = cursor.getString(name);
				String _value = cursor.getString(value);
				String _currency = cursor.getString(currency);
				String _color = cursor.getString(color);
				String _comment = cursor.getString(comment);
				int _count = cursor.getInt(count);
				float _price = cursor.getFloat(price);
				String _symbol = cursor.getString(symbol);
				String _certificate = cursor.getString(certificate);
				stamps.add(new Stamp(_id, _parent, _name, _value, _currency,
						_color, _comment, _count, _price, _symbol, _certificate));
				cursor.moveToNext();
			}
		}
		cursor.close();
		return stamps;
	}

	/**
	 * Stamp ids restart for each issue, so both id and parent are needed to pick out a single
	 * stamp.
	 */
	public void updateStampCount(int id, int parent, int count) {
		database.execSQL("update stamps" + " set count = "
				+ Integer.toString(count) + " where id = "
				+ Integer.toString(id) + " and parent = "
				+ Integer.toString(parent));
	}

	/**
	 * The numbers are formatted into the SQL while the symbol is bound as a parameter;
	 * String.valueOf stores a null symbol as the text null.
	 */
	public void updateStampPrice(int id, int parent, String symbol, float price) {
		database.execSQL("update stamps" + " set price = "
				+ Float.toString(price) + ", symbol = ?"
				+ " where id = " + Integer.toString(id) + " and parent = "
				+ Integer.toString(parent),
				new Object[] { String.valueOf(symbol) });
	}

	public void updateStampCertificate(int id, int parent, String certificate) {
		database.execSQL("update stamps" + " set certificate = ?"
				+ " where id = " + Integer.toString(id) + " and parent = "
				+ Integer.toString(parent),
				new Object[] { String.valueOf(certificate) });
	}

	/**
	 * Finds the top-level issue holding the first stamp with this name, ignoring case. It looks up
	 * the stamp's parent issue and returns that issue's own parent when it has one, or -1 when no
	 * stamp or issue matches.
	 */
	public int getIssueIdByStampName(String name) {
		int id = -1;
		Cursor cursor = database.rawQuery(
				"select parent from stamps where name = ? collate nocase",
				new String[] { String.valueOf(name) });
		if (cursor.moveToFirst()) {
			// This reuses the variable, so the first cursor is read before the reassignment takes
			// effect, and closed after it. The last cursor is closed before the return.
			Cursor stampCursor = cursor;
			cursor = database.rawQuery(
					"select id, parent from issues where id = "
							+ Integer.toString(cursor.getInt(0)), null);
			stampCursor.close();
			if (cursor.moveToFirst()) {
				// Example: a stamp under subissue 2000 whose parent is 1000 yields 1000, and a
				// stamp directly under issue 1000 with parent 0 also yields 1000.
				if (cursor.getInt(1) == 0)
					id = cursor.getInt(0);
				else
					id = cursor.getInt(1);
			}
		}
		cursor.close();
		return id;
	}
}
