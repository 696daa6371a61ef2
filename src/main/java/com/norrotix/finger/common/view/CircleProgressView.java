/*
 * Draws a ring progress widget. The constructors scale a base radius and stroke width to the
 * screen, and onMeasure reports a square of twice the radius. onDraw paints two stroked circles
 * and then an arc whose sweep follows progress. The two update methods change the state that
 * onDraw reads and request a redraw.
 */
package com.norrotix.finger.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.norrotix.finger.R;

/**
 * <p>
 * CircleProgressView is derived from {@link View}. It draws a ring whose
 * colored arc shows the current progress.
 * </p>
 */
public class CircleProgressView extends View {
	public CircleProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initSizes();
	}

	public CircleProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSizes();
	}

	public CircleProgressView(Context context) {
		super(context);
		initSizes();
	}

	// Constants
	private static final int FULL_CIRCLE_DEGREES = 360;

	// 环形大小
	private int radius = 100;

	private int strokeWidth = 14;

	// Members
	// Current progress is 0.
	private int progress = 0; // Range start from 0 to 100.
	
	// 进度环颜色
	private int progressColor;

	private void initSizes() {
		progressColor = getResources().getColor(R.color.progress_orange);
		
		// Sizes are given for a 480-pixel-wide screen and scaled by widthPixels/480, multiplying
		// first so integer division loses less. On a 1080-pixel screen, radius becomes 225 and
		// strokeWidth becomes 14*1080/480 = 31.
		radius = radius * getResources().getDisplayMetrics().widthPixels / 480;
		strokeWidth = strokeWidth * getResources().getDisplayMetrics().widthPixels / 480;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measure specs are ignored, so the view is a square of side 2*radius whatever the
		// layout asks.
		setMeasuredDimension(radius * 2, radius * 2);
	}

	@Override
	public void onDraw(Canvas canvas) {
		final Paint paint = new Paint();
		// Draw the background.
		paint.setAntiAlias(true);
		paint.setColor(getResources().getColor(R.color.white1));
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		canvas.drawCircle(radius, radius, radius - strokeWidth, paint);
		
		// The inset is 1.5 stroke widths, so the gray circle (radius minus left) and the progress
		// arc's oval share one centerline.
		int left = strokeWidth + strokeWidth /2;
		int viewWidth = radius - left;
		// Draw the background.
		paint.setColor(getResources().getColor(R.color.gray_bb));
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		canvas.drawCircle(radius, radius, viewWidth, paint);
		
		// Draw the progress. 
		paint.setColor(progressColor);
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		final RectF oval = new RectF(left, left,
				radius * 2 - left, radius * 2 - left);
		
		// The arc starts at 0 degrees (three o'clock), and a negative sweep runs counterclockwise.
		// For example, progress 25 gives -25*360/100 = -90, a quarter ring.
		canvas.drawArc(oval, 0, -progress * FULL_CIRCLE_DEGREES / 100, false,
				paint);

	}

	public void updateProgress(int progress) {
		this.progress = progress;
		// postInvalidate lets this be called from a thread other than the UI thread.
		this.postInvalidate();
	}
	
	public void updateProgressColor(int color) {
		this.progressColor = color;
		this.postInvalidate();
	}
}
