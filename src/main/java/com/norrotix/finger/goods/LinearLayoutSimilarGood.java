/*
 * Vertical strip of similar-goods cards. bindData appends products to goodsList, inflates rows of
 * three cards on demand so that itemViews always grows in threes, then fills each card with an
 * image request, name, popularity and a price or size line, and sizes every card image from the
 * screen width. Each card carries its Product under tag_first next to its view holder in the plain
 * tag, and all cards share one click listener. clearImages blanks the cards and drops their
 * bitmaps from the shared memory cache; release does that and then forgets the data, views, host
 * and context.
 */
package com.norrotix.finger.goods;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.norrotix.finger.R;
import com.norrotix.finger.common.model.ProductParser2.Product;
import com.norrotix.finger.shake.ShakeCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class LinearLayoutSimilarGood extends LinearLayout {
	private static final String TAG = "LinearLayoutSimilarGood";
	/**
	 * Set by bindData; when present, card clicks switch fragments through it instead of starting
	 * an activity.
	 */
	ShakeCallback host;
	/**
	 * Display width in pixels, read only by the attribute-set constructor; the one-argument
	 * constructor leaves it at its default of 0.
	 */
	private int screenWidth;
	/**
	 * Products in card order; bindData only appends, so a second call keeps the earlier products
	 * and shows them first.
	 */
	private ArrayList<Product> goodsList = new ArrayList<Product>();
	/**
	 * Card views in display order, three per inflated row; index i shows goodsList entry i.
	 */
	private ArrayList<View> itemViews = new ArrayList<View>();
	
	Context context;
	String source;
	
	/**
	 * Child views of one card, kept as the card's plain tag so bindData and clearImages can reach
	 * them without findViewById.
	 */
	class SimilarGoodViewHolder {
		ImageView image;
		TextView name;
		TextView buttonText;
		TextView price;
		TextView appraise;
	}
	
	/**
	 * One listener for every card; it only switches the target ImageView to FIT_XY once a load
	 * finishes.
	 */
	private ImageLoadingListener imageListener = new SimilarGoodImageListener(this);
	
	public LinearLayoutSimilarGood(Context context, AttributeSet attrs) {
		super(context,attrs);
		
		this.context = context;
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		
		init();
	}
	
	
	public LinearLayoutSimilarGood(Context context) {
		super(context);
		
		this.context = context;
		
		init();
	}

	
	/**
	 * True before any products are bound and again after release clears the list.
	 */
	public boolean isEmpty()
	{
		return goodsList == null || goodsList.size() == 0;
	}
	
	public void bindData(ArrayList<Product> data, ShakeCallback host, String source) {
		
		
		this.host = host;
		this.source = source;
		
		// A null list adds nothing; the loop below then rebinds whatever products were already
		// held.
		if(data!=null){
			goodsList.addAll(data);
		}
		
		ImageLoader imageLoader = ImageLoader.getInstance() ;
		// The loader is a shared singleton; it is initialised with defaults only if nothing else
		// has done so, so displayImage has a configured loader.
		if( !imageLoader.isInited() ) {
			/*初始化图片加载*/
			imageLoader.init(ImageLoaderConfiguration.createDefault(context)) ;
		}
		
		for(int i=0; i<goodsList.size(); ++i)
		{
			Product item = goodsList.get(i);
			
			// Rows come in threes, so reaching an index past the end inflates one row and adds
			// three cards; e.g. 4 products give 6 cards, and cards 4 and 5 stay unbound.
			if(itemViews.size() <= i)
			{
				addItemView();
			}
			
			View view = itemViews.get(i);
			
			SimilarGoodViewHolder tag = (SimilarGoodViewHolder)view.getTag();
			
			String imageUri = item.image;
			
			// Falls back to the first picture when image is null or empty; with no pictures the
			// null or empty URI goes to the loader unchanged.
			if( item.pictures.size() > 0 && (imageUri==null || "".equals(imageUri)) ) {
				imageUri = item.pictures.get(0);
			}
			
			imageLoader.displayImage(imageUri, tag.image, imageListener);
			
			view.setVisibility(View.VISIBLE);
			
			// The Product rides on the card under tag_first for SimilarGoodClickListener, apart
			// from the holder in the plain tag.
			view.setTag(R.id.tag_first, item);
			view.setOnClickListener(itemClickListener);
			
			tag.name.setText(""+item.name);
			tag.appraise.setText(""+item.popularity);
			
			// The pattern always prints two decimals but no leading zero below 1, e.g. 0.5 becomes
			// .50.
			DecimalFormat df = new DecimalFormat("######.00");
			if("game".equals(item.type))
			{
				// Games show size in megabytes: bytes divided by 1048576 (1024*1024), so 3145728
				// prints 3.00MB; every other type shows its price after a ￥ sign.
				double tmp = item.size*1.0/1048576;
				tag.price.setText(df.format(tmp)+"MB");
				tag.buttonText.setText(context.getResources().getString(R.string.hasDownload) + " "+item.sales);
			}
			else
			{
				tag.price.setText("￥"+df.format(item.price));
				tag.buttonText.setText(context.getResources().getString(R.string.hasBuy) + " "+item.sales);
			}
		}
		
		/*指定height*/
		int imageHeight = (int)(screenWidth/3.0f-screenWidth*40/800);
		
		// Every card image, bound or not, gets height screenWidth/3 minus screenWidth*40/800; e.g.
		// width 720 gives 240 - 36 = 204 pixels.
		for(int i=0;i<itemViews.size();i++)
		{
			View view = itemViews.get(i);
			SimilarGoodViewHolder tag = (SimilarGoodViewHolder)view.getTag();
		
			ViewGroup.LayoutParams params2 = tag.image.getLayoutParams();
			params2.height = imageHeight;
			tag.image.setLayoutParams(params2);
		}
	}
	
	/**
	 * Shared by both constructors; rows stack vertically, one inflated row of three cards per
	 * addView.
	 */
	private void init() {
		setOrientation(VERTICAL);
	}
	
	/**
	 * Inflates one view_similargood row holding three cards, builds a holder for each card from
	 * its ids, appends the cards to itemViews in order 1, 2, 3, then adds the row to this layout.
	 */
	private void addItemView() {
		LayoutInflater inflater =
		        (LayoutInflater)context.getSystemService
		          (Context.LAYOUT_INFLATER_SERVICE);
		
		// Inflated without a parent, so the row's root layout params are not resolved against this
		// layout; addView then supplies default ones.
		View concentrationView = inflater.inflate(R.layout.view_similargood, null);

		SimilarGoodViewHolder similarHolder1 = new SimilarGoodViewHolder();
		View view1 = concentrationView.findViewById(R.id.layout_similar_1);
		
		similarHolder1.image = (ImageView)concentrationView.findViewById(R.id.iv_similar_1);
		similarHolder1.name = (TextView)concentrationView.findViewById(R.id.tv_similar_name_1);
		similarHolder1.price = (TextView)concentrationView.findViewById(R.id.tv_similar_price_1);
		similarHolder1.appraise = (TextView)concentrationView.findViewById(R.id.tv_similar_apraise_1);
		similarHolder1.buttonText = (TextView)concentrationView.findViewById(R.id.tv_buyordown1);

		SimilarGoodViewHolder similarHolder2 = new SimilarGoodViewHolder();
		View view2 = concentrationView.findViewById(R.id.layout_similar_2);
		
		similarHolder2.image = (ImageView)concentrationView.findViewById(R.id.iv_similar_2);
		similarHolder2.name = (TextView)concentrationView.findViewById(R.id.tv_similar_name_2);
		similarHolder2.price = (TextView)concentrationView.findViewById(R.id.tv_similar_price_2);
		similarHolder2.appraise = (TextView)concentrationView.findViewById(R.id.tv_similar_apraise_2);
		similarHolder2.buttonText = (TextView)concentrationView.findViewById(R.id.tv_buyordown2);
		
		SimilarGoodViewHolder similarHolder3 = new SimilarGoodViewHolder();
		View view3 = concentrationView.findViewById(R.id.layout_similar_3);
		
		similarHolder3.image = (ImageView)concentrationView.findViewById(R.id.iv_similar_3);
		similarHolder3.name = (TextView)concentrationView.findViewById(R.id.tv_similar_name_3);
		similarHolder3.price = (TextView)concentrationView.findViewById(R.id.tv_similar_price_3);
		similarHolder3.appraise = (TextView)concentrationView.findViewById(R.id.tv_similar_apraise_3);
		similarHolder3.buttonText = (TextView)concentrationView.findViewById(R.id.tv_buyordown3);

		view1.setTag(similarHolder1);
		view2.setTag(similarHolder2);
		view3.setTag(similarHolder3);
		
		itemViews.add(view1);
		itemViews.add(view2);
		itemViews.add(view3);
		
		addView(concentrationView);
	}
	
	public void clearImages()
	{
		// Cleared first so no card still draws a bitmap that is recycled below.
		for(int i=0; i<itemViews.size(); ++i)
		{
			View view = itemViews.get(i);
			SimilarGoodViewHolder tag = (SimilarGoodViewHolder)view.getTag();
	
			ImageView image = tag.image; 
			image.setImageDrawable(null);
		}
		
		ImageLoader imageLoader = ImageLoader.getInstance();
    	//初始化图片配置
    	if( !imageLoader.isInited() ) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(context)) ;
    	}
    	
    	MemoryCache cache =  imageLoader.getMemoryCache();
    	
    	// Recomputes the same URI bindData used for each product, so the cache entries removed
    	// here match the images requested there.
    	for(int i=0; i<goodsList.size(); ++i)
		{
			Product item = goodsList.get(i);
			
			String imageUri = item.image;
			if( (imageUri==null || "".equals(imageUri)) && item.pictures.size()>0 ) {
				imageUri = item.pictures.get(0);
			}
			
			// For a URI that is not cached bm is null, and the exception from recycle is swallowed
			// by the empty catch so the loop moves on.
			Bitmap bm = cache.get(imageUri);
			cache.remove(imageUri);
			try{
				bm.recycle();
			}catch(Exception e){}
		}
	}
	
	
	/**
	 * Order matters: clearImages reads itemViews, goodsList and context, so it runs before they
	 * are cleared or nulled. Afterwards isEmpty is true, and the inflated rows stay as children of
	 * the layout but are no longer tracked.
	 */
	public void release()
	{
		
		
		clearImages();
		itemViews.clear();
		goodsList.clear();
		
		
		host = null;
		context = null;
	}
	
	
	/**
	 * Shared by every card; the Product under the clicked card's tag_first decides where to go.
	 */
	OnClickListener itemClickListener = new SimilarGoodClickListener(this);
}
