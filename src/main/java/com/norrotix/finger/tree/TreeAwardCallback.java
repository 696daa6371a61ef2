/*
 * Handles the reply to an award request made from TreeMainActivity. The loading indicator is
 * hidden first on every path. A zero "reason" plays the gold animation for the tree view's current
 * level and then starts the tree animation. Any other code, or a body that cannot be parsed, ends
 * in a short toast.
 */
package com.norrotix.finger.tree;

import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

/**
 * Callback of the award request.
 */
class TreeAwardCallback implements HttpCallback {

	final TreeMainActivity activity;

	TreeAwardCallback(TreeMainActivity treemainactivity) {
		activity = treemainactivity;
	}

    @Override
	public void onFailure() {
		activity.hideLoading();
		Toast.makeText(activity, activity.getResources().getString(R.string.neterror3), Toast.LENGTH_SHORT).show();
	}

    @Override
	public void onSuccess(String content) {
		activity.hideLoading();
		try {
			JSONObject responseRootNode = new JSONObject(content);

			// A missing or non-integer "reason" leaves -1, which takes the error branch.
			int resultCode = -1;
			try {
				resultCode = responseRootNode.getInt("reason");
			} catch (Exception _e) {
			}

            if(resultCode == 0){
                activity.animateGold(activity.treeView.currentLevel);
                activity.treeView.startAnimation();
            }else{
                // The server's "reasonstring" replaces the generic retry message when it is
                // present.
                String titleStr = activity.getResources().getString(R.string.trylater);
                try {
                    titleStr = responseRootNode.getString("reasonstring");
                } catch (Exception _e) {
                }
                Toast.makeText(activity, titleStr, Toast.LENGTH_SHORT).show();
            }

		} catch (Exception e) {
			e.printStackTrace();
			String message = activity.getResources().getString(R.string.trylater);
			Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
		}
	}
}
