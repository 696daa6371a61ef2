/*
 * Hosts the film tab: it wires the back icon, puts one FilmFragment into the tab content area and
 * turns off page tracking through the base class. When the first radio button is checked, that
 * same fragment is put back only if it is not already added, so re-checking the tab does not
 * commit a needless replace. Other tabs have no action.
 */
package com.norrotix.finger.movie;

import android.os.Bundle;
import android.widget.RadioGroup;

import com.norrotix.finger.R;
import com.norrotix.finger.base.BaseFragmentActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;

/**
 * 电影首页
 */
@ContentView(R.layout.activity_filmsmain)
public class FilmsMainActivity extends BaseFragmentActivity {

	/** The Constant TAG. */
	private static final String TAG = "FilmsMainActivity";
	
	/** The film fragment. */
	private FilmFragment filmFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);

		// Initialize views.
		initViews();
		
		// Initialize layouts.
		initLayout();
	}
	
	/**
	 * Initialize views.
	 */
	private void initViews() {
		findViewById(R.id.iv_left).setOnClickListener(new FinishOnClickListener(this));
		
		filmFragment = new FilmFragment();
		
		// Creates the fragment and shows it straight away, so the first tab has content before any
		// radio change.
		getSupportFragmentManager().beginTransaction()
		.replace(R.id.layout_tabcontent, filmFragment).commit();
	}
	
	/**
	 * Initialize layouts.
	 */
	private void initLayout() {
		super.setTrackPage(false);
	}
	
	@OnRadioGroupCheckedChange(R.id.radiogroup)
	private void onTabChecked(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.radio1:
			if (!filmFragment.isAdded()) {
				getSupportFragmentManager().beginTransaction()
				.replace(R.id.layout_tabcontent, filmFragment).commit();
			}
			break;
			
		default:
			break;
		}
	}
}
