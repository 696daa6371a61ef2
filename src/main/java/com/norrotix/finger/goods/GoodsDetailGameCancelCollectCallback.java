/*
 * Handles the reply to removing a game from the user's collection on the game detail screen. The
 * loading indicator is hidden in every case. Reason 0 restores the uncollected selector icon,
 * clears fragment.loading and shows a cancel-success toast. Any other reason, a bad body or a
 * network failure shows an error toast.
 */
package com.norrotix.finger.goods;

import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

class GoodsDetailGameCancelCollectCallback implements HttpCallback {

	final GoodsDetailGameFragment fragment;

	GoodsDetailGameCancelCollectCallback(GoodsDetailGameFragment fragment) {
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
		try {
			JSONObject res = new JSONObject(response);
			// A missing reason throws here and lands in the outer catch, so it gets the generic
			// try-later message.
			if (res.getInt("reason") == 0) {
				Drawable drawable = fragment.getResources().getDrawable(
						R.drawable.selector_gooddetail_collection);
				fragment.collectionIcon.setImageDrawable(drawable);
				// Clearing loading makes the next collection click call addCollection instead of
				// deleteCollection.
				fragment.loading = false;
				Toast.makeText(
						fragment.context,
						fragment.getResources().getString(R.string.cancel)
								+ fragment.getResources().getString(
										R.string.success), Toast.LENGTH_SHORT)
						.show();
			} else {
				String error = fragment.getResources().getString(
						R.string.trylater);

				try {
					error = res.getString("reasonstring");
				} catch (Exception e) {
				}

				Toast.makeText(fragment.context, error, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e1) {
			String error = fragment.getResources()
					.getString(R.string.trylater);

			Toast.makeText(fragment.context, error, Toast.LENGTH_SHORT).show();
		}
	}

}
