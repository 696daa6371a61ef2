/*
 * Screen that lists category types read from SearchDatabase. onCreate inflates the layout, wires
 * the back icon and the title, and attaches an empty ConcentrationTypeAdapter. Only then does it
 * fill the list, because loadSearchTypes() needs the adapter to exist.
 */
package com.norrotix.finger.concentration;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.norrotix.finger.R;
import com.norrotix.finger.base.BaseActivity;
import com.norrotix.finger.common.model.ItemTypeParser;
import com.norrotix.finger.common.prefs.SearchDatabase;

import java.util.ArrayList;

public class AddConcentrationTypeActivity extends BaseActivity {
	private static final String TAG = "AddConcentrationType";

	private ListView listView;
	private ConcentrationTypeAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addconcentrationtype);
		initView();
		setupViews();
		loadSearchTypes();
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.listView);
	}

	private void setupViews() {
		findViewById(R.id.iv_left).setOnClickListener(new FinishClickListener(this));
		((TextView) findViewById(R.id.tv_title)).setText("分类添加");
		adapter = new ConcentrationTypeAdapter(this);
		listView.setAdapter(adapter);
	}

	private void loadSearchTypes() {
		SearchDatabase sdb = SearchDatabase.getInstance(this);
		// The types are fetched in full and the database is closed before the adapter receives
		// them.
		ArrayList<ItemTypeParser.ItemType> types = sdb.getSearchTypes(false);
		sdb.close();
		adapter.addItems(types);
	}
}
