/*
 * Builds and maintains catalog.db from the catalog.cdb asset. A fresh file gets the issues and
 * stamps tables, filled by load(). A file with an older version goes through onUpgrade, which adds
 * the certificate column if it is missing and calls reload(). Both methods turn the asset into
 * insert statements with parseCatalogFile and run them in one transaction, swallowing any error,
 * so a failed load leaves the tables as they were before. reload first saves each stamp's count,
 * price, symbol and certificate by name and hands them to the parser, so user edits survive a
 * catalog refresh.
 */
package com.selvilia.scm;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DAOHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "catalog.db";
	/**
	 * Raising this makes the next getWritableDatabase call onUpgrade, and goingToUpdate compares
	 * the file's version against it.
	 */
	private static final int DATABASE_VERSION = 3;
	private final Context context;

	public DAOHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	public boolean goingToCreate() {
		File f = context.getDatabasePath(DATABASE_NAME);
		return !f.exists();
	}

	/**
	 * True when the file holds an older version. It is read without the helper, which would run
	 * onUpgrade at once.
	 */
	public boolean goingToUpdate() {
		// Opening read-only throws when the file is missing, so this call belongs after
		// goingToCreate has returned false.
		SQLiteDatabase database = SQLiteDatabase.openDatabase(context.getDatabasePath(DATABASE_NAME).getPath(), null, SQLiteDatabase.OPEN_READONLY);
		int oldVersion = database.getVersion();
		database.close();
		return oldVersion < DATABASE_VERSION;
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		// create issues table
		database.execSQL("drop table if exists issues");
		// Column order must match the positional values in insertIssueSql, and type holds a Type
		// ordinal.
		database.execSQL("create table issues (id integer, parent integer,"
				+ " type integer, year text, date text, name text,"
				+ " info text, comment text, image text)");
		// Indexes on id and parent back the DAOConnection lookups, which filter on these columns.
		database.execSQL("create index issues_id_index on issues(id)");
		database.execSQL("create index issues_parent_index on issues(parent)");
		// create stamps table
		database.execSQL("drop table if exists stamps");
		// Column order must match insertStampSql; count, price, symbol and certificate are the
		// user's values that reload carries over.
		database.execSQL("create table stamps (id integer, parent integer,"
				+ " name text, value text, currency text, color text,"
				+ " comment text, count integer, price real, symbol text,"
				+ " certificate text)");
		database.execSQL("create index stamps_id_index on stamps(id)");
		database.execSQL("create index stamps_parent_index on stamps(parent)");
		// load resource catalog
		load(database);
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		if (newVersion > oldVersion) {
			// add the certificate column if it is missing
			try {
				// This fails when the column already exists; the error is ignored so the catalog
				// reload still runs.
				database.execSQL("alter table stamps add column certificate text");
			} catch (Exception exception) {
			}
			// reload upgraded resource catalog
			reload(database);
		}
	}

	/**
	 * Parses the whole asset before opening the transaction. With an empty map, every stamp starts
	 * with count 0, price 0.0 and an empty symbol and certificate. Any failure is swallowed, and
	 * endTransaction without setTransactionSuccessful rolls back, so the new tables stay empty.
	 */
	private void load(SQLiteDatabase database) {
		try {
			Map<String, Stamp> stamps = new HashMap<String, Stamp>();
			ArrayList<String> statements = parseCatalogFile("catalog.cdb",
					stamps);
			// load into database
			database.beginTransaction();
			try {
				for (String statement : statements) {
					database.execSQL(statement);
				}
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
		} catch (Exception exception) {
		}
	}

	/**
	 * Stamps are keyed by name, so when two rows share a name the later row's values win.
	 */
	private void reload(SQLiteDatabase database) {
		Map<String, Stamp> stamps = new HashMap<String, Stamp>();
		// get counts, prices, symbols and certificates from old tables
		Cursor cursor = database
				.rawQuery(
						"select name, count, price, symbol, certificate from stamps",
						null);
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				String name = cursor.getString(0);
				int count = cursor.getInt(1);
				float price = cursor.getFloat(2);
				String symbol = cursor.getString(3);
				String certificate = cursor.getString(4);
				// Stamp here is the nested class below, which shadows the package's Stamp inside
				// this class.
				stamps.put(name, new Stamp(count, price, symbol, certificate));
				cursor.moveToNext();
			}
		}
		cursor.close();
		// A parse error throws before the transaction starts, so nothing is deleted. A failing
		// insert rolls back the deletes too, which keeps the old rows.
		try {
			ArrayList<String> statements = parseCatalogFile("catalog.cdb",
					stamps);
			// reload from new catalog
			database.beginTransaction();
			try {
				database.execSQL("delete from issues");
				database.execSQL("delete from stamps");
				for (String statement : statements) {
					database.execSQL(statement);
				}
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
		} catch (Exception exception) {
		}
	}

	/**
	 * Each line holds fields separated by |, and each field is key:=value, with keys trimmed and
	 * matched ignoring case. For example, type:=1900|name:=Definitives gives an issue with year
	 * 1900 and that name. A line without a part, note, type, subtype or stamp key produces no
	 * statement.
	 */
	private ArrayList<String> parseCatalogFile(String catalogFile,
			Map<String, Stamp> stamps) throws IOException {
		ArrayList<String> statements = new ArrayList<String>();
		// issueBaseId grows by 1000 for every issue, part, note or subissue. parentIssueId
		// remembers the last top-level one. stampBaseId restarts at each of them and grows by 1000
		// per stamp.
		long issueBaseId = 0L;
		long parentIssueId = 0L;
		long stampBaseId = 0L;
		String insertIssueSql = "insert into issues values"
				+ " (<id>, <parent>, <type>, '<year>', '<date>', '<name>',"
				+ " '<info>', '<comment>', '<image>')";
		String insertStampSql = "insert into stamps values"
				+ " (<id>, <parent>, '<name>', '<value>', '<currency>',"
				+ " '<color>', '<comment>', <count>, <price>, '<symbol>',"
				+ " '<certificate>')";
		BufferedReader br = new BufferedReader(new InputStreamReader(context
				.getAssets().open(catalogFile)));
		String line = "";
		while ((line = br.readLine()) != null) {
			Type type = null;
			String year = "";
			String date = "";
			String name = "";
			String info = "";
			String comment = "";
			String image = "";
			String value = "";
			String currency = "";
			String color = "";
			int count = 0;
			float price = 0.0f;
			String symbol = "";
			String certificate = "";
			String id = null;
			String parent = null;
			Boolean isIssue = false;
			Boolean isSubissue = false;
			Boolean isStamp = false;
			// Doubling single quotes lets values sit inside the quoted SQL literals of the
			// templates; for example, it's becomes it''s.
			line = line.replace("'", "''");
			String[] elements = line.split("\\|");
			for (String element : elements) {
				// Only the text between the first and second := is used, so a value that contains
				// := is cut short.
				String[] token = element.split(":=");
				// When one line has several kind keys, the later key sets the type, while isIssue
				// and isSubissue, checked first below, take precedence over isStamp.
				if (token[0].trim().equalsIgnoreCase("part")) {
					isIssue = true;
					type = Type.PART;
					if (token.length > 1)
						name = token[1].trim();
				} else if (token[0].trim().equalsIgnoreCase("note")) {
					isIssue = true;
					type = Type.NOTE;
					if (token.length > 1)
						name = token[1].trim();
				} else if (token[0].trim().equalsIgnoreCase("type")) {
					isIssue = true;
					type = Type.ISSUE;
					if (token.length > 1)
						year = token[1].trim();
				} else if (token[0].trim().equalsIgnoreCase("subtype")) {
					isSubissue = true;
					type = Type.ISSUE;
					if (token.length > 1)
						year = token[1].trim();
				} else if (token[0].trim().equalsIgnoreCase("date")) {
					if (token.length > 1)
						date = token[1].trim();
				} else if (token[0].trim().equalsIgnoreCase("name")) {
					if (token.length > 1)
						name = token[1].trim();
				} else if (token[0].trim().equalsIgnoreCase("info")) {
					if (token.length > 1)
						info = token[1].trim();
				} else if (token[0].trim().equalsIgnoreCase("comment")) {
					if (token.length > 1)
						comment = token[1].trim();
				} else if (token[0].trim().equalsIgnoreCase("image")) {
					if (token.length > 1)
						image = token[1].trim();
				} else if (token[0].trim().equalsIgnoreCase("stamp")) {
					isStamp = true;
					if (token.length > 1)
						name = token[1].trim();
				} else if (token[0].trim().equalsIgnoreCase("value")) {
					if (token.length > 1)
						value = token[1].trim();
				} else if (token[0].trim().equalsIgnoreCase("currency")) {
					if (token.length > 1)
						currency = token[1].trim();
				} else if (token[0].trim().equalsIgnoreCase("color")) {
					if (token.length > 1)
						color = token[1].trim();
				} else if (token[0].trim().equalsIgnoreCase("id")) {
					if (token.length > 1)
						id = token[1].trim();
				} else if (token[0].trim().equalsIgnoreCase("parent")) {
					if (token.length > 1)
						parent = token[1].trim();
				}
			}
			// Trace: a type line gives id 1000 with parent 0. A following subtype line gives id
			// 2000 with parent 1000. A stamp line after that gives id 1000 with parent 2000.
			if (isIssue || isSubissue) {
				// issue/part/note
				issueBaseId += 1000;
				stampBaseId = 0;
				if (isIssue)
					parentIssueId = issueBaseId;
				String statement = insertIssueSql;
				// An explicit id or parent replaces the generated value but does not move the
				// counters.
				if (id != null)
					statement = statement.replace("<id>", id);
				else
					statement = statement.replace("<id>",
							Long.toString(issueBaseId));
				if (parent != null)
					statement = statement.replace("<parent>", parent);
				else if (isSubissue)
					statement = statement.replace("<parent>",
							Long.toString(parentIssueId));
				else
					statement = statement.replace("<parent>",
							Long.toString(0L));
				// type is never null here, because every key that sets isIssue or isSubissue also
				// sets it.
				statement = statement.replace("<type>",
						Integer.toString(type.ordinal()));
				statement = statement.replace("<year>", year);
				statement = statement.replace("<date>", date);
				statement = statement.replace("<name>", name);
				statement = statement.replace("<info>", info);
				statement = statement.replace("<comment>", comment);
				statement = statement.replace("<image>", image);
				statements.add(statement);
			} else if (isStamp) {
				// stamp, keeping the user's count, price, symbol and certificate
				stampBaseId += 1000L;
				// A stamp found in the saved map gets the user's values back; new stamps keep the
				// zero and empty defaults.
				Stamp stamp = stamps.get(name);
				if (stamp != null) {
					count = stamp.getCount();
					price = stamp.getPrice();
					symbol = stamp.getSymbol();
					certificate = stamp.getCertificate();
				}
				String statement = insertStampSql;
				if (id != null)
					statement = statement.replace("<id>", id);
				else
					statement = statement.replace("<id>",
							Long.toString(stampBaseId));
				// Without an explicit parent, a stamp belongs to the latest issue, part, note or
				// subissue, or to 0 before any of them.
				if (parent != null)
					statement = statement.replace("<parent>", parent);
				else
					statement = statement.replace("<parent>",
							Long.toString(issueBaseId));
				statement = statement.replace("<name>", name);
				statement = statement.replace("<value>", value);
				statement = statement.replace("<currency>", currency);
				statement = statement.replace("<color>", color);
				statement = statement.replace("<comment>", comment);
				statement = statement.replace("<count>", Integer.toString(count));
				statement = statement.replace("<price>", Float.toString(price));
				statement = statement.replace("<symbol>", symbol);
				statement = statement.replace("<certificate>", certificate);
				statements.add(statement);
			}
		}
		br.close();
		return statements;
	}

	/**
	 * Carries the user-editable values of one stamp from the old table into the regenerated rows.
	 */
	private class Stamp {
		private final int count;
		private final float price;
		private final String symbol;
		private final String certificate;

		public Stamp(int count, float price, String symbol, String certificate) {
			this.count = count;
			this.price = price;
			this.symbol = symbol;
			// A null certificate, as in rows from before the column existed, becomes empty so that
			// the template replacement gets text.
			this.certificate = certificate != null ? certificate : "";
		}

		public int getCount() {
			return count;
		}

		public float getPrice() {
			return price;
		}

		public String getSymbol() {
			return symbol;
		}

		public String getCertificate() {
			return certificate;
		}
	}
}
