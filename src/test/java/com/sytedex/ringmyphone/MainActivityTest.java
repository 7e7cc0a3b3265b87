/*
 * Checks MainActivity against the preferences file it writes. The first launch makes and stores a
 * 16-character code and turns the service on, and later launches read the stored code and flag
 * back. Each test builds the activity fresh with setup and reads state both from the views and
 * from the same preferences, so the screen and storage must agree. Dialog buttons are clicked on
 * the latest AlertDialog, with the main looper idled so their handlers run before the asserts.
 */
package com.sytedex.ringmyphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Robolectric gives each test a fresh application, so every test begins with an empty file, as
	 * on a first launch.
	 */
	private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("ring_my_phone", Context.MODE_PRIVATE);

	@Test
	public void firstLaunchMakesCodeAndStartsService_laterLaunchShowsStoredState() {
		MainActivity activity = launch();
		String code = text(activity, R.id.code_box);
		// The code itself is the failure message, so a malformed code shows up in the report.
		assertTrue(code, code.matches("[A-Za-z0-9]{16}"));
		assertEquals(code, prefs.getString("code", null));
		CheckBox cb = activity.findViewById(R.id.service_cb);
		assertTrue(cb.isChecked());
		assertEquals("Ring My Phone service is ON", cb.getText().toString());
		// Only the word ON is coloured, in the app's green. colouredPart joins the spanned text
		// and the colour int, giving ON followed by that colour's number.
		assertEquals("ON " + activity.getResources().getColor(R.color.green_pepper), colouredPart(cb));
		assertEquals("\"ring my phone \" + above code " + Color.RED, colouredPart(activity.findViewById(R.id.instr)));
		assertEquals("Ring My Phone service has been started.", ShadowToast.getTextOfLatestToast());
		assertFalse(prefs.getBoolean("first_start", true));
		assertTrue(prefs.getBoolean("is_rmp_service_enabled", false));

		// Turning the flag off outside the activity shows that a relaunch reads it, keeping the
		// code and leaving the box unchecked.
		prefs.edit().putBoolean("is_rmp_service_enabled", false).commit();
		MainActivity again = launch();
		assertEquals(code, text(again, R.id.code_box));
		cb = again.findViewById(R.id.service_cb);
		assertFalse(cb.isChecked());
		assertEquals("Ring My Phone service is OFF", cb.getText().toString());
		assertEquals("OFF " + Color.RED, colouredPart(cb));
	}

	@Test
	public void uncheckingAsksFirst_yesSwitchesOff_checkingSwitchesOn_noKeepsOn() {
		MainActivity activity = launch();
		CheckBox cb = activity.findViewById(R.id.service_cb);

		// Unchecking does not switch the service off at once. It opens a confirmation dialog, and
		// only Yes clears both the box and the flag.
		cb.performClick();
		assertEquals("Disable Service", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		click(DialogInterface.BUTTON_POSITIVE);
		assertFalse(cb.isChecked());
		assertEquals("Ring My Phone service is OFF", cb.getText().toString());
		assertFalse(prefs.getBoolean("is_rmp_service_enabled", true));

		// Checking needs no dialog: the label and flag change on the click itself.
		cb.performClick();
		assertEquals("Ring My Phone service is ON", cb.getText().toString());
		assertTrue(prefs.getBoolean("is_rmp_service_enabled", false));

		cb.performClick();
		// After No, the box must read checked again and the flag must stay on, even though the
		// click toggled the box.
		click(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(cb.isChecked());
		assertEquals("Ring My Phone service is ON", cb.getText().toString());
		assertTrue(prefs.getBoolean("is_rmp_service_enabled", false));
	}

	@Test
	public void changeCodeStoresAndShowsNewCode() {
		MainActivity activity = launch();
		String old = text(activity, R.id.code_box);
		activity.findViewById(R.id.change_code).performClick();
		String code = text(activity, R.id.code_box);
		assertTrue(code, code.matches("[A-Za-z0-9]{16}"));
		// Two random 16-character codes are vanishingly unlikely to match, so inequality shows
		// that a new code was made.
		assertNotEquals(old, code);
		assertEquals(code, prefs.getString("code", null));
	}

	@Test
	public void helpOpensHelpText() {
		MainActivity activity = launch();
		activity.findViewById(R.id.btn_help).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(HelpActivity.class.getName(), started.getComponent().getClassName());

		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, started).setup().get();
		// Expects the layout's root to be a group whose first three children are the texts, in the
		// order of the three strings.
		ViewGroup texts = (ViewGroup) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
		int[] parts = {R.string.help_str_p1, R.string.help_str_p2, R.string.help_str_p3};
		for(int i = 0; i < parts.length; i++){
			assertEquals(help.getString(parts[i]), ((TextView) texts.getChildAt(i)).getText().toString());
		}
	}

	@Test
	public void optionsMenuHoldsSettings() {
		MainActivity activity = launch();
		// onCreateOptionsMenu does not call super, so Robolectric keeps no menu: hand it one as the
		// host does.
		Menu menu = new PopupMenu(activity, activity.findViewById(R.id.btn_help)).getMenu();
		assertTrue(activity.onCreateOptionsMenu(menu));
		assertEquals("Settings", menu.findItem(R.id.menu_settings).getTitle().toString());
	}

	private static MainActivity launch() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static String text(MainActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void click(int button) {
		// Clicks on whichever dialog is newest, so callers must have just opened the dialog they
		// mean to answer.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	// The part of a view's text that its colour span covers, then the colour.
	private static String colouredPart(TextView view) {
		Spanned text = (Spanned) view.getText();
		// Takes only the first colour span. A view whose text has no span makes this index throw.
		ForegroundColorSpan span = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
		return text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)) + " " + span.getForegroundColor();
	}
}
