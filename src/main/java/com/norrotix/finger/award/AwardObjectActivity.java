/*
 * Collects a delivery name and address for the award passed in the intent and posts them to the
 * server as an "awardaddress" command. The region part of the address comes back from another
 * screen through onActivityResult and is joined with the typed street part on submit.
 * onExchangeSuccess shows a two-button dialog offering to share. commitExchange posts an invite
 * message with the stored invite code to the circle share target, through the social service set
 * up in configShare. Click handlers and the reply callback live in separate package classes that
 * reach back into the package-visible fields and methods.
 */
package com.norrotix.finger.award;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norrotix.finger.ApiActions;
import com.norrotix.finger.R;
import com.norrotix.finger.base.BaseActivity;
import com.norrotix.finger.common.ProgressConfigDialog;
import com.norrotix.finger.common.model.AwardParser.Award;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.common.view.ProgressCircleDialog;
import com.norrotix.finger.framework.http.HttpRequest;
import com.norrotix.finger.framework.net.ViewUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.CircleShareContent;
import com.umeng.socialize.media.UMImage;

import org.json.JSONObject;

@ContentView(R.layout.activity_awardobject)
public class AwardObjectActivity extends BaseActivity {
	private static final String TAG = "AwardObjectActivity";

	@ViewInject(R.id.et_username)
	EditText usernameEdit;
	@ViewInject(R.id.tv_phone)
	TextView phoneText;
	@ViewInject(R.id.tv_name)
	private TextView nameText;
	@ViewInject(R.id.tv_addr)
	TextView addressText;
	@ViewInject(R.id.et_addr)
	EditText addressEdit;

	private HttpRequest addressRequest;

	private ProgressCircleDialog loadingDialog;

	UserPrefs userPrefs;
	Award awardInfo;
	/**
	 * Read from EXTRA_SOURCE; it decides which award id submitExchange sends.
	 */
	private String source;

	public static final String EXTRA_SOURCE = "extra_source";

	public static final String SOURCE_GOLD_EXCHARGE = "source_goldexcharge";

	/**
	 * One share service per activity instance; configShare registers the share platforms on it and
	 * commitExchange shares through it.
	 */
	final UMSocialService socialService = UMServiceFactory.getUMSocialService(
			"com.umeng.share", RequestType.SOCIAL);
	/**
	 * Result code and extra key for callers; AwardReturnListener sets the same 1000 and
	 * "return_value" from literals, and onActivityResult reads the picker's reply under the same
	 * key.
	 */
	public static final int RESULT_CODE = 1000;
	public static final String EXTRA_RETURN_VALUE = "return_value";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initView();
		initData();
	}

	private void initView() {
		userPrefs = new UserPrefs(this);
		findViewById(R.id.iv_left).setOnClickListener(
				new CancelClickListener(this));
		findViewById(R.id.config).setOnClickListener(clickListener);
		addressText.setOnClickListener(clickListener);
		((TextView) findViewById(R.id.tv_title)).setText("联系信息");
	}

	private void initData() {
		awardInfo = (Award) getIntent().getSerializableExtra(
				"extra_param");
		source = getIntent().getStringExtra(EXTRA_SOURCE);
		fillAwardInfo();
		// configShare still runs after fillAwardInfo has called finish, since finish only
		// schedules the close.
		configShare();
	}

	private void configShare() {
		SocializeConfig config = socialService.getConfig();
		config.supportWXPlatform(this, "YOUR_WECHAT_APP_ID",
				"http://www.service-host.example/h5/weixinshare/index.html");
		config.supportWXCirclePlatform(this, "YOUR_WECHAT_APP_ID",
				"http://www.service-host.example/h5/weixinshare/index.html");
	}

	final void onExchangeSuccess() {
		// Non-cancelable and with the title hidden, the dialog closes only through its two
		// buttons, whose listeners are handed the dialog so they can dismiss it.
		final ProgressConfigDialog configDialog = new ProgressConfigDialog(this);
		configDialog.setTitleLayoutVisible(false);
		configDialog.setCancelable(false);
		configDialog.setDetail("兑换成功！3个工作日内你将在“我的”-“消息”中查收到物流单号消息。在微信朋友圈炫耀一下！");
		configDialog.setConfigLeftText("果断炫耀");
		configDialog
				.setConfigLeftClickListener(new ConfirmClickListener(this,
						configDialog));
		configDialog.setConfigRightText("残忍拒绝");
		configDialog
				.setConfigRightClickListener(new DialogCancelClickListener(this,
						configDialog));
		// The width has to be set on the window before show.
		ViewUtil.setDialogWidth(AwardObjectActivity.this, configDialog
				.getWindow());
		configDialog.show();
	}

	final void commitExchange() {
		UMImage shareImage = new UMImage(this, R.drawable.ic_launcher);
		// The same text, built from the stored "invite_num", is used as both body and title of the
		// shared content.
		CircleShareContent shareContent = new CircleShareContent(shareImage);
		shareContent.setShareContent("（邀请码："
				+ userPrefs.getString("invite_num") + "）买东西不要钱,爽爆了！");
		shareContent
				.setTargetUrl("http://www.service-host.example/h5/weixinshare/index.html");
		shareContent.setTitle("（邀请码："
				+ userPrefs.getString("invite_num") + "）买东西不要钱,爽爆了！");
		socialService.setShareMedia(shareContent);
		// ShareListener, built with this activity, receives the outcome of the share.
		socialService.directShare(getApplicationContext(),
				SHARE_MEDIA.WEIXIN_CIRCLE, new ShareListener(this));
	}

	View.OnClickListener clickListener = new AwardObjectClickListener(this);

	private void fillAwardInfo() {
		// A missing award counts as a data error: the activity toasts and closes without filling
		// any field.
		if (awardInfo == null) {
			Toast.makeText(this,
					getResources().getString(R.string.dataerror),
					Toast.LENGTH_SHORT).show();
			finish();
		} else {
			nameText.setText("" + awardInfo.name);
			phoneText.setText(userPrefs.getAccount());
		}
	}

	final void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = new ProgressCircleDialog(this);
			loadingDialog.setCancelable(false);
		}
		loadingDialog.show();
	}

	final void hideLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	final void submitExchange() {
		// A new request is made on every call, with no in-flight check.
		addressRequest = new HttpRequest(new AwardObjectCallback(this));
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("command",
					"awardaddress");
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
			jsonObject.put("account", userPrefs.getAccount());
		} catch (Exception e) {
		}

		// Awards that come from the gold exchange send their id; all others send the separate
		// myAwardId.
		if (SOURCE_GOLD_EXCHARGE.equals(source)) {
			try {
				jsonObject.put("myawardid", awardInfo.id);
			} catch (Exception e) {
			}
		} else {
			try {
				jsonObject.put("myawardid", awardInfo.myAwardId);
			} catch (Exception e) {
			}
		}

		try {
			// The picked region and the typed street are joined with no separator; e.g. "Region A"
			// and "No. 5" give "Region ANo. 5".
			jsonObject.put("address", addressText.getText().toString() + addressEdit.getText().toString());
		} catch (Exception e) {
		}
		try {
			jsonObject.put("name", usernameEdit.getText().toString().toString());
		} catch (Exception e) {
		}
		try {
			// The zip code is always sent empty, and the phone is the account, the same value
			// shown in phoneText.
			jsonObject.put("zipcode", "");
		} catch (Exception e) {
		}
		try {
			jsonObject.put("tel", userPrefs.getAccount());
		} catch (Exception e) {
		}

		addressRequest.post("http://www.service-host.example/app142/", jsonObject.toString());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			// Only request code 1008 is handled; the string under EXTRA_RETURN_VALUE replaces the
			// region text, and a missing value shows as "null".
			if (requestCode == 1008) {
				String extra = data.getStringExtra(EXTRA_RETURN_VALUE);
				addressText.setText("" + extra);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissed before super.onDestroy so the dialog does not outlive the activity's window.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}

		super.onDestroy();
	}
}
