/*
 * Activity whose onCreate only calls the base class and sets no layout.
 */
package com.selvilia.rms;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
