/*
 * Checks the screens around the clock: the splash delay, the rating dialog and promotion reached
 * through Back, the gift button's three stages kept in preferences, and NewApp's sounds and store
 * link. Robolectric only records activity starts, so the tests read them back, or open them with
 * Host.open to go on.
 */
package com.syvonia.roundclockwidget;

import static com.syvonia.roundclockwidget.ClockTest.open;
import static com.syvonia.roundclockwidget.ClockTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.superdroid.roundclockwidget.R;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.util.DataSource;

/** Splash, the Back key, the gift button and the promotion screens. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	private static String started(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Each call consumes the next recorded start, so a second call gives null unless another
		// activity has been started.
		return intent == null ? null : intent.getComponent().getClassName();
	}

	private static void back(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void splashOpensTheMainScreenAfterTwoSeconds() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Activity splash = Host.open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
		// After one second nothing has started, so the delay is longer than that.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(started(splash));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(splash.isFinishing());
		assertEquals(MainActivity.class.getName(), started(splash));

		// Back within the two seconds leaves the app
		ActivityController<Splash> left = Robolectric.buildActivity(Splash.class).setup();
		left.get().onBackPressed();
		left.pause().stop().destroy();
		// After Back and destroy, a further two seconds pass without any start, so the pending
		// delayed start is dropped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(started(left.get()));
	}

	@Test
	public void giftOpensThePromotionThenNewAppThenNothing() {
		MainActivity main = open();
		View gift = main.findViewById(R.id.gift_button);
		gift.performClick();
		assertEquals(DialogPromotion.class.getName(), started(main));
		// Presets the flag by hand; the next test sets it through the promotion button instead.
		prefs().edit().putBoolean("promotionDialogClick", true).commit();
		gift.performClick();
		assertEquals(NewApp.class.getName(), started(main));
		prefs().edit().putBoolean("newAppClick", true).commit();
		gift.performClick();
		// Once both flags are set, the gift button starts nothing.
		assertNull(started(main));
	}

	@Test
	public void promotionButtonMovesTheGiftOnToNewApp() throws Exception {
		MainActivity main = open();
		main.findViewById(R.id.gift_button).performClick();
		Activity promotion = Host.open(shadowOf(main).getNextStartedActivity());
		promotion.findViewById(R.id.promotion_button).performClick();
		assertTrue(promotion.isFinishing());
		main.findViewById(R.id.gift_button).performClick();
		assertEquals(NewApp.class.getName(), started(main));
	}

	@Test
	public void backCountsAndRateYesOpensTheStore() {
		MainActivity main = open();
		back(main);
		// The count starts at 0, so the first Back makes it 1.
		assertEquals(1, prefs().getInt("launchTimes", 0));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(R.drawable.star, shadowOf(dialog).getIconId());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Dialog button clicks are delivered through a Handler message, so the looper must run
		// before the result can be seen.
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(main).getNextStartedActivity();
		assertEquals(Uri.parse("market://details?id=" + main.getPackageName()), store.getData());
		assertTrue(prefs().getBoolean("rateAPP", false));
		assertTrue(main.isFinishing());
	}

	@Test
	public void rateNoSetsRatedAndCloses() {
		MainActivity main = open();
		back(main);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(main).getNextStartedActivity());
		assertTrue(prefs().getBoolean("rateAPP", false));
		assertTrue(main.isFinishing());
	}

	@Test
	public void afterRatingPromotionOpensPast9999PressesAndItsReturnCloses() {
		// With the app already rated, Back only counts presses; from 9998 the first press makes
		// 9999 and the second makes 10000.
		prefs().edit().putBoolean("rateAPP", true).putInt("launchTimes", 9998).commit();
		MainActivity main = open();
		back(main);
		assertNull(shadowOf(main).getNextStartedActivityForResult());
		// No rating dialog is shown once rated; Robolectric resets the latest dialog between
		// tests, so null means none was shown in this test.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		back(main);
		assertEquals(10000, prefs().getInt("launchTimes", 0));
		IntentForResult promotion = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(DialogPromotion.class.getName(), promotion.intent.getComponent().getClassName());
		assertEquals(100, promotion.requestCode);
		assertFalse(main.isFinishing());
		// Returning cancelled from the promotion, as Back in it would, closes the main screen.
		shadowOf(main).receiveResult(promotion.intent, Activity.RESULT_CANCELED, null);
		assertTrue(main.isFinishing());
	}

	@Test
	public void newAppPlaysItsSoundsAndDownloadOpensTheStore() throws Exception {
		List<DataSource> played = Host.recordSounds();
		NewApp newApp = Host.open(new Intent(RuntimeEnvironment.getApplication(), NewApp.class));
		View download = newApp.findViewById(R.id.download_button);
		assertNotNull(download.getAnimation());
		// Idles through 300 + 800 + 800 ms, after which all three sounds have been given to
		// players in this order.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300 + 800 + 800));
		assertEquals(Arrays.asList(sound(R.raw.stick), sound(R.raw.destroy_group), sound(R.raw.applause)), played);
		download.performClick();
		assertEquals(Uri.parse("market://details?id=com.superdroid.bubbleshooter"),
				shadowOf(newApp).getNextStartedActivity().getData());
		assertTrue(prefs().getBoolean("newAppClick", false));
		assertTrue(newApp.isFinishing());

		NewApp closed = Host.open(new Intent(RuntimeEnvironment.getApplication(), NewApp.class));
		closed.findViewById(R.id.close_imageview).performClick();
		assertTrue(closed.isFinishing());
	}

	private static DataSource sound(int id) {
		// Raw resources are addressed by numeric id under the app's package, which must match the
		// form the app passes to MediaPlayer.
		return DataSource.toDataSource("android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + id);
	}
}
