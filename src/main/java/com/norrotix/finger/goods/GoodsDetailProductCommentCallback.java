/*
 * Loads comments for the product detail screen. On reason 0 it records the total in commentCount,
 * parses the comment array into goodsInfo.comments and passes them to bindComments.
 */
package com.norrotix.finger.goods;

import com.norrotix.finger.common.model.CommentParser;
import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONArray;
import org.json.JSONObject;

class GoodsDetailProductCommentCallback implements HttpCallback{

	final GoodsDetailProductFragment fragment;
	
	GoodsDetailProductCommentCallback(GoodsDetailProductFragment fragment) {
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
            } catch (Exception e2) {}
            
            // Nonzero or missing reasons return quietly, and the outer catch swallows parse
            // errors, so failures leave the comment area as it was.
            if(result != 0) {
                return;
            }
            
            int total = 0;
            try {
                total = res.getInt("total");
                // commentCount changes only when "total" is present; otherwise it keeps its old
                // value.
                fragment.commentCount = total;
            } catch (Exception e1) {}
            
            JSONArray commentArray = res.getJSONArray("comment");
            fragment.goodsInfo.comments = CommentParser.parseList(commentArray);
            fragment.bindComments(fragment.goodsInfo.comments);
        }
        catch (Exception e) {}
	}

}
