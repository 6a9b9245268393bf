/*
 * Exercises what depends on the device rather than on the settings: the ad banner, which depends
 * on manufacturer and menu key; the clock app found through the package manager; and the
 * home-screen widget drawn by UpdateService. Widget updates go through Host.WidgetManager so that
 * the bitmap the service pushes can be read back. Native graphics make getPixel return real drawn
 * colours.
 */
package com.syvonia.roundclockwidget;

import static com.syvonia.roundclockwidget.ClockTest.color;
import static com.syvonia.roundclockwidget.ClockTest.open;
import static com.syvonia.roundclockwidget.ClockTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.superdroid.roundclockwidget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowViewConfiguration;

/** The banner, the clock app lookup and the home-screen widget. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.WidgetManager.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceTest {

	private static int banners() {
		// Each call opens a new screen, so the banner decision is made again under the shadows'
		// current values.
		return ((LinearLayout) open().findViewById(R.id.admainLayout)).getChildCount();
	}

	@Test
	public void bannerOnlyOnSamsungOrWithAMenuKey() {
		ShadowViewConfiguration.setHasPermanentMenuKey(false);
		// With no permanent menu key and a manufacturer other than samsung, no banner is added.
		assertEquals(0, banners());
		ShadowBuild.setManufacturer("samsung");
		LinearLayout ads = open().findViewById(R.id.admainLayout);
		assertTrue(ads.getChildAt(0) instanceof AdView);
		ShadowBuild.setManufacturer("other");
		ShadowViewConfiguration.setHasPermanentMenuKey(true);
		// Any manufacturer gets the banner once a permanent menu key is reported.
		assertEquals(1, banners());
	}

	private static void installClockApp(String packageName) {
		ComponentName activity = new ComponentName(packageName, packageName + ".DeskClock");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		// A MAIN/LAUNCHER intent filter is added as well, so package manager queries for
		// launchable activities can resolve the package.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(activity);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(activity, launcher);
	}

	@Test
	public void clockAppIsTheFirstListedThatIsInstalled() throws Exception {
		open();
		// With no clock app installed, nothing is saved, rather than an empty value.
		assertFalse(prefs().contains("clockPackage"));
		installClockApp("com.google.android.deskclock");
		installClockApp("com.android.deskclock");
		open();
		// The Google package is installed first, yet the other is stored, so the order of the
		// screen's own list decides, not the order of installation.
		assertEquals("com.android.deskclock", prefs().getString("clockPackage", null));
		assertEquals("com.android.deskclock.DeskClock", prefs().getString("clockClass", null));
	}

	@Test
	public void widgetShowsTheClockEverySecondAndItsTapOpensTheSettings() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		View widget = Host.addWidget(context);
		ImageView clock = widget.findViewById(R.id.clock_view);
		Bitmap face = ((BitmapDrawable) clock.getDrawable()).getBitmap();
		// An 82 dp face radius converted to pixels; sampling 4 px inside the left edge at
		// mid-height must hit the circle's fill.
		int radius = Math.round(82 * context.getResources().getDisplayMetrics().density);
		int left = face.getPixel(face.getWidth() / 2 - radius + 4, face.getHeight() / 2);
		// Compared as hex strings, so a failure shows readable ARGB values.
		assertEquals(Integer.toHexString(color(R.color.circle_color)), Integer.toHexString(left));
		assertEquals(View.INVISIBLE, widget.findViewById(R.id.alarm_imageview).getVisibility());
		// redrawn every second
		Thread.sleep(1500);
		// A different Bitmap object shows that the service pushed a new frame within the 1.5 s.
		assertNotSame(face, ((BitmapDrawable) clock.getDrawable()).getBitmap());
		clock.performClick();
		assertEquals(MainActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void redrawStopsWithTheLastWidget() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class);
		// Starts the service directly and identifies its loop as the new thread running
		// UpdateService's first anonymous class.
		Thread loop = Host.threadStartedBy(() -> service.create().startCommand(0, 1), UpdateService.class.getName() + "$1");
		context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED)
				.setComponent(new ComponentName(context, WidgetProvider.class)));
		// Idling delivers the broadcast, so the provider's onDisabled runs and asks for the
		// service to stop.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(UpdateService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		// Robolectric only records the stop, so the test destroys the service itself and then
		// checks that the loop thread ends.
		service.destroy();
		loop.join(3000);
		assertFalse(loop.isAlive());
	}

	@Test
	public void widgetAlarmIconFollowsTheSettingsAndOpensTheClockApp() throws Exception {
		// Style 2 gives the grey alarm icon, as in ClockTest, and the clock app is preset so that
		// no package lookup is needed.
		prefs().edit().putString("alarmClock", "Y").putInt("roundNumber", 2)
				.putString("clockPackage", "com.android.deskclock")
				.putString("clockClass", "com.android.deskclock.DeskClock").commit();
		ImageView alarm = Host.addWidget(RuntimeEnvironment.getApplication()).findViewById(R.id.alarm_imageview);
		assertEquals(View.VISIBLE, alarm.getVisibility());
		assertEquals(R.drawable.alarm_grey, shadowOf(alarm.getDrawable()).getCreatedFromResId());
		alarm.performClick();
		assertEquals(new ComponentName("com.android.deskclock", "com.android.deskclock.DeskClock"),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());
	}
}
