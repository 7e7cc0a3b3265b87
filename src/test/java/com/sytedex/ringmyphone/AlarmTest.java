/*
 * Drives the alarm path under Robolectric. A faked SMS broadcast makes the listener schedule a
 * wakeup alarm, firing that alarm starts AlarmActivity, and the activity plays a looping alarm
 * sound at full volume and asks, after Ok, whether to change the code. Helpers build an SMS PDU,
 * open MainActivity to start the service and read its code, and press dialog buttons. They idle
 * the main looper, so broadcasts and clicks have finished before the asserts run.
 */
package com.sytedex.ringmyphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Looper;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

	@Test
	public void onlyMatchingTextWhileServiceIsOnSetsWakeupAlarmForAlarmReceiver() {
		String code = startService();
		// A near miss of the same length as the code, which must set no alarm.
		receive("ring my phone " + code.substring(1) + "x");
		assertNull(shadowOf(alarms).getNextScheduledAlarm());

		// Here the code is right but the service flag is off, so the text must still be ignored.
		// commit writes at once, so the listener sees the new value.
		app.getSharedPreferences("ring_my_phone", Context.MODE_PRIVATE).edit().putBoolean("is_rmp_service_enabled", false).commit();
		receive("ring my phone " + code);
		assertNull(shadowOf(alarms).getNextScheduledAlarm());

		app.getSharedPreferences("ring_my_phone", Context.MODE_PRIVATE).edit().putBoolean("is_rmp_service_enabled", true).commit();
		receive("ring my phone " + code);
		ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void firedAlarmStartsAlarmScreenInNewTask() throws Exception {
		receive("ring my phone " + startService());
		// Sends the scheduled PendingIntent as the alarm would. Idling then lets AlarmReceiver run
		// before the started activity is read.
		shadowOf(alarms).getNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(AlarmActivity.class.getName(), started.getComponent().getClassName());
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void alarmRingsAtFullVolumeUntilOk_thenYesOpensMainScreen() {
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// Starts the alarm stream at 1, so the later assert shows the screen raised it to the
		// maximum.
		audio.setStreamVolume(AudioManager.STREAM_ALARM, 1, 0);
		List<MediaPlayer> players = new ArrayList<>();
		// Collects every MediaPlayer created from here on, in order, so the test can inspect the
		// ones the screen makes.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		AlarmActivity activity = ring().get();
		MediaPlayer player = players.get(0);
		assertTrue(player.isPlaying());
		assertTrue(player.isLooping());
		assertEquals(AudioManager.STREAM_ALARM, shadowOf(player).getTheAudioStreamType());
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_ALARM), audio.getStreamVolume(AudioManager.STREAM_ALARM));

		AlertDialog ask = pressOk();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		assertEquals("It is HIGHLY recommended that you change your code for Ring My Phone. Do that now?", shadowOf(ask).getMessage().toString());
		click(ask, DialogInterface.BUTTON_POSITIVE);
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void rotatingAlarmScreenReleasesFirstPlayer() {
		List<MediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// recreate destroys and rebuilds the activity as a rotation does. The first player must
		// end released, and the second, from the new instance, must be playing.
		ring().recreate();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
		assertTrue(players.get(1).isPlaying());
	}

	@Test
	public void noClosesAlarmScreen() {
		AlarmActivity activity = ring().get();
		click(pressOk(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());
	}

	// Opens the main screen, which starts the service, and returns the code it shows.
	private static String startService() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		return ((TextView) main.findViewById(R.id.code_box)).getText().toString();
	}

	private void receive(String body) {
		Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
		intent.putExtra("pdus", new Object[] {pdu(body)});
		app.sendBroadcast(intent);
		// The broadcast is delivered on the main looper, so the listener has run by the time this
		// returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// A GSM SMS-DELIVER PDU from 1234 whose body, of letters, digits and spaces, is packed in 7 bits.
	private static byte[] pdu(String body) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The last header byte is the body length in characters, which is its count of 7-bit
		// septets.
		int[] head = {0x00, 0x04, 0x04, 0x81, 0x21, 0x43, 0x00, 0x00, 0x62, 0x21, 0x51, 0x00, 0x00, 0x00, 0x00, body.length()};
		for(int b : head){
			out.write(b);
		}
		// acc holds the bits not yet written and bits counts them. Each character adds 7 bits
		// above those, and every full byte is written low end first. For "ab", a (97) fills bits 0
		// to 6. b (98) is shifted by 7, which makes 14 bits, so one byte goes out and 6 bits stay
		// behind.
		int bits = 0, acc = 0;
		for(char c : body.toCharArray()){
			acc |= c << bits;
			for(bits += 7; bits >= 8; bits -= 8){
				out.write(acc);
				acc >>= 8;
			}
		}
		// Writes the leftover bits as a last byte padded with zeros. A body of 8 characters is 56
		// bits, so it needs none.
		if(bits > 0){
			out.write(acc);
		}
		return out.toByteArray();
	}

	private ActivityController<AlarmActivity> ring() {
		// Registers media info for the default alarm ringtone's URI, so a shadow MediaPlayer given
		// that source can prepare and play.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)), new ShadowMediaPlayer.MediaInfo());
		return Robolectric.buildActivity(AlarmActivity.class).setup();
	}

	// Presses Ok on the alarm's dialog and returns the dialog that follows.
	private static AlertDialog pressOk() {
		AlertDialog alarm = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alarm.isShowing());
		click(alarm, DialogInterface.BUTTON_POSITIVE);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The latest dialog must be a different one, which shows that Ok led to the question
		// dialog.
		assertNotSame(alarm, ask);
		return ask;
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
