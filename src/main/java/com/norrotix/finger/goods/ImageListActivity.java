/*
 * Shows every picture of one product, passed as a serialized Product in the extra_param intent
 * extra, as rows of a ListView. onCreate finds the list, attaches an ImageAdapter and the close
 * and item-click listeners, then fills the adapter with the main image followed by the other
 * pictures. ImageAdapter loads each row through ImageLoader and offers scaleBitmap to fit a bitmap
 * to the screen width. On destroy, releaseImages evicts and recycles each item's bitmap from the
 * loader's memory cache.
 */
package com.norrotix.finger.goods;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrotix.finger.R;
import com.norrotix.finger.base.BaseActivity;
import com.norrotix.finger.common.model.ProductParser2;
import com.norrotix.finger.common.model.ValueHolder;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class ImageListActivity extends BaseActivity {
	
	private static final String					TAG = "ImageListActivity";
	
	private ImageAdapter						adapter;
	private ListView							listView;
	private ProductParser2.Product				imageParam;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_listactivity);
        // Order matters: initAdapter needs the ListView found by initViews, and loadImages fills
        // the adapter created by initAdapter.
        initViews();
        initAdapter();
        loadImages();
	}
	
	private void initViews() {
		listView = (ListView) findViewById(R.id.listview);
	}
	
	@SuppressWarnings("deprecation")
	private void initAdapter() {
		adapter = new ImageAdapter( this );
		listView.setAdapter(adapter);

		((TextView)findViewById(R.id.tv_title)).setText(getResources().getString(R.string.imgDetail) );

		findViewById( R.id.iv_left ).setOnClickListener( new ImageFinishClickListener(this) );
		findViewById( R.id.iv_back ).setOnClickListener(new ImageListCloseListener(this));
		listView.setOnItemClickListener( new ImageListItemClickListener(this) );
	}
	
	private void loadImages() {
		// The extra is required; without it imageParam is null and the lines below throw.
		imageParam = (ProductParser2.Product) getIntent().getSerializableExtra("extra_param");			//获取列表参数
		
		// The main image always comes first, even when image is null, in which case this row has a
		// null key.
		ValueHolder firstImage = new ValueHolder();
		firstImage.value = "name0";
		firstImage.key = imageParam.image;
		adapter.addItem( firstImage );

		for (int i = 0; i < imageParam.pictures.size(); i ++) {
			// Pictures equal to the main image are skipped so it is not listed twice; names keep
			// the original index, e.g. pictures [a, main, b] give name0 main, name1 a, name3 b.
			if (imageParam.image == null || !imageParam.image.equals(imageParam.pictures.get(i))) {
				ValueHolder bean = new ValueHolder();
				bean.value = "name"+(i+1);
				bean.key = imageParam.pictures.get(i);
				adapter.addItem(bean);									//添加商品图片
			}
		}
		// addItem does not notify, so the list is refreshed once after all items are in.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		releaseImages();
		super.onDestroy();
	}
	
	public void releaseImages() {
		// Recycles the cached bitmaps, empties the item list and drops the adapter's context
		// before the activity's own references are cleared.
		adapter.releaseAdapter();
		listView = null;
		imageParam = null;
		System.gc();
	}

	/**
	 * 图片列表适配器
	 */
	public class ImageAdapter extends BaseAdapter {

		private ArrayList<ValueHolder> items = new ArrayList<ValueHolder>();
		Context context;
		/**
		 * Read once from the display metrics; scaleBitmap scales each bitmap to this width.
		 */
		private final float screenWidth;

		public ImageAdapter(Context context) {
			this.context = context;
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			screenWidth = dm.widthPixels;
		}

		public void addItems(ArrayList<ValueHolder> datas) {
			if (datas != null) {
				this.items.addAll(datas);
				notifyDataSetChanged();
			}
		}
		
		/**
		 * Ignores null and, unlike addItems, does not notify the list.
		 */
		public void addItem(ValueHolder value) {
			if (value != null) {
				this.items.add(value);
			}
		}
		
		/**
		 * 释放图片资源
		 */
		public void recycleBitmaps() {
            ImageLoader imageLoader = ImageLoader.getInstance();
            // The loader is initialised with a default configuration if needed, because its memory
            // cache is read next.
            if ( !imageLoader.isInited() ) {
                imageLoader.init( ImageLoaderConfiguration.createDefault(context) );
            }
            
            MemoryCache cache = imageLoader.getMemoryCache();
            
			for (int i = 0; i < items.size(); i++) {
				String url = items.get(i).key;
				
				// A URL with no cached bitmap gives null; recycle then throws and the catch skips
				// it, while the key has already been removed from the cache.
				Bitmap temp = cache.get(url);
				
				cache.remove(url);
				
				try {
					temp.recycle();
				} catch (Exception e) {
				}
			}
			// Cleared after recycling, which leaves getCount at 0.
			items.clear();
		}

		/**
		 * 释放适配器资源
		 */
		public void releaseAdapter() {
			recycleBitmaps();
			context = null;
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
			ImageView image;
			// Reuses convertView when given; the placeholder set just after stops a reused view
			// from showing the previous row's picture while the new one loads.
			if (convertView == null) {
				image = new ImageView(parent.getContext());
			} else {
				image = (ImageView) convertView;
			}

			// Set the Image Default
			image.setImageDrawable(getResources().getDrawable(R.drawable.icon_default));

			final ValueHolder img = (ValueHolder) getItem(position);
			// The view remembers the address it shows; ImageListLoadListener ignores loads of others.
			image.setTag(img.key);
			
			// A non-zero count is used as a drawable resource id and shown directly, with no
			// loader request.
			if( img.count != 0 ) {
				image.setImageDrawable( context.getResources().getDrawable(img.count) );
			} else {
				ImageLoader loader = ImageLoader.getInstance();
				// Initialised on demand with the default configuration if nothing set the loader
				// up earlier.
				if (!loader.isInited()) {
					loader.init( ImageLoaderConfiguration.createDefault( context ) );
				}
				loader.loadImage( img.key, new ImageListLoadListener( this, image ) );
			}
			
			return image;
		}

		Bitmap scaleBitmap(Bitmap bitmap) {
			if (bitmap != null && !bitmap.isRecycled()) {
				// Scale fits the width to the screen and keeps the ratio, e.g. a 540x300 bitmap on
				// a 1080-pixel screen gets 2.0 and becomes 1080x600.
				float scale = screenWidth / bitmap.getWidth();
				// 创建操作图片用的matrix对象
				Matrix matrix = new Matrix();
				// 缩放图片动作
				matrix.postScale(scale, scale);
				
				Bitmap tmp = null;
				tmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
				// createBitmap can return the source itself when nothing changes, as at scale 1,
				// so the source is recycled only when a new bitmap was made.
				if (tmp != bitmap) {
					bitmap.recycle();
				}
				return tmp;
			}
			// Null or already recycled input yields null.
			return null;
		}
	}
}
