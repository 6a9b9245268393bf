/*
 * Ties UpdateService's life to the widgets: every update broadcast starts it and the disable
 * broadcast stops it, so the redraw loop follows whether any widget exists.
 */
package com.syvonia.roundclockwidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

/**
 * The home-screen widget. Each update request starts UpdateService, which draws the clock and
 * pushes it to every instance of this provider.
 */
public class WidgetProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		// Starting a service that is already running creates no second instance; it only delivers
		// another start command.
		context.startService(new Intent(context, UpdateService.class));
	}

	@Override
	public void onDisabled(Context context) {
		// The last widget is gone, so the service and its redraw loop stop.
		context.stopService(new Intent(context, UpdateService.class));
	}
}
