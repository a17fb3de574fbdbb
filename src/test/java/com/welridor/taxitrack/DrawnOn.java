/*
 * A test canvas that records, instead of painting, the texts, bitmaps, circle and rectangle
 * colours and path-effect paths that each MyItemizedIconOverlay of I.OSMmap draws in one frame, so
 * tests can assert on them.
 */
package com.welridor.taxitrack;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.views.overlay.Overlay;

/** A canvas that notes what the map's overlay draws on it in one frame. */
final class DrawnOn extends Canvas {
	final List<String> texts = new ArrayList<String>();
	final List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	final List<Integer> circleColors = new ArrayList<Integer>();
	final List<Integer> rectColors = new ArrayList<Integer>(); // RGB, without alpha
	int arrowPaths;

	private DrawnOn() {
		super(Bitmap.createBitmap(I.m_width, I.m_height, Bitmap.Config.ARGB_8888));
	}

	/** One frame of the app's overlay on the map. */
	static DrawnOn map() {
		DrawnOn canvas = new DrawnOn();
		for (Overlay overlay : I.OSMmap.getOverlays()) {
			// Only MyItemizedIconOverlay layers are drawn, and only in the non-shadow pass.
			if (overlay instanceof MyItemizedIconOverlay) {
				((MyItemizedIconOverlay) overlay).draw(canvas, I.OSMmap, false);
			}
		}
		return canvas;
	}

	@Override
	public void drawTextOnPath(String text, Path path, float hOffset, float vOffset, Paint paint) {
		texts.add(text);
	}

	@Override
	public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
		bitmaps.add(bitmap);
	}

	@Override
	public void drawCircle(float cx, float cy, float radius, Paint paint) {
		// The full ARGB colour is kept, alpha included, so tests compare whole colour values.
		circleColors.add(paint.getColor());
	}

	@Override
	public void drawRect(RectF rect, Paint paint) {
		rectColors.add(paint.getColor() & 0xFFFFFF);
	}

	@Override
	public void drawPath(Path path, Paint paint) {
		// Only paths drawn with a path effect are counted; all others are ignored.
		if (paint.getPathEffect() != null) {
			arrowPaths++;
		}
	}
}
