/*
 * Decodes a raw GIF resource into a Movie and measures to its size. Each onDraw picks the frame
 * from the time elapsed since the first draw, then calls invalidate to request the next one.
 */
package com.norrotix.finger.framework.gif;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.InputStream;

/**
 * Plays an animated GIF drawable resource in a loop, scaled to fit the view. Draws nothing when the
 * resource can't be decoded.
 */
public class GifView extends View {
	private Movie movie;
	private long startTime;

	public GifView(Context context) {
		super(context);
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	public void setGifResource(int resId) {
		movie = null;
		try {
			InputStream is = getResources().openRawResource(resId);
			try {
				movie = Movie.decodeStream(is);
			} finally {
				is.close();
			}
		} catch (Exception e) {
		}
		// A movie with zero width or height is dropped, since onDraw divides by both.
		if (movie != null && (movie.width() <= 0 || movie.height() <= 0)) {
			movie = null;
		}
		// Zero means not started, so the next onDraw restarts the animation at time 0.
		startTime = 0;
		requestLayout();
		invalidate();
	}

	public void setGifImage(int resId) {
		setGifResource(resId);
	}

	public void setMovieResource(int resId) {
		setGifResource(resId);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (movie == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec),
				resolveSize(movie.height(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (startTime == 0) {
			startTime = now;
		}
		// A GIF reporting no duration loops on a 1000 ms cycle; 2500 ms elapsed in a 1000 ms cycle
		// shows time 500.
		int duration = movie.duration() > 0 ? movie.duration() : 1000;
		movie.setTime((int) ((now - startTime) % duration));
		// The smaller ratio keeps the whole frame visible: a 100x50 movie in a 300x300 view scales
		// by 3 to 300x150, then shifts 75 px down to centre it.
		float scale = Math.min((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
		canvas.save();
		canvas.translate((getWidth() - movie.width() * scale) / 2, (getHeight() - movie.height() * scale) / 2);
		canvas.scale(scale, scale);
		movie.draw(canvas, 0, 0);
		canvas.restore();
		// Requests another draw at once, so frames keep advancing for as long as onDraw keeps
		// running.
		invalidate();
	}
}
