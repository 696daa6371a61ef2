/*
 * Sizes dialog windows relative to the screen, stretches a ListView to the full height of its
 * items, and shows or hides the soft keyboard. Each sizing method reads the window's current
 * layout attributes, changes the width or height, and writes them back with setAttributes, which
 * is what applies the change. setupDialogWindow and setWindowWidth only forward to the 80% and
 * percent variants.
 */
package com.norrotix.finger.framework.net;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ViewUtil {

	/**
	 * 设置dialog显示屏幕的80%
	 */
	public static void setDialogWidth(Activity activity, Window window) {
		WindowManager.LayoutParams lp = window.getAttributes();

		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Integer math truncates: a 1080 px wide screen gives 1080*4/5 = 864.
		lp.width = dm.widthPixels * 4 / 5; // 宽度设置为屏幕的80%

		window.setAttributes(lp);
	}

    /**
     * 设置dialog显示屏幕的80%
     */
    public static void setDialogWidth(Context c, Window window) {
        WindowManager.LayoutParams lp = window.getAttributes();

        // Reads display metrics from the context's resources instead of an activity's window
        // manager, so no Activity is needed.
        DisplayMetrics dm = c.getResources().getDisplayMetrics();
        lp.width = dm.widthPixels * 4 / 5; // 宽度设置为屏幕的80%
        window.setAttributes(lp);
    }

	/**
	 * 设置dialog宽度
	 */
	public static void setDialogWidth(Activity activity, Window window, int width) {
		WindowManager.LayoutParams lp = window.getAttributes();

		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The given width is applied as is, in pixels.
		lp.width = width;
		window.setAttributes(lp);
	}
	public static void setupDialogWindow(Activity activity, Window window) {
		setDialogWidth(activity, window);
	}

	public static void setWindowWidth(Activity activity, Window window, int percent) {
		setDialogWidthPercent(activity, window, percent);
	}

	/**
	 * 设置dialog显示屏幕的百分比
	 */
	public static void setDialogWidthPercent(Activity activity, Window window, int percent) {
		WindowManager.LayoutParams lp = window.getAttributes();

		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// For example, a 1080 px screen at 75 percent gives 1080*75/100 = 810.
		lp.width = dm.widthPixels * percent / 100; // 宽度按屏幕百分比设置

		window.setAttributes(lp);
	}

	/**
	 * 设置dialog显示屏幕的百分比
     */
	public static void setDialogSizePercent(Activity activity, Window window, int width_percent, int height_percent) {
		WindowManager.LayoutParams lp = window.getAttributes();

		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		lp.width = dm.widthPixels * width_percent / 100; // 宽度按屏幕百分比设置
		// Height is scaled from heightPixels the same way, so both percentages refer to the full
		// display size.
		lp.height = dm.heightPixels * height_percent / 100; // 高度按屏幕百分比设置
		window.setAttributes(lp);
	}


	/**
	 * 设置ListView的高度
	 * 调整该 ListView 对象的高度,以使其完全显示
	 */
	public static void fitListViewHeight(ListView listView) {
		// 获取该 ListView 对应的ListAdapter
		ListAdapter listAdapter = listView.getAdapter();
		// 如果没有Adapter,则直接返回.
		if (listAdapter == null) {
			return;
		}
		// Each item view is built fresh, with no recycled view, and measured with an unspecified
		// spec, so the sum is the items' natural heights.
		int totalHeight = 0;
		int count = listAdapter.getCount(); 
		for (int i = 0; i < count; i++) {
			// listItem 为列表项 View 对象;
			View listItem = listAdapter.getView(i, null, listView);
			// listItem.measrue(int widthSpec , int heightSpec): 通知 View 组件使用多大的长和宽;
			listItem.measure(0, 0);
			// 返回当前 View 对象的高度;getMeasureHeight():获取当前 View 原始高度;
			totalHeight += listItem.getMeasuredHeight(); 
		}
		// 获取 ListView 的LayoutParams
		ViewGroup.LayoutParams listViewParams = listView.getLayoutParams(); 
		int divHeight = listView.getDividerHeight();
		// Dividers sit only between items, so count-1 of them are added, and max keeps that at 0
		// for an empty list. For example, three 100 px items with 2 px dividers give 304.
		listViewParams.height =  totalHeight + Math.max(listAdapter.getCount() - 1, 0) * divHeight;
		// 设置新 LayoutParams (也可以直接用getLayoutParams()得到LayoutParams对象后,直接赋值修改)
		listView.setLayoutParams(listViewParams);
	}

	/**
	 * 打开或关闭输入键盘
     */
	public static void toggleSoftInput(Context context, boolean open, EditText et_focus_view){
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if(open) {
			// SHOW_FORCED keeps the keyboard open until it is explicitly hidden. Hiding instead
			// goes through the edit text's window token.
			imm.showSoftInput(et_focus_view, InputMethodManager.SHOW_FORCED);
		}else{
			imm.hideSoftInputFromWindow(et_focus_view.getWindowToken(), 0);
		}
	}

}
