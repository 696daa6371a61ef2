/*
 * Lists exchangeable gifts and holds the state their click handlers share: the context, the score
 * TextView, the user prefs session, the not-enough-score dialog and a loading dialog made on first
 * use. getView binds each Product and attaches an ExchangeClickListener while stock remains. That
 * listener either shows noScoreDialog, opens another screen, or calls showLoading and then
 * exchangeGift. exchangeGift posts a JSON command whose ExchangeCallback hides the loading dialog
 * and, on success, updates session and scoreText.
 */
package com.norrotix.finger.flexible;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.norrotix.finger.ApiActions;
import com.norrotix.finger.R;
import com.norrotix.finger.common.GiveUpAwardDialog;
import com.norrotix.finger.common.model.ProductParser.Product;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.common.view.ProgressCircleDialog;
import com.norrotix.finger.framework.http.HttpRequest;

import java.util.ArrayList;

import org.json.JSONObject;

public class GiftExchangeAdapter extends BaseAdapter {

	private ArrayList<Product> gifts = new ArrayList<Product>();
	/**
	 * Package-private, like scoreText, noScoreDialog and session, so the listener and callback
	 * classes in this package read and update them directly.
	 */
	Context context;
	TextView scoreText;
	GiveUpAwardDialog noScoreDialog;
	UserPrefs session;
	private ProgressCircleDialog loadingDialog;
	/**
	 * Replaced on each exchangeGift call, so only the latest request is referenced.
	 */
	private HttpRequest exchangeRequest;

	public GiftExchangeAdapter(Context context, TextView scoreText) {
		this.context = context;
		this.scoreText = scoreText;
		session = new UserPrefs(context);
		initDialogs();
	}

	/**
	 * Built once per adapter. DismissClickListener closes the dialog, and ExchangeClickListener
	 * sets its second line before each show.
	 */
	private void initDialogs() {
		Resources res = context.getResources();
		noScoreDialog = new GiveUpAwardDialog(context);
		noScoreDialog.setConfigText(res.getString(R.string.ok));
		noScoreDialog.setConfigTextColor(res.getColor(R.color.white));
		noScoreDialog.setCancelVisible(false);
		noScoreDialog.setConfigBackground(res
				.getDrawable(R.drawable.bg_setting_submit));
		noScoreDialog.setHeadImage(res
				.getDrawable(R.drawable.head_noenouch_score));
		noScoreDialog.setContent(res.getString(R.string.noEnoughScore));
		noScoreDialog.setContent2TextColor(res.getColor(R.color.red_award));
		noScoreDialog.setConfigClickListener(new DismissClickListener(this));
	}
	
	/**
	 * Created on first use and made not cancelable, so it stays up until ExchangeCallback calls
	 * hideLoading.
	 */
	final void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = new ProgressCircleDialog(context);
			loadingDialog.setCancelable(false);
		}

		loadingDialog.show();
	}

	final void hideLoading() {
		// Does nothing if showLoading has never run.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	public void addGifts(ArrayList<Product> gifts) {
		if (gifts != null) {
			this.gifts.addAll(gifts);
		}
		// Notifies observers even when gifts is null.
		notifyDataSetChanged();
	}

	public void clearGifts() {
		this.gifts.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return gifts.size();
	}

	@Override
	public Object getItem(int position) {
		return gifts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GiftViewHolder holder;
		// The holder stored in the tag lets reused rows skip the five view lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_flexible_model1_listitem, null);
			holder = new GiftViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.imageView);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.count = (TextView) convertView.findViewById(R.id.tv_num);
			holder.action = (TextView) convertView.findViewById(R.id.tv_op);
			holder.gold = (TextView) convertView.findViewById(R.id.tv_gold);
			convertView.setTag(holder);
		} else {
			holder = (GiftViewHolder) convertView.getTag();
		}
		
		Product item = (Product) getItem(position);
		holder.name.setText("" + item.name);
		holder.count.setText("限量"+ item.totals+"件");
		holder.gold.setText(item.scoreRequest + "");
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited())
			loader.init(ImageLoaderConfiguration.createDefault(context));

		// No listener is passed here, so the loader places the image itself, unlike in the
		// activity and recommend lists.
		loader.displayImage(item.preview, holder.icon);
		// 处理btn
		if (item.remains <= 0) {// 已经抢完
			holder.action.setText("已抢完");
			holder.action.setOnClickListener(null);
			holder.action.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_gift_gray));
		} else {
			holder.action.setText("抢");
			holder.action.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.bg_setting_submit));// 抢
			holder.action.setOnClickListener(new ExchangeClickListener(this,item));
		} 
		return convertView;

	}
	/**
	 * score is handed to ExchangeCallback, which deducts it from the session on reason 0.
	 */
	final void exchangeGift(String awardId,String name,int score) {
		exchangeRequest = new HttpRequest(new ExchangeCallback(this,score, name));
		JSONObject obj = new JSONObject();
		try {
			// When the account is the empty string, session.getMac() is sent as the account
			// instead.
			if ("".equals(session.getAccount())) {
				obj.put("account", session.getMac());
			} else {
				obj.put("account", session.getAccount());
			}
		} catch (Exception e) {
		}
		// Each put has its own try, so a failing key does not keep the later keys out of the body.
		try {
			obj.put("command", "scoreexchange");
		} catch (Exception e) {
		}
		try {
			obj.put("clientos", "android");
		} catch (Exception e) {
		}
		try {
			obj.put("version", ApiActions.emptyValue);
		} catch (Exception e) {
		}
		try {
			obj.put("awardid", awardId);
		} catch (Exception e) {
		}
		String url = "http://api.example/app142/";
		String json = obj.toString();
		exchangeRequest.request(url, json);
	}
	/**
	 * Cached views for one row, set as the row view's tag.
	 */
	class GiftViewHolder {
		ImageView icon;
		TextView name;
		TextView count;
		TextView gold;
		TextView action;
	}
}
