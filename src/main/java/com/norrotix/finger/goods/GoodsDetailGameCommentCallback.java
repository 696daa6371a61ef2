/*
 * Loads comments for the game detail screen. On reason 0 it stores the total count, parses the
 * comment array into the product's comments and hands them to showComments.
 */
package com.norrotix.finger.goods;

import com.norrotix.finger.common.model.CommentParser;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONArray;
import org.json.JSONObject;

class GoodsDetailGameCommentCallback implements HttpCallback {

	final GoodsDetailGameFragment fragment;

	GoodsDetailGameCommentCallback(GoodsDetailGameFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFailure() {

	}

	@Override
	public void onSuccess(String response) {
		try {
			JSONObject res = new JSONObject(response);
			int result = -1;
			try {
				result = res.getInt("reason");
			} catch (Exception e) {
			}
			// A nonzero reason, network failure or parse error is silent, so the comment area
			// keeps its previous state.
			if (result != 0) {
				return;
			}
			int total = 0;
			try {
				total = res.getInt("total");
				// totalComment changes only when "total" is present.
				fragment.totalComment = total;
			} catch (Exception e1) {
			}
			JSONArray commentArray = res.getJSONArray("comment");
			fragment.product.comments = CommentParser.parseList(commentArray);
			fragment.showComments(fragment.product.comments);
		} catch (Exception e) {
		}
	}

}
