/*
 * Applies a tree info reply to TreeMainActivity. After hiding the loading indicator it reads the
 * participant and completion counts, the claimable score and layer, and the layer state. It then
 * fills the labels and the award button, hands the parsed task list to the tree view, and sets the
 * layer image last. A nonzero "reason" shows the server's message, and a body that fails to parse
 * shows the retry message.
 */
package com.norrotix.finger.tree;

import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.common.model.TaskNodeParser;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Callback of the tree info request.
 */
class TreeInfoCallback implements HttpCallback {

	final TreeMainActivity activity;

	TreeInfoCallback(TreeMainActivity treemainactivity) {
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

			int resultCode = -1;
			try {
				resultCode = responseRootNode.getInt("reason");
			} catch (Exception _e) {
			}

			if (resultCode == 0) {
				// Defaults for missing fields are zero completions, layer 1 and zero participants;
				// pendingAwards and status keep their previous values instead.
				int j = 0;
				int k = 1;
				int i1 = 0;
				try {
					i1 = responseRootNode.getInt("participants");
				} catch (Exception _e) {
				}
				try {
					j = responseRootNode.getInt("donetotals");
				} catch (Exception _e) {
				}
				try {
					activity.pendingAwards = responseRootNode.getInt("getablescore");
				} catch (Exception _e) {
				}
				try {
					k = responseRootNode.getInt("getablelayer");
				} catch (Exception _e) {
				}
				try {
					activity.status = responseRootNode.getString("layerstate");
				} catch (Exception _e) {
				}
				activity.partakeText.setText((new StringBuilder("参与人数：")).append(i1).toString());
				activity.finishNumText.setText((new StringBuilder("完成人数：")).append(j).toString());
				// The tree view's currentLevel follows the claimable score, which
				// TreeAwardCallback later passes to animateGold.
				activity.treeView.currentLevel = activity.pendingAwards;
				
				// A score of zero or less selects the second award background; a score of 3
				// selects the other drawable and shows the label "X3".
				if(activity.pendingAwards <= 0){
					activity.awardLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.btn_tree_award_2));
				}else{
					activity.awardLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.btn_tree_award));
				}
				activity.awardText.setText((new StringBuilder("X")).append(activity.pendingAwards).toString());
				// getJSONArray throws when "tasklist" is missing, so control lands in the outer
				// catch after the labels have already changed, and setLayerImage is skipped.
				JSONArray jsonarray = responseRootNode.getJSONArray("tasklist");
				activity.treeView.setItems(TaskNodeParser.parseList(jsonarray));				
				activity.setLayerImage(k);				

			} else {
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
