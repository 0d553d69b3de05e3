/*
 * Shows a stamp catalogue in three list panes: the issues, the rows of one issue (or of the have
 * or want collection), and the detail of one stamp. The back, previous and next buttons and a
 * popup menu move between these panes. Each show method refills a backing list through the DAO
 * connection and attaches a new adapter. It then calls setVisibility, which picks the panes for
 * the phone or tablet layout and sets the buttons from the matching Navigation. A null Navigation
 * field means that level is closed; the fields are saved and restored from the outer level
 * inwards. Lists load only once OpenDatabaseTask has opened the database on each start.
 */
package com.selvilia.scm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class MainActivity extends Activity implements DetailListAdapter.OnStampChangedListener {

	/**
	 * Opened by OpenDatabaseTask and closed in onStop; every load method queries through it.
	 */
	private DAOConnection daoConnection;

	/**
	 * Read from a boolean resource. When true, the issues and stamps panes share the screen and
	 * back is hidden at the stamps level.
	 */
	private boolean isTablet;

	/**
	 * Bundle keys: each navigation key holds a Navigation, and each state key holds the scroll
	 * state of the matching ListView.
	 */
	private final String ISSUES_NAVIGATION = "issuesNavigation";
	private final String ISSUES_STATE = "issuesState";
	private final String STAMPS_NAVIGATION = "stampsNavigation";
	private final String STAMPS_STATE = "stampsState";
	private final String DETAIL_NAVIGATION = "detailNavigation";
	private final String DETAIL_STATE = "detailState";

	private ListView issuesListView;
	private ListView stampsListView;
	private ListView detailListView;

	private View separatorIssuesStamps;
	private View separatorStampsDetail;

	IssuesListAdapter issuesListAdapter;
	StampsListAdapter stampsListAdapter;
	DetailListAdapter detailListAdapter;

	/**
	 * A non-null value means that level is open. stampsNavigation keeps the issue id as its
	 * parent; detailNavigation keeps the stamp id and the issue id.
	 */
	private Navigation issuesNavigation;
	private Navigation stampsNavigation;
	private Navigation detailNavigation;
	/**
	 * Read in onCreate and applied in onPostExecute, after the lists have been reloaded.
	 */
	private Parcelable issuesState;
	private Parcelable stampsState;
	private Parcelable detailState;
	/**
	 * These lists back the adapters and are cleared and refilled in place. The click listeners,
	 * prev, next and showStamp all read them by position.
	 */
	private ArrayList<IssuesListItem> issuesList = new ArrayList<IssuesListItem>();
	private ArrayList<StampsListItem> stampsList = new ArrayList<StampsListItem>();
	private ArrayList<StampsListItem> detailList = new ArrayList<StampsListItem>();
	/**
	 * Task from the latest onStart; onCancelled compares itself with this field.
	 */
	private OpenDatabaseTask openDatabaseTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		isTablet = getResources().getBoolean(R.bool.isTablet);
		issuesListView = (ListView)findViewById(R.id.listview_issues);
		stampsListView = (ListView)findViewById(R.id.listview_stamps);
		detailListView = (ListView)findViewById(R.id.listview_detail);
		separatorIssuesStamps = findViewById(R.id.separator_issues_stamps);
		separatorStampsDetail = findViewById(R.id.separator_stamps_detail);
		// Positions index the backing lists directly, so the lists must match what the adapters
		// display.
		issuesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				showStamps(false, issuesList.get(position).getId());
			}
		});
		stampsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				showStamp(false, stampsList.get(position).getId(), stampsList.get(position).getParent());
			}
		});
		daoConnection = new DAOConnection(this);
		// A deeper level is read only when its outer level was saved, the same nesting that
		// onSaveInstanceState writes. Nothing is displayed here; onPostExecute rebuilds the views
		// from these fields.
		if (savedInstanceState != null) {
			issuesNavigation = (Navigation)savedInstanceState.getSerializable(ISSUES_NAVIGATION);
			issuesState = savedInstanceState.getParcelable(ISSUES_STATE);
			if (issuesNavigation != null) {
				stampsNavigation = (Navigation)savedInstanceState.getSerializable(STAMPS_NAVIGATION);
				stampsState = savedInstanceState.getParcelable(STAMPS_STATE);
				if (stampsNavigation != null) {
					detailNavigation = (Navigation)savedInstanceState.getSerializable(DETAIL_NAVIGATION);
					detailState = savedInstanceState.getParcelable(DETAIL_STATE);
				}
			}
		}
		// Wires the buttons only; data waits for the database task started in onStart.
		init();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Each deeper level is saved only inside its outer level, so a restored detail always has
		// its stamps and issues levels.
		if (issuesNavigation != null) {
			outState.putSerializable(ISSUES_NAVIGATION, issuesNavigation);
			outState.putParcelable(ISSUES_STATE, issuesListView.onSaveInstanceState());
			if (stampsNavigation != null) {
				outState.putSerializable(STAMPS_NAVIGATION, stampsNavigation);
				outState.putParcelable(STAMPS_STATE, stampsListView.onSaveInstanceState());
				if (detailNavigation != null) {
					outState.putSerializable(DETAIL_NAVIGATION, detailNavigation);
					outState.putParcelable(DETAIL_STATE, detailListView.onSaveInstanceState());
				}
			}
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The database is opened off the UI thread on every start and closed again in onStop. All
		// lists are reloaded in onPostExecute once it is open. A task that onStop cancels skips
		// onPostExecute, so it never reads the closed database.
		openDatabaseTask = new OpenDatabaseTask(this);
		openDatabaseTask.execute();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// cancel(false) lets an open in progress run to its end but suppresses onPostExecute,
		// while the connection is closed straight away.
		openDatabaseTask.cancel(false);
		daoConnection.close();
	}

	@Override
	public void onBackPressed() {
		back();
	}

    /**
     * On a tablet, back only closes the detail pane, because issues and stamps stay side by side;
     * otherwise it steps out one level. Example on a phone showing detail: back returns to stamps,
     * back again to issues, and a third back opens the exit dialog.
     */
    private void back() {
		if (isTablet) {
			if (detailNavigation != null) {
				detailNavigation = null;
				setVisibility(Overview.STAMPS);
			}
			else exit();
		} else {
			if (detailNavigation != null) {
				detailNavigation = null;
				setVisibility(Overview.STAMPS);
			} else {
				if (stampsNavigation != null) {
					stampsNavigation = null;
					setVisibility(Overview.ISSUES);
				} else exit();
			}
		}
    }

	/**
	 * Builds a new adapter over the refilled list without attaching it; showIssues does the
	 * attaching.
	 */
	private void loadIssues() {
		issuesList.clear();
		ArrayList<Issue> list = daoConnection.getIssues();
		for (Issue issue : list)
			issuesList.add(new IssuesListItem(
					issue.getId(), issue.getParent(),
					issue.getImage(), issue.getTitle(), issue.getComment(), issue.getType()));
		issuesListAdapter = new IssuesListAdapter(this, issuesList);
	}

	/**
	 * atStart is true only during the restore in onPostExecute. It keeps the deeper navigation for
	 * that restore and leaves the single setVisibility call to the end of the restore.
	 */
	private void showIssues(boolean atStart) {
		issuesNavigation = new Navigation(Overview.ISSUES, 0, 0, false, false, false);
		if (!atStart) {
			stampsNavigation = null;
			detailNavigation = null;
		}
		loadIssues();
		issuesListView.setAdapter(issuesListAdapter);
		if (!atStart)
			setVisibility(Overview.ISSUES);
	}

	/**
	 * Rows are the issue and its child issues (id = X or parent = X), each followed by its stamps,
	 * in the order the DAO returns them. Header rows carry count 0, price 0 and empty symbol and
	 * certificate, and getDescription gets true for top-level issues (parent 0).
	 */
	private void loadStamps(int issueId) {
		stampsList.clear();
		ArrayList<Issue> issues = daoConnection.getIssues("id = " + Integer.toString(issueId) + " or parent = " + Integer.toString(issueId));
		for (Issue issue : issues) {
			stampsList.add(new StampsListItem(
					issue.getId(), issue.getParent(),
					issue.getImage(), issue.getTitle(), issue.getDescription(issue.getParent() == 0), issue.getType(),
					0, 0f, "", ""));
			ArrayList<Stamp> stamps = daoConnection.getStamps("parent = " + Integer.toString(issue.getId()));
			for (Stamp stamp : stamps)
				stampsList.add(new StampsListItem(
						stamp.getId(), stamp.getParent(),
						stamp.getName(), stamp.getDescription(), stamp.getComment(), Type.STAMP,
						stamp.getCount(), stamp.getPrice(), stamp.getSymbol(), stamp.getCertificate()));
		}
		// Appends an HTML row read from the asset named after the first returned issue's image.
		// Any exception, such as no issues or no such asset, just leaves that row out.
		try { stampsList.add(new StampsListItem(readFileFromAssets(issues.iterator().next().getImage()))); } catch(Exception e) {}
	}

	private void showStamps(boolean atStart, int issueId) {
		loadStamps(issueId);
		// These are indexes, not ids: PART rows are skipped from each end to reach the first and
		// last real issues. Example: for issues [PART, 1, 2, PART], showing issue 1 hides prev and
		// shows next.
		int firstIssueId = 0;
		while (issuesList.get(firstIssueId).getType() == Type.PART)
			firstIssueId++;
		int lastIssueId = issuesList.size() - 1;
		while (issuesList.get(lastIssueId).getType() == Type.PART)
			lastIssueId--;
		// Back is offered only on phones, where the stamps pane replaces the issues pane.
		boolean canReturn = !isTablet;
		boolean canGoBackward = issuesList.get(firstIssueId).getId() != issueId;
		boolean canGoForeward = issuesList.get(lastIssueId).getId() != issueId;
		stampsNavigation = new Navigation(Overview.STAMPS, 0, issueId, canReturn, canGoBackward, canGoForeward);
		if (!atStart)
			detailNavigation = null;
		stampsListAdapter = new StampsListAdapter(this, stampsList, daoConnection);
		stampsListView.setAdapter(stampsListAdapter);
		if (!atStart)
			setVisibility(Overview.STAMPS);
	}

	/**
	 * A negative count selects stamps with count below 0 (want), and any other value selects count
	 * above 0 (have), so stamps with count 0 never appear. When the query returns nothing,
	 * stampsList is left as it was and false is returned.
	 */
	private boolean loadHaveOrWant(int count) {
		int thisIssueId = -1;
		int thisSeriesId = -1;
		ArrayList<Stamp> stamps = daoConnection.getStamps(
				(count < 0) ? "stamps.count < 0" : "stamps.count > 0");
		if (stamps.size() != 0) {
			stampsList.clear();
			for (Stamp stamp : stamps) {
				// A header is emitted on each change of parent issue, preceded by its series
				// header when the issue has a parent that differs from the last series emitted.
				// Example: stamps with parents 5, 5, 7, where issues 5 and 7 both belong to series
				// 2, give: series 2, issue 5, stamp, stamp, issue 7, stamp.
				if (stamp.getParent() != thisIssueId) {
					Issue issue = daoConnection.getIssue("id = " + stamp.getParent());
					if (issue != null) {
						if (issue.getParent() != 0) {
							Issue series = daoConnection.getIssue("id = " + issue.getParent());
							if (series != null)
								if (thisSeriesId != issue.getParent()) {
									stampsList.add(new StampsListItem(
											series.getId(), series.getParent(),
											series.getImage(), series.getTitle(), series.getDescription(series.getParent() == 0), series.getType(),
											0, 0f, "", ""));
									thisSeriesId = issue.getParent();
								}
						}
						stampsList.add(new StampsListItem(
								issue.getId(), issue.getParent(),
								issue.getImage(), issue.getTitle(), issue.getDescription(issue.getParent() == 0), issue.getType(),
								0, 0f, "", ""));
					}
				}
				stampsList.add(new StampsListItem(
						stamp.getId(), stamp.getParent(),
						stamp.getName(), stamp.getDescription(), stamp.getComment(), Type.STAMP,
						stamp.getCount(), stamp.getPrice(), stamp.getSymbol(), stamp.getCertificate()));
				thisIssueId = stamp.getParent();
			}
		}
		return stamps.size() != 0;
	}

	/**
	 * On an empty result it only shows a dialog and leaves the navigation and the list unchanged.
	 * The message is list_now_empty when this same overview is already open, otherwise list_empty;
	 * both are formatted with the lower-cased title.
	 */
	private void showHaveOrWant(boolean atStart, int count) {
		Overview overview = (count < 0) ? Overview.WANT : Overview.HAVE;
		if (!loadHaveOrWant(count)) {
			String title = getResources().getString((count > 0) ? R.string.have_title : R.string.want_title);
			int id;
			if (stampsNavigation != null)
				id = (stampsNavigation.getOverview() == overview) ? R.string.list_now_empty : R.string.list_empty;
			else id = R.string.list_empty;
			new AlertDialog.Builder(this)
					.setTitle(title)
					.setMessage(String.format(getResources().getString(id), title.toLowerCase()))
					.setPositiveButton(R.string.button_ok, null)
					.create()
					.show();
		} else {
			String title = (count < 0) ? getString(R.string.menu_want) : getString(R.string.menu_have);
			// A PART title row at index 0 heads the collection; navigation offers no prev or next,
			// and its parent is 0.
			stampsList.add(0, new StampsListItem(0, 0, "", title, "", Type.PART, 0, 0f, "", ""));
			boolean canReturn = !isTablet;
			stampsNavigation = new Navigation(overview, 0, 0, canReturn, false, false);
			if (!atStart)
				detailNavigation = null;
			stampsListAdapter = new StampsListAdapter(this, stampsList, daoConnection);
			stampsListView.setAdapter(stampsListAdapter);
			if (!atStart)
				setVisibility(overview);
		}
	}

	/**
	 * A stamp is matched by its id and parent issue together. Prev is hidden when it is the first
	 * STAMP row of stampsList, and next when it is the last. The detail list is then reloaded from
	 * the database.
	 */
	private void showStamp(boolean atStart, int stampId, int issueId) {
		int firstStampId = 0;
		while (stampsList.get(firstStampId).getType() != Type.STAMP)
			firstStampId++;
		int lastStampId = stampsList.size() - 1;
		while (stampsList.get(lastStampId).getType() != Type.STAMP)
			lastStampId--;
		boolean canGoBackward = (stampsList.get(firstStampId).getId() != stampId || stampsList.get(firstStampId).getParent() != issueId);
		boolean canGoForeward = (stampsList.get(lastStampId).getId() != stampId || stampsList.get(lastStampId).getParent() != issueId);
		detailNavigation = new Navigation(Overview.DETAILS, stampId, issueId, true, canGoBackward, canGoForeward);
		detailList.clear();
		ArrayList<Stamp> stamps = daoConnection.getStamps("id = " + Integer.toString(stampId) + " and parent = " + Integer.toString(issueId));
		for (Stamp stamp : stamps)
			detailList.add(new StampsListItem(
					stamp.getId(), stamp.getParent(),
					stamp.getName(), stamp.getDescription(), stamp.getComment(), Type.STAMP,
					stamp.getCount(), stamp.getPrice(), stamp.getSymbol(), stamp.getCertificate()));
		detailListAdapter = new DetailListAdapter(this, detailList, daoConnection);
		detailListView.setAdapter(detailListAdapter);
		if (!atStart)
			setVisibility(Overview.DETAILS);
	}

	/**
	 * Reads fileName plus ".html" line by line, replaces that exact indented paragraph tag with a
	 * plain paragraph led by two non-breaking spaces, and ends each line with "\n\r". A missing
	 * asset throws IOException to the caller.
	 */
	private String readFileFromAssets(String fileName) throws IOException {
		StringBuilder html = new StringBuilder("");
		BufferedReader reader =
				new BufferedReader(new InputStreamReader(getAssets().open(fileName + ".html")));
		while (true) {
			String readedLine = reader.readLine();
			if (readedLine != null) {
				readedLine = readedLine.replace("<p style=\"text-indent:+2em\">", "<p>&nbsp;&nbsp;");
				html.append(readedLine).append("\n\r");
			} else break;
		}
		reader.close();
		return html.toString();
	}

	@SuppressLint("NewApi")
	private void menu() {
		// The order of the entries must match the switch in menu(int): exit, info, what's new,
		// have, want, find.
		String[] menu = {
				getString(R.string.menu_exit), getString(R.string.menu_info), getString(R.string.menu_what),
				getString(R.string.menu_have), getString(R.string.menu_want), getString(R.string.menu_find)
		};
		// From API 11 a modal ListPopupWindow is anchored to the menu button; older versions use a
		// list dialog placed bottom-left.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			final ListPopupWindow popup = new ListPopupWindow(this);
			popup.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, menu));
			popup.setAnchorView(buttonMenu);
			popup.setContentWidth(getResources().getDimensionPixelSize(R.dimen.menu_width));
			popup.setModal(true);
			popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					menu(position);
					popup.dismiss();
				}
			});
			popup.show();
		} else {
			AlertDialog.Builder builderMenu = new AlertDialog.Builder(this);
			builderMenu.setItems(menu,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							menu(which);
						}
					}
			);
			AlertDialog menuDialog = builderMenu.create();
			menuDialog.setCancelable(true);
			menuDialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.LEFT);
			menuDialog.show();
			// The width is set after show and keeps the height the dialog window already has.
			menuDialog.getWindow().setLayout(
					getResources().getDimensionPixelSize(R.dimen.menu_width),
					menuDialog.getWindow().getAttributes().height);
		}
	}

	private void menu(int position) {
		switch (position) {
			// Exit here finishes at once, without the confirmation dialog that back uses.
			case 0:	finish(); 	break;
			case 1:	info(); 	break;
			case 2:	whatsnew();	break;
			case 3: have(); 	break;
			case 4: want(); 	break;
			case 5:	find();		break;
		}
	}

	private void info() {
		DialogHelper.showHelp(this, R.string.info_title, R.string.info_help);
	}

	private void whatsnew() {
		DialogHelper.showHelp(this, R.string.whatsnew_title, R.string.whatsnew_help);
	}

	/**
	 * Asks for confirmation with the app name in the message; only the yes button finishes the
	 * activity.
	 */
	private void exit() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.close_title)
				.setMessage(String.format(getResources().getString(R.string.close_message), getResources().getString(R.string.app_name)))
				.setPositiveButton(R.string.button_yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.setNegativeButton(R.string.button_no, null)
				.create()
				.show();
	}

	/**
	 * The dialog cannot be cancelled by back or by touching outside it. Both buttons hide the
	 * keyboard before acting, and the keyboard opens with numeric input.
	 */
	private void find() {
		final EditText input = new EditText(this);
		final Activity activity = this;
		new AlertDialog.Builder(this)
				.setTitle(R.string.find_title)
				.setMessage(R.string.find_message)
				.setPositiveButton(R.string.button_search, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						KeyboardHelper.hide(activity, input);
						find(input.getText().toString());
					}
				})
				.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						KeyboardHelper.hide(activity, input);
						dialog.cancel();
					}
				})
				.setCancelable(false)
				.setView(input)
				.create()
				.show();
		KeyboardHelper.show(this, input, InputType.TYPE_CLASS_NUMBER);
	}

	private void find(String name) {
		// Blank input does nothing. An issue id of -1 means no stamp matched, and the entered text
		// is shown in the error; otherwise that issue's stamps open.
		if (!name.trim().equals("")) {
			int issueId = daoConnection.getIssueIdByStampName(name);
			if (issueId == -1)
				new AlertDialog.Builder(this)
					.setTitle(R.string.find_title)
					.setMessage(String.format(getResources().getString(R.string.find_error), name))
					.setPositiveButton(R.string.button_ok, null)
					.create()
					.show();
			else showStamps(false, issueId);
		}
	}

	private void have() {
		// The sign of the count chooses the collection: 1 opens have and -1 opens want.
		showHaveOrWant(false, 1);
	}

	private void want() {
		showHaveOrWant(false, -1);
	}

	/**
	 * In detail it scans stampsList from the top until it reaches the current stamp, remembering
	 * the last STAMP row before it; with none found, nothing changes.
	 */
	private void prev() {
		if (detailNavigation != null) {
			int lastStampId = -1;
			for (int i = 0; i < stampsList.size(); i++) {
				StampsListItem stamp = stampsList.get(i);
				if (stamp.getId() == detailList.get(0).getId() && stamp.getParent() == detailList.get(0).getParent())
					break;
				if (stamp.getType() == Type.STAMP)
					lastStampId = i;
			}
			if (lastStampId != -1)
				showStamp(false, stampsList.get(lastStampId).getId(), stampsList.get(lastStampId).getParent());
		} else {
			if (stampsNavigation != null) {
				// Row 0 of stampsList is taken as the current issue. Only top-level, non-PART
				// issues before it qualify. Example: for issues [1, 3 (child of 1), 2], showing 2
				// moves to 1.
				int thisIssueId = stampsList.get(0).getId();
				int lastIssueId = -1;
				for (int i = 0; i < issuesList.size(); i++) {
					IssuesListItem issue = issuesList.get(i);
					if (issue.getId() == thisIssueId)
						break;
					if (issue.getType() != Type.PART && issue.getParent() == 0)
						lastIssueId = issue.getId();
				}
				if (lastIssueId != -1)
					showStamps(false, lastIssueId);
			}
		}
	}

	/**
	 * Mirror of prev: the scans run from the end, so the nearest matching row after the current
	 * one is chosen.
	 */
	private void next() {
		if (detailNavigation != null) {
			int nextStampId = -1;
			for (int i = stampsList.size() - 1; i >= 0; i--) {
				StampsListItem stamp = stampsList.get(i);
				if (stamp.getId() == detailList.get(0).getId() && stamp.getParent() == detailList.get(0).getParent())
					break;
				if (stamp.getType() == Type.STAMP)
					nextStampId = i;
			}
			if (nextStampId != -1)
				showStamp(false, stampsList.get(nextStampId).getId(), stampsList.get(nextStampId).getParent());
		} else {
			if (stampsNavigation != null) {
				int thisIssueId = stampsList.get(0).getId();
				int nextIssueId = -1;
				for (int i = issuesList.size() - 1; i >= 0; i--) {
					IssuesListItem issue = issuesList.get(i);
					if (issue.getId() == thisIssueId)
						break;
					if (issue.getType() != Type.PART && issue.getParent() == 0)
						nextIssueId = issue.getId();
				}
				if (nextIssueId != -1)
					showStamps(false, nextIssueId);
			}
		}
	}

	/**
	 * Set up in init; setVisibility shows or hides prev, next and back.
	 */
	ImageView buttonMenu, buttonPrev, buttonNext, buttonBack;

	private void init() {
		buttonMenu = (ImageView)findViewById(R.id.menu);
		setOnTouchListener(buttonMenu, R.drawable.menu, R.drawable.menu_on_touch);
		buttonMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { menu(); }
		});
		buttonPrev = (ImageView)findViewById(R.id.prev);
		setOnTouchListener(buttonPrev, R.drawable.prev, R.drawable.prev_on_touch);
		buttonPrev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { prev(); }
		});
		buttonNext = (ImageView)findViewById(R.id.next);
		setOnTouchListener(buttonNext, R.drawable.next, R.drawable.next_on_touch);
		buttonNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { next(); }
		});
		buttonBack = (ImageView)findViewById(R.id.back);
		setOnTouchListener(buttonBack, R.drawable.back, R.drawable.back_on_touch);
		buttonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { back(); }
		});
	}

	/**
	 * Swaps the image on press and release. It returns false so the touch is not consumed and the
	 * click listener still fires.
	 */
	public static void setOnTouchListener(final ImageView imageView, final int idUp, final int idDown) {
		imageView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				switch (ev.getAction()) {
					case MotionEvent.ACTION_DOWN: { imageView.setImageResource(idDown); break; }
					case MotionEvent.ACTION_UP: { imageView.setImageResource(idUp); break; } }
				return false;
			}
		});
	}

	/**
	 * The tablet layout shows issues and stamps for the issue and stamps levels, and stamps and
	 * detail for DETAILS, toggling the separators to match. The phone layout shows one pane.
	 */
	private void setVisibility(Overview overview) {
		Navigation navigation = null;
		if (isTablet)
			switch (overview) {
				case ISSUES:  {
					navigation = issuesNavigation;
					issuesListView.setVisibility(View.VISIBLE);
					stampsListView.setVisibility(View.VISIBLE);
					detailListView.setVisibility(View.GONE);
					separatorIssuesStamps.setVisibility(View.VISIBLE);
					separatorStampsDetail.setVisibility(View.GONE);
					break;
				} case STAMPS:
				case HAVE:
				case  WANT : {
					navigation = stampsNavigation;
					issuesListView.setVisibility(View.VISIBLE);
					stampsListView.setVisibility(View.VISIBLE);
					detailListView.setVisibility(View.GONE);
					separatorIssuesStamps.setVisibility(View.VISIBLE);
					separatorStampsDetail.setVisibility(View.GONE);
					break;
				} case DETAILS:  {
					navigation = detailNavigation;
					issuesListView.setVisibility(View.GONE);
					stampsListView.setVisibility(View.VISIBLE);
					detailListView.setVisibility(View.VISIBLE);
					separatorIssuesStamps.setVisibility(View.GONE);
					separatorStampsDetail.setVisibility(View.VISIBLE);
					break;
				}
			}
		else
			switch (overview) {
				case ISSUES:  {
					navigation = issuesNavigation;
					issuesListView.setVisibility(View.VISIBLE);
					stampsListView.setVisibility(View.GONE);
					detailListView.setVisibility(View.GONE);
					break;
				} case STAMPS:
				case HAVE:
				case WANT : {
					navigation = stampsNavigation;
					issuesListView.setVisibility(View.GONE);
					stampsListView.setVisibility(View.VISIBLE);
					detailListView.setVisibility(View.GONE);
					break;
				} case DETAILS:  {
					navigation = detailNavigation;
					issuesListView.setVisibility(View.GONE);
					stampsListView.setVisibility(View.GONE);
					detailListView.setVisibility(View.VISIBLE);
					break;
				}
			}
		// Buttons use INVISIBLE rather than GONE, so they keep their space. The navigation for the
		// chosen overview must be set before this call.
		buttonPrev.setVisibility(navigation.getCanGoBackward() ? View.VISIBLE : View.INVISIBLE);
		buttonNext.setVisibility(navigation.getCanGoForeward() ? View.VISIBLE : View.INVISIBLE);
		buttonBack.setVisibility(navigation.getCanReturn() ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Callback from the detail adapter: updates the matching stamps row (id and parent) so the
	 * stamps pane shows the edit without a reload; only the first match changes.
	 */
	@Override
	public void onPriceChanged(int stampId, int issueId, String symbol, float price) {
		for (int i = 0; i < stampsList.size(); i++) {
			StampsListItem stamp = stampsList.get(i);
			if (stamp.getId() == stampId && stamp.getParent() == issueId) {
				stamp.setSymbol(symbol);
				stamp.setPrice(price);
				stampsListAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	@Override
	public void onCertificateChanged(int stampId, int issueId, String certificate) {
		for (int i = 0; i < stampsList.size(); i++) {
			StampsListItem stamp = stampsList.get(i);
			if (stamp.getId() == stampId && stamp.getParent() == issueId) {
				stamp.setCertificate(certificate);
				stampsListAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	private class OpenDatabaseTask extends AsyncTask<Void, Void, Void> {
		private final Context context;
		public OpenDatabaseTask(Context context) {
			this.context = context;
		}
		@Override
		protected Void doInBackground(Void... params) {
			// Runs on a worker thread, so the open, including any creation or update it performs,
			// does not block the UI.
			daoConnection.open();
			return null;
		}
		@Override
		protected void onCancelled() {
			// An open still under way at onStop ends after its close: close it again, unless a
			// later start has taken the connection over.
			if (openDatabaseTask == this)
				daoConnection.close();
		}
		@Override
		protected void onPreExecute() {
			ArrayList<IssuesListItem> list = new ArrayList<IssuesListItem>();
			int title, message;
			title = message = 0;
			if (daoConnection.goingToCreate()) {
				title = R.string.creating_title;
				message = R.string.creating_message;
			} else if (daoConnection.goingToUpdate()) {
				title = R.string.updating_title;
				message = R.string.updating_message;
			}
			if (title != 0 && message != 0) {
				list.add(new IssuesListItem(0, 0, "", context.getResources().getString(R.string.app_name), "", Type.PART));
				list.add(new IssuesListItem(0, 0, "Title", context.getResources().getString(title), context.getResources().getString(message), Type.ISSUE));
				IssuesListAdapter listAdapter = new IssuesListAdapter(context, list);
				issuesListView.setAdapter(listAdapter);
			}
		}
		@Override
		protected void onPostExecute(Void unused) {
			showIssues(true);
			Overview overview = Overview.ISSUES;
			if (stampsNavigation != null) {
				if (stampsNavigation.getOverview() == Overview.HAVE) {
					showHaveOrWant(true, 1);
					overview = Overview.HAVE;
				} else if (stampsNavigation.getOverview() == Overview.WANT) {
					showHaveOrWant(true, -1);
					overview = Overview.WANT;
				} else {
					showStamps(true, stampsNavigation.getParent());
					overview = Overview.STAMPS;
				}
				if (detailNavigation != null) {
					showStamp(true, detailNavigation.getId(), detailNavigation.getParent());
					overview = Overview.DETAILS;
				}
			} else if (isTablet) {
				int issueId = 0;
				while (issuesList.get(issueId).getType() == Type.PART)
					issueId++;
				showStamps(true, issuesList.get(issueId).getId());
				overview = Overview.STAMPS;
			}
			// Scroll states are applied only after the new adapters are attached, in the same
			// nesting used when they were saved.
			if (issuesState != null) {
				issuesListView.onRestoreInstanceState(issuesState);
				if (stampsState != null) {
					stampsListView.onRestoreInstanceState(stampsState);
					if (detailState != null)
						detailListView.onRestoreInstanceState(detailState);
				}
			}
			setVisibility(overview);
		}
	}

}
