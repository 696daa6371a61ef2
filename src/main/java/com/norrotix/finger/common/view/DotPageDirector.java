/*
 * Shows a row of page indicator dots. initDots creates one ImageView per page and adds it to this
 * layout. updateDots gives the dot at the current index the selected drawable and every other dot
 * the unselected one.
 */
package com.norrotix.finger.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norrotix.finger.R;

public class DotPageDirector extends LinearLayout {
	// 点的数量
	private int pageCount;
	
	// 指示点
	private ImageView[] dots;
	
	// 点底图
	private int unselectedRes = R.drawable.dot_null;
	
	// 实心小圆点
	private int selectedRes = R.drawable.dot_solid;
	
	private int dotPaddingH = 0;
	
	private int dotPaddingV = 0;

	public DotPageDirector(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DotPageDirector(Context context) {
		super(context);
	}

	/**
	 * Padding is applied only when initDots creates the dots, so call this before initDots.
	 */
	public void setDotPadding(int h, int v) {
		dotPaddingH = h;
		dotPaddingV = v;
	}
	
	/**
	 * New drawables take effect on the next initDots or setCurrentPage.
	 */
	public void setDotDrawables(int unselectedRes, int selectedRes) {
		this.unselectedRes = unselectedRes;
		this.selectedRes = selectedRes;
	}
	
	public void initDots(int dotCount, int currentIndex) {
		pageCount = dotCount;
		
		dots = new ImageView[dotCount];
		for (int i = 0; i < dotCount; ++i) {
			ImageView dot = new ImageView(getContext());

			dot.setPadding(dotPaddingH, dotPaddingV, dotPaddingH, dotPaddingV);

			this.addView(dot);

			dots[i] = dot;
		}

		updateDots(currentIndex);
	}
	
	public void setCurrentPage(int index) {
		updateDots(index);
	}
	
	/**
	 * An index outside 0 to pageCount-1 leaves every dot unselected.
	 */
	private void updateDots(int index) {
		for (int i = 0; i < pageCount; ++i) {
			ImageView dot = dots[i];

			if (index == i) {
				dot.setImageResource(selectedRes);
			} else {
				dot.setImageResource(unselectedRes);
			}
		}
	}
}
