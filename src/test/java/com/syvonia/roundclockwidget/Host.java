/*
 * Supplies the device behaviour the tests rely on. It sets the host clock, gives sounds a length
 * so MediaPlayer can play them, adds a widget through the real broadcast path, and opens
 * activities whose starts Robolectric only records. addWidget needs the WidgetManager shadow to be
 * registered through @Config, as DeviceTest and Start do; otherwise the provider-wide update is
 * lost and getViewFor(1) has nothing.
 */
package com.syvonia.roundclockwidget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The device's part, which Robolectric leaves to the caller: the clock, the sounds' media info,
 * the home screen's widget, and opening the activity that an intent names.
 */
public class Host {

	/**
	 * A device hands updateAppWidget(ComponentName, views) on to every widget of the provider;
	 * Robolectric's widget manager drops it.
	 */
	@Implements(AppWidgetManager.class)
	public static class WidgetManager extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			// getAppWidgetIds gives the ids bound by bindAppWidgetId, so with one widget the views
			// go to id 1.
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	/** Moves the host's clock, which starts at 1970-01-01 00:00, forward to the given time. */
	public static void setClock(long millis) {
		SystemClock.setCurrentTimeMillis(millis);
	}

	/** Gives every sound a second of play and returns the sources in the order they are played. */
	public static List<DataSource> recordSounds() {
		List<DataSource> played = new ArrayList<DataSource>();
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			// A one-second duration with no preparation delay, so a prepared sound is ready at
			// once.
			return new ShadowMediaPlayer.MediaInfo(1000, 0);
		});
		return played;
	}

	/** Runs the action and returns the thread that it started and that runs through the class. */
	public static Thread threadStartedBy(Runnable action, String className) throws InterruptedException {
		// The snapshot is taken first, so an older thread already running the same class is never
		// returned.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		action.run();
		// Polls up to 100 × 10 ms, about one second, for the thread to appear, and returns null if
		// it never does.
		for (int tries = 0; tries < 100; tries++) {
			for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
				for (StackTraceElement frame : thread.getValue()) {
					// Any frame matches, so the thread is found only while it is actually inside
					// that class's code when sampled.
					if (frame.getClassName().equals(className) && !before.contains(thread.getKey())) {
						return thread.getKey();
					}
				}
			}
			Thread.sleep(10);
		}
		return null;
	}

	/** Builds, starts and shows the activity that the intent names. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
		// The intent must name an explicit component, since the class is loaded from that name.
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Adds a widget of WidgetProvider as the home screen does, through the widget manager and the
	 * update broadcast, runs the service that the provider starts, and returns the widget's view.
	 */
	@SuppressWarnings("unchecked")
	public static View addWidget(Context context) throws ClassNotFoundException {
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		ComponentName provider = new ComponentName(context, WidgetProvider.class);
		// Binding id 1 makes getAppWidgetIds return it, which WidgetManager needs to deliver the
		// provider-wide update.
		shadowOf(manager).bindAppWidgetId(1, provider);
		context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				.setComponent(provider).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {1}));
		// Idling delivers the update broadcast, so onUpdate runs and its service start is
		// recorded.
		shadowOf(Looper.getMainLooper()).idle();
		Intent service = shadowOf((Application) context.getApplicationContext()).getNextStartedService();
		Class<Service> type = (Class<Service>) Class.forName(service.getComponent().getClassName());
		// The recorded start is not run by Robolectric, so the service is built and started here
		// with the same intent.
		Robolectric.buildService(type, service).create().startCommand(0, 1);
		// This is the view inflated from the last RemoteViews given to id 1.
		return shadowOf(manager).getViewFor(1);
	}
}
