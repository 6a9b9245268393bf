/*
 * Renders the app's screens to PNG files instead of asserting anything. It follows the launch path
 * step by step: the launcher intent opens the splash, two idled seconds let it start the main
 * screen, that start is opened by hand, and then a widget is added through Host. Each view is laid
 * out and drawn into a bitmap and saved, with native graphics giving real pixels.
 */
package com.syvonia.roundclockwidget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app on Robolectric as a phone would: the launcher's activity, then the main screen
 * that it opens, then a home-screen widget, and saves what each shows as a PNG under target/.
 * Run by the README's start command, not by the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.WidgetManager.class, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The host clock otherwise starts at 1970, so it is set to the machine's time for a
		// realistic face.
		Host.setClock(System.currentTimeMillis());
		Activity splash = Host.open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Robolectric only records the start the splash makes, so it is opened here from that
		// intent.
		Activity main = Host.open(shadowOf(splash).getNextStartedActivity());
		View screen = main.getWindow().getDecorView();
		save(screen, screen.getWidth(), screen.getHeight(), "main-screen.png");
		View widget = Host.addWidget(context);
		// An unspecified measure lets the widget take its natural size, since no home screen lays
		// it out.
		widget.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		save(widget, widget.getMeasuredWidth(), widget.getMeasuredHeight(), "widget.png");
	}

	private static void save(View view, int width, int height, String name) throws IOException {
		// Layout gives the views bounds; without it a view drawn at zero size shows nothing.
		view.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and FileOutputStream throws if target
		// does not exist.
		File file = new File("target", name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved " + file.getAbsolutePath());
	}
}
