/*
 * Draws a rotating dial bitmap under a fixed pointer on a SurfaceView and animates it on a worker
 * thread. While no animation runs, touch moves rotate the dial directly. On release, releaseSpin
 * turns the drag's degrees per millisecond into a short backward fling for counterclockwise drags,
 * a speed-tiered spin for moderate speeds, or a settling run that stops at targetSector. run loops
 * while the volatile running flag is set: it advances rotation according to mode, redraws, and
 * plays a tick from the SoundPool whenever the dial enters another sector. SpinListener reports
 * starts and stops, and release stops the thread and frees the bitmaps and sounds.
 */
package com.norrotix.finger.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.norrotix.finger.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * 利用surfaceview 做转盘
 * 
 */
public class GameSurfaceView extends SurfaceView implements
		SurfaceHolder.Callback, Runnable {

	private static final String TAG = "GameSurfaceView";

	Context context;
	/** 绘制线程的控制开关 */
	private volatile boolean running = false;

	private Thread spinThread;

	private SurfaceHolder surfaceHolder;

	/** 背景图片 */
	private Bitmap background;

	private Matrix bgMatrix = new Matrix(); // 为叠加的图像每个设置一个matrix,进行图像变换
	private Bitmap pointer;
	private Matrix pointerMatrix = new Matrix();

	/** 背景可以转动的范围 */
	private float bgPadding = 90;

	/** 中心点,半径 */
	private float centerX, centerY;

	private float dialRadius;

	private float screenWidth;
	private float screenHeight;

	/**
	 * Rotation is in degrees and is never wrapped; it is reduced modulo 360 only where a sector or
	 * settle position is computed.
	 */
	private float rotation; // background rotation
	/**手指触摸或起始角度*/
	private float touchStartAngle;
	/**上一个事件点的增量*/
	private float touchLastDelta;
	/**触摸开始时的转角*/
	private float rotationAtTouch;
	/**触摸的起始时间*/
	private long touchStartTime;
	/** last rotation speed */
	private float speed;
	/** speed at the beginning of settling */
	private float initialSpeed;

	/**
	 * targetRounds is the number of full turns spin mode runs before stopping. spinDistance holds
	 * the degrees travelled in the current spin (growing) or fling (shrinking).
	 */
	private float targetRounds;
	private float spinDistance;

	/**
	 * These are the settling counters: stepCount counts how many times the per-frame step has been
	 * lowered, and framesSinceStep counts the frames since the last lowering.
	 */
	private int stepCount;
	private int framesSinceStep;

	private boolean clockwise = true;

	/**
	 * The initial 30 is replaced in init by 360 / sectorCount, which gives 45.
	 */
	private int sectorAngle = 30; //扇区角度
	private int sectorCount = 8; //扇区总数
	private float[] sectorAngles; // 各扇区起始角度
	/** target sector for settling */
	private int targetSector = -1;

	private int mode = -1;
	private SpinListener spinListener;

	public interface SpinListener {

		void onSettleStart();

		void onSpinEnd();

		void onSpinStopped();

		void onFlingStopped();

	}

	/**
	 * -1 is the idle mode, and run treats it as redraw only.
	 */
	public static final int STATE_IDLE = -1;
	public static final int STATE_SETTLING = 2;
	public static final int STATE_SPINNING = 3;
	public static final int STATE_FLINGING = 4;

	/**
	 * Key 0 holds the tick sound that playTickIfSectorChanged plays; this class only reads the map
	 * and clears it.
	 */
	HashMap<Integer, Integer> soundIds = new HashMap<Integer, Integer>();

	SoundPool soundPool;

	private Paint paint = new Paint();
	private int lastSector = 0;

	public GameSurfaceView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public GameSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {
		// getHolder的到SurfaceHolder对象
		surfaceHolder = this.getHolder();
		// 控制SurfaceHolder的状态改变
		surfaceHolder.addCallback(this);

		setFocusable(true);

		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		screenHeight = context.getResources().getDisplayMetrics().heightPixels;

		paint.setAntiAlias(true);
		// The sector angle comes from the array length, 360 / 8 = 45 degrees. bgPadding is then
		// set to 100, which replaces the field's 90.
		sectorAngles = new float[sectorCount];
		sectorAngle = 360 / (sectorAngles.length);
		bgPadding = 100;

		// The pointer stream is closed in finally even if decoding throws, and a failure to close
		// is ignored.
		InputStream pointerStream = getResources().openRawResource(R.drawable.lottery_pointer);
		try {
			pointer = BitmapFactory.decodeStream(pointerStream);
		} finally {
			try {
				pointerStream.close();
			} catch (IOException e) {
			}
		}

		setupSectors();
		setupAudio();
	}

	private void setupAudio() {
		loadSounds();
	}

	/**
	 * The pool plays at most 2 streams at once on the system stream, and sound loading is handed
	 * to SoundLoadThread.
	 */
	private void loadSounds() {
		// supports up to 2 simultaneous sounds
		soundPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);

		new SoundLoadThread(this).start();

	}

	private void setupSectors() {
		computeSectorAngles();
	}

	/**
	 * Fills the start angles 0, 45, 90, ... 315.
	 */
	private void computeSectorAngles() {
		for (int i = 0; i < sectorAngles.length; i++) {
			sectorAngles[i] = sectorAngle * (i);
		}
	}

	// 缩放背景图片
	private Bitmap scaleBackground(Bitmap bg) {
		if (bg == null)
			return null;
		// Scales the bitmap evenly so its width equals the screen width plus padding on both
		// sides; for example, a 1080 px screen gives 1280 px, and a 640 px bitmap is scaled by 2.
		// The dial centre is set to the middle of the screen width and half the scaled height,
		// with radius 640.
		float scaledWidth = screenWidth + bgPadding * 2;
		float sf = scaledWidth / bg.getWidth();
		Matrix sm = new Matrix();
		sm.postScale(sf, sf);
		Bitmap bg2 = Bitmap.createBitmap(bg, 0, 0, bg.getWidth(),
				bg.getHeight(), sm, false);

		dialRadius = (screenWidth + bgPadding * 2) / 2;
		centerX = screenWidth / 2;
		centerY = bg2.getHeight() / 2;

		return bg2;
	}

	@Override
	public void run() {

		// Each pass is one frame with no sleep, so the animation speed depends on how long
		// drawFrame takes.
		while (running) {
			if (mode == STATE_SETTLING) {
				settleStep();
			} else if (mode == STATE_FLINGING) { //local fling
				// Fling turns the dial backwards. speed starts at 60 and then drops by one, so
				// spinDistance goes -60 and then -119, and the fling stops on its second frame.
				rotation -= speed;
				spinDistance -= speed;
				stopFlingIfDone();
			} else if (mode == STATE_SPINNING) { 

				// The per-frame speed drops as the share of targetRounds already done grows: 20
				// degrees below 30%, down to 1 degree in the last 6%. With 4 rounds, the first 1.2
				// turns run at 20.
				float rounds = Math.abs(spinDistance / 360);
				if (rounds < targetRounds * 30 / 100) {
					speed = 20;
				} else if (rounds < targetRounds * 50 / 100) {
					speed = 16;
				} else if (rounds < targetRounds * 70 / 100) {
					speed = 12;
				} else if (rounds < targetRounds * 80 / 100) {
					speed = 9;
				} else if (rounds < targetRounds * 90 / 100) {
					speed = 6;
				} else if (rounds < targetRounds * 94 / 100) {
					speed = 3;
				} else {
					speed = 1;
				}

				rotation += speed;
				spinDistance += speed;
				stopSpinIfDone();

			}
			drawFrame();
			playTickIfSectorChanged();
			// The decrement applies in every mode but only carries over in fling, because spin
			// sets speed again each frame and settling reads initialSpeed instead.
			speed -= 1;
			// When a stop condition cleared running during this frame, the animation state is
			// reset before the loop exits, so the next start begins from zero; rotation keeps its
			// value.
			if (!running) {
				initialSpeed = 0;
				stepCount = 0;
				framesSinceStep = 0;
				speed = 0;
				spinDistance = 0;
				mode = -1;
			}
		}
	}

	/**
	 * Snaps to the end of the target sector; for example, target 2 with 45-degree sectors gives
	 * rotation 135. It acts only while an animation runs.
	 */
	public void alignToTarget() {
		if (running) {
			rotation = targetSector * sectorAngle + sectorAngle;
			drawFrame();
		}
	}

	private void playTickIfSectorChanged() {
		// Java's % keeps the sign, so the int cast comes before abs: rotation -100 gives -100 / 45
		// = -2.2, cast to -2, and abs gives sector 2.
		int sector = Math.abs((int) ((rotation % 360) / sectorAngle));
		if (sector != lastSector) { // Crossed into new sector
			soundPool.play(soundIds.get(0), 1, 1, 0, 0, 1);
			lastSector = sector;
		}
	}

	private void stopSpinIfDone() {
		// Stops once the full turns travelled reach targetRounds, for example 1440 degrees for 4
		// rounds.
		if (Math.abs(spinDistance / 360) >= targetRounds) {
			running = false;
			spinListener.onSpinStopped();
		}
	}

	/**
	 * 甩动距离超过64度时停止
	 */
	private void stopFlingIfDone() {
		if(Math.abs(spinDistance)>64){
			running = false;
			spinListener.onFlingStopped();
		}
	}

	/**
	 * 指向将停止
	 */
	private void settleStep() {
		// step is the number of degrees added this frame: initialSpeed minus one for each lowering
		// so far. isStepDue sees the value before it is clamped to at least 1.
		float SLOWNESS = 1;
		float step = initialSpeed - (SLOWNESS * stepCount);

		if (isStepDue(step)) {
			framesSinceStep = 0;
			stepCount++;
		}

		framesSinceStep++;
		if (step < 1) {
			step = 1;
		}

		rotation += step;
		float r = Math.abs(rotation % 360);

		// The stop point is the start of the sector after the target, for example 135 for target
		// 2; for the last sector it wraps to 0.
		float target = (targetSector + 1) * sectorAngle;

		if (targetSector == sectorCount - 1) {
			target = 0;
		}

		// Settling ends only when step has reached 1 and the wrapped rotation lies in the first
		// half-sector past the target (135 to 157.5). At 1 degree per frame the dial cannot jump
		// past that window; with targetSector -1 it keeps creeping.
		if (step == 1 && r >= target && r <= sectorAngle / 2f + target
				&& targetSector != -1) {
			onSettled();
		}
	}

	/**
	 * The faster the step, the sooner it is lowered: 20 or more lowers it every frame, 16 or more
	 * after more than 2 frames, then 8, 16, 64 and 128 frames for steps of at least 8, 4, 2 and
	 * anything positive.
	 */
	private boolean isStepDue(float step) {
		return step > 0 && framesSinceStep > 128 || step >= 2
				&& framesSinceStep > 64 || step >= 4 && framesSinceStep > 16
				|| step >= 8 && framesSinceStep > 8 || step >= 16
				&& framesSinceStep > 2 || step >= 20;
	}

	/**
	 * Gives n + (n-1) + ... + 1 = n(n+1)/2, the degrees travelled if speed fell by one per frame
	 * from n; for example, 36 gives 666.
	 */
	private int triangularSum(int n) {
		return (n + 1) * n / 2;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	// Surface创建时回调
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// 如果已有背景，只要刷新surface即可
		// 在刚启动背景还没有绘制任何东西,所以必须要先通过canvas绘制再刷新
		if (background == null) {
			// With no background yet, a blank canvas is locked and posted so the new surface shows
			// a first frame.
			Canvas canvas = surfaceHolder.lockCanvas();
			if (canvas != null) {
				surfaceHolder.unlockCanvasAndPost(canvas);
			}
		} else {
			drawFrame();
		}
	}

	/**
	 * Runs on both the UI thread (touch and setBackground) and the animation thread. The
	 * background is shifted left by bgPadding to centre the widened bitmap, then rotated around
	 * the dial centre. Once release has cleared the holder, the method does nothing.
	 */
	public void drawFrame() {
		if (surfaceHolder != null) {
			Canvas canvas = surfaceHolder.lockCanvas();
			// 使用Canvas画图
			if (canvas != null) {
				// 把图像的Matrix重置为单位矩阵
				bgMatrix.reset();
				bgMatrix.postTranslate(-bgPadding, 0);
				// 对图像进行旋转(沿某个X,Y旋转)
				bgMatrix.postRotate(rotation, centerX, centerY);

				if (background != null) {
					// 在Canvas上画出图像和变换
					canvas.drawBitmap(background, bgMatrix, null);
				}
				canvas.drawBitmap(pointer, pointerMatrix, null);

				// 将canvas提交画布
				surfaceHolder.unlockCanvasAndPost(canvas);
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// While an animation runs, touches go to the default handling, so the dial cannot be
		// dragged mid-spin; otherwise every event is consumed.
		if (running) { // 转动时交给默认处理
			return super.dispatchTouchEvent(event);
		}
		float posX = event.getX();
		float posY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchStartAngle = angleOf(event.getX(), event.getY());
			touchStartTime = System.currentTimeMillis();
			rotationAtTouch = rotation;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touchLastDelta = 0;
			long msSinceTouch = System.currentTimeMillis() - touchStartTime;
			// The net degrees dragged during this touch; its sign picks the release behaviour in
			// releaseSpin.
			float degSinceTouch = rotation - rotationAtTouch;
			releaseSpin(msSinceTouch, degSinceTouch);
			break;
		case MotionEvent.ACTION_MOVE:
			// Rotation follows only moves inside the dial circle, but every move triggers a
			// redraw.
			if (isInsideDial(posX, posY)) {
				rotateByTouch(posX, posY);
			}
			drawFrame();
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Dragging 90 degrees in 300 ms gives speed 36 and initialSpeed 15. Because 36 > 25,
	 * targetRounds is 666/360 = 1 by integer division, clamped up to 4, and settling starts.
	 * Dragging 30 degrees in 300 ms gives speed 12 and targetRounds 78/360f ≈ 0.22, which starts a
	 * spin. A negative drag starts a fling at once.
	 */
	private void releaseSpin(float ms, float deg) {
		if (deg > 0) {
			clockwise = true;
		} else if (deg < 0) {
			clockwise = false;
			startFreeSpin();
			return;
		}
		initialSpeed = Math.abs((50 * deg) / ms);
		speed = Math.abs((120 * deg) / ms);

		if (speed > 25) {
			int n = (int) speed;
			targetRounds = triangularSum(n) / 360;
			if (targetRounds > 8) {
				targetRounds = 8;
			} else if (targetRounds < 4) {
				targetRounds = 4;
			}
			startSettling();
		} else if (speed > 0) {
			int n = (int) speed;
			targetRounds = triangularSum(n) / 360f;
			startSpin();
		} else {
			targetRounds = 0;
		}
	}

	/**
	 * Compares squared distances, so no square root is needed, and points on the rim count as
	 * inside.
	 */
	private boolean isInsideDial(float x, float y) {
		float d = (x - centerX) * (x - centerX) + (y - centerY)
				* (y - centerY);
		return !(d > (dialRadius * dialRadius));
	}

	/**
	 * acos gives only 0 to 180 degrees measured from the positive x axis, so the upper and lower
	 * halves look alike here; rotateByTouch tells them apart by y.
	 */
	private float angleOf(float x, float y) {
		float addX = x - centerX;
		float addY = y - centerY;
		float z = (float) Math.sqrt(addX * addX + addY * addY);
		float cosa = addX / z;
		return (float) (Math.acos(cosa) * 180 / Math.PI);
	}

	/**
	 * del is measured from the touch-down angle, and touchLastDelta keeps the part already
	 * applied, so each move adds only the change. Above the centre the acos angle shrinks as the
	 * finger moves clockwise, so del is negated there.
	 */
	private void rotateByTouch(float x, float y) {
		float touchCurrentAngle = angleOf(x, y);

		float del = touchCurrentAngle - touchStartAngle;
		if (y < centerY) {
			del = -del;
			rotation += touchLastDelta + del;
			touchLastDelta = -del;
		} else {
			rotation += del - touchLastDelta;
			touchLastDelta = del;
		}
		if (del != 0) {
			playTickIfSectorChanged();
		}
	}

	/**
	 * The start methods do nothing while an animation is already running.
	 */
	public void startSpin() {
		if (running == false) {
			running = true;
			spinThread = new Thread(this);
			spinThread.start();

			mode = STATE_SPINNING;
		}
	}

	public void startSettling() {
		if (running == false) {
			running = true;
			spinThread = new Thread(this);
			spinThread.start();
			if (spinListener != null) {
				spinListener.onSettleStart();
			}
			mode = STATE_SETTLING;
		}
	}

	/**
	 * Fling sets mode and speed before starting the thread, and always starts at 60.
	 */
	public void startFreeSpin() {
		if (running == false) {
			mode = STATE_FLINGING;
			running = true;
			speed = 60;
			spinThread = new Thread(this);
			spinThread.start();
		}
	}

	/**
	 * A null bitmap keeps the current background. The pointer sits at fixed pixel offsets from the
	 * dial centre, so it depends on a scaleBackground call having set centerX and centerY.
	 */
	public void setBackground(Bitmap bg) {
		if (bg != null) {
			background = scaleBackground(bg);
		}
		if (pointerMatrix != null) {
			pointerMatrix.setTranslate(centerX - 108, centerY - 129);
		}
		drawFrame();
	}

	public void setSpinListener(SpinListener spinListener) {
		this.spinListener = spinListener;
	}

	/**
	 * Called from settleStep on the animation thread, so onSpinEnd runs on that thread. The target
	 * is then cleared, so a new one must be set before the next settle.
	 */
	public void onSettled() {
		running = false;
		if (spinListener != null) {
			spinListener.onSpinEnd();
		}
		targetSector = -1;
	}

	public void setTargetSector(int i) {
		targetSector = i;
	}

	public boolean isSpinning() {
		return running;
	}

	/**
	 * Waits for the animation thread unless called from that thread, and keeps the interrupt flag
	 * if the wait is interrupted. It then clears the holder and matrices, which makes drawFrame do
	 * nothing, recycles both bitmaps and releases the SoundPool.
	 */
	public void release() {
		running = false;
		if (spinThread != null && spinThread != Thread.currentThread()) {
			try {
				spinThread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		surfaceHolder = null;
		pointerMatrix = null;
		bgMatrix = null;

		if (pointer != null) {
			pointer.recycle();
		}
		if (background != null) {
			background.recycle();
		}

		pointer = null;
		background = null;

		spinListener = null;
		soundIds.clear();
		soundPool.release();
		context = null;
	}

	class TouchPoint {
		float posX, posY;
	}
}
