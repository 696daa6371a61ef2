/*
 * Region picker that lists provinces, or the cities of one province when started with a province
 * name under EXTRA_PARAM_KEY. onCreate binds the title and list, attaches the close and item click
 * listeners and an AreaAdapter, then loads data from the RegionCatalog singleton. A result with
 * REQUEST_CODE joins the returned province and city as "province city", returns it with result
 * code 1008, stores it under address and closes. submitAddress posts an addressmodify request
 * built from the province and city fields, and ZoomNetCallback handles the reply.
 */
package com.norrotix.finger.userinfo.detail;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.norrotix.finger.R;
import com.norrotix.finger.ApiActions;
import com.norrotix.finger.base.BaseActivity;
import com.norrotix.finger.common.RegionCatalog;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.common.view.ProgressCircleDialog;
import com.norrotix.finger.framework.http.HttpRequest;

import java.util.List;

import org.json.JSONObject;

public class ZoomChooseActivity extends BaseActivity {


	/**
	 * Intent extra holding the province whose cities are listed; when it is absent, the province
	 * list is shown.
	 */
	public static final String EXTRA_PARAM_KEY = "extra_param";


	private static final String EMPTY_STRING = "";


	public static final String RETURN_PROVINCE_KEY = "return_province";


	public static final String RETURN_CITY_KEY = "return_city";


	/**
	 * onActivityResult handles only results carrying this request code.
	 */
	public static final int REQUEST_CODE = 1000;

	String province;

	String city;

	UserPrefs userStore;


	private TextView titleView;


	private ListView listView;


	private RegionCatalog areaData;


	AreaAdapter adapter;

	private HttpRequest netRequest;

	private ProgressCircleDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zoom_choose);

		bindViews();
		setupViews();
		loadAreaList();
	}

	private void bindViews() {
		titleView = (TextView) findViewById(R.id.tv_title);
		listView = (ListView) findViewById(R.id.listview);
	}

	private void setupViews() {

		userStore = new UserPrefs(this);

		findViewById(R.id.iv_left).setOnClickListener(new ZoomCloseListener(this));
		listView.setOnItemClickListener(new AreaItemClickListener(this));

		adapter = new AreaAdapter(this);
		listView.setAdapter(adapter);
		titleView.setText(this.getResources().getString(R.string.chooseZoom));
	}

	final void showLoading() {
		// Created once and reused; it is non-cancelable, so it stays until hideLoading.
		if (loadingDialog == null)

		{
			loadingDialog = new ProgressCircleDialog(this);
			loadingDialog.setCancelable(false);
		}

		loadingDialog.show();
	}

	final void hideLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}


	private void loadAreaList() {
		areaData = RegionCatalog.getInstance();
		province = this.getIntent().getStringExtra(EXTRA_PARAM_KEY);

		if (province == null) {
			adapter.setData(areaData.getProvinces());
		} else {
			// The city list is looked up by the province name exactly as passed; the raw List cast
			// accepts whatever list the map holds.
			adapter.setData((List) areaData.getCitiesByProvince().get(province));
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null data, as Android delivers when the started screen finishes without setResult, is
		// ignored and this screen stays open.
		if (data == null) {
			return;
		}

		if (requestCode == REQUEST_CODE) {
			final String province = data.getStringExtra(ZoomChooseActivity.RETURN_PROVINCE_KEY);
			final String city = data.getStringExtra(ZoomChooseActivity.RETURN_CITY_KEY);

			// A missing province or city extra is appended as the text null rather than throwing,
			// e.g. province X with no city gives "X null".
			String result = new StringBuilder(String.valueOf(province)).append(" ").append(city).toString();
			Intent intent = new Intent();
			intent.putExtra("return_value", result);
			this.setResult(1008, intent);

			// The joined text is stored locally here with no request sent; submitAddress is the
			// path that posts the address to the server.
			userStore.setString("address", result);

			this.finish();

		}
	}

	final void submitAddress() {

		// Each submit builds a fresh request and callback.
		netRequest = new HttpRequest(new ZoomNetCallback(ZoomChooseActivity.this));

		JSONObject parameters = new JSONObject();
		// Each put is wrapped separately, so a failure on one field still sends the others.
		try {
			parameters.put("command", "addressmodify");
		} catch (Exception e) {

		}
		try {
			parameters.put("clientos", "android");
		} catch (Exception e) {

		}
		try {
			parameters.put("version", ApiActions.emptyValue);
		} catch (Exception e) {

		}
		try {
			parameters.put("account", userStore.getAccount());
		} catch (Exception e) {

		}
		try {
			parameters.put("address",
					new StringBuilder(String.valueOf(province)).append(" ").append(city).toString());
		} catch (Exception e) {

		}

		netRequest.send("http://www.appserver.example/app142/", parameters.toString());
	}

	@Override
	protected void onDestroy() {
		// Dismissing the lazily created dialog before the activity goes away keeps its window from
		// being leaked.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}
}
