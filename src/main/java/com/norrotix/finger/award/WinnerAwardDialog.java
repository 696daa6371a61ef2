/*
 * Dialog shown to a winner that displays an award's name, hint, price and picture and lets the
 * user take it, give it up or send it to the gift store. Its buttons are wired to listener classes
 * that call back into package-level methods. getAward and giveUpAward post JSON commands, and
 * their callbacks hide the shared loading dialog and update failCount; notifyTooManyAttempts
 * closes the dialog once that count passes 5. Giving up goes through a separate confirm dialog
 * built in the constructor. reset clears the views and cached image, and release also drops the
 * activity reference.
 */
package com.norrotix.finger.award;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.norrotix.finger.AppConfig;
import com.norrotix.finger.R;
import com.norrotix.finger.common.GiveUpAwardDialog;
import com.norrotix.finger.common.model.AwardParser;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.common.view.ProgressCircleDialog;
import com.norrotix.finger.framework.http.HttpRequest;
import com.norrotix.finger.framework.net.ViewUtil;

import java.text.DecimalFormat;

import org.json.JSONObject;

public class WinnerAwardDialog extends Dialog{

	/**
	 * Set only by setAwardInfo with a non-null award and cleared by reset. getAward, giveUpAward
	 * and the take-award listener read it directly.
	 */
	public AwardParser.Award awardInfo;

	/**
	 * When not -1, this id is sent as myawardid in place of awardInfo.myAwardId; reset puts it
	 * back to -1.
	 */
	public int awardId = -1;
	/**
	 * Counts server replies since the last success; notifyTooManyAttempts acts once it exceeds 5.
	 */
	public int failCount =0;
	/**
	 * Set to true only by GetAwardCallback on success; reset does not clear it.
	 */
	public boolean awardReceived = false;


	GiveUpAwardDialog confirmDialog;
	/**
	 * Held as an Activity because startActivityForResult and the confirm and loading dialogs need
	 * one; release sets it to null.
	 */
	Activity activity;
	private TextView nameText, detailText, priceText;
	private ImageView awardImage;
	private View btnGetAward,btnClose,btnToGift;
	UserPrefs userAccount;

	private ProgressCircleDialog loadingDialog;

	public WinnerAwardDialog(Activity context) {
		super(context, R.style.dialogStyle);
		this.activity = context;
		// The content view must be set before initViews so that findViewById can find the buttons
		// and text views.
		setContentView(R.layout.view_dialog_winner);
		initViews();
		bindListeners();
		userAccount = new UserPrefs(context);
		initConfirmDialog();
	}


	private void initViews(){
		btnClose = findViewById(R.id.btn_close);
		btnGetAward = findViewById(R.id.btn_get_award);
		btnToGift = findViewById(R.id.btn_tomygift);

		awardImage = (ImageView)findViewById(R.id.iv_img);
		nameText = (TextView)findViewById(R.id.tv_name);
		detailText = (TextView)findViewById(R.id.tv_detail);
		priceText = (TextView)findViewById(R.id.tv_price);
	}

	private void bindListeners() {
		btnClose.setOnClickListener(new WinnerGiveUpClickListener(this));
		btnGetAward.setOnClickListener(new WinnerGetAwardClickListener(this));
		btnToGift.setOnClickListener(new WinnerSendToGiftClickListener(
				this));
	}

	private void initConfirmDialog(){
		Resources res = activity.getResources();
		confirmDialog = new GiveUpAwardDialog(activity);
		ViewUtil.setDialogWidthPercent(activity, confirmDialog.getWindow(), 87);
		confirmDialog.setConfigText(res.getString(R.string.yes));
		confirmDialog.setCancelText(res.getString(R.string.no));
		confirmDialog.setContent("你确定要放弃奖品么？");
		confirmDialog.setContentTextColor(res.getColor(R.color.red_award));
		// The yes button triggers the give-up request through WinnerSubmitClickListener.
		confirmDialog.setConfigClickListener(new WinnerSubmitClickListener(
				this));
		confirmDialog.setCancelVisible(true);
		confirmDialog.setTitleVisible(false);
		// Not cancelable, so the user has to answer yes or no.
		confirmDialog.setCancelable(false);
	}

	public void showConfirmDialog(){
		confirmDialog.show();
	}

	/**
	 * Created on first use and then reused. It is not cancelable, so the user cannot dismiss it
	 * while a request is pending.
	 */
	final void showLoadingDialog(){
		if(loadingDialog == null){
			loadingDialog = new ProgressCircleDialog(activity);
			loadingDialog.setCancelable(false);
		}

		loadingDialog.show();
	}

	final void hideLoadingDialog(){
		if(loadingDialog != null ){
			loadingDialog.dismiss();
		}
	}

	/**
	 * A null award leaves both the field and the views untouched.
	 */
	public void setAwardInfo(AwardParser.Award award) {
		if(award != null){
			this.awardInfo = award;

			// Concatenating with an empty string shows "null" instead of throwing when name is
			// null.
			nameText.setText(""+award.name);
			detailText.setText(String.format(activity.getResources().getString(R.string.awardHint), ""+award.name));
			// Always shows two decimals; for example, a price of 5 becomes 5.00 and 12.5 becomes
			// 12.50.
			DecimalFormat df = new DecimalFormat("#####0.00");
			priceText.setText("￥"+df.format(award.price));
			ImageLoader imageLoader = ImageLoader.getInstance();
			// Initialises the image loader singleton with defaults if it has not been set up yet,
			// since displayImage needs an initialised loader.
			if(!imageLoader.isInited()){
				imageLoader.init(ImageLoaderConfiguration.createDefault(this.activity));
			}

			imageLoader.displayImage(award.picture, awardImage);

		}
	}


	final void notifyTooManyAttempts(){
		// The limit trips on the sixth counted reply: 6 > 5 shows the toast and dismisses the
		// dialog.
		if(failCount > 5){
			Toast.makeText(
					getContext(),
					"操作超过规定次数，已自动放入礼品库",
					Toast.LENGTH_SHORT).show();
			dismiss();
		}
	}

	/**
	 * Builds the giveupaward command. Each put sits in its own try, so one failed field does not
	 * stop the others from being sent.
	 */
	final void giveUpAward(){
		HttpRequest req = new HttpRequest(new GiveUpAwardCallback(this));
		JSONObject json = new JSONObject();
		try {
			json.put("command", "giveupaward");
		} catch (Exception e) {
		}
		try {
			json.put("clientos", "android");
		} catch (Exception e) {
		}
		try{
			json.put("version",AppConfig.version);
		}catch(Exception t){
		}
		try {
			// Without a logged-in account, the MAC value from the prefs is sent as the account.
			if ("".equals(userAccount.getAccount())) {
				json.put("account", userAccount.getMac());
			} else {
				json.put("account", userAccount.getAccount());
			}
		} catch (Exception e) {
		}
		try {
			// If awardId is -1 and awardInfo is null, the lookup throws inside this try and
			// myawardid is left out of the request.
			if(awardId != -1){
				json.put("myawardid", awardId);
			}else{
				json.put("myawardid", awardInfo.myAwardId);
			}

		} catch (Exception e) {
		}

		req.post("http://www.server.example/app142/", json.toString());
	}

	/**
	 * Same request shape as giveUpAward but with command getaward, and account is always the login
	 * account. The take-award listener calls this only when that account is non-empty.
	 */
	final void getAward(){
		HttpRequest req = new HttpRequest(new GetAwardCallback(this));
		JSONObject json = new JSONObject();
		try {
			json.put("command", "getaward");
		} catch (Exception e) {
		}
		try {
			json.put("clientos", "android");
		} catch (Exception e) {
		}
		try{
			json.put("version",AppConfig.version);
		}catch(Exception t){
		}
		try {
			json.put("account",  userAccount.getAccount());
		} catch (Exception e) {
		}
		try {
			if(awardId != -1){
				json.put("myawardid", awardId);
			}else{
				json.put("myawardid", awardInfo.myAwardId);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		req.post("http://www.server.example/app142/", json.toString());
	}

	/**
	 * Clears the views and forgets the current award, id and attempt count so the dialog can be
	 * filled again.
	 */
	public void reset(){
		awardImage.setImageDrawable(null);
		nameText.setText("");
		detailText.setText("");
		priceText.setText("");

		ImageLoader imageLoader = ImageLoader.getInstance();
		if(!imageLoader.isInited()){
			imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
		}
		if(awardInfo!=null){

			String uri = awardInfo.picture;
			// The cached bitmap is fetched before it is removed from the memory cache so it can be
			// recycled. If it was not cached, recycle throws and the catch ignores it.
			Bitmap bitmap = imageLoader.getMemoryCache().get(
					uri);
			ImageLoader.getInstance().getMemoryCache().remove(uri);
			try{
				bitmap.recycle();
			}catch(Exception t){}
		}


		awardId = -1;
		awardInfo = null;
		failCount =0;
	}

	/**
	 * Runs reset, closes any loading dialog, then drops the references to the confirm dialog and
	 * the activity.
	 */
	public void release(){
		reset();
		hideLoadingDialog();
		confirmDialog = null;
		activity = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back does not close the dialog; it shows the give-up confirmation, and returning true
		// consumes the key.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			confirmDialog.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
