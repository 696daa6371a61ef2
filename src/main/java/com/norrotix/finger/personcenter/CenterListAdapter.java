/*
 * Backs the personal-center list of Award rows, drawing each through a recycled ViewHolder and
 * choosing its image, labels and action button from displayType. Row buttons go to small listener
 * classes that call this adapter's request methods, and the callbacks of those requests report
 * back through the adapter's context, list data and loading dialog. Listeners that send a request
 * call showLoading first, and the matching callback hides it. Checkbox state lives in
 * selectedItems, which CheckChangeListener keeps in step.
 */
package com.norrotix.finger.personcenter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.norrotix.finger.Api;
import com.norrotix.finger.R;
import com.norrotix.finger.common.model.AwardParser2.Award;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.common.view.ProgressCircleDialog;
import com.norrotix.finger.framework.http.HttpRequest;
import com.norrotix.finger.framework.net.DateUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 个人中心列表适配器
 */
public class CenterListAdapter extends BaseAdapter {
	/** Adapter数据项 */
	private List<Award> items = new ArrayList<Award>();

	public boolean canSelect = true;

	/**
	 * Rows currently checked. getSelectedItems returns this list itself, so callers see later
	 * changes.
	 */
	ArrayList<Award> selectedItems = new ArrayList<Award>();
	/**
	 * DeleteCallback uses it to drop a deleted item from the activity too; release nulls it.
	 */
	CenterMainActivity activity;

	/**
	 * Caches a row's child views in the row's tag so a recycled row skips findViewById.
	 */
	public static final class ViewHolder {
		public ImageView icon;
		public TextView name;
		public TextView description;
		public TextView price;
		public TextView actionButton;
		public CheckBox checkBox;
		public TextView countText;
		public TextView dateText;
		public Button deleteButton;
	}

	/** 是否显示CheckBox */
	public boolean showCheckbox = false;

	boolean scrollIdle;

	/**
	 * An empty account string marks a signed-out user; several requests then send the guest
	 * account instead.
	 */
	UserPrefs account;
	Context context;
	/**
	 * Set by addItems; display_award, display_collection and display_buydownload choose the image
	 * field, visible labels, action button and delete command.
	 */
	String displayType;
	/**
	 * Created on the first showLoading and reused; it is not cancelable, so it stays until a
	 * callback calls hideLoading.
	 */
	private ProgressCircleDialog loadingDialog;
	private int screenWidth;

	public CenterListAdapter(Context context, CenterMainActivity activity) {
		this.context = context;
		account = new UserPrefs(context);
		this.activity = activity;
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
	}

	final void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = new ProgressCircleDialog(context);
			loadingDialog.setCancelable(false);
		}
		loadingDialog.show();
	}

	final void hideLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Appends to the current rows rather than replacing them; a null list leaves the rows alone
	 * but still updates displayType.
	 */
	public void addItems(List<Award> items, String displayingType) {
		if (items != null) {
			this.items.addAll(items);
			this.notifyDataSetChanged();
		}
		this.displayType = displayingType;
	}

	public boolean removeItem(Object object) {
		boolean hasRemoved = this.items.remove(object);
		if (hasRemoved) {
			this.notifyDataSetChanged();
		}
		return hasRemoved;
	}

	public void clearItems() {
		this.items.clear();
	}

	public void release() {
		clearItems();
		activity = null;
	}

	public ArrayList<Award> getSelectedItems() {
		return selectedItems;
	}

	public void clearSelection() {
		selectedItems.clear();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are inflated and cached only for a new row; a recycled row reuses the holder
		// stored in its tag.
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.view_good_listitem, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.img);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.description = (TextView) convertView.findViewById(R.id.tv_introduce);
			holder.price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.actionButton = (TextView) convertView.findViewById(R.id.tv_op);
			holder.dateText = (TextView) convertView.findViewById(R.id.tv_date);
			holder.countText = (TextView) convertView.findViewById(R.id.tv_number);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
			holder.deleteButton = (Button) convertView.findViewById(R.id.delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The listener is replaced before setChecked below, so restoring the state reports to this
		// row's position, and since that state comes from selectedItems the selection stays
		// unchanged; a recycled row's old listener would edit another item.
		holder.checkBox.setOnCheckedChangeListener(new CheckChangeListener(this, position));
		if (showCheckbox) {
			holder.checkBox.setVisibility(View.VISIBLE);
		} else {
			holder.checkBox.setVisibility(View.GONE);
		}
		Award item = (Award) getItem(position);
		if (selectedItems.contains(item)) {
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
		}
		holder.name.setText(item.name + "");
		holder.description.setText(item.brief + "");
		// At least one integer digit and exactly two decimals, e.g. 5.5 becomes 5.50.
		DecimalFormat df = new DecimalFormat("#####0.00");
		if ("game".equals(item.type)) {
			// Games show a size instead of a price: 3145728 / 1048576 = 3.00MB.
			double sizeMB = item.size / (1024 * 1024.00);
			holder.price.setText(df.format(sizeMB) + "MB");
		} else {
			holder.price.setText("￥" + df.format(item.price));
		}
		holder.icon.setImageDrawable(null);
		String url;
		if ("display_award".equals(displayType)) {
			url = item.preview;
		} else {
			url = item.picture;
		}
		ImageLoader imageLoader = ImageLoader.getInstance();
		// The shared ImageLoader is set up with default settings on first use if nothing has
		// initialised it.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		}
		imageLoader.displayImage(url, holder.icon);

		// Style and listener are reset first because some branches below change them or set no
		// listener, and a recycled row would keep the previous row's settings.
		holder.actionButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_setting_submit));
		holder.actionButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		holder.actionButton.setTextColor(context.getResources().getColor(R.color.white));
		holder.actionButton.setTextSize(15.3f);
		holder.actionButton.setOnClickListener(null);

		if ("display_award".equals(displayType)) {
			holder.dateText.setVisibility(View.VISIBLE);
			holder.countText.setVisibility(View.VISIBLE);
			holder.price.setVisibility(View.GONE);
			boolean hasExpired = false;
			// 剩余领取天数，不大于0即已过期
			long dayNum = DateUtil.getDaysUntil(item.endDate);
			if (dayNum <= 0) {
				// The expired word is wrapped in red font HTML and inserted into validDate, and
				// Html.fromHtml renders it in red.
				String redHtml = "<font color=\"#ff0000\">" + context.getResources().getString(R.string.hasExpire)
						+ "</font>";
				holder.dateText.setText(Html.fromHtml("" + String.format(context.getResources()
						.getString(R.string.validDate), redHtml, 1)));
				hasExpired = true;
			} else {
				String dateStr = dayNum + "天内领取有效";
				holder.dateText.setText(dateStr + "");
			}
			String countStr = context.getResources().getString(R.string.awardNum);
			holder.countText.setText("" + String.format(countStr, item.awardNum, 1));

			// Only a status 1 award that has not expired gets the claim action; every other award
			// row gets a gray button with no listener.
			if (item.status == 1 && !hasExpired) {
				String btnTxt = context.getResources().getString(R.string.getAward);
				holder.actionButton.setText("" + btnTxt);
				holder.actionButton.setOnClickListener(new AwardClickListener(this, item));
			} else {
				// Status 5 and an expired date both show the expired label; any other status shows
				// as already claimed.
				if (item.status == 5 || hasExpired) {
					holder.dateText.setVisibility(View.GONE);
					String btnTxt = context.getResources().getString(R.string.hasExpire);
					holder.actionButton.setText("" + btnTxt);
					holder.actionButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_gift_gray));
					holder.actionButton.setTextSize(13.5f);
				} else {
					holder.dateText.setVisibility(View.GONE);
					String btnTxt = context.getResources().getString(R.string.hasGetAward);
					holder.actionButton.setText("" + btnTxt);
					holder.actionButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_gift_gray));
					holder.actionButton.setTextSize(13.5f);
				}
			}
		} else {
			holder.dateText.setVisibility(View.GONE);
			holder.countText.setVisibility(View.GONE);
			holder.price.setVisibility(View.VISIBLE);
		}
		if (!"display_award".equals(displayType)) {
			if ("display_collection".equals(displayType)) {
				// Collected games go through buyProductForAccount; other collected items go
				// through buyProduct.
				if ("game".equals(item.type)) {
					String btnTxt = context.getResources().getString(R.string.download);
					holder.actionButton.setText("" + btnTxt);
					holder.actionButton.setOnClickListener(new DownloadClickListener(this, item));
				} else {
					String btnTxt = context.getResources().getString(R.string.buy);
					holder.actionButton.setText("" + btnTxt);
					holder.actionButton.setOnClickListener(new BuyClickListener(this, item));
				}
			} else if ("display_buydownload".equals(displayType)) {
				String btnTxt = context.getResources().getString(R.string.appraise1);
				holder.actionButton.setText("" + btnTxt);
				holder.actionButton.setOnClickListener(new AppraiseClickListener(this, item));
			}
		}
		// Delete is bound by position, which DeleteClickListener and DeleteCallback use to look up
		// the item.
		holder.deleteButton.setOnClickListener(new DeleteClickListener(this, position));
		return convertView;
	}

	/**
	 * Uses the guest account when signed out. Each field has its own try, so one failed put does
	 * not stop the others and the request is still sent.
	 */
	void buyProduct(String productId) {
		HttpRequest httpRequest = new HttpRequest(new BuyProductCallback(this));
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("command", "buyproduct");
		} catch (Exception ex) {

		}
		try {
			jsonObj.put("clientos", "android");
		} catch (Exception ex) {

		}
		try {
			jsonObj.put("version", Api.VERSION);
		} catch (Exception ex) {

		}
		try {
			if ("".equals(account.getAccount())) {
				jsonObj.put("account", account.getGuestAccount());
			} else {
				jsonObj.put("account", account.getAccount());
			}
		} catch (Exception ex) {

		}
		try {
			jsonObj.put("productid", productId);
		} catch (Exception ex) {

		}
		httpRequest.send("http://app.example/app142/", jsonObj.toString());
	}

	/**
	 * Same command as buyProduct, but it always sends the signed-in account, and
	 * OpenWebsiteCallback opens the returned address outside the app.
	 */
	final void buyProductForAccount(String productId) {
		HttpRequest httpRequest = new HttpRequest(new OpenWebsiteCallback(this));
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("command", "buyproduct");
		} catch (Exception ex) {

		}
		try {
			jsonObj.put("clientos", "android");
		} catch (Exception ex) {

		}
		try {
			jsonObj.put("version", Api.VERSION);
		} catch (Exception ex) {

		}
		try {
			jsonObj.put("account", account.getAccount());
		} catch (Exception ex) {

		}
		try {
			jsonObj.put("productid", productId);
		} catch (Exception ex) {

		}
		httpRequest.send("http://app.example/app142/", jsonObj.toString());
	}

	/**
	 * Kept so DeleteClickListener can refuse a new delete while this one runs; each deleteItem
	 * call replaces it.
	 */
	HttpRequest deleteRequest;

	/**
	 * The JSON body comes from DeleteClickListener; DeleteCallback removes the item at position on
	 * success.
	 */
	void deleteItem(String json, final int position) {
		deleteRequest = new HttpRequest(new DeleteCallback(this, position));
		deleteRequest.send("http://app.example/app142/", json);
	}

	/**
	 * Sends the signed-in account with no guest fallback; the shown caller, AwardClickListener,
	 * reaches it only with a non-empty account.
	 */
	void fetchAward(final Award award) {
		HttpRequest httpRequest = new HttpRequest(new AwardFetchCallback(this, award));

		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("command", "getaward");
		} catch (Exception ex) {

		}
		try {
			jsonObj.put("clientos", "android");
		} catch (Exception ex) {

		}
		try {
			jsonObj.put("version", Api.VERSION);
		} catch (Exception ex) {

		}
		try {
			jsonObj.put("account", account.getAccount());
		} catch (Exception ex) {

		}
		try {
			jsonObj.put("myawardid", award.myAwardId);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		httpRequest.send("http://app.example/app142/", jsonObj.toString());
	}

	private HttpRequest scoreRequest;

	final void loadScore() {
		// Starts a query only if none exists or the last one is neither running nor pending, so
		// repeat calls while one is in flight are dropped.
		if (scoreRequest == null || !scoreRequest.isRunning() && !scoreRequest.isPending()) {
			scoreRequest = new HttpRequest(new ScoreQueryCallback(this));
			JSONObject jsonObj = new JSONObject();
			try {
				if ("".equals(account.getAccount())) {
					jsonObj.put("account", account.getGuestAccount());
				} else {
					jsonObj.put("account", account.getAccount());
				}
			} catch (Exception ex) {

			}
			try {
				jsonObj.put("command", "lookscore");
			} catch (Exception ex) {

			}
			try {
				jsonObj.put("clientos", "android");
			} catch (Exception ex) {

			}
			try {
				jsonObj.put("version", Api.VERSION);
			} catch (Exception ex) {

			}
			scoreRequest.send("http://app.example/app142/", jsonObj.toString());
		}
	}
}
