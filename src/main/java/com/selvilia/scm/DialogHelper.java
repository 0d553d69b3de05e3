package com.selvilia.scm;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class DialogHelper {

	/**
	 * Shows a help dialog: the title, and the text resource rendered from HTML in the scrolling
	 * _dialog_info view, closed by its one button.
	 */
	public static void showHelp(Context context, int titleId, int textId) {
		View view = LayoutInflater.from(context).inflate(R.layout._dialog_info, null);
		TextView text = (TextView)view.findViewById(R.id.info_version);
		text.setText(Html.fromHtml(context.getResources().getString(textId)));
		new AlertDialog.Builder(context)
				.setTitle(titleId)
				.setView(view)
				.setPositiveButton(R.string.button_close, null)
				.create()
				.show();
	}
}
