/*
 * Starts the app the way a launcher does: it looks up the package's launch intent, builds that
 * activity and runs posted work. It then prints the text of every visible TextView on the main
 * screen, then on the latest dialog, the notice.
 */
package com.fenrivo.alpha.squareanalogclockwidget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: Robolectric hosts the app only under its JUnit runner, so this starts it as a
 * launcher does and prints what the screen shows. Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// If the manifest declares no launcher activity, launch is null and this line throws
		// NullPointerException.
		Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(main, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== Main screen");
		print(activity.getWindow().getDecorView());
		System.out.println("== Notice on top");
		print(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	private static void print(View view) {
		// A hidden view is skipped along with all its children; TextViews with empty text are left
		// out too.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
