/*
 * Finds the launcher activity the way the system does, through the package manager. setup takes it
 * through create, start and resume. The test then walks the window's view tree and prints each
 * visible text.
 */
package com.sytedex.ringmyphone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start: launches the manifest's MAIN/LAUNCHER activity in Robolectric, as a tap on the
 * icon does, and prints the texts that the screen shows. Run it with mvn -B test -Dtest=Launch.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The class comes from the launch intent, so the test follows whatever the manifest marks
		// as the launcher.
		Class<? extends Activity> main = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(main, intent).setup().get();
		print(activity.getWindow().getDecorView());
		// Only the most recent toast is printed, and only if one was shown.
		if(ShadowToast.getTextOfLatestToast() != null){
			System.out.println("(toast) " + ShadowToast.getTextOfLatestToast());
		}
	}

	private static void print(View view) {
		// isShown also checks every ancestor, so texts inside hidden groups are skipped. Other
		// leaf views print nothing.
		if(view instanceof TextView && view.isShown()){
			System.out.println(((TextView) view).getText());
		}else if(view instanceof ViewGroup){
			for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++){
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
