/*
 * Handles the reply to adding a game to the user's collection on the game detail screen. The
 * loading indicator is hidden first in every case. Reasons 0 and 106 both show the collected icon
 * and set fragment.loading, differing only in their toast. Reason 23 shows a fixed login message
 * and opens LoginActivity. Any other reason, an unparsable body or a network failure shows an
 * error toast.
 */
package com.norrotix.finger.goods;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.framework.http.HttpCallback;
import com.norrotix.finger.userinfo.LoginActivity;

import org.json.JSONObject;

class GoodsDetailGameCollectCallback implements HttpCallback {
	
	final GoodsDetailGameFragment  fragment;
	
	GoodsDetailGameCollectCallback(GoodsDetailGameFragment fragment) {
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
			int result = -1;
			try {
				// Without a reason field, result stays -1 and falls to the final branch.
				result = res.getInt("reason");
			} catch (Exception e) {
			}
			// 添加成功或已经添加
			if (result == 0) {
				Drawable drawable = fragment.getResources().getDrawable(
						R.drawable.icon_gooddetail_collectioned);
				fragment.collectionIcon.setImageDrawable(drawable);
				// Setting loading makes the next collection click call deleteCollection instead of
				// addCollection.
				fragment.loading = true;
				Toast.makeText(
						fragment.context,
						fragment.getResources().getString(
								R.string.collection)
								+ fragment.getResources().getString(
										R.string.success), Toast.LENGTH_SHORT).show();
			} else if (result == 106) {
				Drawable drawable = fragment.getResources().getDrawable(
						R.drawable.icon_gooddetail_collectioned);
				fragment.collectionIcon.setImageDrawable(drawable);
				fragment.loading = true;
				Toast.makeText(
						fragment.context,
						fragment.getResources().getString(
								R.string.hasCollection), Toast.LENGTH_SHORT).show();
			} else if (result == 23) {
				Toast.makeText(fragment.context, "账号未登录或已过期，请重新登录",
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.setClass(fragment.context,
						LoginActivity.class);
				fragment.context.startActivity(intent);
			} else {
				String error = fragment.getResources().getString(
						R.string.trylater);

				try {
					// The server's reasonstring, when present, replaces the generic try-later
					// text.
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
