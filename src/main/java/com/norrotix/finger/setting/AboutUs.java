/*
 * Fills a static about screen. onCreate inflates the layout, looks up the version label, then sets
 * the title, a fixed text and the installed version name from AppUtil. It also wires the back icon
 * so that it closes the activity.
 */
package com.norrotix.finger.setting;

import android.os.Bundle;
import android.widget.TextView;

import com.norrotix.finger.R;
import com.norrotix.finger.base.BaseActivity;
import com.norrotix.finger.framework.net.AppUtil;

/** 
 *
 * @Description 关于我们
 * 
 */
public class AboutUs extends BaseActivity {
	private static final String TAG = AboutUs.class.getSimpleName();

	private TextView versionView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
		// initVersionView must run before initViews, because initViews writes into versionView and
		// would hit a null field otherwise.
		initVersionView();
		initViews();
	}

	private void initVersionView() {
		versionView = (TextView) findViewById(R.id.tv_version);
	}

	private void initViews() {
		findViewById(R.id.iv_left).setOnClickListener(new AboutUsCloseListener(this));
		((TextView) findViewById(R.id.tv_title)).setText("" + getResources().getString(R.string.about));
		((TextView) findViewById(R.id.tv_sina)).setText("@示例应用");
		versionView.setText("当前版本："+AppUtil.getVersionName(this));
	}

}
