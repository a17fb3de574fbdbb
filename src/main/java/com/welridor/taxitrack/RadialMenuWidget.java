/*
 * Draws a pie menu around the point given to setCenterLocation and turns a released touch into a
 * call on one entry's menuActiviated. onDraw and onTouchEvent take their wedges from the same
 * sweep and firstAngle, so each drawn wedge is also the area that selects its entry. Sizes in dp
 * are multiplied by the display density held in scale. Only setCenterLocation and setHeader
 * request a redraw; the other setters show on the next draw.
 */
package com.welridor.taxitrack;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A pie menu: a centre circle with its entry's icon and a ring of one wedge per entry, the first
 * wedge at the top and the others clockwise, with a header above. A tap on a wedge activates its
 * entry, a tap on the centre the centre entry.
 */
public class RadialMenuWidget extends View {

	/**
	 * An icon of 0 means no icon is drawn, and a null label means no text; menuActiviated runs
	 * when a tap is released inside the entry's wedge, or inside the centre circle for the centre
	 * entry.
	 */
	public interface RadialMenuEntry {
		String getName();

		String getLabel();

		int getIcon();

		List<RadialMenuEntry> getChildren();

		void menuActiviated();
	}

	// Radii in dp of the centre circle and of the outer edge of the ring.
	private static final int CENTER_RADIUS = 40;
	/**
	 * The ring spans from CENTER_RADIUS to RING_RADIUS, so icons and labels sit on the middle
	 * radius of 80 dp, and touches beyond RING_RADIUS are left to other views.
	 */
	private static final int RING_RADIUS = 120;

	private final List<RadialMenuEntry> menuEntries = new ArrayList<RadialMenuEntry>();
	private RadialMenuEntry centerCircle;
	private final float scale;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int xPosition, yPosition, xSource, ySource;
	private boolean showSource;
	private int minIconSize, maxIconSize, textSize, headerTextSize;
	private int textColor = Color.BLACK, textAlpha = 255;
	private int outlineColor = Color.BLACK, outlineAlpha = 255;
	private int innerRingColor = Color.LTGRAY, innerRingAlpha = 255;
	private int outerRingColor = Color.GRAY, outerRingAlpha = 255;
	private String headerString;

	public RadialMenuWidget(Context context) {
		super(context);
		scale = context.getResources().getDisplayMetrics().density;
	}

	public void addMenuEntry(RadialMenuEntry entry) {
		menuEntries.add(entry);
	}

	public void setCenterCircle(RadialMenuEntry entry) {
		centerCircle = entry;
	}

	public void setCenterLocation(int x, int y) {
		xPosition = x;
		yPosition = y;
		invalidate();
	}

	// The point the menu opens from, marked with a dot when shown.
	public void setSourceLocation(int x, int y) {
		xSource = x;
		ySource = y;
	}

	public void setShowSourceLocation(boolean show) {
		showSource = show;
	}

	// The menu opens at once, without animation.
	public void setAnimationSpeed(long millis) {
	}

	public void setIconSize(int minSize, int maxSize) {
		minIconSize = minSize;
		maxIconSize = maxSize;
	}

	public void setTextSize(int size) {
		textSize = size;
	}

	public void setTextColor(int color, int alpha) {
		textColor = color;
		textAlpha = alpha;
	}

	public void setOutlineColor(int color, int alpha) {
		outlineColor = color;
		outlineAlpha = alpha;
	}

	public void setInnerRingColor(int color, int alpha) {
		innerRingColor = color;
		innerRingAlpha = alpha;
	}

	public void setOuterRingColor(int color, int alpha) {
		outerRingColor = color;
		outerRingAlpha = alpha;
	}

	public void setHeader(String header, int size) {
		headerString = header;
		headerTextSize = size;
		invalidate();
	}

	/**
	 * Each entry gets an equal share of the circle; with no entries this is infinite, but neither
	 * onDraw's loop nor onTouchEvent reaches it then.
	 */
	private float sweep() {
		return 360f / menuEntries.size();
	}

	/**
	 * Starts the first wedge half a sweep before straight up (-90 degrees in canvas angles, which
	 * grow clockwise), so that wedge is centred at the top; with 4 entries the sweep is 90 and the
	 * first wedge runs from -135 to -45.
	 */
	private float firstAngle() {
		return -90f - sweep() / 2;
	}

	/**
	 * Alpha is set after the colour because setColor replaces the paint's alpha as well.
	 */
	private void setPaint(Paint.Style style, int color, int alpha) {
		paint.setStyle(style);
		paint.setColor(color);
		paint.setAlpha(alpha);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cRadius = CENTER_RADIUS * scale;
		float rRadius = RING_RADIUS * scale;
		paint.setStrokeWidth(2 * scale);
		paint.setTextAlign(Paint.Align.CENTER);
		if (showSource) {
			setPaint(Paint.Style.FILL, outlineColor, outlineAlpha);
			canvas.drawCircle(xSource, ySource, 4 * scale, paint);
		}
		RectF outer = new RectF(xPosition - rRadius, yPosition - rRadius, xPosition + rRadius, yPosition + rRadius);
		RectF inner = new RectF(xPosition - cRadius, yPosition - cRadius, xPosition + cRadius, yPosition + cRadius);
		for (int i = 0; i < menuEntries.size(); i++) {
			float start = firstAngle() + i * sweep();
			Path wedge = new Path();
			// Outer arc forward, inner arc backward, then close: the path outlines one annular
			// wedge, which is filled and then stroked in the outline colour.
			wedge.arcTo(outer, start, sweep());
			wedge.arcTo(inner, start + sweep(), -sweep());
			wedge.close();
			setPaint(Paint.Style.FILL, innerRingColor, innerRingAlpha);
			canvas.drawPath(wedge, paint);
			setPaint(Paint.Style.STROKE, outlineColor, outlineAlpha);
			canvas.drawPath(wedge, paint);

			double middle = Math.toRadians(start + sweep() / 2);
			float x = xPosition + (float) (Math.cos(middle) * (cRadius + rRadius) / 2);
			float y = yPosition + (float) (Math.sin(middle) * (cRadius + rRadius) / 2);
			RadialMenuEntry entry = menuEntries.get(i);
			drawIcon(canvas, entry.getIcon(), x, y - minIconSize * scale / 2, minIconSize);
			// The label moves down by half an icon only when there is an icon, so a label without
			// an icon sits on the middle point.
			drawText(canvas, entry.getLabel(), x, y + (entry.getIcon() != 0 ? minIconSize * scale / 2 : 0), textSize);
		}
		setPaint(Paint.Style.FILL, outerRingColor, outerRingAlpha);
		// Drawn after the wedges so the circle covers their inner edges.
		canvas.drawCircle(xPosition, yPosition, cRadius, paint);
		setPaint(Paint.Style.STROKE, outlineColor, outlineAlpha);
		canvas.drawCircle(xPosition, yPosition, cRadius, paint);
		if (centerCircle != null) {
			drawIcon(canvas, centerCircle.getIcon(), xPosition, yPosition, maxIconSize);
			drawText(canvas, centerCircle.getLabel(), xPosition, yPosition, textSize);
		}
		// The header sits one header text size above the ring's top edge; a null header is skipped
		// by drawText.
		drawText(canvas, headerString, xPosition, yPosition - rRadius - headerTextSize * scale, headerTextSize);
	}

	private void drawIcon(Canvas canvas, int icon, float x, float y, int size) {
		if (icon != 0) {
			Drawable drawable = getResources().getDrawable(icon);
			int half = (int) (size * scale / 2);
			drawable.setBounds((int) x - half, (int) y - half, (int) x + half, (int) y + half);
			drawable.draw(canvas);
		}
	}

	private void drawText(Canvas canvas, String text, float x, float y, int size) {
		if (text != null) {
			setPaint(Paint.Style.FILL, textColor, textAlpha);
			paint.setTextSize(size * scale);
			// Moving the baseline down by a third of the text size roughly centres the text
			// vertically on y.
			canvas.drawText(text, x, y + size * scale / 3, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float dx = event.getX() - xPosition;
		float dy = event.getY() - yPosition;
		double distance = Math.sqrt(dx * dx + dy * dy);
		// Returning false lets touches outside the ring reach the views beneath; inside it every
		// event is consumed, but only ACTION_UP acts.
		if (distance > RING_RADIUS * scale) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (distance < CENTER_RADIUS * scale) {
				if (centerCircle != null) {
					centerCircle.menuActiviated();
				}
			} else if (!menuEntries.isEmpty()) {
				double angle = Math.toDegrees(Math.atan2(dy, dx)) - firstAngle();
				// Normalises the angle from the first wedge's start into 0 to 360 and divides by
				// the sweep: with 4 entries, a tap straight right gives atan2 0, minus -135 is
				// 135, and 135 over 90 is index 1, the second entry clockwise.
				int index = (int) (((angle % 360) + 360) % 360 / sweep());
				menuEntries.get(index).menuActiviated();
			}
		}
		return true;
	}
}
