/*
 * Lists awards that can be bought with score and drives the dialogs and server requests for
 * exchanging them. Each row shows the name, the price with two decimals, the required score and a
 * preview image, and its exchange button gets an ExchangeClickListener bound to that award. The
 * constructor builds three GiveUpAwardDialog instances that the small listener classes share,
 * reading the package-private fields activity, exchangeDialog, rechargeDialog and
 * noEnoughScoreDialog directly. exchange and requestAccumulatedRecharge post JSON commands with
 * the account, client OS and version to the same endpoint. release cancels those requests, frees
 * the cached bitmaps and nulls the references, so the adapter must not be used after it.
 */
package com.norrotix.finger.fee;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrotix.finger.AppConfig;
import com.norrotix.finger.R;
import com.norrotix.finger.common.ProgressConfigDialog;
import com.norrotix.finger.common.model.AwardParser.Award;
import com.norrotix.finger.common.view.ProgressCircleDialog;
import com.norrotix.finger.framework.http.HttpRequest;
import com.norrotix.finger.framework.net.ViewUtil;
import com.nostra13.universalimageloader.cache.memory.MemoryCacheAware;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.CircleShareContent;
import com.umeng.socialize.media.UMImage;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 奖励物品的Adapter
 */
public class GoldExchargeAdapter extends BaseAdapter {
	
	private static final String TAG = "AdapterGoldExcharge";
	
	/**
	 * Public and mutable; getView, recycleImages and release all index into it.
	 */
	public ArrayList<Award> items;
	
	/**
	 * Used by the listeners and dialogs for toasts, intents and resources; release sets it to
	 * null.
	 */
	Activity activity;
	TextView titleView;
	/**
	 * Created on the first showLoading and reused after that.
	 */
	private ProgressCircleDialog loadingDialog;
	
	/**
	 * Kept so cancelTasks can stop requests still in flight when release runs.
	 */
	private HttpRequest exchangeTask;
	private HttpRequest recordTask;

	/**
	 * Supplies the account for requests and the "invite_num" used in the share text.
	 */
	com.norrotix.finger.common.prefs.UserPrefs userInfo;
	
	/**
	 * Social share controller, used only by shareToWeChatCircle.
	 */
	final UMSocialService shareApi = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
	
	com.norrotix.finger.common.GiveUpAwardDialog exchangeDialog;	// 是否弃兑的Dialog
	com.norrotix.finger.common.GiveUpAwardDialog rechargeDialog;	// 充值话费的Dialog
	com.norrotix.finger.common.GiveUpAwardDialog noEnoughScoreDialog;	// 积分不足的Dialog
	
	
	public GoldExchargeAdapter(Activity activity, TextView titleView) {
		super();
		items = new ArrayList<Award>();
		this.activity = activity;
		this.titleView = titleView;

		userInfo = new com.norrotix.finger.common.prefs.UserPrefs(activity);

		// All three dialogs must exist before any row or listener touches them, so the constructor
		// builds them.
		initExchangeDialog();
		initNoEnoughScoreDialog();
		initRechargeDialog();
	}
	
	/**
	 * 积分不足dialog
	 */
	private void initNoEnoughScoreDialog() {
		Resources res = activity.getResources();
		noEnoughScoreDialog = new com.norrotix.finger.common.GiveUpAwardDialog(activity);
		noEnoughScoreDialog.setConfigText(res.getString(R.string.ok));
		noEnoughScoreDialog.setConfigTextColor(res.getColor(R.color.white));
		// Only the confirm button is shown, and ExchargeCancelListener closes the dialog from it.
		noEnoughScoreDialog.setCancelVisible(false);
		noEnoughScoreDialog.setConfigBackground(res.getDrawable(R.drawable.bg_setting_submit));
		noEnoughScoreDialog.setHeadImage(res.getDrawable(R.drawable.head_noenouch_score));
		noEnoughScoreDialog.setContent(res.getString(R.string.noEnoughScore));
		noEnoughScoreDialog.setContent2TextColor(res.getColor(R.color.red_award));
		noEnoughScoreDialog.setConfigClickListener(new ExchargeCancelListener(this));
	}
	
	/**
	 * 充值话费dialog
	 */
	private void initRechargeDialog() {
		Resources res = activity.getResources();
		rechargeDialog = new com.norrotix.finger.common.GiveUpAwardDialog(activity);
		rechargeDialog.setConfigText(res.getString(R.string.ok));
		rechargeDialog.setConfigTextColor(res.getColor(R.color.white));
		rechargeDialog.setConfigBackground(res.getDrawable(R.drawable.bg_setting_submit));
		rechargeDialog.setCancelBackground(res.getDrawable(R.drawable.bg_config));
		// The cast selects the Drawable overload of setHeadImage for the null argument.
		rechargeDialog.setHeadImage((Drawable)null);
		// The second line stays fixed, while AccumulatedRechargeCallback fills the main content
		// with the total.
		rechargeDialog.setContent2("累积到10元即可充值话费");
		rechargeDialog.setContent2TextColor(res.getColor(R.color.gray_79));
		rechargeDialog.setConfigClickListener(new ExchargeRedirectListener(this));
		rechargeDialog.setCancelClickListener(new ExchargeDismissListener(this));
	}
	
	/**
	 * 实物兑换Dialog
	 */
	private void initExchangeDialog() {
		Resources res = activity.getResources();
		exchangeDialog = new com.norrotix.finger.common.GiveUpAwardDialog(activity);
		exchangeDialog.setConfigText("兑换");
		exchangeDialog.setHeadImage((Drawable)null);
		exchangeDialog.setConfigTextColor(res.getColor(R.color.white));
		exchangeDialog.setConfigBackground(res.getDrawable(R.drawable.bg_setting_submit));
		exchangeDialog.setCancelBackground(res.getDrawable(R.drawable.bg_config));
		// Cancel abandons the exchange. Confirm passes the award stored in obj to
		// ExchargeAwardListener.
		exchangeDialog.setCancelClickListener(new ExchargeAbandonListener(this));
		exchangeDialog.setConfigClickListener(new ExchargeAwardListener(this));
	}
	
	/**
	 * Clearing obj matters because ExchargeAwardListener treats a null obj as bad data, so a later
	 * showing cannot reuse a stale award.
	 */
	final void dismissExchangeDialog() {
		exchangeDialog.obj = null;
		exchangeDialog.setContent("");
		exchangeDialog.dismiss();
	}
	
	/**
	 * Does not notify, unlike FluxExchargeAdapter.addItems; callers must call notifyDataSetChanged
	 * themselves.
	 */
	public void addItems(ArrayList<Award> infos) {
		if(infos != null) {
			items.addAll(infos);
		}
	}
	
	public void clearItems() {
		items.clear();
	}
	
	/**
	 * Removes each item's preview bitmap from the ImageLoader memory cache and recycles it. The
	 * preview URL is the key, the same one getView loads.
	 */
	private void recycleImages() {

		ImageLoader imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
		}
		MemoryCacheAware<String, Bitmap> imageCache = imageLoader.getMemoryCache();
		
		String imageUrl;
		Bitmap bitmap;
		
		for(int i=0; i<items.size(); i++) {
			imageUrl = items.get(i).preview;
			// 利用本地map缓存强制回收bitmap
			bitmap = imageCache.get(imageUrl);
			imageCache.remove(imageUrl);
			// When a URL has no cached bitmap, get yields null and the exception from recycle is
			// swallowed here.
			try{
				bitmap.recycle();
			}catch(Exception e){
				//ignore
			}
		}
	}
	
	/**
	 * recycleImages must run before clearItems because it walks items to find the URLs. Requests
	 * are cancelled first, and the list is emptied and refreshed before the references are
	 * dropped.
	 */
	public void release() {
		cancelTasks();

		recycleImages();
		
		clearItems();
		notifyDataSetChanged();

		// After this, any listener or dialog path that reaches activity or the dialogs would hit
		// null, so release belongs at the end of the host's lifetime.
		activity = null;
		exchangeDialog = null;
		rechargeDialog = null;
		noEnoughScoreDialog = null;
	}
	
	private void cancelTasks() {

		// A null task was never started; an existing one is cancelled with interruption allowed.
		if(recordTask != null) {
			recordTask.cancel(true);
		}
		if(exchangeTask != null) {
			exchangeTask.cancel(true);
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GoldViewHolder viewHolder;
		
		if(convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.listitem_goldexcharge, null);
			
			viewHolder = new GoldViewHolder();
			viewHolder.imageView = (ImageView)convertView.findViewById(R.id.iv_goldexcharge_img);
			viewHolder.nameText = (TextView)convertView.findViewById(R.id.tv_goldexcharge_name);
			viewHolder.priceText = (TextView)convertView.findViewById(R.id.tv_goldexcharge_price);
			viewHolder.needScoreText =(TextView)convertView.findViewById(R.id.tv_needScore);
			viewHolder.exchangeText = (TextView)convertView.findViewById(R.id.tv_excharge);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (GoldViewHolder)convertView.getTag();
		}
		// Clears a recycled row's old picture so the previous award's image does not show while
		// the loader works.
		viewHolder.imageView.setImageDrawable(null);
		
		Award award = (Award)getItem(position);
		
		// Always at least one integer digit and exactly two decimals: 5 shows as "5.00" and 0.5 as
		// "0.50".
		DecimalFormat df = new DecimalFormat("#####0.00");
		viewHolder.nameText.setText(award.name);
		viewHolder.priceText.setText(String.format(activity.getResources().getString(R.string.price), df.format(award.price)));
		viewHolder.needScoreText.setText(award.scoreRequest+"");
		
		// A new listener is set on every bind, so a recycled row's button always refers to the
		// award now at this position.
		viewHolder.exchangeText.setOnClickListener(new ExchangeClickListener(this, award));
		
		String url = award.preview;

		ImageLoader imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
		}
		imageLoader.displayImage(url, viewHolder.imageView);
		
		return convertView;
	}
	
	class GoldViewHolder {
		public ImageView imageView;
		public TextView nameText;
		public TextView priceText;
		public TextView needScoreText;
		public TextView exchangeText;
	}
	
	/**
	 * Not cancelable, so the back key cannot hide it; hideLoading closes it.
	 */
	final void showLoading() {
		if(loadingDialog == null) {
			loadingDialog = new ProgressCircleDialog(activity);
			loadingDialog.setCancelable(false);
		}
		loadingDialog.show();
	}
	final void hideLoading() {
		if(loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}
	
	// 兑换实物
	void exchange(Award award) {
		
		// Each call stores a new request here, so cancelTasks reaches only the most recent one.
		exchangeTask = new HttpRequest(new GoldExchangeCallback(this, award));
		JSONObject data = new JSONObject();
		try {
			// An empty stored account is replaced by the default account.
			if("".equals(userInfo.getAccount())) {
				data.put("account", userInfo.getDefaultAccount());
			} else {
				
				data.put("account", userInfo.getAccount());
			}
		} catch(Exception e) {
			// ignore
		}
		// Each put has its own try, so a failure on one key does not drop the others.
		try {
			data.put("command", "scoreexchange");
		} catch(Exception e) {
			// ignore
		}
		try {
			data.put("clientos", "android");
		} catch(Exception e) {
			// ignore
		}
		try {
			data.put("version", AppConfig.VERSION);
		} catch(Exception e) {
			// ignore
		}
		try {
			data.put("awardid", award.id);
		} catch(Exception e) {
			// ignore
		}
		
		// The call returns at once; the reply goes to GoldExchangeCallback along with the award.
		exchangeTask.request("http://www.app-server.example/app142/", data.toString());
		
	}

	
	// 显示兑换成功并引导分享到朋友圈
	void showExchangeSuccess(String note) {

		String promote = "兑换成功，在微信朋友圈炫耀一下！";
		
		// The dialog cannot be cancelled, so the user must choose to share (DialogConfirmListener,
		// which gets the note) or to decline (DialogDismissListener).
		final ProgressConfigDialog dialog = new ProgressConfigDialog(activity);
		dialog.setTitleLayoutVisible(false);
		dialog.setCancelable(false);
		dialog.setDetail(promote);
		dialog.setConfigLeftText("果断炫耀");
		dialog.setConfigLeftClickListener(new DialogConfirmListener(this, dialog, note));
		dialog.setConfigRightText("残忍拒绝");
		dialog.setConfigRightClickListener(new DialogDismissListener(this, dialog));
		ViewUtil.setDialogWidth(activity, dialog.getWindow());
		dialog.show();
	}

	/**
	 * Builds share content from the launcher icon, the invite-code text and a fixed target page,
	 * then shares directly to SHARE_MEDIA.WEIXIN_CIRCLE, with the result going to
	 * GoldExchangeShareListener.
	 */
	final void shareToWeChatCircle(String content) {
		// set Logo
		UMImage image = new UMImage(activity, R.drawable.ic_launcher);
		CircleShareContent circleMedia = new CircleShareContent(image);
		
		// invite_num is read from the user prefs on each share; the title and the text use the
		// same string.
		circleMedia.setShareContent("（邀请码："+userInfo.getString("invite_num")+"）买东西不要钱,爽爆了！");

		circleMedia.setTargetUrl("http://www.app-server.example/h5/weixinshare/index.html");
		circleMedia.setTitle("（邀请码："+userInfo.getString("invite_num")+"）买东西不要钱,爽爆了！");
		shareApi.setShareMedia(circleMedia);
		
		shareApi.directShare(activity.getApplicationContext(), SHARE_MEDIA.WEIXIN_CIRCLE, new GoldExchangeShareListener(this));
	}

	
	// 请求累积的话费
	final void requestAccumulatedRecharge() {
		
		// Because && binds tighter than ||, a request is sent when none exists yet or the last one
		// is neither running nor pending. Calls made while one is in flight are ignored.
		if(recordTask == null || !recordTask.isRunning() && !recordTask.isPending()) {
			recordTask = new HttpRequest(new AccumulatedRechargeCallback(this));	
			JSONObject data = new JSONObject();
			try {
				if("".equals(userInfo.getAccount())) {
					data.put("account", userInfo.getDefaultAccount());
				} else {
					
					data.put("account", userInfo.getAccount());
				}
			} catch(Exception e) {
				// ignore
			}
			try {
				data.put("command", "accumulatedrecharge");
			} catch(Exception e) {
				// ignore
			}
			try {
				data.put("clientos", "android");
			} catch(Exception e) {
				// ignore
			}
			try {
				data.put("version", AppConfig.VERSION);
			} catch(Exception e) {
				// ignore
			}
			// The reply goes to AccumulatedRechargeCallback, which may open rechargeDialog.
			recordTask.request("http://www.app-server.example/app142/", data.toString());
		}
	}
	
}
