package com.norrotix.finger.fee;

import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.common.AppLog;
import com.norrotix.finger.framework.http.HttpCallback;

/**
 * Hides loading on both paths. The reply body is only logged, never checked.
 */
class FluxErrorCallback implements HttpCallback {

	final FluxExchargeActivity activity;

	FluxErrorCallback(FluxExchargeActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onError() {
		activity.hideLoading();
		// A network failure shows neterror3 after hiding loading.
		String message=activity.getResources().getString(R.string.neterror3);
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(String data) {
		activity.hideLoading();
		AppLog.info("FluxExchargeActivity", ">>>>>>>>>"+data);
	}
}
