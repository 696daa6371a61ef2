/*
 * Displays the title and content of a message passed as the serializable extra extra_param, then
 * reports it read with the reportreadmessage command and its messageId. With no extra, nothing is
 * shown and no report is sent, so markAsRead never runs without a message. SmsDetailCallback
 * handles the server reply, and SmsDetailClickListener is attached to the back icon.
 */
package com.norrotix.finger.personcenter;

import android.os.Bundle;
import android.widget.TextView;

import com.norrotix.finger.ApiActions;
import com.norrotix.finger.R;
import com.norrotix.finger.base.BaseActivity;
import com.norrotix.finger.common.model.MessageParser;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.framework.http.HttpRequest;

import org.json.JSONObject;

/**
 * 个人中心模块消息详情Activity
 * 
 */
public class SMSDetailActivity extends BaseActivity {
	private TextView titleText;
	private TextView contentText;

	private MessageParser.Message2 message;
	private UserPrefs userAccount;
	private HttpRequest httpTask;
	private static final String TAG = "SMSDetailActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_articledetail);

		findViews();
		initViews();
		loadMessage();
	}

	private void findViews() {
		contentText = (TextView) findViewById(R.id.tv_detail);
		titleText = (TextView) findViewById(R.id.tv_text_title);
	}

	private void initViews() {
		userAccount = new UserPrefs(this);

		findViewById(R.id.iv_left).setOnClickListener(
				new SmsDetailClickListener(this));

		TextView textView = (TextView) findViewById(R.id.tv_title);
		textView.setText("消息详情");
	}

	private void loadMessage() {
		// The cast expects the extra to be a MessageParser.Message2; a missing extra gives null.
		message = (MessageParser.Message2) this.getIntent().getSerializableExtra("extra_param");

		if (message != null) {
			titleText.setText(message.title);
			contentText.setText(message.content);

			markAsRead();
		}
	}

	private void markAsRead() {
		// Skips the report while a previous one is still pending or running.
		if (httpTask != null && (httpTask.isPending() || httpTask.isRunning())) {
			return;
		}

		httpTask = new HttpRequest(new SmsDetailCallback(this));
		JSONObject jsonObject = new JSONObject();
		try {
			// An empty stored account falls back to the default account.
			if (userAccount.getAccount().length() == 0) {
				jsonObject.put("account", userAccount.getDefaultAccount());
			} else {
				jsonObject.put("account", userAccount.getAccount());
			}
		} catch (Exception e) {
		}
		try {
			jsonObject.put("command", "reportreadmessage");
		} catch (Exception e) {
		}
		try {
			jsonObject.put("clientos", "android");
		} catch (Exception e) {
		}
		try {
			jsonObject.put("version", ApiActions.emptyValue);
		} catch (Exception e) {
		}
		try {
			jsonObject.put("messageid", message.messageId);
		} catch (Exception e) {
		}
		httpTask.send("http://api.example/app142/", jsonObject.toString());
	}

}
