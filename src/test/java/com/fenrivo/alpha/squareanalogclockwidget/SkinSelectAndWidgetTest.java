/*
 * Tests the skin chooser and the home-screen widget provider. They share the SKIN preference with
 * the main activity and reuse its test's click, dial and installDeskClock helpers. The WidgetHost
 * shadow forwards provider-wide widget updates to each widget created in the test. Without it,
 * RemoteViews sent by component would never reach the views these tests inspect.
 */
package com.fenrivo.alpha.squareanalogclockwidget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.fenrivo.alpha.squareanalogclockwidget.ASquareAnalogClockActivityTest.click;
import static com.fenrivo.alpha.squareanalogclockwidget.ASquareAnalogClockActivityTest.dial;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RemoteViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SkinSelectAndWidgetTest.WidgetHost.class)
public class SkinSelectAndWidgetTest {

	/** Robolectric's AppWidgetManager ignores updateAppWidget(ComponentName, RemoteViews): a gap of the host, filled here. */
	@Implements(AppWidgetManager.class)
	public static class WidgetHost extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			// getAppWidgetIds lists the widgets created for that provider, so each one gets the
			// same RemoteViews; with none created it updates nothing.
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences settings = app.getSharedPreferences("alphaanalogclock", Context.MODE_PRIVATE);
	private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

	private SkinSelect openSkinSelect(int stored) {
		// Committed before the build so SkinSelect's onCreate sees the value.
		settings.edit().putInt("SKIN", stored).commit();
		return Robolectric.buildActivity(SkinSelect.class).setup().get();
	}

	@Test
	public void opensWithStoredSkinChecked() {
		for (int stored = 0; stored <= 9; stored++) {
			// Stored values 2 to 8 check their own radio, while 0, 1 and 9 all check skin1: stored
			// 9 expects "skin1".
			int expected = stored >= 2 && stored <= 8 ? stored : 1;
			SkinSelect select = openSkinSelect(stored);
			// The radio is looked up by resource name, "skin" plus the number, since the ids are
			// separate R fields.
			RadioButton radio = (RadioButton) select.findViewById(app.getResources().getIdentifier("skin" + expected, "id", app.getPackageName()));
			assertTrue("stored " + stored, radio.isChecked());
		}
	}

	@Test
	public void acceptStoresSkinUpdatesWidgetsAndMainScreen() {
		settings.edit().putInt("SKIN", 3).commit();
		// createWidgets runs the provider's update for two new widgets. With SKIN 3 they show
		// goldendial, the same dial the main screen uses for 3.
		int[] ids = widgets.createWidgets(ASquareAnalogClockProvider.class, R.layout.asquareanalogclockwidget_layout, 2);
		assertEquals(R.drawable.goldendial, dial(widgets.getViewFor(ids[1]).findViewById(R.id.clockdial)));
		ActivityController<ASquareAnalogClockActivity> main = Robolectric.buildActivity(ASquareAnalogClockActivity.class).setup();
		Intent skins = click(main.get().findViewById(R.id.skinselect));
		// Pausing the main screen lets the later resume re-run onResume and pick up the new skin.
		main.pause();

		// SkinSelect is started from the exact intent the main screen produced.
		SkinSelect select = Robolectric.buildActivity(SkinSelect.class, skins).setup().get();
		((RadioButton) select.findViewById(R.id.skin6)).setChecked(true);
		click(select.findViewById(R.id.acceptbutton));
		assertEquals(6, settings.getInt("SKIN", 0));
		assertTrue(select.isFinishing());
		// The first broadcast of the test must be a widget update aimed at the provider and
		// carrying both ids.
		Intent sent = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, sent.getAction());
		assertEquals(new ComponentName(app, ASquareAnalogClockProvider.class), sent.getComponent());
		assertArrayEquals(ids, sent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
		for (int id : ids) {
			// Skin 6 shows rounddark on both widgets, as on the main screen.
			assertEquals(R.drawable.rounddark, dial(widgets.getViewFor(id).findViewById(R.id.clockdial)));
		}
		main.resume();
		assertEquals(R.drawable.rounddark, dial(main.get().findViewById(R.id.clockdialactivity)));

		select = openSkinSelect(3);
		((RadioGroup) select.findViewById(R.id.skinselector)).clearCheck();
		click(select.findViewById(R.id.acceptbutton));
		// With no radio checked, accept stores 0, which both screens treat as the default dial.
		assertEquals(0, settings.getInt("SKIN", -1));
	}

	@Test
	public void cancelStoresNothing() {
		SkinSelect select = openSkinSelect(4);
		((RadioButton) select.findViewById(R.id.skin8)).setChecked(true);
		click(select.findViewById(R.id.cancelbutton));
		assertTrue(select.isFinishing());
		// Cancel keeps the stored 4 even though skin8 was checked.
		assertEquals(4, settings.getInt("SKIN", 0));
	}

	@Test
	public void widgetTapOpensDeskClockElseAlarms() {
		int id = widgets.createWidget(ASquareAnalogClockProvider.class, R.layout.asquareanalogclockwidget_layout);
		View clock = widgets.getViewFor(id).findViewById(R.id.alphaanalogClock);
		// The widget's clock sends the "ALPHA_SQUARE_ANALOG_CLOCK_WIDGET_ALARM_SETTINGS"
		// broadcast. Once the looper is idle, an activity has been started: SET_ALARM while
		// DeskClock is absent, and DeskClock after installDeskClock.
		assertEquals("android.intent.action.SET_ALARM", click(clock).getAction());
		assertEquals("ALPHA_SQUARE_ANALOG_CLOCK_WIDGET_ALARM_SETTINGS", shadowOf(app).getBroadcastIntents().get(0).getAction());

		ComponentName deskClock = ASquareAnalogClockActivityTest.installDeskClock(app);
		assertEquals(deskClock, click(clock).getComponent());
	}
}
