/*
 * Runs a shake-to-win screen. onCreate injects the views and wires the arrows, pager and marquee;
 * initData then reads the screen size, builds the winner dialog and sound pool, posts the
 * shakeable-award and award-list queries and creates the shake detector. The detector is
 * registered in onResume and unregistered in onPause, onShake and onDestroy. A shake cancels any
 * earlier shake request, shows a blocking loading dialog and posts a shake command whose reply
 * goes to ShakeRequestCallback. buildAwardGrid lays shakeItems into pager pages of three, and
 * onDestroy cancels every request, frees the preview bitmaps and releases the sound pool.
 */
package com.norrotix.finger.shake;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.media.AudioManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.norrotix.finger.ApiActions;
import com.norrotix.finger.R;
import com.norrotix.finger.award.WinnerAwardDialog;
import com.norrotix.finger.base.BaseFragmentActivity;
import com.norrotix.finger.common.MarqueeScroll;
import com.norrotix.finger.common.animation.Rotate3dAnimation;
import com.norrotix.finger.common.model.AwardParser;
import com.norrotix.finger.common.model.GiftRecordParser;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.common.view.ProgressCircleDialog;
import com.norrotix.finger.framework.gif.GifView;
import com.norrotix.finger.framework.http.HttpRequest;
import com.norrotix.finger.framework.net.ViewUtil;
import com.norrotix.finger.splash.ViewPagerAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

@ContentView(R.layout.activity_shakemain)
public class ShakeMainActivity extends BaseFragmentActivity implements ShakeCallback {
	public static final String EXTRA_PARAM = "extra_param";
	private static final String TAG = "ShakeMainActivity";
	private int screenWidth;
	private int screenHeight;
	/**
	 * Page layouts appended by buildAwardGrid; initViews builds the pager adapter from this list.
	 */
	private ArrayList<View> pages = new ArrayList();
	/**
	 * Awards shown in the pager; buildAwardGrid and releaseImages both walk this list by preview
	 * URL.
	 */
	ArrayList<AwardParser.Award> shakeItems = new ArrayList();
	Drawable leftSelector;
	Drawable rightSelector;
	Drawable leftIcon;
	Drawable rightIcon;
	@ViewInject(R.id.iv_left)
	private ImageView leftArrow;
	@ViewInject(R.id.iv_right)
	private ImageView rightArrow;
	@ViewInject(R.id.iv_shake_hint)
	private ImageView shakeHint;
	@ViewInject(R.id.layout_marquee)
	MarqueeScroll marquee;
	@ViewInject(R.id.viewPager)
	ViewPager viewPager;
	@ViewInject(R.id.iv_show_left)
	ImageView showLeft;
	@ViewInject(R.id.iv_show_right)
	ImageView showRight;
	@ViewInject(R.id.tv_shake_num)
	TextView shakeNumView;
	ViewPagerAdapter pagerAdapter;
	WinnerAwardDialog winnerDialog;
	ArrayList<GiftRecordParser.GiftRecord> marqueeItems;
	ShakeDetector shakeDetector;
	Context context;
	SoundPool soundPool;
	UserPrefs userInfo;
	private Rotate3dAnimation shakeAnimation;
	private HttpRequest shakeTask;
	private HttpRequest awardTask;
	private HttpRequest extraTask;
	private HttpRequest awardListTask;
	private ProgressCircleDialog loadingDialog;
	Boolean isAnimating = Boolean.valueOf(false);
	HashMap<Integer, Integer> soundMap = new HashMap();
	boolean canShake = true;
	/**
	 * One listener serves both showLeft and showRight.
	 */
	View.OnClickListener clickListener = new PageArrowClickListener(this);

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		ViewUtils.inject(this);
		initViews();
		initData();
	}

	private void initViews() {
		// context is set first because UserPrefs, the shake detector and the image code all read
		// it.
		this.context = this;
		this.userInfo = new UserPrefs(this.context);
		this.leftArrow.setOnClickListener(new FinishClickListener(this));
		this.leftArrow.setVisibility(View.VISIBLE);
		this.rightArrow.setOnClickListener(new ShareClickListener(this));
		TextView textView = this.marquee.getTextView();
		textView.setTextSize(14.0F);
		textView.setTextColor(getResources().getColor(R.color.black1));
		// Layout events of the shake hint go to GlobalLayoutListener. The hint's size is valid
		// only after layout, and startShakeAnimation reads that size.
		this.shakeHint.getViewTreeObserver().addOnGlobalLayoutListener(
				new GlobalLayoutListener(this));
		this.pagerAdapter = new ViewPagerAdapter(this.pages);
		this.viewPager.setAdapter(this.pagerAdapter);
		this.viewPager.setOnPageChangeListener(new ShakePageChangeListener(
				this));
		this.showLeft.setOnClickListener(this.clickListener);
		this.showRight.setOnClickListener(this.clickListener);
	}

	private void showLoading() {
		// The dialog is created once and reused. It cannot be cancelled by the user, so only
		// hideLoading closes it.
		if (this.loadingDialog == null) {
			this.loadingDialog = new ProgressCircleDialog(this);
			this.loadingDialog.setCancelable(false);
		}
		this.loadingDialog.show();
	}

	/**
	 * Does nothing if showLoading never created the dialog.
	 */
	final void hideLoading() {
		if (this.loadingDialog != null) {
			this.loadingDialog.dismiss();
		}
	}

	private void initData() {
		// Screen width in pixels is the base for the award strip height in buildAwardGrid and the
		// image height in addAdItem.
		this.screenWidth = getResources().getDisplayMetrics().widthPixels;
		this.screenHeight = getResources().getDisplayMetrics().heightPixels;
		initWinnerDialog();
		initSoundPool();
		// Both queries are posted before the detector exists. The detector listens only after
		// onResume registers it.
		requestShakeableAward();
		requestAwardList();
		initShakeDetector();
		Resources resources = getResources();
		this.leftSelector = resources
				.getDrawable(R.drawable.selector_show_left);
		this.leftIcon = resources.getDrawable(R.drawable.icon_show_left_2);
		this.rightSelector = resources
				.getDrawable(R.drawable.selector_show_right);
		this.rightIcon = resources
				.getDrawable(R.drawable.icon_show_right_2);
		this.showLeft.setImageDrawable(this.leftIcon);
		this.showRight.setImageDrawable(this.rightIcon);
	}

	public void startShakeAnimation() {
		// The hint's measured width and height feed the animation, so this must run after layout;
		// before layout both are 0. For a 200 by 300 view the last two arguments are 100 and 500.
		int i = this.shakeHint.getRight() - this.shakeHint.getLeft();
		int j = this.shakeHint.getBottom() - this.shakeHint.getTop();
		this.shakeAnimation = new Rotate3dAnimation(-5.5F, 5.5F, 0.0F, 0.0F,
				i / 2, j + 200);
		this.shakeAnimation.setFillAfter(true);
		this.shakeAnimation.setDuration(600L);
		// With INFINITE repeats in REVERSE mode the hint swings back and forth, 600 ms per swing.
		// onResume restarts this same animation object after a pause.
		this.shakeAnimation.setRepeatCount(Animation.INFINITE);
		this.shakeAnimation.setRepeatMode(Animation.REVERSE);
		this.shakeHint.startAnimation(this.shakeAnimation);
		this.isAnimating = Boolean.valueOf(true);
	}

	private void initShakeDetector() {
		// The listener is set here, but the detector is registered only in onResume.
		this.shakeDetector = new ShakeDetector(this.context);
		this.shakeDetector.setListener(new ShakeTriggerListener(this));
	}

	private void initWinnerDialog() {
		this.winnerDialog = new WinnerAwardDialog(this);
		configureDialog();
		ViewUtil.setWindowWidth(this, this.winnerDialog.getWindow(), 94);
	}

	private void configureDialog() {
		Window window = this.winnerDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.dialogWinnerStyle);
		// Because the dialog is not cancelable, it closes only through dismiss, as in
		// onActivityResult; DismissListener runs when it does.
		this.winnerDialog.setCancelable(false);
		this.winnerDialog.setOnDismissListener(new DismissListener(this));
	}

	final void buildAwardGrid() {
		if (this.shakeItems != null) {
			// The award strip height is 120/480 of the screen width: a 1080-pixel-wide screen
			// gives 120 * 1080 / 480 = 270 pixels.
			findViewById(R.id.view_awardable).getLayoutParams().height = (120 * this.screenWidth / 480);
			LinearLayout localLayout = null;
			// three award items per page
			for (int i = 0;; i++) {
				// The loop ends only here. The adapter is notified once, after all items are
				// placed; an empty list adds no pages and just notifies.
				if (i >= this.shakeItems.size()) {
					this.pagerAdapter.notifyDataSetChanged();
					return;
				}
				// A new page starts at indices 0, 3, 6 and so on, so seven items give three pages
				// holding 3, 3 and 1. Index 0 always opens a page, so localLayout is never null
				// when addAdItem runs.
				if (i % 3 == 0) {
					localLayout = new LinearLayout(this.context);
					this.pages.add(localLayout);
				}
				addAdItem(localLayout, this.shakeItems.get(i));
			}
		}
	}

	private void addAdItem(LinearLayout linearLayout,
			final AwardParser.Award paramAward) {
		// Width 0 with weight 1 splits the page equally among its items; -1 is MATCH_PARENT for
		// the height.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				0, -1);
		layoutParams.weight = 1.0F;
		layoutParams.leftMargin = 4;
		layoutParams.rightMargin = 4;
		View localView = LayoutInflater.from(this.context).inflate(
				R.layout.view_ad, null);
		final ImageView view = (ImageView) localView
				.findViewById(R.id.imageView);
		// The image height is 110/480 of the screen width: 1080 pixels gives 118800 / 480, or 247
		// after integer division.
		view.getLayoutParams().height = (110 * this.screenWidth / 480);
		((GifView) localView.findViewById(R.id.gifView))
				.setGifResource(R.drawable.loading2);
		linearLayout.addView(localView, layoutParams);
		ImageLoader imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(this.context));
		}
		// ImageLoadCallback receives the whole item view, so it can reach both the image and the
		// loading GifView.
		imageLoader.displayImage(paramAward.preview, view, new ImageLoadCallback(
				this, localView));
	}

	final void onShake() {
		// Unregistering first stops further shakes from posting more requests while this one is
		// pending; any earlier shake request is cancelled.
		this.shakeDetector.unregister();
		if (this.shakeTask != null) {
			this.shakeTask.cancel(true);
		}
		showLoading();
		requestShake();
	}

	private void initSoundPool() {
		// One stream at a time on the system stream. SoundLoadThread is started straight away to
		// load the sounds.
		this.soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
		new SoundLoadThread(this).start();
	}

	private void requestShake() {
		this.shakeTask = new HttpRequest(new ShakeRequestCallback(this));
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("command", "shake");
		} catch (Exception localException1) {
		}
		try {
			jsonObject.put("clientos", "android");
		} catch (Exception localException2) {
		}
		try {
			jsonObject.put("version",ApiActions.emptyValue);
		} catch (Exception localException3) {
		}
		try {
			jsonObject.put("producttype", "all");
		} catch (Exception localException4) {
		}
		try {
			jsonObject.put("location", "all");
		} catch (Exception localException5) {
		}
		try {
			// An empty account means the user is signed out, so the guest account is sent instead.
			if ("".equals(this.userInfo.getAccount()))
				jsonObject.put("account", this.userInfo.getGuestAccount());
			else
				jsonObject.put("account", this.userInfo.getAccount());
		} catch (Exception localException6) {
		}
		try {
			// Latitude and longitude are always sent as 0.0, while producttype and location are
			// both all.
			jsonObject.put("latitude", 0.0D);
		} catch (Exception localException7) {
		}
		try {
			jsonObject.put("longitude", 0.0D);
		} catch (Exception localException8) {
		}
		this.shakeTask.post("http://api.service.example/app142/",
				jsonObject.toString());
	}

	private void requestAwardList() {
		this.awardListTask = new HttpRequest(new AwardListCallback(this));
		JSONObject jsonObject = new JSONObject();
		try {
			if ("".equals(this.userInfo.getAccount())) {
				jsonObject.put("account", this.userInfo.getGuestAccount());
			} else {
				jsonObject.put("account", this.userInfo.getAccount());
			}
		} catch (Exception localException1) {
		}
		try {
			jsonObject.put("command", "lookawardlist");
		} catch (Exception localException2) {
		}
		try {
			jsonObject.put("clientos", "android");
		} catch (Exception localException3) {
		}
		try {
			jsonObject.put("version",ApiActions.emptyValue);
		} catch (Exception localException4) {
		}
		try {
			jsonObject.put("startindex", 0);
		} catch (Exception localException6) {
		}
		this.awardListTask.post("http://api.service.example/app142/",
				jsonObject.toString());
	}

	private void requestShakeableAward() {
		this.awardTask = new HttpRequest(new ShakeInfoCallback(this));
		JSONObject jsonObject = new JSONObject();
		try {
			if ("".equals(this.userInfo.getAccount())) {
				jsonObject.put("account", this.userInfo.getGuestAccount());
			} else {
				jsonObject.put("account", this.userInfo.getAccount());
			}
		} catch (Exception exception) {
		}
		try {
			jsonObject.put("command", "lookshakableaward");
		} catch (Exception localException2) {
		}
		try {
			jsonObject.put("clientos", "android");
		} catch (Exception localException3) {
		}
		try {
			jsonObject.put("version",ApiActions.emptyValue);
		} catch (Exception localException4) {
		}
		try {
			jsonObject.put("startindex", 0);
		} catch (Exception localException2_4) {
		}
		this.awardTask.post("http://api.service.example/app142/",
				jsonObject.toString());
	}

	/**
	 * Returns an empty string for a null record. Without a nickname, an account longer than 4
	 * characters is masked as its first three characters, four asterisks, then everything from
	 * index 7: abcdefghijk becomes abc****hijk and abcdef becomes abc****. Shorter accounts are
	 * shown whole.
	 */
	String formatMarquee(GiftRecordParser.GiftRecord giftRecord) {
		if (giftRecord == null)
			return "";
		String str1 = "";
		if ((giftRecord.nickname == null)
				|| (giftRecord.nickname.length() == 0)) {
			if (giftRecord.account.length() > 4) {
				// hide the middle part of the account
				try {
					// Math.min keeps the start index within the string for 5- and 6-character
					// accounts, where index 7 would be out of range.
					str1 = giftRecord.account.substring(0, 3) + "****"
							+ giftRecord.account.substring(
									Math.min(7, giftRecord.account.length()),
									giftRecord.account.length());
				} catch (Exception exception) {
				}
			} else {
				str1 = "" + giftRecord.account;
			}
		} else {
			str1 = "" + giftRecord.nickname;
		}

		String str2 = "";
		// A source of draw picks the circle text; any other source, including null, picks
		// shakeShake.
		if ("draw".equals(giftRecord.source)) {
			str2 = "" + getResources().getString(R.string.circle);
		} else {
			str2 = "" + getResources().getString(R.string.shakeShake);
		}
		// awardmarquee is a format pattern taking the name, the source text and the gift name
		// followed by trailing spaces.
		String str3 = String.format(
				getResources().getString(R.string.awardmarquee), str1, str2,
				"" + giftRecord.giftName + "              ");
		return str3;
	}

	@Override
	public void onActivityResult(int paramInt1, int paramInt2,
			Intent intent) {
		// Only request code 1000 carrying return_value true dismisses the winner dialog; a null
		// intent or any other result is ignored.
		if ((intent == null) || (paramInt1 != 1000)
				|| (!intent.getBooleanExtra("return_value", false)))
			return;
		this.winnerDialog.dismiss();
	}

	/**
	 * This screen implements both ShakeCallback methods as no-ops.
	 */
	@Override
	public void switchFragment(String paramString, Fragment fragment) {
	}

	@Override
	public void updateScore(int paramInt) {
	}

	private void cancelRequests() {
		if (this.shakeTask != null) {
			this.shakeTask.cancel(true);
		}
		if (this.awardTask != null) {
			this.awardTask.cancel(true);
		}

		if (this.extraTask != null) {
			this.extraTask.cancel(true);
		}
		if (this.awardListTask != null) {
			this.awardListTask.cancel(true);
		}
	}

	private void releaseImages() {
		// Requests are cancelled first, then every preview bitmap is dropped from the image cache.
		cancelRequests();
		if (this.shakeItems == null)
			return;

		ImageLoader imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited())
			imageLoader.init(ImageLoaderConfiguration.createDefault(this.context));
		MemoryCache memoryCache = imageLoader.getMemoryCache();
		for (int i = 0;; i++) {
			if (i >= this.shakeItems.size())
				return;

			String str = this.shakeItems.get(i).preview;
			// The bitmap is fetched before its cache entry is removed, so it can still be recycled
			// afterwards; missing or already recycled bitmaps are skipped.
			Bitmap bitmap = memoryCache.get(str);
			memoryCache.remove(str);
			if ((bitmap == null) || (bitmap.isRecycled()))
				continue;
			bitmap.recycle();
		}
	}

	@Override
	public void onDestroy() {
		// The detector is unregistered and the loading dialog dismissed before the activity goes
		// away, since a dialog still showing when its activity is destroyed leaks its window.
		if (this.shakeDetector != null) {
			this.shakeDetector.unregister();
		}
		hideLoading();
		releaseImages();
		if (this.soundPool != null) {
			this.soundPool.release();
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (this.shakeDetector != null) {
			this.shakeDetector.register();
		}
		// shakeAnimation exists only after startShakeAnimation has run, so before that nothing is
		// restarted here.
		if (this.shakeAnimation != null) {
			this.shakeHint.startAnimation(this.shakeAnimation);
		}
		this.marquee.startScroll();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Unregistering on pause keeps shakes from triggering requests while the screen is in the
		// background; onResume registers the detector again.
		if (this.shakeDetector != null) {
			this.shakeDetector.unregister();
		}
		this.marquee.stopScroll();
	}

}
