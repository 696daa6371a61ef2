/*
 * Handles the reply that gives a game's website address and opens it with a view intent. The
 * loading indicator is hidden in every case. Reason 0 reads the website field. Other reasons,
 * parse errors and network failures show a toast and return, so only a good reply reaches the
 * ACTION_VIEW step.
 */
package com.norrotix.finger.goods;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

class GoodsDetailGameWebsiteCallback implements HttpCallback {

	final GoodsDetailGameFragment fragment;

	GoodsDetailGameWebsiteCallback(GoodsDetailGameFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFailure() {
		fragment.hideLoading();
		Toast.makeText(
				fragment.context,
				fragment.getResources().getString(
						com.norrotix.finger.R.string.neterror3), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(String response) {
		fragment.hideLoading();
		String url = "";
		try {
			JSONObject res = new JSONObject(response);
			int result = -1;
			try {
				result = res.getInt("reason");
			} catch (Exception e) {
			}
			if (result == 0) {
				url = res.getString("website");
			} else {
				String error = fragment.getResources().getString(
						R.string.trylater);
				try {

					error = res.getString("reasonstring");

				} catch (Exception e) {
				}
				Toast.makeText(fragment.context, error, Toast.LENGTH_SHORT).show();
				return;
			}
		} catch (Exception e) {
			String error = fragment.getResources().getString(
					R.string.trylater);
			Toast.makeText(fragment.context, error, Toast.LENGTH_SHORT).show();
			return;
		}
		// Launching sits in its own try so that a failure to start a viewer, such as no app able
		// to handle the address, is swallowed.
		try {
			Uri webpage = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
			fragment.startActivity(intent);
		} catch (Exception e) {
		} 
	}

}
