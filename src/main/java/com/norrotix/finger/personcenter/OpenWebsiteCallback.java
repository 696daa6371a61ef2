/*
 * Handles the reply to buyProductForAccount. On reason 0 it opens the returned website with an
 * ACTION_VIEW intent, so another app shows it; every failure ends in a toast, and the loading
 * dialog is hidden first.
 */
package com.norrotix.finger.personcenter;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

class OpenWebsiteCallback implements HttpCallback {
	final CenterListAdapter adapter;

	OpenWebsiteCallback(CenterListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onError() {
		adapter.hideLoading();
		String text = adapter.context.getResources().getString(R.string.neterror3);
		Toast.makeText(adapter.context, text, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onResponse(String response) {
		adapter.hideLoading();
		String website;
		try {
			JSONObject jsonObj = new JSONObject(response);
			// Starts at -1 so a reply without a readable reason goes to the failure branch.
			int reason = -1;
			try {
				reason = jsonObj.getInt("reason");
			} catch (Exception ex) {

			}
			if (reason == 0) {
				website = jsonObj.getString("website");
			} else {
				String reasonstring = adapter.context.getResources().getString(R.string.trylater);
				try {
					reasonstring = jsonObj.getString("reasonstring");
				} catch (Exception ex) {

				}
				Toast.makeText(adapter.context, reasonstring, Toast.LENGTH_SHORT).show();
				// Each failure path returns, so website is always assigned once the launch below
				// runs.
				return;
			}
		} catch (Exception ex) {
			String text = adapter.context.getResources().getString(R.string.trylater);
			Toast.makeText(adapter.context, text, Toast.LENGTH_SHORT).show();
			return;
		}
		// The launch has its own catch because startActivity throws when no app can handle the
		// address; that also ends in the retry toast.
		try {
			Uri uri = Uri.parse(website);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			adapter.context.startActivity(intent);
		} catch (Exception ex) {
			String text = adapter.context.getResources().getString(R.string.trylater);
			Toast.makeText(adapter.context, text, Toast.LENGTH_SHORT).show();
		}
	}
}
