/*
 * Draws the task tree and runs its animations. setItems sorts the nodes, counts them per layer and
 * requests each icon; once pendingCount reaches zero, renderTree paints the icons in rows onto a
 * copy of the tree bitmap and records their boxes. startAnimation runs run on a new thread that
 * updates rotation and celebrating; onDraw reads both on the UI thread to swing the tree and draw
 * falling coins and stars, and the listener is notified at the end. A short tap on a recorded box
 * opens that node's detail dialog.
 */
package com.norrotix.finger.tree;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.norrotix.finger.R;
import com.norrotix.finger.common.CommonUtils;
import com.norrotix.finger.common.model.TaskNodeParser.TaskNode;
import com.norrotix.finger.framework.net.ViewUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Random;
import java.util.Set;

public class TreeView extends View implements Runnable {
	
	private static final String TAG = "TreeView";
	
	/**
	 * Gap in pixels, used only to size itemWidth.
	 */
	private static final int SPACING = 24;
	
	private Matrix matrix = new Matrix();
	/**
	 * Seven animation frames cut from one coin strip in initCoins.
	 */
	private Bitmap[] coinBitmaps = new Bitmap[7];
	
	private ArrayList<TreeSprite> stars = new ArrayList<TreeSprite>();
	private ArrayList<TreeSprite> coins = new ArrayList<TreeSprite>();
	
	private int screenWidth;
	private int screenHeight;
	
	private ArrayList<TaskNode> items;
	private ArrayList<TreeSprite> leafBoxes = new ArrayList<TreeSprite>();
	private int topOffset = 0;
	
	int itemWidth;
	
	private float rotation = 0;
	private float swingAngle = 2;
	private float offsetX;
	private float offsetY;
	private float pivotX;
	private float pivotY;
	
	private boolean running = false;
	
	private boolean celebrating = false;
	/**
	 * Y where coins start and where falling coins and stars wrap back to.
	 */
	private int starResetY = 400;
	
	private Bitmap treeBitmap;
	private Bitmap starBitmap;
	
	/**
	 * The tree with icons painted on; it stays null until the first complete renderTree.
	 */
	private Bitmap renderedBitmap;
	/**
	 * Icon bitmaps keyed by URL; package-private, and this class only reads and recycles them.
	 */
	HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
	
	private OnAnimationEndListener listener;
	private HashMap<Integer, Integer> countPerLevel = new HashMap<Integer, Integer>();
	
	int pendingCount = 0;
	
	public TreeView(Context context) {
		super(context);
		init();
	}
	
	public TreeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		InputStream treeStream = getResources().openRawResource(R.drawable.tree_1);
		try {
			treeBitmap = BitmapFactory.decodeStream(treeStream);
		} finally {
			try {
				treeStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		starBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.stars2);
		// Centers the tree horizontally; the pivot is the bottom middle of the bitmap, so the
		// swing turns about its base.
		offsetX = (screenWidth-treeBitmap.getWidth())/2f;
		offsetY = topOffset;
		pivotX = treeBitmap.getWidth()/2f;
		pivotY = treeBitmap.getHeight()-topOffset;
		initCoins();
	}
	
	private void initCoins() {
		Bitmap coinsBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.coin2);
		starBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.stars2);
		int bitmapWidth = coinsBitmap.getWidth();
		// The coin image is a vertical strip of seven frames; a 700-pixel-high strip gives
		// 100-pixel frames at y 0, 100 and so on up to 600.
		int singleHeight = coinsBitmap.getHeight()/7;
		for(int i=0; i<7; i++){
			coinBitmaps[i] = Bitmap.createBitmap(coinsBitmap, 0, singleHeight*i, bitmapWidth, singleHeight);
		}
		
		
		// Twenty coins start at a random x across the screen and a random y between starResetY and
		// the screen bottom.
		for(int i=0; i<20; i++) {
			int x = CommonUtils.randomInt(0, screenWidth);
			int y = CommonUtils.randomInt(starResetY, screenHeight);
			
			coins.add(new TreeSprite(x, y));
		}
	}

	public void setListener(OnAnimationEndListener listener) {
		this.listener = listener;
	}
	
	public void setItems(ArrayList<TaskNode> items) {
		if(items == null) {
			return;
		}
		
		if(this.items == null) {
			this.items = new ArrayList<TaskNode>();
		}
		
		this.items.clear();
		countPerLevel.clear();
		
		this.items.addAll(items);
		// renderTree starts a new row only when the layer drops from one node to the next, so the
		// rows depend on this order.
		Collections.sort(this.items, levelComparator);
		pendingCount = this.items.size();
		
		int maxCount = maxItemsPerLevel();
		if(maxCount != 0) {
			// Fits the widest row: a 1080-pixel screen with 4 nodes in one layer gives (1080 -
			// 5*24)/4 = 240. An empty list keeps the old width, and a negative result falls back
			// to 30.
			itemWidth = (screenWidth-(maxCount+1)*SPACING)/maxCount;
			if(itemWidth<0) {
				itemWidth = 30;
			}
		}
		
		loadItemBitmaps();
	}
	
	private int maxItemsPerLevel() {
		// Fills countPerLevel and returns the largest count; layers 3, 3, 2, 1 give {3:2, 2:1,
		// 1:1} and return 2.
		int maxCount = 0;
		for (int i = this.items.size()-1; i >= 0 ; i--) {
			TaskNode taskNode = this.items.get(i);
			if(countPerLevel.get(taskNode.layer) != null) {
				countPerLevel.put(taskNode.layer, countPerLevel.get(taskNode.layer)+1);
			} else {
				countPerLevel.put(taskNode.layer, 1);
			}
			maxCount = maxCount < countPerLevel.get(taskNode.layer) ? countPerLevel.get(taskNode.layer) : maxCount;
		}
		return maxCount;
	}
	
	private Comparator<TaskNode> levelComparator = new DescendingItemComparator(this);

	// set once an inactive icon has been requested, so only one is loaded
	private boolean hasInactive = false;

	private void loadItemBitmaps() {
		if(this.items == null) {
			return;
		}
		
		ImageLoader imgrepo = ImageLoader.getInstance();
		if(!imgrepo.isInited()) {
			ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(getContext());
			imgrepo.init(configuration);
		}
		
		String imageUrl = null;
		for (int i = 0; i < items.size(); i++) {
			 TaskNode taskNode = items.get(i);
			 // Icon by state: done and active nodes use their own icons, and every other state
			 // uses the inactive icon.
			 imageUrl = taskNode.inactiveIcon;
			 if("done".equals(taskNode.state)) {
				 imageUrl = taskNode.doneIcon;
			 } else if("active".equals(taskNode.state)) {
				 imageUrl = taskNode.activeIcon;
			 }
			 
			 // Icons already cached, and inactive ones after the first request, need no load; they
			 // are counted off at once and renderTree is tried.
			 if(bitmapCache.get(imageUrl) != null || ("inactive".equals(taskNode.state) && hasInactive)) {
				 pendingCount--;
				 renderTree();
				 continue;
			 }
			 
			 if("inactive".equals(taskNode.state)) {
				 hasInactive = true;
			 }
			 
			 try{
				 // Loads run asynchronously and report to TreeImageLoadListener; a thrown
				 // exception is only printed.
				 imgrepo.loadImage(imageUrl, new TreeImageLoadListener(this));
			 }catch(Exception e){
				 e.printStackTrace();
			 }
		}
	}

	final void renderTree() {
		if(pendingCount > 0) {
			return;
		}
		
		// Left edge of the screen inside a wider tree bitmap: a 1200-pixel tree on a 1080-pixel
		// screen gives 60; a narrower tree gives 0.
		int startX = (treeBitmap.getWidth() - screenWidth) / 2;
		if (startX < 0) {
			startX = 0;
		}
		
		// Drawing happens on a fresh ARGB_8888 copy, so the original tree bitmap stays blank for
		// the next render.
		Bitmap targetBitmap = Bitmap.createBitmap(treeBitmap.getWidth(), treeBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(targetBitmap);
		canvas.drawBitmap(treeBitmap, 0, 0, null);
		
		leafBoxes.clear();
		
		TaskNode prevNode = null;
		
		int levelIndex = -1;
		int perLevelCount = 0;
		
		int spacing = 0;
		int columnIndex = 1;
		
		for(int i=0; i<items.size(); i++) {
			
			TaskNode taskNode = items.get(i);
			String imageUrl = taskNode.inactiveIcon;
			 if("done".equals(taskNode.state)) {
				 imageUrl = taskNode.doneIcon;
			 } else if("active".equals(taskNode.state)) {
				 imageUrl = taskNode.activeIcon;
			 }
			
			 Bitmap itemBitmap = bitmapCache.get(imageUrl);
			 
			 // A new row starts at the first node and whenever the layer number drops; rows are
			 // 100 pixels apart.
			 if(prevNode == null || prevNode.layer > taskNode.layer) {
				columnIndex = 1;
				levelIndex++;
				
				// Row r reads the count under key size - r: with layers 1 to 3, rows 0, 1 and 2
				// read layers 3, 2 and 1. If there is no such key, the previous row's count stays.
				if(countPerLevel.get(countPerLevel.size() - levelIndex) != null) {
					perLevelCount = countPerLevel.get(countPerLevel.size() - levelIndex);
				}
				if(itemBitmap!=null) {
					if(perLevelCount != -1) {
						// Even gaps from the row's first icon: a 1080 screen, 200-pixel icons and
						// 4 per row give (1080-800)/5 = 56. If that first icon is missing, the
						// previous row's spacing is reused.
						spacing = (screenWidth - itemBitmap.getWidth() * perLevelCount) / (perLevelCount + 1);
					} 
					if(spacing<0) {
						spacing = 0;
					}
				}
			}
			 
			if(itemBitmap != null) {
				// Column c sits at spacing*c plus c-1 icon widths: 56, 312, 568 and 824 in the
				// example above.
				int left = spacing*columnIndex + itemBitmap.getWidth()*(columnIndex-1);
				int top = levelIndex*100;
				
				canvas.drawBitmap(itemBitmap,  startX+left, top, null);
				
				TreeSprite sprite = new TreeSprite();
				sprite.x = left;
				sprite.y = top;
				sprite.width = itemBitmap.getWidth();
				sprite.height = itemBitmap.getHeight();
				sprite.index = i;
				
				leafBoxes.add(sprite);
			}
			
			columnIndex++;
			prevNode = taskNode;
		}
		
		renderedBitmap = targetBitmap;
		
		// postInvalidate works from any thread, so renderTree may be called off the UI thread.
		postInvalidate();
	}
	
	//=====================================================
	//
	// Touch事件
	//
	//=====================================================
	
	private long touchDownTime;
	
	private void showDetailDialog(TaskNode item) {
		if(item == null || "inactive".equals(item.state)) {
			return;
		}
		
		if(detailDialog == null) {
			detailDialog = new TreeDetailDialog(getContext());
			detailDialog.setOnDismissListener(new TreeDismissListener(this));
			ViewUtil.setDialogWidth(getContext(), detailDialog.getWindow());
		}
		detailDialog.bind(item);
		
		String imageUrl = item.inactiveIcon;
		if("done".equals(item.state)) {
			imageUrl = item.doneIcon;
		} else if("active".equals(item.state)) {
			imageUrl = item.activeIcon;
		}
		
		detailDialog.setIcon(bitmapCache.get(imageUrl));
		detailDialog.show();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:{
				touchDownTime = System.currentTimeMillis();
				break;
			}
			case MotionEvent.ACTION_UP:{
				float x = event.getX();
				float y = event.getY()-topOffset;
				handleTap(x, y);
				break;
			}
		}
		// Returning true keeps the gesture with this view, so ACTION_UP arrives.
		return true;
	}
	
	private void dismissDetailDialog() {
		if(detailDialog != null) {
			detailDialog.dismiss();
		}
	}
	
	private void handleTap(float x, float y) {
		long touchUpTime = System.currentTimeMillis();
		// A press longer than one second counts as no tap: down at 0 ms and up at 1200 ms is
		// ignored.
		if(touchUpTime - touchDownTime > 1000) {
			return;
		}
		
		for(int i=0; i<leafBoxes.size(); i++) {
			TreeSprite leafBox = leafBoxes.get(i);
			// The bounds are strict, so a point on a box edge misses; the first box hit wins.
			if(x > leafBox.x && x < leafBox.x+leafBox.width 
					&& y > leafBox.y && y < leafBox.y+leafBox.height) {
				showDetailDialog(items.get(leafBox.index));
				break;
			}
		}
	}
	
	//=====================================================
	//
	// 动画
	//
	//=====================================================
	
	 private int celebrateTicks = 0;

	@Override
	public void run() {
		
		while (running) {

			// Swing phases: right past swingAngle, left past its negative, back to zero, then
			// reset and celebrate. Starting from 0 in steps of 2, rotation runs 2, 4; 2, 0, -2,
			// -4; -2, 0; then resets, 9 frames in all.
			if (!celebrating) {
				if (swingPhase == 0) {
					rotation += 2;
					if (rotation > swingAngle) {
						swingPhase++;
					}
				} else if (swingPhase == 1) {
					rotation -= 2;
					if (rotation < -swingAngle) {
						swingPhase++;
					}
				} else if (swingPhase == 2) {
					rotation += 2;
					if (rotation >= 0) {
						swingPhase++;
					}
				} else {
					rotation = 0;
					swingPhase = 0;
					celebrating = true;
				}
			} else {
				
				// The celebration lasts 20 frames: celebrateTicks climbs from 0 to 19, then the
				// loop stops, the state is cleared and the listener is called on this thread. With
				// 30 ms sleeps, a whole run sleeps about 870 ms.
				if(celebrateTicks > 18) {
					running = false;
					celebrating = false;
					celebrateTicks = 0;
					if(listener != null) {
						listener.onAnimationEnd();
					}
				} else {
					celebrateTicks++;
				}
			}

			// rotation and celebrating change here on the worker thread; onDraw reads them on the
			// UI thread after this request.
			postInvalidate();
			try {
				Thread.sleep(30);
			} catch (Exception ex) { }
		}
	}
	
	private int swingPhase = 0;
	
	public void startAnimation() {
		this.running = true;
		new Thread(this).start();
	}
	
	private void drawTree(Canvas canvas) {
		if(canvas == null) {
			return;
		}
		
		matrix.reset();
		matrix.postTranslate(offsetX, offsetY);
		matrix.postRotate(rotation, pivotX, pivotY);
		
		if(renderedBitmap == null) {
			canvas.drawBitmap(treeBitmap, matrix, null);
		} else {
			canvas.drawBitmap(renderedBitmap, matrix, null);
		}

		if(celebrating) {
			drawFallingStars(canvas);
		} 
	}

	private void drawFallingStars(Canvas canvas) {
		Random random = new Random();
		for (int i = 0; i < stars.size(); i++) {
			TreeSprite star = stars.get(i);
			canvas.drawBitmap(starBitmap, star.x, star.y, null);
			
			// Stars fall 0 to 49 pixels per frame and drift up to 14 pixels sideways; crossing a
			// side edge pushes them back by twice the drift.
			star.y += random.nextInt(50);
			int xspeed = random.nextInt(15);
			if(random.nextBoolean()) {
				star.x += xspeed;
			} else {
				star.x -= xspeed;
			}
			
			if(star.x > screenWidth) {
				star.x -= 2*xspeed;
			} if(star.x < 0) {
				star.x += 2*xspeed;
			}
			
			if(star.y > screenHeight) {
				// Past the bottom, a sprite wraps to starResetY.
				star.y = starResetY;
			}
		}
		
		for(int i=0; i<coins.size(); i++) {
			TreeSprite coin = coins.get(i);
			
			canvas.drawBitmap(coinBitmaps[random.nextInt(7)], coin.x, coin.y, null);
			
			coin.y += random.nextInt(50);
			// Coins fall 0 to 68 pixels per frame, faster on average than stars.
			coin.y += random.nextInt(20);
			int xspeed = random.nextInt(15);
			if(random.nextBoolean()) {
				coin.x += xspeed;
			} else {
				coin.x -= xspeed;
			}
			
			if(coin.x > screenWidth) {
				coin.x -= 2*xspeed;
			} if(coin.x < 0) {
				coin.x += 2*xspeed;
			}
			
			if(coin.y > screenHeight) {
				coin.y = starResetY;
			}
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawTree(canvas);
	}
	
	public void recycleBitmaps() {
		Set<String> keys = bitmapCache.keySet();
		for (String key : keys) {
			Bitmap bitmap = bitmapCache.get(key);
			// The isRecycled checks let this run twice without error; nothing here may be drawn
			// afterwards.
			if(bitmap != null && (!bitmap.isRecycled())) {
				bitmap.recycle();
			}
		}
		
		for(int i=0; i<coinBitmaps.length; i++) {
			Bitmap bitmap = coinBitmaps[i];
			if(bitmap != null && (!bitmap.isRecycled())) {
				bitmap.recycle();
			}
		}
		
		if(starBitmap != null && (!starBitmap.isRecycled())) {
			starBitmap.recycle();
		}
		if(renderedBitmap != null && (!renderedBitmap.isRecycled())) {
			renderedBitmap.recycle();
		}
		if(treeBitmap != null && (!treeBitmap.isRecycled())) {
			treeBitmap.recycle();
		}
		
	}
	
	public interface OnAnimationEndListener {
		/**
		 * Called on the animation thread once the celebration ends.
		 */
		void onAnimationEnd();
	}

	public int currentLevel = 0;
	TreeDetailDialog detailDialog;
	
}
