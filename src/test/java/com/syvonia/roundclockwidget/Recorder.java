/*
 * Stands in for a screen canvas when a view is drawn. It overrides only circle, arc and text
 * drawing and does not call the real canvas, so nothing is rasterised and only those calls'
 * arguments are kept for the asserts.
 */
package com.syvonia.roundclockwidget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** A canvas that keeps what a view draws on it: the circle, the arcs' sweeps and the texts. */
public class Recorder extends Canvas {
	int circleColor;
	float circleRadius;
	final List<Float> sweeps = new ArrayList<Float>();
	final List<String> texts = new ArrayList<String>();
	final List<Float> textSizes = new ArrayList<Float>();

	static Recorder of(View view) {
		Recorder recorder = new Recorder();
		view.draw(recorder);
		return recorder;
	}

	@Override
	public void drawCircle(float cx, float cy, float radius, Paint paint) {
		// Only the last circle drawn is kept.
		circleColor = paint.getColor();
		circleRadius = radius;
	}

	@Override
	public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
		// Sweeps are kept in drawing order, so the tests can compare whole lists.
		sweeps.add(sweepAngle);
	}

	@Override
	public void drawText(String text, float x, float y, Paint paint) {
		texts.add(text);
		// Each size lines up by index with the text in texts.
		textSizes.add(paint.getTextSize());
	}
}
