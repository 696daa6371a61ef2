/*
 * Handles both buttons of UpdateDialog. At state 3 confirm installs the downloaded file. In any
 * other state it starts the download, detaches itself from confirm and resets progress to 0. Any
 * other view cancels the download task keyed by the URL and closes the dialog.
 */
package com.norrotix.finger.main;

import android.view.View;

import com.norrotix.finger.R;
import com.norrotix.finger.framework.download.DownloadManager;
import com.norrotix.finger.framework.net.NetworkUtils;

class UpdateDialogClickListener implements View.OnClickListener {

	final UpdateDialog dialog;

	UpdateDialogClickListener(UpdateDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.tv_config) {
			dialog.confirmButton.setText("安装");
			if (dialog.state == 3) {
				NetworkUtils.installApk(dialog.getContext(),
						dialog.buildFilePath(dialog.configStore.getString("downloadnew")));
			} else {
				dialog.startDownload();
				// With confirm detached, repeat clicks cannot queue more downloads until
				// updateProgress(100) or showFailure attaches it again.
				dialog.confirmButton.setOnClickListener(null);
				// Progress 0 puts the dialog in state 2 and shows the bar at 0%.
				dialog.updateProgress(0);
				dialog.cancelButton.setText("取消");
				dialog.confirmButton.setTextColor(dialog.getContext().getResources().getColor(R.color.gray_b8));
			}
		} else {
			String url = dialog.configStore.getString("downloadnew");
			DownloadManager.getInstance(dialog.getContext().getApplicationContext()).cancelTask(url);
			dialog.dismiss();
		}
	}

}
