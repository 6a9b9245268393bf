/*
 * Drives MainActivity's settings screen under Robolectric with a fixed clock. It reads the drawn
 * clock back through Recorder, the saved settings through the default shared preferences, and the
 * labels through their TextViews. Every test opens a fresh screen, clicks the style, font, seconds
 * and alarm buttons, and checks that all three places agree. The static helpers are shared with
 * DeviceTest and ScreensTest.
 */
package com.syvonia.roundclockwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.superdroid.roundclockwidget.R;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowView;

/** The settings screen's clock and the buttons that change it. */
@RunWith(RobolectricTestRunner.class)
public class ClockTest {

	/**
	 * Each test starts at 09:05:15, so the expected time, date and weekday texts, and the seconds
	 * arc, are known in advance.
	 */
	@Before
	public void setClock() {
		// a Wednesday
		Host.setClock(new GregorianCalendar(2026, Calendar.DECEMBER, 16, 9, 5, 15).getTimeInMillis());
	}

	static MainActivity open() {
		// setup() runs create, start and resume and makes the screen visible, so the views exist
		// and are laid out.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static SharedPreferences prefs() {
		// This is the same default store the activity writes to, so a test can check a saved
		// setting or preset one before opening a screen.
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	static Recorder clock(MainActivity main) {
		// Draws tasks_view once onto a fresh Recorder, so the result reflects the settings at the
		// time of the call.
		return Recorder.of(main.findViewById(R.id.tasks_view));
	}

	static int color(int id) {
		// Resolves a colour resource to the ARGB int that Paint.getColor returns, so the two can
		// be compared directly.
		return RuntimeEnvironment.getApplication().getColor(id);
	}

	@Test
	public void clockDrawsCircleRingTimeDateAndWeekdayEverySecond() throws InterruptedException {
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class);
		// The clock's loop is found as the new thread whose stack runs through MainActivity's
		// inner ProgressRunable class, started during setup.
		Thread loop = Host.threadStartedBy(screen::setup, MainActivity.class.getName() + "$ProgressRunable");
		MainActivity main = screen.get();
		Recorder clock = clock(main);
		assertEquals(color(R.color.circle_color), clock.circleColor);
		// 360 is the full background ring; 90 is the seconds arc, since 15 s of 60 is a quarter of
		// 360°.
		assertEquals(Arrays.asList(360f, 90f), clock.sweeps);
		assertEquals(Arrays.asList("09:05", "12/16/2026", "Wednesday"), clock.texts);
		ShadowView view = shadowOf((View) main.findViewById(R.id.tasks_view));
		shadowOf(Looper.getMainLooper()).idle();
		// Pending work is run first and the flag cleared, so only an invalidation made by the loop
		// during the sleep counts.
		view.clearWasInvalidated();
		// 1.5 s covers at least one of the loop's one-second ticks.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(view.wasInvalidated());
		// the loop ends with the screen
		screen.pause().stop().destroy();
		// The join is bounded, so a loop that never ends fails the assert below instead of hanging
		// the test run.
		loop.join(3000);
		assertFalse(loop.isAlive());
	}

	@Test
	public void styleButtonsStepSaveAndRecolour() {
		MainActivity main = open();
		main.findViewById(R.id.change_button2).performClick();
		main.findViewById(R.id.change_button2).performClick();
		// The style starts at 0, so two steps save index 2, and the label shows it one-based as
		// 3/23.
		assertEquals(2, prefs().getInt("roundNumber", -1));
		assertEquals("3/23", text(main, R.id.round_textview));
		assertEquals(color(R.color.circle_color2), clock(main).circleColor);
		assertEquals(R.drawable.alarm_grey, icon(main));
		main.findViewById(R.id.change_button1).performClick();
		assertEquals(1, prefs().getInt("roundNumber", -1));
		assertEquals("2/23", text(main, R.id.round_textview));
		assertEquals(color(R.color.circle_color1), clock(main).circleColor);
		assertEquals(R.drawable.alarm_white, icon(main));
	}

	private static int icon(MainActivity main) {
		ImageView icon = main.findViewById(R.id.alarm_imageview);
		// Compares the resource the icon's drawable was loaded from, not pixels.
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void fontButtonsStepSaveAndResizeTheText() {
		MainActivity main = open();
		for (int i = 0; i < 5; i++) {
			main.findViewById(R.id.change_button4).performClick();
		}
		assertEquals(5, prefs().getInt("fontNumber", -1));
		assertEquals("6/12", text(main, R.id.font_textview));
		Recorder clock = clock(main);
		// At font index 5 the first text drawn, the time, is sized to 0.55 × (circle radius − 1).
		assertEquals((clock.circleRadius - 1) * 0.55, clock.textSizes.get(0), 0.01);
		main.findViewById(R.id.change_button3).performClick();
		assertEquals(4, prefs().getInt("fontNumber", -1));
		assertEquals("5/12", text(main, R.id.font_textview));
	}

	@Test
	public void styleAndFontStopAtBothEnds() {
		MainActivity main = open();
		main.findViewById(R.id.change_button1).performClick();
		main.findViewById(R.id.change_button3).performClick();
		// A step down from 0 is ignored, so both indexes stay at their lower bound.
		assertEquals(0, prefs().getInt("roundNumber", -1));
		assertEquals(0, prefs().getInt("fontNumber", -1));
		assertEquals("1/23", text(main, R.id.round_textview));
		assertEquals("1/12", text(main, R.id.font_textview));
		// through every style and font, and one step past the last
		for (int i = 0; i < 23; i++) {
			main.findViewById(R.id.change_button2).performClick();
		}
		for (int i = 0; i < 12; i++) {
			main.findViewById(R.id.change_button4).performClick();
		}
		// 23 steps up from 0 would reach 23, but the index stops at 22, the last of 23 styles; the
		// font stops at 11 likewise.
		assertEquals(22, prefs().getInt("roundNumber", -1));
		assertEquals(11, prefs().getInt("fontNumber", -1));
		assertEquals("23/23", text(main, R.id.round_textview));
		assertEquals("12/12", text(main, R.id.font_textview));
	}

	@Test
	public void secondsDotsAndAlarmToggle() {
		MainActivity main = open();
		View alarm = main.findViewById(R.id.alarm_imageview);
		// The alarm icon starts hidden, and the seconds buttons start as N for dots and Y for
		// seconds, judging by the labels after one click.
		assertEquals(View.INVISIBLE, alarm.getVisibility());
		main.findViewById(R.id.change_button6).performClick();
		assertEquals("Y", text(main, R.id.change_button6));
		assertEquals("Y", prefs().getString("secondDot", null));
		// the background ring and one dash a second
		assertEquals(16, clock(main).sweeps.size());
		main.findViewById(R.id.change_button5).performClick();
		assertEquals("N", text(main, R.id.change_button5));
		assertEquals("N", prefs().getString("secondNumber", null));
		// With seconds turned off, neither the dots nor the seconds arc is drawn, although the
		// dots setting is still Y.
		assertEquals(Arrays.asList(360f), clock(main).sweeps);
		main.findViewById(R.id.change_button7).performClick();
		assertEquals("Y", text(main, R.id.change_button7));
		assertEquals("Y", prefs().getString("alarmClock", null));
		assertEquals(View.VISIBLE, alarm.getVisibility());
		main.findViewById(R.id.change_button7).performClick();
		assertEquals(View.INVISIBLE, alarm.getVisibility());
	}

	@Test
	public void settingsAreReadBackByANewScreen() {
		MainActivity main = open();
		for (int id : new int[] {R.id.change_button2, R.id.change_button4, R.id.change_button5,
				R.id.change_button6, R.id.change_button7}) {
			// One click each gives style 1, font 1, seconds N, dots Y and alarm Y.
			main.findViewById(id).performClick();
		}
		MainActivity again = open();
		assertEquals("2/23", text(again, R.id.round_textview));
		assertEquals("2/12", text(again, R.id.font_textview));
		assertEquals("N", text(again, R.id.change_button5));
		assertEquals("Y", text(again, R.id.change_button6));
		assertEquals("Y", text(again, R.id.change_button7));
		assertEquals(View.VISIBLE, again.findViewById(R.id.alarm_imageview).getVisibility());
		Recorder clock = clock(again);
		assertEquals(color(R.color.circle_color1), clock.circleColor);
		assertEquals(Arrays.asList(360f), clock.sweeps);
	}
}
