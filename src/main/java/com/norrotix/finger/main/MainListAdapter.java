/*
 * Feeds a list of either games or goods, chosen by setType, with caller-supplied header views
 * occupying the first positions. In goods mode the items are packed into rows of `columns` cells.
 * Each row is a vertical container that holds a horizontal row of cells and a divider line. Any
 * other type shows one GameInfo per row. Headers are returned as given. Each header gets its own
 * view type, and all item rows share one type. Item views carry their kind under R.id.tag_second,
 * so a recycled view of the other kind is rebuilt rather than reused. Goods cells are filled by
 * fillGoodsRow and bindGoods.
 */
package com.norrotix.finger.main;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.norrotix.finger.R;
import com.norrotix.finger.common.model.GameParser.GameInfo;
import com.norrotix.finger.common.model.ProductParser2.Product;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MainListAdapter extends BaseAdapter{

	public static final String TYPE_GAME = "adapter_game";
	public static final String TYPE_GOODS = "adapter_goods";
	
	private static final String LOG_TAG = "AdapterMainList";
	
	private String type;
	
	/**
	 * Cells per goods row; it drives getCount, the cells built per row and the item index of each
	 * cell.
	 */
	private int columns = 2;
	
	/**
	 * Holds GameInfo objects in game mode and Product objects in goods mode; the casts in
	 * createGameView and bindGoods rely on that.
	 */
	ArrayList<Object> items = new ArrayList<Object>();
	
	private ArrayList<View> headerViews = new ArrayList<View>(); 
	
	/**
	 * When false, bindGoods leaves goods images empty instead of loading them.
	 */
	private boolean showImages = true;
	
	Context context;
	
	private int screenWidth;
	
	private int screenHeight;
	
	private Drawable goldIcon1;
	
	private Drawable goldIcon2;
	
	public MainListAdapter(Context context)
	{
		this.context = context;
		
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		
		// goldIcon1 marks games that still give gold, and goldIcon2 marks finished or zero-score
		// games.
		goldIcon1 = context.getResources().getDrawable(R.drawable.icon_gold_small1);
		goldIcon2 = context.getResources().getDrawable(R.drawable.icon_gold_small2);
	}
	
	/**
	 * 设置显示类型
	 * @param type
	 */
	public void setType(String type)
	{
		this.type = type;
	}
	
	/**
	 * 添加item集合 
	 * @param items
	 */
	public void addItems(ArrayList<? extends Object> items){
		if(items != null) {
			// Unlike clearItems, adding always notifies the list; a null list changes nothing.
			this.items.addAll(items);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * 设置是否显示图片
	 * @param showImages
	 */
	public void setShowImages(boolean showImages)
	{
		this.showImages = showImages;
	}
	
	/**
	 * 添加头部视图
	 * @param views
	 */
	public void addHeaderViews(ArrayList<View> views)
	{
		if(views != null)
		{
			headerViews.addAll(views);
			notifyDataSetChanged();
		}
	}
	
	public void addHeaderView(View view, boolean notify)
	{
		if(view != null)
		{
			// The notify flag lets callers add several headers and refresh once.
			headerViews.add(view);
			if(notify)
			{
				notifyDataSetChanged();
			}
		}
	}
	
	public void clearItems(boolean notifyDataSetChanged) {
		items.clear();
		if(notifyDataSetChanged)
		{
			notifyDataSetChanged();
		}
	}
	
	public int getHeaderCount()
	{
		return headerViews.size();
	}
	
	@Override
	public int getItemViewType(int position) {
		// Example with 2 headers: positions 0 and 1 get types 0 and 1, and every later position
		// gets type 2.
		return position >= headerViews.size() ? headerViews.size() : position;
	}

	@Override
	public int getViewTypeCount() {
		// One type per header plus one shared by all item rows, matching getItemViewType.
		return headerViews.size() + 1;
	}

	@Override
	public int getCount() {
		if(TYPE_GOODS.equals(type))
		{
			// Rows needed for the goods, rounded up. Example: 5 goods and 1 header give ceil(2.5)
			// = 3 rows plus 1, so getCount is 4.
			int c = (int) Math.ceil(items.size() / (double)columns);
			return c + headerViews.size();
		} else {
			return items.size() + headerViews.size();
		}
	}

	@Override
	public Object getItem(int position) {
		if(TYPE_GOODS.equals(type))
		{
			// In goods mode a row holds several items, so the position itself is returned instead
			// of one item.
			return position;
		} else {
			// Header positions are subtracted first, so this expects a position past the headers.
			return items.get(position - headerViews.size());
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}



	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		View view = null;
		
		if(position < headerViews.size())
		{	
			// Header views are returned unchanged and convertView is ignored.
			view = headerViews.get(position);
		} else {
			if(TYPE_GOODS.equals(type))
			{
				view = createGoodsView(position, convertView, parent);
				
				// The tag records the kind this view was built as; createGoodsView and
				// createGameView check it before reusing a view.
				view.setTag(R.id.tag_second, TYPE_GOODS);
			} else {
				view = createGameView(position, convertView, parent);
				
				view.setTag(R.id.tag_second, TYPE_GAME);
			}
		}
		
		return view;
	}
	
	private View createGameView(int position, View convertView, ViewGroup parent)
	{
		GameHolder holder = null;
		
		View view = null;
		
		// A view built as a goods row, or not tagged as a game row, is not reused, because its tag
		// would not be a GameHolder.
		if(convertView == null || !TYPE_GAME.equals((String) convertView.getTag(R.id.tag_second)))
		{
			view = LayoutInflater.from(context).inflate(R.layout.view_hotgame_listitem, null);
			holder = new GameHolder();
			holder.icon = (ImageView) view.findViewById(R.id.iv_icon);
			holder.name = (TextView) view.findViewById(R.id.tv_name);
			holder.size = (TextView) view.findViewById(R.id.tv_size);
			holder.introduce = (TextView) view.findViewById(R.id.tv_introduce);
			holder.gold = (TextView) view.findViewById(R.id.tv_gold);
			holder.hint = (TextView) view.findViewById(R.id.iv_hint);
			
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (GameHolder) view.getTag();
		}
		// Reset on every bind so a reused row does not keep the new-game hint of an earlier game.
		holder.hint.setVisibility(View.GONE);
		GameInfo game = (GameInfo) items.get(position - getHeaderCount());
		// Concatenation with "" turns a null field into the text "null" instead of throwing.
		holder.name.setText(game.name + "");
		holder.gold.setText("+" + game.score);
		holder.introduce.setText(game.introduction + "");
		holder.size.setText(game.size + "");
		// 新游戏标记
		if("yes".equalsIgnoreCase(game.isNew)) {
			holder.hint.setVisibility(View.VISIBLE);
		}
		
		ImageLoader imageLoader = ImageLoader.getInstance();
		
		if(!imageLoader.isInited())
		{
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		}
		
		imageLoader.displayImage(game.icon, holder.icon);
		
		Resources r = context.getResources();
		// A finished game or one worth 0 shows the second gold icon in grey; any other game shows
		// the first icon in yellow.
		if("finished".equals(game.state) || game.score == 0) {
			holder.gold.setCompoundDrawablesWithIntrinsicBounds(goldIcon2, null, null, null);
			holder.gold.setTextColor(r.getColor(R.color.gray_game));
		} else {
			holder.gold.setCompoundDrawablesWithIntrinsicBounds(goldIcon1, null, null, null);
			holder.gold.setTextColor(r.getColor(R.color.yellow_game));
		}
		
		return view;
	}
	
	private View createGoodsView(int position, View convertView, ViewGroup parent)
	{
		LinearLayout rowView = null;
		
		if(convertView == null || !TYPE_GOODS.equals((String) convertView.getTag(R.id.tag_second)))
		{
			// convert is the row's outer vertical container; its first child is the horizontal
			// rowView of cells, which reuse later finds through getChildAt(0).
			LinearLayout convert = new LinearLayout(context);
			rowView = new LinearLayout(context);
			
			for(int i = 0; i < columns; i++)
			{
				View view = LayoutInflater.from(context).inflate(R.layout.view_shake_listitem, null);
				view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_bg_title));
				rowView.addView(view);
				
				// The cell is inflated without a parent, so its LinearLayout params exist only
				// after addView; reading them earlier would fail the cast.
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
				// Equal weights split the row width evenly between the cells.
				params.weight = 1;
				params.leftMargin = 0;
				params.rightMargin = 0;
				
				GoodsHolder holder = new GoodsHolder();
				holder.goodsImage = (ImageView) view.findViewById(R.id.iv_goods);
				holder.goldIcon = (ImageView) view.findViewById(R.id.iv_gold);
				holder.priceOrSize = (TextView) view.findViewById(R.id.tv_priceOrSize);
				holder.popularity = (TextView) view.findViewById(R.id.tv_popularity);
				holder.gold = (TextView) view.findViewById(R.id.tv_gold);
				holder.goodsDetail = (TextView) view.findViewById(R.id.tv_goods_detail);
				holder.collection = (TextView) view.findViewById(R.id.tv_collection);
				holder.productType = (TextView) view.findViewById(R.id.tv_productType);
				holder.tag = (TextView) view.findViewById(R.id.tv_tag);
				holder.productSizeLayout = view.findViewById(R.id.layout_product_size);
				holder.getAwardView = view.findViewById(R.id.view_getAward);
				holder.getAward = (TextView) view.findViewById(R.id.tv_getaward);
				holder.hint1 = (TextView) view.findViewById(R.id.tv_hint1);
				holder.hint2 = (TextView) view.findViewById(R.id.tv_hint2);
				holder.num = (TextView) view.findViewById(R.id.tv_num);
				holder.popularityView = view.findViewById(R.id.view_popularity);
				holder.gold1 = (TextView) view.findViewById(R.id.tv_gold1);
				
				view.setTag(holder);
				
				ViewGroup.LayoutParams ps = holder.goodsImage.getLayoutParams();
				// Square image of half the screen width minus 30 px. For example, a 1080 px wide
				// screen gives 510 by 510.
				ps.width = screenWidth / 2 - 30;
				ps.height = screenWidth / 2 - 30;
				
				// Strike-through for gold1, which bindGoods uses for the replaced return score.
				holder.gold1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
			}
			
			convert.setOrientation(LinearLayout.VERTICAL);
			convert.setBackgroundColor(context.getResources().getColor(R.color.white));
			convert.addView(rowView);
			
			convertView = convert;
			
			// A 2 px high, full-width divider under each row.
			LinearLayout.LayoutParams lpRow = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 2);
			
			View viewLine = new View(context);
			viewLine.setBackgroundColor(context.getResources().getColor(R.color.line_common));
			
			convert.addView(viewLine, lpRow);
		} else {
			rowView = (LinearLayout) ((LinearLayout) convertView).getChildAt(0);
		}
		
		// Header rows are skipped, so the first goods row is row 0.
		fillGoodsRow(rowView, position - getHeaderCount());
		
		return convertView;
	}
	
	private void fillGoodsRow(ViewGroup parent, int row) {
		// Example with 2 columns: row 2 starts at item 4 and shows items 4 and 5.
		int start = row * columns;
		
		for(int i = 0; i < columns; i++)
		{
			int index = start + i;
			if(index < items.size())
			{
				bindGoods(index, parent.getChildAt(i));
				parent.getChildAt(i).setVisibility(View.VISIBLE);
			} else {
				// A cell past the last item is made INVISIBLE rather than GONE, so it still takes
				// its share of width. With 5 items, the last row shows item 4 at half width.
				parent.getChildAt(i).setVisibility(View.INVISIBLE);
			}
		}
	}
	
	private void bindGoods(final int position, View view) {
		final Product goods = (Product) items.get(position);
		// The holder was attached to the cell in createGoodsView; every field below is set again
		// because cells are reused.
		GoodsHolder holder = (GoodsHolder) view.getTag();
		
		holder.goodsImage.setScaleType(ScaleType.FIT_XY); 
		holder.goodsImage.setMaxWidth(screenHeight / 2);
		holder.goodsImage.setMaxHeight(screenHeight / 2);
		// Clears the previous picture before the new load, so a reused cell does not flash another
		// product's image.
		holder.goodsImage.setImageDrawable(null);
		
		holder.getAwardView.setVisibility(View.GONE);
		holder.productSizeLayout.setVisibility(View.VISIBLE);
		// Shown numbers are 1-based: item index 0 displays "1".
		holder.num.setText((position+1)+"");
		holder.goodsDetail.setText(goods.name + "");
		holder.collection.setText(goods.favorite+"");
		
		// One decimal place with at least one integer digit; for example 9.99 is shown as "10.0".
		DecimalFormat df = new DecimalFormat("#####0.0");
		
		// Read before the text is set; the "MB" suffix below is drawn this many pixels minus 6.
		float size = holder.priceOrSize.getTextSize();
		holder.priceOrSize.setText("￥" + df.format(goods.price));
		holder.popularity.setText(goods.popularity + "");
		if("game".equals(goods.type)) {
			holder.productType.setText(context.getResources().getString(R.string.game));
			
			// 转换成MB
			double mb = goods.size / (1024.0 * 1024.0);
			SpannableString ss = new SpannableString(df.format(mb) + "MB");
			ss.setSpan(new AbsoluteSizeSpan((int)(size - 6)), ss.length() - "MB".length(), ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			holder.priceOrSize.setText(ss);
			holder.tag.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.tag_game));
			holder.tag.setText(context.getResources().getString(R.string.game));
		} else if("food".equals(goods.type)) {
			holder.productType.setText(context.getResources().getString(R.string.food));
			
			holder.tag.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.tag_food));
			holder.tag.setText(context.getResources().getString(R.string.food));
		} else if("elec".equals(goods.type)) {
			holder.productType.setText(context.getResources().getString(R.string.clothing));
			
			holder.tag.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.tag_media));
			holder.tag.setText(context.getResources().getString(R.string.clothing));
		} else {
			// Any other type clears the type label and tag, so a reused cell shows none.
			holder.productType.setText("");
			holder.tag.setBackgroundDrawable(null);
			holder.tag.setText("");
		}
		
		// Two scores show only when rewardScore is positive and differs from returnScore. Example:
		// reward 20 and return 10 show the 10 struck through in gold1 and 20 in gold on the tag
		// background. Otherwise only returnScore appears in gold, with the gold icon.
		if(goods.rewardScore > 0 && goods.rewardScore != goods.returnScore) {
			holder.gold1.setVisibility(View.VISIBLE);
			holder.gold1.setText(" 返" + goods.returnScore);
			holder.gold.setText(" 返" + goods.rewardScore);
			
			Resources r = context.getResources();
			
			holder.gold.setBackgroundDrawable(r.getDrawable(R.drawable.bg_tag_return));
			// setTextSize with one argument is in sp; the other branch uses 10.5 sp.
			holder.gold.setTextSize(14);
			holder.gold.setTextColor(r.getColor(R.color.white));
			
			holder.goldIcon.setVisibility(View.GONE);
		} else {
			holder.gold1.setVisibility(View.GONE);
			holder.gold1.setText("");
			holder.gold.setText(" 返" + goods.returnScore);
			
			Resources r = context.getResources();
			
			holder.gold.setBackgroundDrawable(null);
			holder.gold.setTextSize(10.5f);
			holder.gold.setTextColor(r.getColor(R.color.black_3d));
			
			holder.goldIcon.setVisibility(View.VISIBLE);
		}
		
		if(showImages) {
			String url = goods.image;
		
			ImageLoader imageLoader = ImageLoader.getInstance();
			
			if(!imageLoader.isInited())
			{
				imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			}
			
			imageLoader.displayImage(url, holder.goodsImage);
		} else {
			holder.goodsImage.setImageDrawable(null);
		}
		
		// A new listener is set on each bind with this item's index, so a reused cell reports its
		// current item.
		view.setOnClickListener(new GoodsClickListener(this, position));
	}
	
	/**
	 * Row view cache for game rows, stored as the row tag.
	 */
	class GameHolder {
		ImageView icon;
		TextView name;
		TextView size;
		TextView introduce;
		TextView gold;
		TextView hint;
	}
	
	/**
	 * Cell view cache for one goods cell, stored as that cell's tag (not the row's).
	 */
	class GoodsHolder {
		ImageView goodsImage, goldIcon;
		TextView priceOrSize, popularity, gold, goodsDetail, collection, productType, tag, getAward, hint1, hint2, num, gold1;
		View productSizeLayout, getAwardView, popularityView;
	}
}
