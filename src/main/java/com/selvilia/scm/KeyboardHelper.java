package com.selvilia.scm;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Shows or hides the soft keyboard for a text field. show sets the input type and gives the field
 * focus before it asks the input method manager to show the keyboard, and hide closes it using the
 * field's window token.
 */
public class KeyboardHelper {
	public static void show(Context context, EditText editText, int inputType) {
		editText.setInputType(inputType);
		editText.requestFocus();
		InputMethodManager input = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		input.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	public static void hide(Context context, TextView textView) {
		InputMethodManager input = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		input.hideSoftInputFromWindow(textView.getWindowToken(), 0);
	}
}
