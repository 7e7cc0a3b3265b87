package com.sytedex.ringmyphone;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import java.util.Calendar;

public class SmsListener extends BroadcastReceiver{
	private String code;
	private SharedPreferences prefs;
	private boolean enabled;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Preferences are re-read on every broadcast, so toggles and new codes apply immediately.
		prefs = context.getSharedPreferences("ring_my_phone", Context.MODE_PRIVATE);
		enabled = prefs.getBoolean("is_rmp_service_enabled", false);
		code = prefs.getString("code", code);
		
		// intercept text and check if it meets conditions to set off alarm
		if(enabled && intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")){
			// get bundle
			Bundle bundle = intent.getExtras();
			String msg_body = null;
			SmsMessage[] msgs = null;
			
			try{
				// Get pdus
				if(bundle != null){
					Object[] pdus = (Object[]) bundle.get("pdus");
					msgs = new SmsMessage[pdus.length];
					
					// convert pdus to SmsMessage objects
					for(int i = 0; i < msgs.length; i++){
						msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
						// Each pass overwrites msg_body, so only the last PDU's body is compared
						// below.
						msg_body = msgs[i].getMessageBody();
					}
					
					// check to see if anyone is texting you to set off alarm
					if(code != null && (code.length() == 16)){
						if(msg_body.equals("ring my phone " + code)){
							Calendar cal = Calendar.getInstance();
							// Sets only the seconds field of the current time. For example,
							// 12:00:40 becomes 12:00:05, which is already past, so AlarmManager
							// fires at once. At 12:00:02 it fires three seconds later.
							cal.set(Calendar.SECOND, 5);
							
							Intent arIntent = new Intent(context, AlarmReceiver.class);
							// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so
							// a repeat text replaces the pending alarm instead of adding another.
							PendingIntent sender = PendingIntent.getBroadcast(context, 0, arIntent, PendingIntent.FLAG_UPDATE_CURRENT);
							AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
							am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);
						}
					}
				}
			}catch(Exception e){
				Log.d("Exception caught", e.getMessage(), e);
			}
		}
	}

}
