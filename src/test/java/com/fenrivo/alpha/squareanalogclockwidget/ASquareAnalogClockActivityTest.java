/*
 * Robolectric tests for the main clock activity. Each test builds it through an ActivityController
 * and runs the main looper so posted work lands. It then checks the views, started intents,
 * dialogs and toasts. The dial reads the SKIN int in the "alphaanalogclock" preferences, which
 * tests write before creating or resuming the activity. SkinSelectAndWidgetTest reuses the
 * package-visible helpers click, dial and installDeskClock.
 */
package com.fenrivo.alpha.squareanalogclockwidget;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.provider.Settings;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ASquareAnalogClockActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * JUnit makes a new test instance per test method, so every test gets its own unstarted
	 * controller. A test that steps the lifecycle itself through this field must not also call
	 * start(), which would run setup a second time.
	 */
	private ActivityController<ASquareAnalogClockActivity> controller = Robolectric.buildActivity(ASquareAnalogClockActivity.class);

	private ASquareAnalogClockActivity start() {
		// setup runs create, start, postCreate, resume and visible in order. The idle then runs
		// whatever those callbacks posted to the main looper, so views set from posted tasks
		// already hold their values.
		controller.setup();
		shadowOf(getMainLooper()).idle();
		return controller.get();
	}

	/** Clicks, runs what the click posted, and returns the activity intent it started, if any. */
	static Intent click(View view) {
		// performClick runs the listener at once; the idle runs anything it posted.
		// getNextStartedActivity pops one recorded intent and gives null when the click started
		// nothing.
		view.performClick();
		shadowOf(getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/** The drawable resource that a dial image shows. */
	static int dial(View image) {
		// getCreatedFromResId reports which drawable resource the image was loaded from, so a test
		// can compare it with an R.drawable id.
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}

	private static void assertShowsTime(String format, String shown, Date before, Date after) {
		// The activity reads the clock somewhere between before and after, which can straddle a
		// second. Either formatting is accepted: with before 10:00:59.9 and after 10:01:00.1, both
		// "10:00:59" and "10:01:00" pass.
		assertTrue(shown, Arrays.asList(DateFormat.format(format, before).toString(), DateFormat.format(format, after).toString()).contains(shown));
	}

	/** The text under the bold span, which must be the only style. */
	private static String bold(View view) {
		// The cast throws ClassCastException if the view holds plain text with no spans.
		Spanned text = (Spanned) ((TextView) view).getText();
		StyleSpan[] spans = text.getSpans(0, text.length(), StyleSpan.class);
		assertEquals(1, spans.length);
		assertEquals(Typeface.BOLD, spans[0].getStyle());
		return text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString();
	}

	/** Tells the package manager that the stock DeskClock activity is there. */
	static ComponentName installDeskClock(Application app) {
		// The package manager gains an activity under this component, with a filter for MAIN plus
		// LAUNCHER and DEFAULT. Intents queried that way then resolve to it, and tests call this
		// only after checking the fallback path.
		ComponentName deskClock = new ComponentName("com.android.deskclock", "com.android.deskclock.DeskClock");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(deskClock);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(deskClock, filter);
		return deskClock;
	}

	@Test
	public void mainScreenShowsHourAndDate() {
		Date before = new Date();
		ASquareAnalogClockActivity activity = start();
		Date after = new Date();
		View hour = activity.findViewById(R.id.textViewHourInfo);
		View date = activity.findViewById(R.id.textViewDateInfo);
		assertShowsTime("kk:mm:ss", text(hour), before, after);
		// The bold part of the hour is its first two characters, the hours: "09:41:07" gives "09".
		assertEquals(text(hour).substring(0, 2), bold(hour));
		assertShowsTime("EEE, dd MMM", text(date), before, after);
		// Characters 4 to 6 of the date are bold: in "Mon, 05 Jan" that is the space before the
		// day and the day number, " 05".
		assertEquals(text(date).substring(4, 7), bold(date));
	}

	@Test
	public void dialFollowsStoredSkinOnCreateAndResume() {
		// commit writes synchronously, so the value is there when create runs.
		app.getSharedPreferences("alphaanalogclock", Context.MODE_PRIVATE).edit().putInt("SKIN", 7).commit();
		controller.create();
		View image = controller.get().findViewById(R.id.clockdialactivity);
		// Checked straight after create, before start or resume, so onCreate itself applies the
		// stored skin.
		assertEquals(R.drawable.roundneon, dial(image));
		controller.start().resume();
		// Indexed by stored skin: values 0, 1 and 9 all show defaultdial, matching SkinSelect,
		// which checks skin1 for anything outside 2 to 8.
		int[] dials = {R.drawable.defaultdial, R.drawable.defaultdial, R.drawable.romanblack, R.drawable.goldendial,
				R.drawable.orangedial, R.drawable.whitedial, R.drawable.rounddark, R.drawable.roundneon,
				R.drawable.roundhamilton, R.drawable.defaultdial};
		for (int skin = 0; skin < dials.length; skin++) {
			app.getSharedPreferences("alphaanalogclock", Context.MODE_PRIVATE).edit().putInt("SKIN", skin).commit();
			// Pausing and resuming makes onResume read the preference again; the image view is the
			// same object each time.
			controller.pause().resume();
			assertEquals(dials[skin], dial(image));
		}
	}

	@Test
	public void minuteTickWritesTimeAndDate() {
		ASquareAnalogClockActivity activity = start();
		Date before = new Date();
		// The test sends the minute tick itself. After the idle, the date view holds the time and
		// the date on two lines, in place of the date alone.
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		shadowOf(getMainLooper()).idle();
		assertShowsTime("kk:mm:ss\nEEE, dd MMM", text(activity.findViewById(R.id.textViewDateInfo)), before, new Date());
	}

	@Test
	public void nextAlarmShowsAndOpensAlarmsOnlyWhenSet() {
		ASquareAnalogClockActivity activity = start();
		// With no NEXT_ALARM_FORMATTED setting, the alarm icon and text are hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.alarmimg).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.textViewAlarmInfo).getVisibility());

		Settings.System.putString(app.getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED, "Mon 07:30");
		// The setting is only read when an activity is set up, so a second activity is built; the
		// first one stays open.
		activity = Robolectric.buildActivity(ASquareAnalogClockActivity.class).setup().get();
		View alarm = activity.findViewById(R.id.textViewAlarmInfo);
		// isShown also needs every ancestor visible and the view attached, so it is stronger than
		// a visibility check.
		assertTrue(activity.findViewById(R.id.alarmimg).isShown());
		assertTrue(alarm.isShown());
		assertEquals("Mon 07:30", text(alarm));
		assertEquals("android.intent.action.SET_ALARM", click(alarm).getAction());
	}

	@Test
	public void analogClockTapOpensDeskClockElseAlarms() {
		View clock = start().findViewById(R.id.analogClock);
		// Before installDeskClock nothing resolves DeskClock, so the tap falls back to the
		// SET_ALARM action.
		assertEquals("android.intent.action.SET_ALARM", click(clock).getAction());

		ComponentName deskClock = installDeskClock(app);
		assertEquals(deskClock, click(clock).getComponent());
	}

	@Test
	public void skinsButtonOpensSkinSelect() {
		Intent started = click(start().findViewById(R.id.skinselect));
		assertEquals(SkinSelect.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void linksOpenTheirAddressElseToast() {
		ASquareAnalogClockActivity activity = start();
		int[] buttons = {R.id.moregcc, R.id.ratethisapp, R.id.website};
		String[] addresses = {"https://play.google.com/store/apps/developer?id=Sample%20Studio",
				"market://details?id=" + app.getPackageName(), "http://sample-studio.example/"};
		String[] toasts = {"Couldn't launch the market", "Couldn't launch the market", "Couldn't launch the explorer"};
		for (int i = 0; i < buttons.length; i++) {
			Intent started = click(activity.findViewById(buttons[i]));
			assertEquals(Intent.ACTION_VIEW, started.getAction());
			assertEquals(addresses[i], started.getDataString());
		}
		shadowOf(app).checkActivities(true);
		for (int i = 0; i < buttons.length; i++) {
			// Clearing earlier toasts makes getTextOfLatestToast refer to this click only.
			ShadowToast.reset();
			assertEquals(null, click(activity.findViewById(buttons[i])));
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void howToAndAboutShowTheirTextAndClose() throws Exception {
		ASquareAnalogClockActivity activity = start();
		// The dialogs are expected to show the application label and the versionName from package
		// info, so the test reads both rather than fixing them.
		String label = app.getPackageManager().getApplicationLabel(app.getApplicationInfo()).toString();
		String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
		int[] buttons = {R.id.howto, R.id.about};
		String[] texts = {"select " + label + ".", "Version: " + version + "\n"};
		for (int i = 0; i < buttons.length; i++) {
			click(activity.findViewById(buttons[i]));
			// Both dialogs put their text in a view with id about and close through btnfinish;
			// getLatestDialog is the one this click opened.
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			assertTrue(text(dialog.findViewById(R.id.about)), text(dialog.findViewById(R.id.about)).contains(texts[i]));
			click(dialog.findViewById(R.id.btnfinish));
			assertFalse(dialog.isShowing());
		}
	}

	@Test
	public void noticeClosesOrOpensMarketElseToast() {
		start();
		// The notice appears on every set-up activity, so each new activity below brings its own
		// dialog.
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(notice.isShowing());
		click(notice.getButton(AlertDialog.BUTTON_NEGATIVE));
		assertFalse(notice.isShowing());
		// The negative button only dismisses: no activity is started.
		assertEquals(null, shadowOf(app).getNextStartedActivity());

		Robolectric.buildActivity(ASquareAnalogClockActivity.class).setup();
		notice = ShadowAlertDialog.getLatestAlertDialog();
		Intent started = click(notice.getButton(AlertDialog.BUTTON_POSITIVE));
		assertFalse(notice.isShowing());
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertTrue(started.getDataString(), started.getDataString().startsWith("market://details?id="));

		shadowOf(app).checkActivities(true);
		Robolectric.buildActivity(ASquareAnalogClockActivity.class).setup();
		// No toast has been shown earlier in this test, so the latest toast comes from this click.
		assertEquals(null, click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE)));
		assertEquals("Couldn't launch the market", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void adLoadsAndExitReleasesAll() {
		ASquareAnalogClockActivity activity = start();
		View ad = activity.findViewById(R.id.ad);
		// The ad view's text comes from the stub AdView's loadAd.
		assertEquals("Ad", text(ad));
		click(activity.findViewById(R.id.exit));
		assertTrue(activity.isFinishing());
		// Finishing does not run the lifecycle under Robolectric, so the controller drives it to
		// destroy.
		controller.pause().stop().destroy();
		// The stub's destroy sets null text, which a TextView reads back as "".
		assertEquals("", text(ad));
		// The minute-tick receiver must be unregistered by destroy.
		assertTrue(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_TIME_TICK)).isEmpty());
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		// After running a second's worth of due tasks, nothing is left queued on the main looper,
		// so no repeating update survives destroy.
		assertEquals(Duration.ZERO, shadowOf(getMainLooper()).getNextScheduledTaskTime());
	}
}
