/*
 * Places children left to right and wraps them onto new rows when they reach the parent's width.
 * onMeasure computes a rectangle for every child and stores it in childRects, keyed by the child
 * view. onLayout only places each child at its stored rectangle, so layout depends on an earlier
 * measure pass. The measured height is the bottom of the last child placed.
 */
package com.norrotix.finger.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

public class FlowLayout extends ViewGroup {

	private HashMap<Object, Object> childRects = new HashMap<Object, Object>();

	private int currentLeft;
	private int currentRight;
	private int rowTop;
	private int rowBottom;

	public FlowLayout(Context context) {
		super(context);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);

		final int count = getChildCount();

		int totalw = 0;

		int preRowLast = 0;

		currentLeft = 0;
		currentRight = 0;
		rowTop = 0;
		rowBottom = 0;

		for (int i = 0; i < count; i++) {

			View child = getChildAt(i);
			// A zero spec is UNSPECIFIED mode, so each child takes its own desired size whatever
			// the parent width.
			child.measure(0, 0); 
			int cw = child.getMeasuredWidth();
			int ch = child.getMeasuredHeight();
			totalw += cw;

			ChildRect childRect = new ChildRect();

			// Example with width 300, no padding and widths 100, 120 and 90: the lefts are 0 and
			// 108. The third child would span 236 to 326, so it wraps.
			currentLeft = computeLeft(i - preRowLast, i);
			currentRight = currentLeft + child.getMeasuredWidth();

			// child does not fit: start a new row below the current one
			if (currentRight >= w) {
				currentLeft = 0;
				currentRight = currentLeft + child.getMeasuredWidth();
				totalw = cw;
				preRowLast = i;
				// The new row starts at the wrapped child's height plus a 5 pixel gap. The wrapped
				// child sits at left 0, not at the left padding.
				rowTop = rowTop + ch + 5;
			}

			rowBottom = rowTop + child.getMeasuredHeight();

			childRect.left = currentLeft;
			// The top is 3 pixels below the row top while the bottom stays at row top plus height,
			// so each child is laid out 3 pixels shorter than measured.
			childRect.top = rowTop + 3;
			childRect.right = currentRight;
			childRect.bottom = rowBottom;

			childRects.put(child, childRect);
		}

		int bottom = rowBottom;

		// The width is the spec size whatever its mode; with no children the height is 0.
		setMeasuredDimension(w, bottom);

	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(1, 1);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();

		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);

			ChildRect obj = (ChildRect) childRects.get(child);

			if (obj != null)
				child.layout(obj.left, obj.top, obj.right, obj.bottom);

		}

	}

	/**
	 * left edge of child pr, which is the i-th child after the row start
	 */
	private int computeLeft(int i, int pr) {

		// Each level of recursion steps back one child toward the row start and adds that child's
		// width plus an 8 pixel gap. The row's first child gets the left padding.
		if (i <= 0)
			return getPaddingLeft();

		return computeLeft(i - 1, pr - 1) + getChildAt(pr - 1).getMeasuredWidth() + 8;
	}

	class ChildRect {

		int left;

		int top;

		int right;

		int bottom;

	}
}
