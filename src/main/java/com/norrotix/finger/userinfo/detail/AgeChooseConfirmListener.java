/*
 * Confirm handler for the age picker. It parses the picker's year, month and day text to ints, and
 * starts the birthday save only when DateUtil accepts the date. Otherwise it shows a short toast
 * and keeps the screen open.
 */
package com.norrotix.finger.userinfo.detail;

import android.view.View;
import android.widget.Toast;

import com.norrotix.finger.framework.net.DateUtil;

class AgeChooseConfirmListener implements View.OnClickListener {

	final AgeChooseActivity activity;

	AgeChooseConfirmListener(AgeChooseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Each part stays -1 when its text does not parse, so isValidDate receives -1 for that
		// part.
		int iYear = -1;
		int iMonth = -1;
		int iDay = -1;
		try {
			iYear = Integer.parseInt(activity.chooseAgeView.getYear());
		} catch (Exception e) {

		}
		try {
			iMonth = Integer.parseInt(activity.chooseAgeView.getMonth());
		} catch (Exception e) {

		}
		try {
			iDay = Integer.parseInt(activity.chooseAgeView.getDay());
		} catch (Exception e) {

		}
		boolean isvalid = DateUtil.isValidDate(iYear, iMonth, iDay);
		if (!isvalid) {
			Toast.makeText(activity, "日期选择不正确", Toast.LENGTH_SHORT).show();
			return;
		}
		activity.showLoading();
		activity.saveBirthday();
	}

}
