package com.selvilia.scm;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives MainActivity as a user does: launched from the manifest's launcher intent, with
 * OpenDatabaseTask's background work held until load() lets it run.
 */
class Screen {
	final PausedExecutorService background = new PausedExecutorService();
	ActivityController<MainActivity> controller;
	MainActivity activity;

	Screen() {
		ShadowPausedAsyncTask.overrideExecutor(background);
	}

	static Intent launcher() {
		Context context = RuntimeEnvironment.getApplication();
		return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
	}

	/** Starts the activity; OpenDatabaseTask has run only its onPreExecute. */
	Screen launch() {
		controller = Robolectric.buildActivity(MainActivity.class, launcher()).setup();
		activity = controller.get();
		return this;
	}

	/** Starts the activity and lets the database open; the issues list is then shown. */
	Screen start() {
		return launch().load();
	}

	/** Runs OpenDatabaseTask's background work, then its onPostExecute. */
	Screen load() {
		background.runAll();
		idle();
		return this;
	}

	/** Recreates the activity from its saved state, as a rotation does. */
	Screen rotate() {
		Bundle state = new Bundle();
		controller.saveInstanceState(state).pause().stop().destroy();
		controller = Robolectric.buildActivity(MainActivity.class, launcher()).setup(state);
		activity = controller.get();
		return load();
	}

	/** Stops the activity, closing the database, and starts it again. */
	Screen restart() {
		controller.pause().stop().restart().start().resume();
		return load();
	}

	/** Stamps as a fresh connection reads them from the database. */
	static ArrayList<Stamp> stored(String where) {
		DAOConnection connection = new DAOConnection(RuntimeEnvironment.getApplication());
		connection.open();
		ArrayList<Stamp> stamps = connection.getStamps(where);
		connection.close();
		return stamps;
	}

	/** A database left by version 2, its stamps table with or without the certificate column. */
	static SQLiteDatabase oldDatabase(boolean certificate) {
		File file = RuntimeEnvironment.getApplication().getDatabasePath("catalog.db");
		file.getParentFile().mkdirs();
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(file, null);
		database.execSQL("create table issues (id integer, parent integer, type integer, year text,"
				+ " date text, name text, info text, comment text, image text)");
		database.execSQL("create table stamps (id integer, parent integer, name text, value text,"
				+ " currency text, color text, comment text, count integer, price real, symbol text"
				+ (certificate ? ", certificate text)" : ")"));
		database.setVersion(2);
		return database;
	}

	/** An old stamps row: its id and parent differ from the catalog's, its name matches. */
	static ContentValues oldStamp(String name, int count, float price, String symbol) {
		ContentValues values = new ContentValues();
		values.put("id", 7);
		values.put("parent", 7);
		values.put("name", name);
		values.put("count", count);
		values.put("price", price);
		values.put("symbol", symbol);
		return values;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	ListView list(int id) {
		return (ListView)activity.findViewById(id);
	}

	boolean shows(int id) {
		return shows(activity.getWindow().getDecorView(), id);
	}

	static boolean shows(View root, int id) {
		return root.findViewById(id).getVisibility() == View.VISIBLE;
	}

	View row(int listId, int position) {
		ListView list = list(listId);
		return list.getAdapter().getView(position, null, list);
	}

	static String text(View view, int id) {
		return ((TextView)view.findViewById(id)).getText().toString();
	}

	/** The description text of each row, as its adapter shows it. */
	List<String> rows(int listId) {
		List<String> rows = new ArrayList<String>();
		Adapter adapter = list(listId).getAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
			rows.add(text(row(listId, i), R.id.description));
		return rows;
	}

	int position(int listId, String description) {
		int position = rows(listId).indexOf(description);
		if (position < 0)
			throw new AssertionError(description + " is not in " + rows(listId));
		return position;
	}

	void tap(int listId, String description) {
		ListView list = list(listId);
		int position = position(listId, description);
		list.performItemClick(row(listId, position), position, list.getAdapter().getItemId(position));
		idle();
	}

	void press(int buttonId) {
		activity.findViewById(buttonId).performClick();
		idle();
	}

	void menu(int item) {
		press(R.id.menu);
		shadowOf(ShadowListPopupWindow.getLatestListPopupWindow().getListView())
				.performItemClick(item);
		idle();
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static CharSequence title(AlertDialog dialog) {
		return shadowOf(dialog).getTitle();
	}

	/** Types into the latest dialog's text field and presses one of its buttons. */
	static void enter(String text, int which) {
		AlertDialog dialog = dialog();
		((EditText)shadowOf(dialog).getView()).setText(text);
		answer(dialog, which);
	}

	static void answer(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		idle();
	}
}
