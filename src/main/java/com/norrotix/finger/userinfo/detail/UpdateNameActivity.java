/*
 * Nickname editing screen. onCreate builds the title bar, wiring cancel to a close listener and
 * save to a save listener, then fills the edit box from the stored nick. Saving shows a
 * non-cancelable loading dialog and posts a nicknamemodify request with the account and the edited
 * text. UpdateNameNetCallback hides the dialog and handles the reply.
 */
package com.norrotix.finger.userinfo.detail;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norrotix.finger.R;
import com.norrotix.finger.ApiActions;
import com.norrotix.finger.base.BaseActivity;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.common.view.ProgressCircleDialog;
import com.norrotix.finger.framework.http.HttpRequest;

import org.json.JSONObject;

public class UpdateNameActivity extends BaseActivity {

	private static final String TAG = "UpdateNameActivity";

	private HttpRequest netRequest;

	private ProgressCircleDialog loadingDialog;

	UserPrefs userStore;

	// 顶部控件
	private TextView titleView;

	private Button leftButton;

	private Button rightButton;

	// 输入编辑框
	EditText contentEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updatename);

		initViews();
		loadNickname();
	}

	private void initViews() {

		// userStore must exist before loadNickname and before any save, because both read it.
		userStore = new UserPrefs(this);
		contentEdit = (EditText) findViewById(R.id.et_content);

		leftButton = (Button) findViewById(R.id.btn_left);
		leftButton.setText(this.getResources().getString(R.string.cancel));
		leftButton
				.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_kuang_more));
		leftButton.setTextColor(getResources().getColor(R.color.title_text));
		leftButton.setPadding(22, 10, 22, 10);
		leftButton.setOnClickListener(new UpdateNameCloseListener(this));

		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(this.getResources().getString(R.string.modifynickname));

		rightButton = (Button) findViewById(R.id.btn_right);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText(this.getResources().getString(R.string.save));
		rightButton.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.bg_kuang_more));
		rightButton.setTextColor(getResources().getColor(R.color.title_text));
		rightButton.setPadding(22, 10, 22, 10);
		rightButton.setOnClickListener(new UpdateNameSaveListener(this));

	}

	final void showLoading() {
		// Created on first use and then reused; setCancelable(false) keeps the user from
		// dismissing it while a request is pending.
		if (loadingDialog == null)

		{
			loadingDialog = new ProgressCircleDialog(this);
			loadingDialog.setCancelable(false);
		}

		loadingDialog.show();
	}

	final void hideLoading() {
		// There is nothing to dismiss if showLoading never ran.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	private void loadNickname() {
		contentEdit.setText(userStore.getString("nick"));
		// Puts the cursor after the last character of the loaded name.
		contentEdit.setSelection(contentEdit.getText().toString().length());
	}

	final void submitNickname() {
		// Each save makes a new request and callback tied to this activity.
		netRequest = new HttpRequest(new UpdateNameNetCallback(UpdateNameActivity.this));

		JSONObject parameters = new JSONObject();
		// Each put has its own try, so one failure does not stop the other fields from being
		// added.
		try {
			parameters.put("command", "nicknamemodify");
		} catch (Exception e) {

		}
		try {
			parameters.put("clientos", "android");
		} catch (Exception e) {

		}
		try {
			parameters.put("version", ApiActions.emptyValue);
		} catch (Exception e) {

		}
		try {
			parameters.put("account", userStore.getAccount());
		} catch (Exception e) {

		}
		try {
			parameters.put("newnickname", contentEdit.getText().toString());
		} catch (Exception e) {

		}

		netRequest.send("http://www.appserver.example/app142/", parameters.toString());
	}

	@Override
	protected void onDestroy() {
		// Dismissing before destruction keeps the dialog from outliving its window.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}
}
