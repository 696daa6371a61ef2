/*
 * Horizontal scroll view wrapping one TextView built in code, whose text is meant to scroll as a
 * marquee through messages on a MarqueeHandler. startScroll removes any queued message 0 before
 * posting a fresh one, so a repeated start leaves a single pending message rather than two, and
 * stopScroll clears the running flag and the queue. Touches are consumed and ignored, and the
 * scroll bar is hidden.
 */
package com.norrotix.finger.common;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

public class MarqueeScroll extends HorizontalScrollView {

	private static final String TAG = "MarqueeScroll";
	
	/*
	 * 文本的宽度
	 */
	int textWidth;

	/*
	 * 手机屏幕的宽度，若是从View类继承的话，需要获取屏幕的宽度
	 */
	int screenWidth;

	/*
	 * 滑动的距离
	 */
	int scrollDistance;

	/*
	 * 控制滚动的有效性
	 */
	boolean running = true;

	/*
	 * 显示的文字信息，用于滚动显示
	 */
	TextView textView;

	/*
	 * 处理滚动消息
	 */
	Handler handler = new MarqueeHandler(this);

	private Context context;

	public MarqueeScroll(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public MarqueeScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public MarqueeScroll(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	private void initView() {
		textView = new TextView(context);
		this.addView(textView);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Uses the full display width rather than this view's own width, so the value is known
		// before layout.
		screenWidth=dm.widthPixels;
		this.setClickable(false);// this view can't click
		this.setHorizontalScrollBarEnabled(false);// don't show scroll bar
	}

	/**
	 * A null text is ignored entirely: the old text stays and scrolling is not started.
	 */
	public void setScrollText(String text, boolean startImmediately) {
		if (text != null) {
			textView.setText(text);
			if (startImmediately)
				startScroll();
		}
	}

	/**
	 * Alias for setScrollText; it adds an overload, since HorizontalScrollView itself has no
	 * setText.
	 */
	public void setText(String text, boolean startImmediately) {
		setScrollText(text, startImmediately);
	}

	public void startScroll() {
		running = true;
		handler.removeMessages(0);
		handler.sendEmptyMessage(0);
	}

	public void stopScroll() {
		running = false;
		handler.removeMessages(0);
	}

	public TextView getTextView() {
		return textView;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return true;
	}

}
