/*
 * A dialog that takes the user through downloading and installing an app update, with the URL read
 * from the downloadnew preference. startDownload queues a DownloadTask that saves the file under
 * the download directory on external storage. buildFilePath rebuilds the same path later for
 * installing. updateProgress moves the dialog between downloading (state 2) and ready to install
 * (state 3, at 100 percent), and showFailure sets state 5. UpdateDialogClickListener reads state
 * to decide what the confirm button does.
 */
package com.norrotix.finger.main;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrotix.finger.AppConfig;
import com.norrotix.finger.R;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.framework.download.DownloadManager;
import com.norrotix.finger.framework.http.DownloadTask;

import java.io.File;

/**
 * 版本更新对话框
 */
public class UpdateDialog extends Dialog {

	private View layoutTitle;
	private TextView detailText;
	private ProgressBar progressBar;
	TextView cancelButton;
	TextView confirmButton;
	// state : 2-正在下载 3-下载完成，准备安装 5-更新失败，可重试
	int state = -1;

	UserPrefs configStore;

	/**
	 * One listener serves both buttons and tells them apart by view id. It is created in the field
	 * initializer, so it exists before the constructor calls bindListeners.
	 */
	View.OnClickListener clickListener = new UpdateDialogClickListener(this);

	public UpdateDialog(Context context) {
		super(context, R.style.dialogStyle);
		setContentView(R.layout.dialog_updatenew);
		initViews();
		bindListeners();
	}

	private void initViews() {
		layoutTitle = findViewById(R.id.layout_title);
		detailText = (TextView) findViewById(R.id.tv_detail);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		cancelButton = (TextView) findViewById(R.id.tv_cancel);
		confirmButton = (TextView) findViewById(R.id.tv_config);
		configStore = new UserPrefs(getContext());
	}

	private void bindListeners() {
		confirmButton.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);
	}

	public void setState(int s) {
		state = s;
	}

	public void updateProgress(int progress) {
		progressBar.setProgress(progress);
		// Every progress call hides the title row.
		layoutTitle.setVisibility(View.GONE);

		// At 100 or more the bar is hidden. The confirm button, which the click listener detaches
		// while downloading, is attached again and relabelled for installing.
		if (progress >= 100) {
			progressBar.setVisibility(View.GONE);
			detailText.setText("已准备好安装包，是否安装");
			state = 3;
			confirmButton.setOnClickListener(clickListener);
			confirmButton.setText("安装");
			cancelButton.setText("取消");
			confirmButton.setTextColor(getContext().getResources().getColor(R.color.gray_65));

		} else {
			progressBar.setVisibility(View.VISIBLE);
			detailText.setText("正在下载安装包（" + progress + "%）");
			state = 2;
		}
	}

	public void showFailure() {
		layoutTitle.setVisibility(View.GONE);
		detailText.setText("更新失败，是否重试？");
		progressBar.setVisibility(View.GONE);

		// Only state 3 installs, so at state 5 the next confirm click starts the download again.
		state = 5;
		confirmButton.setOnClickListener(clickListener);
		cancelButton.setText("不了，谢谢");
		confirmButton.setText("好");
		confirmButton.setTextColor(getContext().getResources().getColor(R.color.gray_65));
	}

	public void setDetail(String detail) {
		detailText.setText(detail);
	}

	public void setDownloading(boolean downloading) {
		if (downloading) {
			layoutTitle.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
		} else {
			layoutTitle.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * The path is the external storage root, then the download directory, then the URL's hash
	 * code. .apk is appended only if the URL contains .apk anywhere. The same URL always yields
	 * the same path, and a negative hash gives a name such as -12345.apk.
	 */
	String buildFilePath(String url) {
		StringBuffer sb = new StringBuffer();
		sb.append(Environment.getExternalStorageDirectory().getAbsolutePath());
		sb.append(File.separator);
		sb.append(AppConfig.DOWNLOAD_DIR);
		sb.append(File.separator);
		if (url.lastIndexOf(".apk") < 0) {
			sb.append(url.hashCode());
		} else {
			sb.append(url.hashCode()).append(".apk");
		}

		return sb.toString();
	}

	/**
	 * Reads the URL from preferences on every call and queues the task on the DownloadManager
	 * obtained with the application context.
	 */
	final void startDownload() {
		String url = configStore.getString("downloadnew");
		DownloadTask task = new DownloadTask(url, buildFilePath(url));
		DownloadManager.getInstance(getContext().getApplicationContext()).addTask(task);
	}
}
