/*
 * Draws a filled, anti-aliased rounded rectangle in one colour, with a separate radius for each
 * corner, 6 by default. The shape is rebuilt from the radius fields only in onBoundsChange, so
 * radius changes take effect at the next bounds change, and draw needs the bounds to have been set
 * first.
 */
package com.norrotix.finger.shake;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.shapes.RoundRectShape;

public class RoundRectDrawable extends Drawable {
	private Paint paint = new Paint();
	private static final float DEFAULT_RADIUS = 6f;
	private float radiusTopLeft = DEFAULT_RADIUS;
	private float radiusTopRight = DEFAULT_RADIUS;
	private float radiusBottomRight = DEFAULT_RADIUS;
	private float radiusBottomLeft = DEFAULT_RADIUS;
	private RoundRectShape shape;
	private int color = Color.WHITE;
	private int strokeColor = Color.WHITE;
	private float[] radii;

	public RoundRectDrawable() {
		paint.setColor(color);
		paint.setAntiAlias(true);
	}

	public float getRadiusTopLeft() {
		return radiusTopLeft;
	}

	public void setRadiusTopLeft(float radiusTopLeft) {
		this.radiusTopLeft = radiusTopLeft;
	}

	public float getRadiusTopRight() {
		return radiusTopRight;
	}

	public void setRadiusTopRight(float radiusTopRight) {
		this.radiusTopRight = radiusTopRight;
	}

	public float getRadiusBottomRight() {
		return radiusBottomRight;
	}

	public void setRadiusBottomRight(float radiusBottomRight) {
		this.radiusBottomRight = radiusBottomRight;
	}

	public float getRadiusBottomLeft() {
		return radiusBottomLeft;
	}

	public void setRadiusBottomLeft(float radiusBottomLeft) {
		this.radiusBottomLeft = radiusBottomLeft;
	}

	public int getStrokeColor() {
		return strokeColor;
	}

	public void setStrokeColor(int strokeColor) {
		this.strokeColor = strokeColor;
	}
	
	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		// Rebuilds before resizing so the new shape picks up the current radii; resize then scales
		// it to the width and height of the bounds.
		updateShape();
		shape.resize(bounds.right - bounds.left, bounds.bottom - bounds.top);
	}

	private void updateShape() {
		// RoundRectShape takes eight values, an x and a y radius per corner, clockwise from
		// top-left; each corner uses the same value for both, which gives circular corners.
		radii = new float[] {
				radiusTopLeft, radiusTopLeft, 
				radiusTopRight, radiusTopRight, 
				radiusBottomRight, radiusBottomRight, 
				radiusBottomLeft, radiusBottomLeft
		};
		// Null inset and inner radii give a solid shape with no hole.
		shape = new RoundRectShape(radii, null, null);
	}

	public void setColor(int color) {
		this.color = color;
		paint.setColor(color);
	}

	@Override
	public void draw(Canvas canvas) {
		shape.draw(canvas, paint);
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		// Reported as translucent whatever the colour or alpha.
		return PixelFormat.TRANSLUCENT;
	}

}
