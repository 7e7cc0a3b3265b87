/*
 * Inflates a single layout and sets up nothing else, so everything the help screen shows comes
 * from that layout and its string resources.
 */
package com.sytedex.ringmyphone;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the help text: how to text the code that sets off the alarm.
 */
public class HelpActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_activity);
	}
}
