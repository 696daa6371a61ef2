package com.norrotix.finger.framework.net;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class BitmapUtils {

	/**
	 * Scales to width x height; a size of -1 follows the other one and keeps the aspect ratio. The
	 * last argument filters the scaling. Null when there is no bitmap or no room for it.
	 */
	public static Bitmap scaleBitmap(Bitmap src, float width, float height, boolean filter) {
		if (src == null || src.getWidth() == 0 || src.getHeight() == 0) {
			return null;
		}
		if (width < 0 && height < 0) {
			return src;
		}
		if (width < 0) {
			width = height * src.getWidth() / src.getHeight();
		} else if (height < 0) {
			height = width * src.getHeight() / src.getWidth();
		}
		if ((int) width <= 0 || (int) height <= 0) {
			return null;
		}
		try {
			return Bitmap.createScaledBitmap(src, (int) width, (int) height, filter);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/**
	 * A copy with corners rounded to radius pixels.
	 */
	public static Bitmap roundCorners(Bitmap src, int radius) {
		Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Rect rect = new Rect(0, 0, src.getWidth(), src.getHeight());
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(src, rect, rect, paint);
		return out;
	}

	public static Bitmap toRoundCorner(Bitmap src, int radius) {
		return roundCorners(src, radius);
	}

	public static Bitmap toRoundBitmap(Bitmap src, int radius) {
		return roundCorners(src, radius);
	}

	public static Bitmap processBitmap(Bitmap src, int radius) {
		return roundCorners(src, radius);
	}

	/**
	 * The poster form: corners rounded as on the avatars.
	 */
	public static Bitmap processBitmap(Bitmap src) {
		return roundCorners(src, 5);
	}

	/**
	 * The avatar's rounded form, as its twin listener draws it (toRoundBitmap).
	 */
	public static Bitmap scaleBitmap(Bitmap src, int radius) {
		return roundCorners(src, radius);
	}

	public static Bitmap toBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int w = Math.max(1, drawable.getIntrinsicWidth());
		int h = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return out;
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		return toBitmap(drawable);
	}
}
