/*
 * Date picker built from year, month and day fields with plus and minus buttons, backed by one
 * Calendar. Buttons change the calendar through YearChooseClickListener and then redraw the fields
 * with showCalendar(). Typing goes the other way, as each field's text watcher parses its text
 * back into the calendar. Because setText fires those watchers, every redraw also writes each
 * field back into the calendar. Callers read the result through getCalendar(), getAge() or the raw
 * field texts.
 */
package com.norrotix.finger.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norrotix.finger.R;
import com.norrotix.finger.framework.net.DateUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * 年月日年龄选择框
 */
public class ViewYearChoose extends RelativeLayout {

	private Context context;
	private static final int DEFAULT_YEAR = 1980;
	private static final int DEFAULT_MONTH = 7;
	private static final int DEFAULT_DAY = 24;
	private ImageView yearAddView;
	private ImageView yearMinusView;
	private ImageView monthAddView;
	private ImageView monthMinusView;
	private ImageView dayAddView;
	private ImageView dayMinusView;
	EditText yearEdit;
	EditText monthEdit;
	EditText dayEdit;

	/**
	 * Holds the chosen date and is read and written by the watchers and the click listener; it
	 * starts at the current time, and init() replaces only the year, month and day.
	 */
	Calendar calendar = Calendar.getInstance();

	View.OnClickListener clickListener = new YearChooseClickListener(this);

	public ViewYearChoose(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public ViewYearChoose(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public ViewYearChoose(Context context) {
		super(context);
		this.context = context;
		init();
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_yearchoose, this);
		yearAddView = (ImageView) findViewById(R.id.iv_year_add);
		monthAddView = (ImageView) findViewById(R.id.iv_month_add);
		dayAddView = (ImageView) findViewById(R.id.iv_day_add);
		yearMinusView = (ImageView) findViewById(R.id.iv_year_plus);
		monthMinusView = (ImageView) findViewById(R.id.iv_month_plus);
		dayMinusView = (ImageView) findViewById(R.id.iv_day_plus);
		yearEdit = (EditText) findViewById(R.id.et_year);
		monthEdit = (EditText) findViewById(R.id.et_month);
		dayEdit = (EditText) findViewById(R.id.et_day);
		initListeners();

		// 设置默认年月日
		calendar.set(Calendar.YEAR, 1980);
		// Calendar.MONTH counts from 0, so 7 here is August; the fields stay empty until
		// showCalendar() or setDate() runs.
		calendar.set(Calendar.MONTH, 7);
		calendar.set(Calendar.DAY_OF_MONTH, 24);

	}

	private void initListeners() {
		yearAddView.setOnClickListener(clickListener);
		yearMinusView.setOnClickListener(clickListener);
		monthAddView.setOnClickListener(clickListener);
		monthMinusView.setOnClickListener(clickListener);
		dayAddView.setOnClickListener(clickListener);
		dayMinusView.setOnClickListener(clickListener);
		initTextWatchers();

	}

	private void initTextWatchers() {
		yearEdit.addTextChangedListener(new YearTextWatcher(this));
		monthEdit.addTextChangedListener(new MonthTextWatcher(this));
		dayEdit.addTextChangedListener(new DayTextWatcher(this));
	}

	/**
	 * Run after the fields are rewritten so each cursor sits after the last character.
	 */
	final void moveCursorsToEnd() {
		yearEdit.setSelection(yearEdit.getText().toString().length());
		monthEdit.setSelection(monthEdit.getText().toString().length());
		dayEdit.setSelection(dayEdit.getText().toString().length());
	}

	/**
	 * 以日历界面显示 当前 日期
	 * */
	public void showCalendar() {
		// Each setter fires that field's watcher, which parses the text back into the calendar;
		// the month is shown 1-based, e.g. MONTH 0 appears as "01".
		setYear(calendar.get(Calendar.YEAR));
		setMonth(calendar.get(Calendar.MONTH) + 1);
		setDay(calendar.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * 以日历界面显示指定时间
	 * 
	 * @param dateStr
	 *            日期字符串
	 */
	public void setDate(String dateStr) {
		// If parsing yields null the calendar keeps its current date, which is still redrawn.
		Date date = DateUtil.parseDate(dateStr);
		if (date != null) {
			calendar.setTime(date);
		}
		showCalendar();
		moveCursorsToEnd();

	}

	public void setYear(int year) {
		yearEdit.setText("" + year);
	}

	public void setMonth(int month) {
		// Pads to two digits: 7 shows "07", 12 shows "12".
		if (month < 10) {
			monthEdit.setText("0" + month);
		} else {
			monthEdit.setText("" + month);
		}
	}

	public void setDay(int date) {
		if (date < 10) {
			dayEdit.setText("0" + date);
		} else {
			dayEdit.setText("" + date);
		}
	}

	/**
	 * 得到日历对象
	 * */
	public Calendar getCalendar() {
		// Returns the live instance, so changes a caller makes also change what this view holds.
		return calendar;
	}

	/**
	 * 计算该日历日期对应的年龄
	 * */
	public int getAge() {

		return DateUtil.getAge(calendar.getTime());
	}

	public String getYearText() {
		return yearEdit.getText().toString();
	}

	public String getMonthText() {
		return monthEdit.getText().toString();
	}

	public String getDayText() {
		return dayEdit.getText().toString();
	}

	public String getYear() {
		return getYearText();
	}

	public String getMonth() {
		return getMonthText();
	}

	public String getDay() {
		return getDayText();
	}

	public Calendar getSelectedDate() {
		return getCalendar();
	}

}
