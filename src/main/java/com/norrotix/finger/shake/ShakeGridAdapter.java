/*
 * Shows a mixed list of awards and products as a grid built from list rows, each row a horizontal
 * LinearLayout of `columns` cells. getView creates or reuses a row, and bindRow maps the row index
 * to flat indices in items. The item at selectedPosition is bound as an AwardParser.Award and
 * every other item as a ProductParser2.Product, so the list must hold its types in that
 * arrangement or the casts fail. The click listeners read this adapter's items, selectedPosition,
 * filterType, source and activity directly. filterType must be set before rows are created,
 * because its decoration is applied only when a row is inflated.
 */
package com.norrotix.finger.shake;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.norrotix.finger.R;
import com.norrotix.finger.common.model.AwardParser;
import com.norrotix.finger.common.model.ProductParser2;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ShakeGridAdapter extends BaseAdapter {

	/**
	 * Flat index in items of the award cell; -1 means none. removeItem does not adjust it.
	 */
	int selectedPosition = -1;
	Activity activity;
	/**
	 * Captured once in the constructor; the image cells are sized from it.
	 */
	private final int screenWidth;

	ArrayList<Object> items = new ArrayList<Object>();

	/**
	 * Cells per row; getCount, bindRow and getView all derive the row layout from it.
	 */
	private int columns = 2;

	private boolean showImages = true;
	String filterType;
	String source;

	public ShakeGridAdapter(Activity context, String source) {
		this.activity = context;
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		this.source = source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	/**
	 * Inserts at position, shifting the later items, and marks the inserted item as the selected
	 * award; a null item changes nothing. position must lie between 0 and the current size or
	 * ArrayList throws.
	 */
	public void addItem(int position, Object item) {
		if (item != null) {
			selectedPosition = position;
			items.add(position, item);
			notifyDataSetChanged();
		}
	}

	public void setShowImages(boolean showImages) {
		this.showImages = showImages;
	}

	public void setFilterType(String filterType) {
		this.filterType = filterType;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	/**
	 * Removes the first equal element; selectedPosition is left as it is.
	 */
	public void removeItem(Object award) {
		if (items != null) {
			items.remove(award);
			notifyDataSetChanged();
		}
	}

	public void appendItem(Object o) {
		if (items != null) {
			items.add(o);
			notifyDataSetChanged();
		}
	}

	public void addItems(ArrayList<? extends Object> items) {
		if (items != null) {
			this.items.addAll(items);
			notifyDataSetChanged();
		}
	}

	/**
	 * selector is stored even when items is null.
	 */
	public void addItemsWithSelection(ArrayList<? extends Object> items,
			int selector) {
		if (items != null) {
			this.items.addAll(items);
			notifyDataSetChanged();
		}
		selectedPosition = selector;
	}

	public ArrayList<Object> getItems() {
		return items;
	}

	/**
	 * Drops each item's image from the image loader's memory cache and recycles the bitmap, first
	 * initialising the loader with defaults if needed. The URI is the picture for awards and the
	 * product image for every other element, so any other element type throws a
	 * ClassCastException.
	 */
	public void recycleBitmaps() {
		ImageLoader imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
		}
		MemoryCache imageCache = imageLoader.getMemoryCache();

		for (int i = 0; i < items.size(); i++) {

			String uri = null;
			if (items.get(i) instanceof AwardParser.Award) {
				uri = ((AwardParser.Award) items.get(i)).picture;
			} else {
				uri = ((ProductParser2.Product) items.get(i)).image;
			}
			Bitmap bitmap = imageCache.get(uri);
			imageCache.remove(uri);// 从缓存中移除此bitmap
			// Skips bitmaps that are not in the cache or are already recycled.
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}

	/**
	 * Bitmaps are recycled before the list is cleared because recycleBitmaps walks items to find
	 * the URIs.
	 */
	public void clear() {
		recycleBitmaps();
		selectedPosition = -1;
		items.clear();
		notifyDataSetChanged();
	}

	/**
	 * After this call activity is null, so getView and the bind methods must not run again on this
	 * adapter; System.gc only requests a collection.
	 */
	public void release() {
		clear();
		activity = null;
		System.gc();
	}

	@Override
	public int getCount() {
		// Counts rows, not items: 5 items over 2 columns gives ceil(2.5) = 3 rows, the last
		// holding one cell.
		return (int) Math.ceil((double) items.size() / (double) columns);
	}

	@Override
	public Object getItem(int position) {
		// Indexes the flat item list; AwardClickListener calls it with selectedPosition.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holds one cell's views and is stored as that cell's tag. It covers both the product fields
	 * and the award fields, which share one inflated layout.
	 */
	class GridItemHolder {
		TextView num;
		ImageView goodsImage;
		TextView goodsDetail;
		TextView priceOrSize;

		TextView hint1;
		TextView hint2;
		
		TextView popularity;
		TextView goldText;
		TextView originalPrice;
		
		TextView collection;
		ImageView goldIcon;
		
		TextView productType;
		TextView tag;
		View productSizeLayout;
		View popularityView;

		View awardView;
		TextView awardText;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LinearLayout rowItem;
		View view = null;
		// A new row inflates one cell per column; a recycled row already has its cells and
		// holders, so only bindRow runs.
		if (convertView == null) {
			rowItem = new LinearLayout(activity);
			for (int i = 0; i < columns; i++) {
				view = LayoutInflater.from(activity).inflate(
						R.layout.view_shake_listitem, null);

				rowItem.addView(view);
				// Layout params are read after addView because a view inflated with a null parent
				// has none until the row assigns LinearLayout defaults; weight 1 with zero margins
				// splits the row evenly.
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view
						.getLayoutParams();
				lp.weight = 1;
				lp.leftMargin = 0;
				lp.rightMargin = 0;
				GridItemHolder holder = new GridItemHolder();
				holder.goodsImage = (ImageView) view.findViewById(R.id.iv_goods);
				holder.goldIcon = (ImageView) view.findViewById(R.id.iv_gold);
				holder.priceOrSize = (TextView) view
						.findViewById(R.id.tv_priceOrSize);
				holder.popularity = (TextView) view
						.findViewById(R.id.tv_popularity);
				holder.goldText = (TextView) view
						.findViewById(R.id.tv_gold);
				holder.goodsDetail = (TextView) view
						.findViewById(R.id.tv_goods_detail);
				holder.collection = (TextView) view
						.findViewById(R.id.tv_collection);
				holder.productType = (TextView) view
						.findViewById(R.id.tv_productType);
				holder.tag = (TextView) view.findViewById(R.id.tv_tag);
				holder.productSizeLayout = view
						.findViewById(R.id.layout_product_size);

				holder.awardView = view.findViewById(R.id.view_getAward);
				holder.awardText = (TextView) view
						.findViewById(R.id.tv_getaward);

				holder.hint1 = (TextView) view.findViewById(R.id.tv_hint1);
				holder.hint2 = (TextView) view.findViewById(R.id.tv_hint2);
				holder.num = (TextView) view.findViewById(R.id.tv_num);
				holder.popularityView = view.findViewById(R.id.view_popularity);

				holder.originalPrice = (TextView) view
						.findViewById(R.id.tv_gold1);
				holder.originalPrice.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG);

				view.setTag(holder);

				// Square image side: on a 720 px wide screen, 720 / 2 - 30 = 330 px.
				ViewGroup.LayoutParams lp2 = holder.goodsImage.getLayoutParams();
				lp2.width = screenWidth / 2 - 30; //半个屏幕宽度减掉图片的间距
				lp2.height = screenWidth / 2 - 30;

				// Filter decoration is fixed at inflation. Postage-free shows hint1, discount
				// shows a struck-through hint2, and ranking shows the rank number; those filters,
				// plus ninenine and youlove, hide the popularity view. A row reused after
				// filterType changes keeps its old decoration.
				if ("type_postagefree".equals(filterType)) {
					holder.hint1.setVisibility(View.VISIBLE);
					holder.hint1.setText("包邮");
					holder.popularityView.setVisibility(View.GONE);
				} else if ("type_discount"
						.equals(filterType)) {
					holder.hint2.setVisibility(View.VISIBLE);
					holder.hint2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					holder.hint2.getPaint().setAntiAlias(true);
					holder.popularityView.setVisibility(View.GONE);
				} else if ("type_ranking"
						.equals(filterType)) {
					holder.num.setVisibility(View.VISIBLE);
					holder.popularityView.setVisibility(View.GONE);
				} else if ("type_ninenine".equals(filterType)
						|| "type_youlove".equals(filterType)) {
					holder.popularityView.setVisibility(View.GONE);
				}
			}
			rowItem.setBackgroundColor(activity.getResources().getColor(
					R.color.transparent));
			view = rowItem;

		} else {
			rowItem = (LinearLayout) convertView;
			view = convertView;
		}
		bindRow(rowItem, position);
		return view;

	}

	/**
	 * Binds the award cell: it shows the award view instead of the product size block, the award
	 * tag drawable with no text, and a claim label chosen from status. The image is cleared first
	 * so a recycled cell does not show its previous picture while the new one loads.
	 */
	private void bindSelectedItem(int position, View view) {

		GridItemHolder holder = (GridItemHolder) view.getTag();
		holder.goodsImage.setScaleType(ImageView.ScaleType.FIT_XY);
		holder.goodsImage.setMaxWidth(screenWidth / 2);
		holder.goodsImage.setMaxHeight(screenWidth / 2);
		holder.goodsImage.setImageDrawable(null);
		holder.awardView.setVisibility(View.VISIBLE);
		holder.productSizeLayout.setVisibility(View.GONE);

		AwardParser.Award award = (AwardParser.Award)getItem(position);
		
		holder.goodsDetail.setText(award.name + "");
		holder.tag.setBackgroundDrawable(activity.getResources().getDrawable(
				R.drawable.icon_list_award));
		holder.tag.setText("");
		// A null status or "1" gives the 立即领取 label; any other value gives 已领取.
		if (award.status != null && !"1".equals(award.status)) {
			holder.awardText.setText("已领取");
		} else {
			holder.awardText.setText("立即领取");
		}

		// With showImages false no load is started and the cell stays blank.
		if (showImages) {
			String imageUri = award.picture;

			ImageLoader imageLoader = ImageLoader.getInstance();
			if (!imageLoader.isInited()) {
				imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
			}
			imageLoader.displayImage(imageUri, holder.goodsImage);

		} else {
			holder.goodsImage.setImageDrawable(null);
		}

		// A fresh listener is set on every bind, replacing any product listener left from an
		// earlier use of this cell.
		view.setOnClickListener(new AwardClickListener(this));
	}

	/**
	 * Binds a product cell and resets each field that the award branch or another product may have
	 * changed, since cells are recycled across items.
	 */
	private void bindNormalItem(final int position, View view) {
		final ProductParser2.Product product = (ProductParser2.Product) items
				.get(position);

		GridItemHolder holder = (GridItemHolder) view.getTag();
		holder.goodsImage.setScaleType(ImageView.ScaleType.FIT_XY);
		holder.goodsImage.setMaxWidth(screenWidth / 2);
		holder.goodsImage.setMaxHeight(screenWidth / 2);
		holder.goodsImage.setImageDrawable(null);
		holder.awardView.setVisibility(View.GONE);
		holder.productSizeLayout.setVisibility(View.VISIBLE);

		// One-based rank, visible only where the ranking filter made num visible.
		holder.num.setText((position + 1) + "");
		holder.goodsDetail.setText(product.name + "");
		holder.collection.setText(product.favorite + "");

		// Keeps one decimal place: a price of 12.345 is shown as ￥12.3.
		DecimalFormat df = new DecimalFormat("#####0.0");

		float priceSize = holder.priceOrSize.getTextSize();
		String price = "￥"+ df.format(product.price);
		holder.goldText.setText(" " + "返" + product.returnScore);
		holder.priceOrSize.setText(price);
		holder.popularity.setText(product.popularity + "");
		
		Resources resources = activity.getResources();
		// A positive rewardScore that differs from returnScore is shown as a promotion:
		// returnScore 10 with rewardScore 15 gives a struck-through 返10 beside a highlighted 返15
		// at 14 sp, with the gold icon hidden. Otherwise the plain 返returnScore style is restored.
		if (product.rewardScore > 0 && product.rewardScore != product.returnScore) {
			holder.originalPrice.setVisibility(View.VISIBLE);
			holder.originalPrice.setText(" " + "返"+product.returnScore);
			
			holder.goldText.setText(" " + "返"+ product.rewardScore);
			holder.goldText.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_tag_return));
			holder.goldText.setTextSize(14);
			holder.goldText.setTextColor(resources.getColor(R.color.white));
			
			holder.goldIcon.setVisibility(View.GONE);
		} else {
			holder.originalPrice.setVisibility(View.GONE);
			holder.originalPrice.setText("");
			holder.goldText.setText(" " + "返"+ product.returnScore);
			holder.goldText.setBackgroundDrawable(null);
			holder.goldText.setTextSize(10.5f);
			holder.goldText.setTextColor(resources.getColor(R.color.black_3d));
			holder.goldIcon.setVisibility(View.VISIBLE);
		}

		// Discount filter only: hint1 gets the discount figure, and hint2, struck through at
		// inflation, gets the market price.
		if ("type_discount".equals(filterType)) {
			holder.hint1.setText(product.discount + "折");
			holder.hint2.setText("￥"+ df.format(product.marketPrice));
		}

		// food, elec and game get a type label and a tag, and any other type clears them; elec
		// uses the clothing strings.
		if ("food".equals(product.type)) {
			holder.productType.setText(activity.getResources().getString(
					R.string.food));
			holder.tag.setBackgroundDrawable(activity.getResources()
					.getDrawable(R.drawable.tag_food));
			holder.tag.setText(activity.getResources()
					.getString(R.string.food));
		} else if ("elec".equals(product.type)) {
			holder.productType.setText(activity.getResources().getString(
					R.string.clothing));
			holder.tag.setBackgroundDrawable(activity.getResources()
					.getDrawable(R.drawable.tag_media));
			holder.tag.setText(activity.getResources().getString(
					R.string.clothing));

		} else if ("game".equals(product.type)) {
			holder.productType.setText(activity.getResources().getString(
					R.string.game));
			// Bytes to megabytes, replacing the price text: 5,242,880 bytes gives 5.0, shown as
			// 5.0MB with "MB" in a span 6 px smaller than the price text.
			double size = product.size / (1024 * 1024.0);

			SpannableString ss = new SpannableString(df.format(size) + "MB");
			ss.setSpan(new AbsoluteSizeSpan((int) (priceSize - 6)),
					ss.length() - "MB".length(), ss.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.priceOrSize.setText(ss);

			holder.tag.setBackgroundDrawable(activity.getResources()
					.getDrawable(R.drawable.tag_game));
			holder.tag.setText(activity.getResources().getString(
					R.string.game));

		} else {
			holder.productType.setText("");
			holder.tag.setBackgroundDrawable(null);
			holder.tag.setText("");
		}

		if (showImages) {
			String imageUri = null;

			imageUri = product.image;

			ImageLoader imageLoader = ImageLoader.getInstance();
			if (!imageLoader.isInited()) {
				imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
			}
			imageLoader.displayImage(imageUri, holder.goodsImage);

		} else {
			holder.goodsImage.setImageDrawable(null);
		}

		// The flat index is captured in the listener, so the cell must be rebound after the items
		// shift.
		view.setOnClickListener(new GoodsClickListener(this, position));
	}

	/**
	 * Maps a row to the flat indices from rowIndex * columns onward; row 2 with 2 columns covers
	 * items 4 and 5. Cells past the end are made INVISIBLE rather than GONE, so they still take
	 * their half of the row.
	 */
	private void bindRow(ViewGroup row, int rowIndex) {
		int dataIndex = rowIndex * columns;
		for (int i = 0; i < columns; i++) {

			if ((dataIndex + i) < items.size()) {
				if ((dataIndex + i) == selectedPosition) {
					bindSelectedItem(dataIndex + i, row.getChildAt(i));
				} else {
					bindNormalItem(dataIndex + i, row.getChildAt(i));
				}
				row.getChildAt(i).setVisibility(View.VISIBLE);
			} else {
				row.getChildAt(i).setVisibility(View.INVISIBLE);
			}
		}
	}
	
}
