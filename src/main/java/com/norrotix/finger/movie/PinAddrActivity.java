/*
 * Shows a sectioned list from which the user picks a city: a 热点城市 section first, then one section
 * for each letter A to Z that has entries in CityLocator's city index, in alphabetical order. Each
 * header is added with addItem(key, true) and its cities with appendItems. Back and item clicks go
 * to listener classes that are given this activity.
 */
package com.norrotix.finger.movie;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.norrotix.finger.R;
import com.norrotix.finger.base.BaseActivity;
import com.norrotix.finger.common.CityLocator;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The Class PinAddrActivity.
 */
public class PinAddrActivity extends BaseActivity {
	
	/** The Constant TAG. */
	private static final String TAG = "PinAddrActivity";
	
	/** The list view. */
	private ListView listView;
	
	/** The city adapter. */
	SectionTextAdapter cityAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pinaddr);
		
		// The order matters: initAdapter uses the list view found by initListView, and loadCities
		// fills the adapter that initAdapter creates.
		initListView();
		initAdapter();
		loadCities();
	}
	
	/**
	 * Inits the listView.
	 */
	private void initListView() {
		listView = (ListView) findViewById(R.id.listView);
	}
	
	/**
	 * Inits the adapter.
	 */
	private void initAdapter() {
		findViewById(R.id.iv_left).setOnClickListener(new PinAddrCloseListener(this));
	
		TextView titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setText("选择城市");
		
		cityAdapter = new SectionTextAdapter(this);
		listView.setAdapter(cityAdapter);
		listView.setOnItemClickListener(new PinAddrItemClickListener(this));
	}
	
	/**
	 * Load cities.
	 */
	private void loadCities() {
		HashMap<String, ArrayList<String>> cities = CityLocator.getCityIndex();
		
		this.cityAdapter.addItem("热点城市", true);
		// Appended even if the index has no such key, in which case get returns null and that null
		// is passed on as is.
		this.cityAdapter.appendItems(cities.get("热点城市"));
		
		for (char i = 'A'; i <= 'Z'; i++) {
			String key = String.valueOf(i);
			// Letters with no cities get no header, so empty sections never show.
			if (cities.get(key) != null) {
				this.cityAdapter.addItem(key, true);
				this.cityAdapter.appendItems(cities.get(key));
			}
		}
	}
}
