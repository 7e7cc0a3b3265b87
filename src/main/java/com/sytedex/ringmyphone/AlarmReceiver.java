/*
 * Connects the fired alarm to the ringing screen. onReceive ignores the incoming intent and its
 * extras and only launches AlarmActivity, so nothing about the alarm is passed on.
 */
package com.sytedex.ringmyphone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the alarm that SmsListener sets and opens the alarm screen.
 */
public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Started from a receiver's context, the activity needs a task of its own.
		Intent i = new Intent(context, AlarmActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}
}
