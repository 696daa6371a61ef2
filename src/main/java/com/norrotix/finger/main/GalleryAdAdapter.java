/*
 * Backs a gallery of ad images drawn from two lists, awards and products, that it treats as one
 * sequence with all awards first. Positions below adItems.size() map to awards, and the rest map
 * to products offset by that size. getView reuses rows through an AdHolder kept as the view's tag
 * and shows its GifView. It then asks the shared ImageLoader to load the item's adPicture with an
 * AdImageLoadListener, which hides the GifView again and uses screenWidth and context. The add
 * methods and clear never call notifyDataSetChanged, so callers must.
 */
package com.norrotix.finger.main;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.norrotix.finger.R;
import com.norrotix.finger.common.model.AwardParser.Award;
import com.norrotix.finger.common.model.ProductParser2.Product;
import com.norrotix.finger.framework.gif.GifView;

import java.util.ArrayList;

public class GalleryAdAdapter extends BaseAdapter{
	
	/**
	 * Package-visible so AdImageLoadListener can pass it when scaling a loaded ad.
	 */
	final float screenWidth;
	
	private final float screenHeight;
	
	private static final String ADAPTER_TAG = "AdapterGalleryAd";
	private ArrayList<Award> adItems = new ArrayList<Award>();
	private ArrayList<Product> goodsItems = new ArrayList<Product>();
	
	/**
	 * Also read by AdImageLoadListener to initialise the loader and to send the height broadcast.
	 */
	Context context;
	
	public GalleryAdAdapter(Context context)
	{
		this.context = context;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}
	
	/**
	 * 添加广告集合 
	 */
	public void addAdItems(ArrayList<Award> items){
		if(items != null) {
			// Items are appended after any already held; a null list is ignored.
			this.adItems.addAll(items);
		}
	}
	
	/**
	 * 获取广告集合 
	 */
	public ArrayList<Award> getAdItems(){
		// Returns the backing list itself, so changes to it change what the adapter shows.
		return adItems;
	}
	
	/**
	 * 添加goods集合 
	 */
	public void addGoodsItems(ArrayList<Product> items){
		if(items != null) {
			this.goodsItems.addAll(items);
		}
	}
	
	/**
	 * 获取goods集合 
	 */
	public ArrayList<Product> getGoodsItems(){
		return goodsItems;
	}
	
	public void clear() {
		adItems.clear();
		goodsItems.clear();
	}
	
	@Override
	public int getCount() {
		return adItems.size() + goodsItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Example: with 3 awards and 4 products, position 4 returns goodsItems.get(1); position 7
		// is past getCount and throws.
		if(position < adItems.size())
			return adItems.get(position);
		else
			return goodsItems.get(position - adItems.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		AdHolder holder = null;
		
		View view = null;
		if(convertView == null) 
		{
			// A new row is inflated and given its holder only when there is no view to reuse; a
			// reused row takes its holder from the tag.
			view = LayoutInflater.from(context).inflate(R.layout.view_ad, null);
			holder = new AdHolder();
			holder.image = (ImageView) view.findViewById(R.id.imageView);
			holder.gif = (GifView) view.findViewById(R.id.gifView);
			
			holder.image.setScaleType(ScaleType.CENTER_INSIDE);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (AdHolder) view.getTag();
		}
		
		String url = null;
		
		// Both item kinds expose an adPicture field, so only the cast differs between the
		// branches.
		if(position < adItems.size())
		{
			Award ad = (Award) getItem(position);
			url = ad.adPicture;
		} else {
			Product ad = (Product) getItem(position);
			url = ad.adPicture;
		}

		ImageLoader imageLoader = ImageLoader.getInstance();
		
		// The loader is a process-wide singleton; the default configuration is used only if
		// nothing has initialised it yet.
		if(!imageLoader.isInited())
		{
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		}
		
		// Made visible before every load, so a reused row whose GifView was hidden shows it again
		// until the listener hides it.
		holder.gif.setVisibility(View.VISIBLE);
		
		// A fresh listener is bound to this row's holder for each request.
		imageLoader.displayImage(url, holder.image, new AdImageLoadListener(this, holder));
		
		return view;
	}
	
	/**
	 * 隐藏gif
	 */
	final void hideGif(boolean scale, AdHolder holder) {
		holder.gif.setVisibility(View.GONE);;
	}
	
	/**
	 * Caches a row's two child views, stored as the row's tag by getView.
	 */
	class AdHolder {
		ImageView image;
		GifView gif;
	}
}
