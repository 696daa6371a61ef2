/*
 * Draws a shower of star and coin sprites that fall and jitter sideways each time the view is
 * drawn. init loads the star bitmap, cuts the coin image into seven frames, and scatters 30 stars
 * and 25 coins at random screen positions. drawAll paints each sprite at its current position and
 * then moves it, so every redraw advances the animation by one step. start makes the view visible
 * and queues messages 0 and, optionally, 1 on a CoinFollowHandler. stop hides the view, and
 * release frees the bitmaps and drops both sprite lists.
 */
package com.norrotix.finger.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.norrotix.finger.R;
import com.norrotix.finger.tree.TreeSprite;

import java.util.ArrayList;
import java.util.Random;

public class CoinFollowView extends View {


	/**
	 * Full display size from the display metrics, not the view's laid-out size; it bounds random
	 * placement, sideways bouncing and wrapping to the top.
	 */
	private int screenWidth;
	private int screenHeight;

	private Bitmap starBitmap;
	private Bitmap[] coinFrames = new Bitmap[7];

	private ArrayList<TreeSprite> starPoints = new ArrayList<TreeSprite>();
	private ArrayList<TreeSprite> coinPoints = new ArrayList<TreeSprite>();

	boolean running = false;

	public CoinFollowView(Context context) {
		super(context);
		init();
	}

	public CoinFollowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CoinFollowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		screenWidth = this.getResources().getDisplayMetrics().widthPixels;
		screenHeight = this.getResources().getDisplayMetrics().heightPixels;

		Bitmap coinStrip = BitmapFactory.decodeResource(
			getResources(), R.drawable.coin2);
		starBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.stars2);

		// the coin image is a vertical strip of 7 frames
		int coinWidth = coinStrip.getWidth();
		// Integer division: a 70-pixel-tall strip gives 10-pixel frames, and any leftover rows at
		// the bottom of the strip are never used.
		int coinHeight = coinStrip.getHeight() / 7;
		for (int i = 0; i < 7; i++) {
			coinFrames[i] = Bitmap.createBitmap(coinStrip, 0, coinHeight * i, coinWidth, coinHeight);
		}

		for (int i = 0; i < 30; i++) {
			// The bound is exclusive, so x falls in 0 to screenWidth - 1 and y in 0 to
			// screenHeight - 1.
			int x = new Random().nextInt(screenWidth);
			int y = new Random().nextInt(screenHeight);
			starPoints.add(new TreeSprite(x, y));
		}

		for (int j = 0; j < 25; j++) {
			int x = new Random().nextInt(screenWidth);
			int y = new Random().nextInt(screenHeight);
			coinPoints.add(new TreeSprite(x, y));
		}
	}

	Handler handler = new CoinFollowHandler(this);

	public void start(boolean closeAfter) {
		this.setVisibility(VISIBLE);
		running = true;

		// Message 0 is sent after 100 ms and message 1, when closeAfter is set, after 3000 ms;
		// CoinFollowHandler decides what each message does.
		handler.sendEmptyMessageDelayed(0, 100);

		if (closeAfter) {
			handler.sendEmptyMessageDelayed(1, 3000);
		}
	}

	/**
	 * Call only after the last draw, because drawAll reads starPoints and coinPoints, which become
	 * null here.
	 */
	public void release() {
		running = false;
		starPoints = null;
		coinPoints = null;

		for (int i = 0; i < coinFrames.length; i++) {
			if (!coinFrames[i].isRecycled()) {
				coinFrames[i].recycle();
				coinFrames[i] = null;
			}
		}

		if (!starBitmap.isRecycled()) {
			starBitmap.recycle();
		}
	}

	public void stop() {
		running = false;
		this.setVisibility(GONE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		drawAll(canvas);
	}

	private void drawAll(Canvas canvas) {
		Random random = new Random();
		for (int i = 0; i < starPoints.size(); i++) {
			TreeSprite s = starPoints.get(i);
			canvas.drawBitmap(starBitmap, s.x, s.y, null);

			// Stars fall between 0 and 49 pixels per frame.
			s.y += random.nextInt(50);

			int step = random.nextInt(15);
			if (random.nextBoolean()) {
				s.x += step;
			} else {
				s.x -= step;
			}

			// Undoes the step and moves the same distance the other way: with width 720, x 715 and
			// step 10, x goes to 725 and then back to 705.
			if (s.x > screenWidth) {
				s.x -= step * 2;
			}
			if (s.x < 0) {
				s.x = s.x + step * 2;
			}
			// Sprites that pass the bottom return to the top and keep their current x.
			if (s.y > screenHeight) {
				s.y = 0;
			}
		}

		for (int j = 0; j < coinPoints.size(); j++) {
			TreeSprite s = coinPoints.get(j);
			// A random frame is picked on every draw, so each coin flickers between frames instead
			// of cycling through them in order.
			Bitmap frame = coinFrames[random.nextInt(7)];
			canvas.drawBitmap(frame, s.x, s.y, null);

			s.y += random.nextInt(50);

			// Two random drops make coins fall 0 to 68 pixels per frame, faster on average than
			// the stars.
			s.y += random.nextInt(20);

			int step = random.nextInt(15);
			if (random.nextBoolean()) {
				s.x += step;
			} else {
				s.x -= step;
			}

			if (s.x > screenWidth) {
				s.x -= step * 2;
			}
			if (s.x < 0) {
				s.x = s.x + step * 2;
			}
			if (s.y > screenHeight) {
				s.y = 0;
			}
		}
	}
}
