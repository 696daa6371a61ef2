/*
 * Screen that lists regions from the local city database at one of three levels: provinces when
 * the intent carries no province, cities of a province when only a province is given, and
 * districts when both province and city are given. initData picks the level once from the intent
 * extras, and the parent code used in the query is the second field of the StringPair passed under
 * EXTRA_PARAM. Each load opens a CityDatabase, turns every row into a StringPair of name and code,
 * closes the database, and the list is shown through a ListItemAdapter. Results from child screens
 * are forwarded to the caller in onActivityResult.
 */
package com.norrotix.finger.common;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.norrotix.finger.R;
import com.norrotix.finger.base.BaseActivity;
import com.norrotix.finger.common.prefs.CityDatabase;
import com.norrotix.finger.common.prefs.StringPair;

import java.util.ArrayList;
import java.util.List;

public class AddrActivity extends BaseActivity {
	private static final String TAG = "AddrActivity";
	/**
	 * Same key string as BaseActivity.EXTRA_PARAM, so either constant reads the same extra.
	 */
	public static final String EXTRA_PARAM2 = "extra_param";
	public static final String EXTRA_RETURN_VALUE = "return_value";
	public static final String EXTRA_RETURN_PROVINCE = "return_province";
	public static final String EXTRA_RETURN_CITY = "return_city";
	public static final String EXTRA_RETURN_DISTRICT = "return_district";
	/**
	 * Result code used when a REQUEST_CODE_PROVINCE result is forwarded; onActivityResult forwards
	 * REQUEST_CODE_CITY results with result code REQUEST_CODE_PROVINCE (1000) instead.
	 */
	public static final int RESULT_CODE_SELECTED = 1008;

	public static final int REQUEST_CODE_PROVINCE = 1000;
	public static final int REQUEST_CODE_CITY = 1001;
	private TextView titleView;
	private ListView listView;

	ListItemAdapter adapter;
	CityDatabase dbHelper;
	private SQLiteDatabase database;
	/**
	 * Backing list for the adapter; loadProvinces appends to it directly, while initData appends
	 * the city or district list returned by the loaders.
	 */
	private List<StringPair> regions = new ArrayList<StringPair>();

	String province, city, district;
	private StringPair selectedRegion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zoom_choose);
		// Views are looked up first because initListeners and initData both use listView and
		// titleView.
		initViews();
		initListeners();
		initData();
	}

	private void initViews() {
		titleView=(TextView)findViewById(R.id.tv_title);
		listView = (ListView) findViewById(R.id.listview);
	}

	private void initListeners() {
		findViewById(R.id.iv_left).setOnClickListener(
				new FinishOnClickListener(this));
		listView.setOnItemClickListener(new AddrItemClickListener(this));
		titleView.setText(getResources().getString(R.string.chooseZoom));
	}

	private void initData() {
		// Holds the parent region; its second field is the code passed to the loaders, so the city
		// and district branches need this extra to be present.
		selectedRegion = (StringPair) getIntent().getSerializableExtra(
				EXTRA_PARAM);
		province = getIntent().getStringExtra(EXTRA_RETURN_PROVINCE);
		city = getIntent().getStringExtra(EXTRA_RETURN_CITY);
		//用来选取区县

		if (province != null && city != null) {
			List<StringPair> dirs = loadDistricts(selectedRegion.second);
			regions.addAll(dirs);
			adapter = new ListItemAdapter(this, regions);
			listView.setAdapter(adapter);
		} else if (province != null) {
			List<StringPair> dirs = loadCities(selectedRegion.second);
			regions.addAll(dirs);
			adapter = new ListItemAdapter(this, regions);
			listView.setAdapter(adapter);
		} else {
			// loadProvinces fills regions and sets the adapter itself, unlike the two loaders
			// above, which return a list.
			loadProvinces();
		}
		
	}

	/**
	 * Reads the whole province table; each name is the blob in column 2, decoded as GBK bytes, and
	 * each code comes from the column named "code".
	 */
	public void loadProvinces() {
         //打开数据库
		dbHelper =  new CityDatabase(this);
		dbHelper.open();
		database = dbHelper.getDatabase();
		Cursor cursor = null;
		try

		{
			String table = "province";

		cursor = database.rawQuery("select * from "+table,null);
			// The loop stops on the last row without reading it, so the block after the loop reads
			// that final row; with an empty table moveToFirst fails, the first column read throws,
			// and the catch leaves regions empty.
			cursor.moveToFirst();
			while (!cursor.isLast()){
				String code = cursor.getString(cursor
						.getColumnIndex("code"));
				String name;
				byte[] nameBytes = cursor.getBlob(2);
				// Throws where the GBK charset is unavailable; any exception ends the read
				// silently and keeps the rows added before it.
				name	=	new String(nameBytes,"gbk");
				StringPair region = new StringPair();
				region.setFirst(name);
				region.setSecond(code);
				regions.add(region);
				cursor.moveToNext();
			}
			String code = cursor.getString(cursor
					.getColumnIndex("code"));
			String name;
			byte[] nameBytes = cursor.getBlob(2);
			name	=	new String(nameBytes,"gbk");
			StringPair region = new StringPair();
			region.setFirst(name);
			region.setSecond(code);
			regions.add(region);
		}
		catch (Exception e) {
		}
		finally {
			if (cursor != null)
				cursor.close();
		}
		// The helper and database are closed here and a new CityDatabase is opened on every load.
		dbHelper.close();
		database.close();
		adapter = new ListItemAdapter(this, regions);
		listView.setAdapter(adapter);
	}

	/**
	 * Returns cities whose pcode equals the given province code as name-code pairs in cursor
	 * order; an empty list when none match, and on a read error the rows read before it.
	 */
	public List<StringPair> loadCities(String pcode) {
		dbHelper =  new CityDatabase(this);
		dbHelper.open();
		database = dbHelper.getDatabase();
		List<StringPair> dirs = new ArrayList<StringPair>();
		Cursor cursor = null;
		try

		{
			String table = "city";
			String selection = "pcode=?";
			String sql="select * from "+table+" where "+selection;
			// The code is bound as a query argument instead of being concatenated into the SQL.
			cursor = database.rawQuery(sql,new String[] { pcode });
			cursor.moveToFirst();
			// Same last-row handling as loadProvinces: the loop skips the final row, which is read
			// after it.
			while (!cursor.isLast()){
				String code = cursor.getString(cursor
						.getColumnIndex("code"));
				String name;
				byte[] nameBytes = cursor.getBlob(2);
				name	=	new String(nameBytes,"gbk");
					StringPair p = new StringPair();
					p.setFirst(name);
					p.setSecond(code);
				dirs.add(p);
				cursor.moveToNext();
			}
			String code = cursor.getString(cursor
					.getColumnIndex("code"));
			String name;
			byte[] nameBytes = cursor.getBlob(2);
			name	=	new String(nameBytes,"gbk");
			StringPair region = new StringPair();
			region.setFirst(name);
			region.setSecond(code);
			dirs.add(region);
		}
		catch (Exception e) {
		}
		finally {
			if (cursor != null)
				cursor.close();
		}
		dbHelper.close();
		database.close();
		return dirs;
	}

	/**
	 * Same as loadCities but against the district table, keyed by the city code.
	 */
	public List<StringPair> loadDistricts(String pcode) {
		dbHelper =  new CityDatabase(this);
		dbHelper.open();
		database = dbHelper.getDatabase();
		List<StringPair> dirs = new ArrayList<StringPair>();
		Cursor cursor = null;
		try

		{
			String table = "district";
			String selection = "pcode=?";
			String sql="select * from "+table+" where "+selection;
			cursor = database.rawQuery(sql,new String[] { pcode });
			cursor.moveToFirst();
			while (!cursor.isLast()){
				String code = cursor.getString(cursor
						.getColumnIndex("code"));
				String name;
				byte[] nameBytes = cursor.getBlob(2);
				name	=	new String(nameBytes,"gbk");
				StringPair p = new StringPair();
				p.setFirst(name);
				p.setSecond(code);
				dirs.add(p);
				cursor.moveToNext();
			}
			String code = cursor.getString(cursor
					.getColumnIndex("code"));
			String name;
			byte[] nameBytes = cursor.getBlob(2);
			name	=	new String(nameBytes,"gbk");
			StringPair region = new StringPair();
			region.setFirst(name);
			region.setSecond(code);
			dirs.add(region);
		}
		catch (Exception e) {
		}
		finally {
			if (cursor != null)
				cursor.close();
		}
		dbHelper.close();
		database.close();
		return dirs;
	}

	/**
	 * A child with no result data leaves this screen open; otherwise its EXTRA_RETURN_VALUE is
	 * copied into a new intent and this screen finishes, passing the pick one level up, while
	 * unknown request codes are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data == null)
			return;

		if (requestCode == REQUEST_CODE_PROVINCE) {
			Intent intent = new Intent();
			intent.putExtra(EXTRA_RETURN_VALUE,
					data.getStringExtra(EXTRA_RETURN_VALUE));
			setResult(RESULT_CODE_SELECTED, intent);
			finish();
		} else if (requestCode == REQUEST_CODE_CITY) {
			Intent intent = new Intent();
			intent.putExtra(EXTRA_RETURN_VALUE,
					data.getStringExtra(EXTRA_RETURN_VALUE));
			setResult(REQUEST_CODE_PROVINCE, intent);
			finish();
		}
	}
}
