/*
 * Shows the same mixed award and product list one item per row, using the same cell layout as the
 * grid adapter. getView inflates or reuses a cell with its holder in the tag and resets the image.
 * It then binds the item at selectedPosition as an AwardParser.Award and every other item as a
 * ProductParser2.Product, so items must be arranged that way or the casts fail. recycleBitmaps
 * also empties the list, and after release the context is null, so no further views can be built.
 */
package com.norrotix.finger.shake;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.norrotix.finger.R;
import com.norrotix.finger.common.model.AwardParser;
import com.norrotix.finger.common.model.ProductParser2;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ShakeSingleAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Object> items = new ArrayList<Object>();
	private final int screenWidth;
	/**
	 * Index of the row bound as an award; -1 means none.
	 */
	private int selectedPosition = -1;

	public ShakeSingleAdapter(Context context) {
		this.context = context;
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Inserts at position, shifting the later rows, and makes the inserted item the award row;
	 * null is ignored, and a position outside 0 to size throws.
	 */
	public void addItem(int position, Object item) {
		if (item != null) {
			selectedPosition = position;
			items.add(position, item);
			notifyDataSetChanged();
		}
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	/**
	 * Appends the list and then sets the award row to selector, which is stored even when items is
	 * null.
	 */
	public void addItems(ArrayList<? extends Object> items, int selector) {
		if (items != null) {
			this.items.addAll(items);
			notifyDataSetChanged();
		}
		selectedPosition = selector;
	}

	/**
	 * Removes each item's image from the loader's memory cache and recycles the bitmap, then
	 * empties the list. Awards use picture and every other element is cast to Product, so other
	 * types throw.
	 */
	public void recycleBitmaps() {
		ImageLoader imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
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
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		items.clear();
		notifyDataSetChanged();
	}

	/**
	 * After this call context is null, so getView must not be called again.
	 */
	public void release() {
		recycleBitmaps();
		context = null;
	}
	@Override
	public int getCount() {
		// One row per item, unlike the row count of the grid adapter.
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

	/**
	 * Holds one cell's views and is stored as its tag, so recycled rows skip the view lookups.
	 */
	class SingleItemHolder {
		ImageView goodsImage;
		TextView goodsDetail;
		TextView priceOrSize;
		TextView collection;
		TextView popularity;
		TextView productType;
		TextView tag;
		View productSizeLayout;

		View awardView;
		TextView awardText;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		SingleItemHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_shake_listitem, null);
			holder = new SingleItemHolder();
			holder.goodsImage = (ImageView) convertView
					.findViewById(R.id.iv_goods);
			holder.priceOrSize = (TextView) convertView
					.findViewById(R.id.tv_priceOrSize);
			holder.popularity = (TextView) convertView
					.findViewById(R.id.tv_popularity);
			holder.goodsDetail = (TextView) convertView
					.findViewById(R.id.tv_goods_detail);
			holder.collection = (TextView) convertView
					.findViewById(R.id.tv_collection);
			holder.productType = (TextView) convertView
					.findViewById(R.id.tv_productType);
			holder.tag = (TextView) convertView.findViewById(R.id.tv_tag);
			holder.productSizeLayout = convertView
					.findViewById(R.id.layout_product_size);

			holder.awardView = convertView.findViewById(R.id.view_getAward);
			holder.awardText = (TextView) convertView
					.findViewById(R.id.tv_getaward);

			convertView.setTag(holder);
		} else {
			holder = (SingleItemHolder) convertView.getTag();
		}
		// Image size is set on every bind: a 1080 px wide screen gives 1080 / 2 - 30 = 510 px
		// squares.
		ViewGroup.LayoutParams lp = holder.goodsImage.getLayoutParams();
		lp.width = screenWidth / 2 - 30; //半个屏幕宽度减掉图片的间距
		lp.height = screenWidth / 2 - 30;

		// Cleared before binding so a recycled row does not show its previous image while the new
		// one loads.
		holder.goodsImage.setImageDrawable(null);
		holder.goodsImage.setScaleType(ImageView.ScaleType.FIT_XY);

		// The award view and the size block are switched here, so the bind methods only fill in
		// texts and images.
		if (position == selectedPosition) {
			holder.awardView.setVisibility(View.VISIBLE);
			holder.productSizeLayout.setVisibility(View.GONE);
			bindSelectedItem(position, holder);
		} else {
			holder.awardView.setVisibility(View.GONE);
			holder.productSizeLayout.setVisibility(View.VISIBLE);
			bindNormalItem(position, holder);
		}
		return convertView;

	}

	/**
	 * Fills in the name, the fixed 奖品 tag text and the claim label, then starts the picture load.
	 */
	private void bindSelectedItem(int position, SingleItemHolder holder) {

		AwardParser.Award award = (AwardParser.Award) getItem(position);

		holder.goodsDetail.setText(award.name + "");
		holder.tag.setText("奖品");
		// A null status or "1" gives 立即领取; any other value gives 已领取.
		if (award.status != null && !"1".equals(award.status)) {
			holder.awardText.setText("已领取");
		} else {
			holder.awardText.setText("立即领取");
		}

		String imageUri = null;
		imageUri = award.picture;

		// The loader is initialised with defaults if nothing has configured it, because
		// displayImage needs an initialised instance.
		ImageLoader imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		}
		imageLoader.displayImage(imageUri, holder.goodsImage);

	}

	/**
	 * Shows the name, the favourites count and returnScore as a plus figure. The price text is set
	 * only for food and elec, and game shows the download size instead.
	 */
	private void bindNormalItem(int position, SingleItemHolder holder) {

		ProductParser2.Product product = (ProductParser2.Product) getItem(position);

		holder.goodsDetail.setText(product.name + "");
		holder.collection.setText(product.favorite + "");
		float priceSize = holder.priceOrSize.getTextSize();
		// Raw float text with no formatting: 12.5 shows as 12.5.
		String price = product.price + "";

		holder.popularity.setText("+" + product.returnScore);
		// Only "food", "elec" and "game" set the type texts; any other type clears them.
		if ("food".equals(product.type)) {
			holder.productType.setText(context.getResources().getString(
					R.string.food));
			holder.priceOrSize.setText(price);
			holder.tag
					.setBackgroundDrawable(context.getResources().getDrawable(
							R.drawable.tag_food));
			holder.tag.setText(context.getResources().getString(R.string.food));
		} else if ("elec".equals(product.type)) {
			holder.productType.setText(context.getResources().getString(
					R.string.electronic));
			holder.priceOrSize.setText(price);
			holder.tag
					.setBackgroundDrawable(context.getResources().getDrawable(
							R.drawable.tag_media));
			holder.tag.setText(context.getResources().getString(
					R.string.electronic));

		} else if ("game".equals(product.type)) {
			holder.productType.setText(context.getResources().getString(
					R.string.game));
			// Two decimals here: 5,767,168 bytes is 5.5 MB, shown as 5.50MB with "MB" in a span 6
			// px smaller than the price text size.
			double size = product.size / (1024 * 1024.0);
			DecimalFormat df = new DecimalFormat("#####0.00");

			SpannableString ss = new SpannableString(df.format(size) + "MB");

			ss.setSpan(new AbsoluteSizeSpan((int) (priceSize - 6)),
					ss.length() - "MB".length(), ss.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			holder.priceOrSize.setText(ss);
			holder.tag
					.setBackgroundDrawable(context.getResources().getDrawable(
							R.drawable.tag_game));
			holder.tag.setText(context.getResources().getString(R.string.game));

		} else {
			holder.productType.setText("");
			holder.tag.setBackgroundDrawable(null);
			holder.tag.setText("");
		}

		String imageUri = null;
		imageUri = product.image;

		ImageLoader imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		}
		imageLoader.displayImage(imageUri, holder.goodsImage);

	}
}
