/*
 * Shows a list of guess activities. Each row has a type line, a brief, the rules, a countdown to
 * the draw, a picture and yes/no bet buttons with three stake choices. getView stores the row's
 * activity, bet item, holder and drawn flag as tags on the two bet buttons, and the shared
 * BetClickListener reads them back. That listener calls showLoading and submitGuess.
 * GuessResultCallback then hides the loading dialog, updates the row's gold text and deducts the
 * stake. The helper classes read the context, user prefs, not-enough-points dialog and screen
 * width directly from this adapter's fields.
 */
package com.norrotix.finger.game;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norrotix.finger.AppConfig;
import com.norrotix.finger.R;
import com.norrotix.finger.common.GiveUpAwardDialog;
import com.norrotix.finger.common.model.ActivityParser.Activity2;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.common.view.ProgressCircleDialog;
import com.norrotix.finger.framework.http.HttpRequest;
import com.norrotix.finger.framework.net.DateUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 金猜医活动列表
 * 
 * 
 */
public class GoldGuessAdapter extends BaseAdapter {
	private static final String TAG = "AdapterGoldGuess";
	private ArrayList<Activity2> items = new ArrayList<Activity2>();
	Context context;
	private HttpRequest request;
	UserPrefs userAccount;
	/**
	 * Built once in the constructor and shared by every row; AlertDismissClickListener closes it.
	 */
	GiveUpAwardDialog alertDialog;
	private ProgressCircleDialog loadingDialog;
	/**
	 * Screen width in pixels, read once at construction; GuessImageListener derives the picture
	 * width from it.
	 */
	int screenWidth;

	/**
	 * One listener instance serves every yes and no button in every row, because each button
	 * carries its own row data as tags.
	 */
	OnClickListener clickListener = new BetClickListener(this);

	public GoldGuessAdapter(Context context, UserPrefs userAccount) {
		this.context = context;
		this.userAccount = userAccount;
		// The context must already be assigned here, because setupAlertDialog reads resources from
		// it.
		setupAlertDialog();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
	}

	private void setupAlertDialog() {
		Resources res = context.getResources();
		alertDialog = new GiveUpAwardDialog(context);
		alertDialog.setConfigText(res.getString(R.string.ok));
		alertDialog.setConfigTextColor(res.getColor(R.color.white));
		alertDialog.setCancelVisible(false);
		alertDialog.setConfigBackground(res
				.getDrawable(R.drawable.bg_setting_submit));
		alertDialog.setHeadImage(res
				.getDrawable(R.drawable.head_noenouch_score));
		alertDialog.setContent(res.getString(R.string.noEnoughScore));
		alertDialog.setContent2("");
		alertDialog.setContent2TextColor(res.getColor(R.color.red_award));
		alertDialog.setConfigClickListener(new AlertDismissClickListener(this));
	}

	/**
	 * New items are appended after the existing ones, and the list is refreshed even when items is
	 * null.
	 */
	public void addItems(ArrayList<Activity2> items) {
		if (items != null) {
			this.items.addAll(items);
		}
		notifyDataSetChanged();
	}

	/**
	 * 显示转圈dialog
	 */
	final void showLoading() {
		// Created on first use and then reused. It cannot be cancelled with the back key, so it
		// stays visible until hideLoading runs.
		if (null == loadingDialog) {
			loadingDialog = new ProgressCircleDialog(context);
			loadingDialog.setCancelable(false);
		}
		loadingDialog.show();
	}

	/**
	 * 隐藏转圈dialog
	 */
	final void hideLoading() {
		// Does nothing if showLoading was never called.
		if (null != loadingDialog) {
			loadingDialog.dismiss();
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
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder holder;
		// Views are inflated and looked up only for new rows; recycled rows get their holder back
		// from the view tag.
		if (contentView == null) { // 未曾创建过的产生下一个条目时
			contentView = LayoutInflater.from(context).inflate(
					R.layout.view_goldguess_listitem, null);

			holder = new ViewHolder();
			holder.container = contentView.findViewById(R.id.layout_guess_item);
			holder.radioGroup = (RadioGroup) contentView
					.findViewById(R.id.radioGroupGold);
			holder.yesRadio = (RadioButton) contentView
					.findViewById(R.id.radio_yes);
			holder.noRadio = (RadioButton) contentView
					.findViewById(R.id.radio_no);
			holder.radioOne = (RadioButton) contentView
					.findViewById(R.id.radio1);
			holder.radioTwo = (RadioButton) contentView
					.findViewById(R.id.radio2);
			holder.radioThree = (RadioButton) contentView
					.findViewById(R.id.radio3);

			holder.imageView = (ImageView) contentView
					.findViewById(R.id.imageView);
			holder.contentView = (TextView) contentView
					.findViewById(R.id.tv_content);
			holder.ruleView = (TextView) contentView.findViewById(R.id.tv_rule);
			holder.goldView = (TextView) contentView.findViewById(R.id.tv_gold);
			holder.timeView = (TextView) contentView.findViewById(R.id.tv_time);
			holder.typeView = (TextView) contentView.findViewById(R.id.tv_type);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}

		Activity2 data = (Activity2) getItem(position);
		holder.typeView.setText(String.format(context.getResources().getString(
				R.string.goldguesstype), data.type));
		holder.contentView.setText("" + data.brief);
		holder.ruleView.setText("" + data.rules);
		// The returned array is read as days, hours and minutes, matching the labels of the text
		// built below.
		long[] timeArr = DateUtil.getCountdown(data.openDate, null);
		holder.timeView.setText(timeArr[0] + "天" + timeArr[1] + "小时"
				+ timeArr[2] + "分");
		boolean open = true;// 是否已经开奖
		// The activity counts as not yet drawn only when all three parts are zero or positive. Any
		// negative part, such as -1 days, marks it drawn, and the countdown text is replaced.
		if (timeArr[0] >= 0 && timeArr[1] >= 0 && timeArr[2] >= 0)
			open = false;

		if (open) {
			holder.timeView.setText("已开奖");
			holder.goldView.setText("该活动已开奖");

			holder.yesRadio.setChecked(false);
			holder.noRadio.setChecked(false);
		} else {
			holder.goldView.setText("赶紧下注吧!");

			holder.yesRadio.setChecked(true);
			holder.noRadio.setChecked(true);
		}

		// All four tags are rewritten on every bind; otherwise a recycled row would keep the
		// previous activity's data and drawn state.
		holder.yesRadio.setTag(R.id.tag_first, data);
		holder.noRadio.setTag(R.id.tag_first, data);
		holder.yesRadio.setTag(R.id.tag_second, "yes");
		holder.noRadio.setTag(R.id.tag_second, "no");
		holder.yesRadio.setTag(R.id.tag_third, holder);
		holder.noRadio.setTag(R.id.tag_third, holder);
		holder.yesRadio.setTag(R.id.tag_four, open);
		holder.noRadio.setTag(R.id.tag_four, open);
		holder.yesRadio.setOnClickListener(clickListener);
		holder.noRadio.setOnClickListener(clickListener);

		// If the image loader has not been set up yet, it is first initialised with a default
		// configuration.
		ImageLoader imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		}
		// Clearing the image first keeps a recycled row from showing the previous activity's
		// picture while the new one loads.
		holder.imageView.setImageDrawable(null);
		imageLoader.loadImage(data.picture, new GuessImageListener(this, holder));
		return contentView;
	}

	

	/**
	 * 提交本次下注
	 */
	final void submitGuess(Activity2 award, String betItem, int betScore,
			TextView view) {
		// A bet is sent only when there is no earlier request, or the last one is neither running
		// nor pending; otherwise this call does nothing.
		if (null == request || (!request.isRunning() && !request.isPending())) {
			// The callback captures this row's gold text view, the stake and the bet item, so the
			// reply updates the right row and deducts the right amount.
			request = new HttpRequest(new GuessResultCallback(this, view,
					betScore, betItem));

			JSONObject jsonObj = new JSONObject();
			// Each put is wrapped separately, so an exception on one key still lets the remaining
			// keys be added.
			try {
				jsonObj.put("command",
						"participateguessaward");
			} catch (Exception e) {
			}

			try {
				jsonObj.put("clientos", "android");
			} catch (Exception e) {
			}

			try {
				jsonObj.put("version", AppConfig.version);
			} catch (Exception e) {
			}

			try {
				jsonObj.put("account", userAccount.getAccount());
			} catch (Exception e) {
			}

			try {
				jsonObj.put("id", award.id);
			} catch (Exception e) {
			}
			try {
				jsonObj.put("betscore", betScore);
			} catch (Exception e) {
			}

			try {
				jsonObj.put("betitem", betItem);
			} catch (Exception e) {
			}
			request.post("http://www.service.example/app142/",
					jsonObj.toString());
		}
	}

	/**
	 * Caches the row's views so getView looks them up only once per inflated row. It reaches
	 * BetClickListener through a button tag and GuessImageListener through that listener's
	 * constructor.
	 */
	class ViewHolder {
		View container;
		TextView contentView;
		TextView ruleView;
		TextView timeView;
		ImageView imageView;
		TextView goldView;
		TextView typeView;

		RadioGroup radioGroup;
		RadioButton yesRadio;
		RadioButton noRadio;
		RadioButton radioOne;
		RadioButton radioTwo;
		RadioButton radioThree;
	}
}
