/*
 * Builds the main screen from the private "ring_my_phone" preferences, which hold first_start,
 * is_rmp_service_enabled and the 16-character code that SmsListener matches. The code is shown in
 * a Courier font and replaced when the change button is pressed. The checkbox state and its
 * coloured ON/OFF label mirror is_rmp_service_enabled. Unchecking only writes false after a
 * confirmation dialog. Every change is committed right away, so SmsListener sees it on the next
 * SMS it receives.
 */
package com.sytedex.ringmyphone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sytedex.ringmyphone.util.RandomString;

public class MainActivity extends Activity {
	// members
	private SharedPreferences prefs;
	private Typeface courier;
	/**
	 * Built with 16, the length SmsListener requires before it compares message text.
	 */
	private RandomString rs;
	/**
	 * Set in onCreate; the change-code handler declares its own local, so this field keeps the
	 * first value.
	 */
	private String code;
	/**
	 * With no stored values, firstStart defaults to true and rmpEnabled to false.
	 */
	private boolean firstStart, rmpEnabled;
	private TextView code_box, instr;
	private CheckBox cb;
	private Button change_code, btn_help;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		rs = new RandomString(16);
		prefs = this.getSharedPreferences("ring_my_phone", Context.MODE_PRIVATE);
		firstStart = prefs.getBoolean("first_start", true);
		rmpEnabled = prefs.getBoolean("is_rmp_service_enabled", false);
		code = prefs.getString("code", null);
		
		// setup view
		cb = (CheckBox) findViewById(R.id.service_cb);
		code_box = (TextView) findViewById(R.id.code_box);
		change_code = (Button) findViewById(R.id.change_code);
		btn_help = (Button) findViewById(R.id.btn_help);
		courier = Typeface.createFromAsset(getAssets(), "fonts/cour.ttf");
		code_box.setTypeface(courier);
		
		instr = (TextView) findViewById(R.id.instr);
		Spannable instrs = new SpannableString("Text \"ring my phone \" + above code (without quotes) to the lost phone's number.");
		// Index 5 is the opening quote, and index 33 is the last letter of "code", so `"ring my
		// phone " + above code` is red.
		instrs.setSpan(new ForegroundColorSpan(Color.RED), 5, 34, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		instr.setText(instrs);
		
		// setChecked runs before the listener is attached, so it does not open the disable dialog.
		if(rmpEnabled){
			cb.setChecked(rmpEnabled);
			Spannable phrase = new SpannableString("Ring My Phone service is ON");
			// In "Ring My Phone service is ON" index 25 is 'O', so 25..27 colours "ON" and 25..28
			// colours "OFF".
			phrase.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green_pepper)), 25, 27, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			cb.setText(phrase);
		}else{
			cb.setChecked(rmpEnabled);
			Spannable phrase = new SpannableString("Ring My Phone service is OFF");
			phrase.setSpan(new ForegroundColorSpan(Color.RED), 25, 28, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			cb.setText(phrase);
		}
		
		// On the first launch this overrides the branch above: the service is forced on and
		// first_start is cleared, so it happens once.
		if(firstStart){
			cb.setChecked(true);
			Spannable phrase = new SpannableString("Ring My Phone service is ON");
			phrase.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green_pepper)), 25, 27, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			cb.setText(phrase);
			Toast.makeText(this, "Ring My Phone service has been started.", Toast.LENGTH_LONG).show();
			saveBooleanPreference("first_start", false);
			saveBooleanPreference("is_rmp_service_enabled", true);
		}
		
		// A missing code is generated and saved at once, so SmsListener has a code to compare
		// against.
		if(code == null){
			code = rs.nextString();
			saveStringPreference("code", code);
			code_box.setText(code);
		}else{
			code_box.setText(code);
		}
		
		cb.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Unchecking saves nothing here; createAlert decides whether false is stored.
				if(!isChecked){
					createAlert();
				}else{
					Spannable phrase = new SpannableString("Ring My Phone service is ON");
					phrase.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green_pepper)), 25, 27, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					cb.setText(phrase);
					saveBooleanPreference("is_rmp_service_enabled", true);
				}
			}
		});
		
		change_code.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The new code is committed immediately, so texts carrying the old code stop
				// matching.
				if(rs != null){
					String code = rs.nextString();
					saveStringPreference("code", code);
					code_box.setText(code);
				}
			}
		});
		
		btn_help.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(MainActivity.this, HelpActivity.class);
				startActivity(i);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	// helpers
	private void saveBooleanPreference(String key, boolean value) {
		// Both helpers reopen the same preferences file that onCreate read and use commit(), which
		// writes synchronously.
		SharedPreferences sharedPreferences = getSharedPreferences("ring_my_phone", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	private void saveStringPreference(String key, String value){
		SharedPreferences sharedPreferences = getSharedPreferences("ring_my_phone", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	/**
	 * With Yes, setChecked(false) on a box that is already unchecked fires no listener, and false
	 * is saved. With No or cancel, setChecked(true) fires the listener's checked branch, which
	 * restores the ON label and saves true again.
	 */
	private void createAlert(){
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setTitle("Disable Service");
		dialog.setMessage("Are you sure you want to disable the Ring My Phone service? If you do, you will no longer be able to receive messages to set off an alarm.");
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Spannable phrase = new SpannableString("Ring My Phone service is OFF");
				phrase.setSpan(new ForegroundColorSpan(Color.RED), 25, 28, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				cb.setText(phrase);
				cb.setChecked(false);
				saveBooleanPreference("is_rmp_service_enabled", false);
				dialog.dismiss();
			}
		});
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				cb.setChecked(true);
				dialog.dismiss();
			}
		});
		// Back or a touch outside cancels the dialog, which keeps the service on as No does.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				cb.setChecked(true);
			}
		});
		dialog.show();
	}
}
