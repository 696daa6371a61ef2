/*
 * A horizontal tab strip made of a RadioGroup of text-only RadioButtons inside a
 * HorizontalScrollView. addTab appends a button and recomputes every tab's width. selectTab checks
 * a clamped index, which fires the group's checked-change listener set in initView, and
 * highlightTab restyles the chosen tab. When a touch ends, a delayed message goes to
 * scrollHandler. snapToTab rounds the scroll position to a whole tab.
 */
package com.norrotix.finger.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.norrotix.finger.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 横向滚動標籤控件
 */
public class ScrollTouchView extends HorizontalScrollView {

	private static final String TAG = "scrollTouchView";
	
    private RadioGroup tabGroup;

    /** 屏幕寬度 **/
    private int screenWidth;
    private int screenHeight;
    
    /** 单个标签宽度 **/
    private int tabWidth;
    
    /** 选中状态的标签项 **/
    private Drawable selectedDrawable;
    
    /** 左右留白 **/
    private int leftPadding;
    private int rightPadding;
    
    int tabOffset;
    /**
     * This is the width every tab currently has, set by updateTabWidths; snapToTab uses it as its
     * snapping step.
     */
    int tabItemWidth;
    
    /** 按键列表 **/
    private ArrayList<RadioButton> tabButtons = new ArrayList<RadioButton>();
  
    /**
     * Maps a button's view id, as a string, to its child index in tabGroup.
     */
    HashMap<String, Integer> tabIdIndex = new HashMap<String, Integer>();

    OnTabSelectedListener tabListener;
    
	Handler scrollHandler = new ScrollHandler(this);
	
	public ScrollTouchView(Context context) {
		super(context);
		initView();
	}
	public ScrollTouchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	public ScrollTouchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Posts message 0 to scrollHandler 200 ms after the finger lifts or the gesture is
			// cancelled. The event is still passed on to the scroll view.
			scrollHandler.sendEmptyMessageDelayed(0, 200);
			break;
			
		case MotionEvent.ACTION_DOWN:
		default:
			break;
		}
		
		return super.dispatchTouchEvent(ev);
	}
	
	final void snapToTab() {
		int scrollX = ScrollTouchView.this.getScrollX();
		
		// The guard is needed because tabItemWidth stays 0 until a tab is added. The position
		// snaps to the nearer tab edge: with tabItemWidth 120, scrollX 250 leaves remainder 10 and
		// goes to 240, while scrollX 300 leaves remainder 60, which is not below half, and goes to
		// 360.
		if (tabItemWidth != 0) {
			// 左側半分以前
			if (scrollX % tabItemWidth < tabItemWidth / 2) {
				ScrollTouchView.this.scrollTo(scrollX / tabItemWidth * tabItemWidth, 0);
			}
			// 右側半分以前
			else {
				ScrollTouchView.this.scrollTo(scrollX / tabItemWidth * tabItemWidth + tabItemWidth, 0);
			}
		}

	}
	
	private void initView() {
        this.setHorizontalScrollBarEnabled(false);

		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
        // By default, four tabs fill the screen width.
        tabWidth = screenWidth / 4;
		tabGroup = new RadioGroup(getContext());
		tabGroup.setOrientation(LinearLayout.HORIZONTAL);
		
		this.addView(tabGroup);
		
		tabGroup.setOnCheckedChangeListener(new ScrollCheckedListener(this));
		
		selectedDrawable = this.getResources().getDrawable(R.drawable.tab_concentration_type);
	}
	
	public void setSidePadding(int left, int right) {
		this.leftPadding= left;
		this.rightPadding = right;
		// This only recomputes the base width; existing tabs keep their widths until the next
		// addTab calls updateTabWidths.
		this.tabWidth = (screenWidth - leftPadding - rightPadding) / 4;
	}
	
	public void setTabListener(OnTabSelectedListener listener) {
		this.tabListener = listener;
	}

	public void setOnTabSelectedListener(OnTabSelectedListener listener) {
		setTabListener(listener);
	}
	
	public void addTab(String tabName) {
		RadioGroup.LayoutParams layoutParam = new RadioGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		RadioButton tabButton = new RadioButton(getContext());
		
		tabButton.setGravity(Gravity.CENTER);
		tabButton.setPadding(0, 0, 0, 0);
		tabButton.setTextColor(this.getResources().getColor(R.drawable.selector_checkcolor_feeexcharge));
		tabButton.setTextSize(14.0f);
		tabButton.setText(""+tabName);
		// hide button
		tabButton.setButtonDrawable(new BitmapDrawable((Bitmap)null));

		tabGroup.addView(tabButton, layoutParam);

		// The index is that of the new last child, which matches the button's position in
		// tabButtons as long as tabs are only appended, or are cleared together.
		tabIdIndex.put(Integer.toString(tabButton.getId()), tabGroup.getChildCount() - 1);
		
		tabButtons.add(tabButton);
		
		updateTabWidths();
	}
	
	public void clearTabs() {
		tabGroup.removeAllViews();
		tabIdIndex.clear();
		tabButtons.clear();
	}
	
	private void updateTabWidths() {
		// Each item width;
		int tabCount = tabGroup.getChildCount();
		
		// Up to four tabs share the width left after side padding; for example, 1080 pixels with
		// no padding and 3 tabs gives 360 each. Five or more tabs use tabWidth, a quarter of that
		// width, and the strip scrolls.
		if (tabCount < 5) {
			tabItemWidth = (screenWidth - leftPadding - rightPadding) / tabCount;
		}
		else {
			tabItemWidth = tabWidth;
		}
		
		for (int i = 0; i < tabCount; ++i) {
			View child = tabGroup.getChildAt(i);
			RadioGroup.LayoutParams layParam = (RadioGroup.LayoutParams) child.getLayoutParams();
			// The layout params are changed in place, and the new width shows at the next layout
			// pass.
			layParam.width = tabItemWidth;
		}
	}
	
	public int selectTab(int startIndex) {
		// 索引超出范围时向前退回到有效位置
		if (startIndex > 0) {
			while (startIndex >= tabButtons.size()) {
				startIndex--;
				
				if (startIndex < 0) {
					startIndex = 0;
					break;
				}
			}
		}
		else {
			startIndex = 0;
		}
		
		if(tabButtons.get(startIndex)!=null){
			// Checking the button triggers the group's checked-change listener registered in
			// initView.
			tabButtons.get(startIndex).setChecked(true);
		}
		
		return startIndex;
	}
	
	final void highlightTab(int index) {

		int unselColorId = getResources().getColor(R.color.type_good_unselection);
		int selColorId = getResources().getColor(R.color.type_good_selection);
		
		for (int i = 0; i < this.tabButtons.size(); ++i) {
			tabButtons.get(i).setTextColor(unselColorId);
			tabButtons.get(i).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
		
		// All tabs are reset first, so exactly one tab ends with the selected color and the bottom
		// drawable.
		tabButtons.get(index).setTextColor(selColorId);
		tabButtons.get(index).setCompoundDrawablesWithIntrinsicBounds(null, null, null, selectedDrawable);
	}

    public interface OnTabSelectedListener {
    	public abstract void onTabSelected(int tabIndex);
    }
}
