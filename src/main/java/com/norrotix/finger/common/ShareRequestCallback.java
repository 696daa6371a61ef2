/*
 * Handles the reply to a share request by hiding the ShareDialog's progress indicator, on failure
 * and on success alike.
 */
package com.norrotix.finger.common;

import com.norrotix.finger.framework.http.HttpCallback;

import org.json.JSONObject;

/**
 * 分享请求回调
 * 
 */
class ShareRequestCallback implements HttpCallback {
	final ShareDialog dialog;
	ShareRequestCallback(ShareDialog shareDialog) {
		dialog = shareDialog;
	}

	@Override
	public void onFailure() {
		dialog.dismissProgress();
	}

	@Override
	public void onSuccess(String result) {
		dialog.dismissProgress();
		try {
			// A body that is not JSON or has no int reason throws into the empty catch, which has
			// no other effect.
			JSONObject json = new JSONObject(result);
			// 解析返回码，结果未使用
			json.getInt("reason");
		} catch (Exception e) {
		}
	}
}
