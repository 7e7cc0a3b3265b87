/*
 * Plays the device's default alarm sound on a loop at full alarm volume and shows a dialog over
 * it. Pressing Ok releases the player to stop the sound, then asks whether to open MainActivity to
 * change the code. Yes starts MainActivity, and No finishes this activity.
 */
package com.sytedex.ringmyphone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;

import java.io.IOException;

public class AlarmActivity extends Activity {
	/**
	 * Created in onCreate and released both in the Ok handler and in onDestroy.
	 */
	private MediaPlayer mp;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_activity);
		
		// Falls back from the alarm sound to the notification sound, then to the ringtone, when a
		// default URI is null.
		Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
		if(alert == null){
			alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			if(alert == null){
				alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
			}
		}
		
		mp = new MediaPlayer();
		try {
			mp.setDataSource(this, alert);
			
			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			// Raises the alarm stream to its maximum only when it is below it; flags 0 means no
			// volume UI is shown.
			if(audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM)){
				audioManager.setStreamVolume(AudioManager.STREAM_ALARM, audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM), 0);
			}
			
			// MediaPlayer needs the stream type before prepare(), and looping keeps the sound
			// playing until the player is released.
			mp.setAudioStreamType(AudioManager.STREAM_ALARM);
			mp.setLooping(true);
			mp.prepare();
			mp.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setTitle("Ring My Phone");
		dialog.setMessage("Alarm remotely activated by text, press Ok to turn it off. It is HIGHLY recommended that you change your code now in Ring My Phone");
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Stops the sound before the follow-up dialog asks about changing the code.
				dialog.cancel();
				
				if(mp != null)
					mp.release();
				
				final AlertDialog alert = new AlertDialog.Builder(AlarmActivity.this).create();
				alert.setTitle("Ring My Phone");
				alert.setMessage("It is HIGHLY recommended that you change your code for Ring My Phone. Do that now?");
				alert.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						alert.cancel();
						// MainActivity is started on top, and this activity is not finished here.
						Intent i = new Intent(AlarmActivity.this, MainActivity.class);
						startActivity(i);
					}
				});
				alert.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						alert.cancel();
						// Closing the activity leads to onDestroy, which releases the player.
						finish();
					}
				});
				alert.show();
			}
		});
		dialog.show();
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		mp.release();
	}
}
