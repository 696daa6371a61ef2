/*
 * Shows the user's "my" page, with cached counts, profile header, score and menu rows. The root
 * view is inflated and injected only once and cached; on later onCreateView calls it is detached
 * from any old parent and reused. On first inflation, initViews wires the rows and
 * loadDefaultHeader shows cached counts and a rounded default avatar. refreshUserInfo runs on
 * every onCreateView and switches between the logged-out prompt and the stored profile. Every
 * clickable row shares one MyMainClickListener, and redirectIfNotLoggedIn opens the login screen
 * when no account is stored.
 */
package com.norrotix.finger.userinfo;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.base.BaseFragment;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.framework.net.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 我的界面
 * 
 */
public class MyMainFragment extends BaseFragment {

	private final static String TAG = "MyMainFragment";

	View rootView;
	UserPrefs userStore;

	@ViewInject(R.id.view_user_header)
	private View headerView;// 用户信息

	@ViewInject(R.id.view_user_myGift)
	private View myGiftView;// 我的礼物

	@ViewInject(R.id.view_user_myCollection)
	private View myCollectionView;// 我的收藏夹

	@ViewInject(R.id.view_user_myBuyOrDown)
	private View myBuyOrDownView;// 我的购物车或我的下载

	@ViewInject(R.id.layout_myAwardRecode)
	private View myAwardRecordView;// 我的中奖记录

	@ViewInject(R.id.tv_nologin)
	private TextView noLoginText;// 请登录提示

	@ViewInject(R.id.tv_ranking)
	private TextView rankingText;// 排名

	@ViewInject(R.id.iv_sex)
	private ImageView sexIcon;// 性别

	@ViewInject(R.id.view_setting)
	private View settingView;// 设置

	@ViewInject(R.id.view_feeback)
	private View feedbackView;// 意见反馈

	@ViewInject(R.id.view_mysms)
	private View mySmsView;// 我的短信

	// 用户信息部分
	// 头像
	@ViewInject(value = R.id.iv_icon, parentId = R.id.view_user_header)
	ImageView avatarImage;

	// 用户名
	@ViewInject(value = R.id.tv_username, parentId = R.id.view_user_header)
	private TextView usernameText;

	// 游币
	@ViewInject(value = R.id.tv_gold, parentId = R.id.view_user_header)
	private TextView goldText;

	// 话费
	@ViewInject(value = R.id.tv_fare, parentId = R.id.view_user_header)
	private TextView fareText;

	// 我的短信
	@ViewInject(value = R.id.tv3, parentId = R.id.view_mysms)
	private TextView mySmsCountText;

	// 我的购物车或我的下载图标
	@ViewInject(value = R.id.iv_icon, parentId = R.id.view_user_myBuyOrDown)
	private ImageView buyOrDownIcon;

	// 我的购物车或下载个数
	@ViewInject(value = R.id.tv2, parentId = R.id.view_user_myBuyOrDown)
	private TextView buyOrDownCountText;

	/**
	 * The rows reuse the same child ids (iv_icon, tv1, tv2, tv3), so parentId is needed to pick
	 * the child inside a given row.
	 */
	@ViewInject(value = R.id.iv_icon, parentId = R.id.view_user_myCollection)
	private ImageView collectionIcon;

	// 收藏个数
	@ViewInject(value = R.id.tv2, parentId = R.id.view_user_myCollection)
	private TextView collectionCountText;

	// 我的礼物图标
	@ViewInject(value = R.id.iv_icon, parentId = R.id.view_user_myGift)
	private ImageView myGiftIcon;

	// 我的礼物个数
	@ViewInject(value = R.id.tv2, parentId = R.id.view_user_myGift)
	private TextView myGiftCountText;

	// 我的礼物可领取个数
	@ViewInject(value = R.id.tv3, parentId = R.id.view_user_myGift)
	private TextView myGiftUnacceptText;

	int defaultCount = 5;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only the first call inflates. Later calls reuse the view and its injected fields, so
		// initViews and loadDefaultHeader run once per fragment instance.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_mymain, container,
					false);
			ViewUtils.inject(this, rootView);
			initViews();
			loadDefaultHeader();
		}
		// 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		// This runs on every onCreateView, including with a cached view, so returning to the page
		// shows the latest stored values.
		refreshUserInfo();
		return rootView;
	}

	private void initViews() {
		// userStore must exist before loadDefaultHeader and refreshUserInfo read it, and both run
		// after initViews.
		userStore = new UserPrefs(rootView.getContext());
		// 点击监听
		headerView.setOnClickListener(clickListener);
		myGiftView.setOnClickListener(clickListener);
		myCollectionView.setOnClickListener(clickListener);
		myBuyOrDownView.setOnClickListener(clickListener);
		myAwardRecordView.setOnClickListener(clickListener);
		noLoginText.setOnClickListener(clickListener);
		mySmsView.setOnClickListener(clickListener);
		settingView.setOnClickListener(clickListener);
		feedbackView.setOnClickListener(clickListener);

		Resources resources = rootView.getContext().getResources();

		// 部分数据显示
		myGiftIcon.setImageDrawable(resources
				.getDrawable(R.drawable.icon_award2));
		collectionIcon.setImageDrawable(resources
				.getDrawable(R.drawable.icon_collection2));
		buyOrDownIcon.setImageDrawable(resources
				.getDrawable(R.drawable.icon_shopcart2));

		((TextView) myGiftView.findViewById(R.id.tv1)).setText(resources
				.getString(R.string.myGift));
		((TextView) myCollectionView.findViewById(R.id.tv1))
				.setText(resources.getString(R.string.myCollection));
		((TextView) myBuyOrDownView.findViewById(R.id.tv1)).setText(resources
				.getString(R.string.myBuyOrDown));
		((TextView) mySmsView.findViewById(R.id.tv1)).setText(resources
				.getString(R.string.mysms));
		((TextView) settingView.findViewById(R.id.tv1)).setText(resources
				.getString(R.string.setting));
		((TextView) feedbackView.findViewById(R.id.tv1)).setText(resources
				.getString(R.string.feeback));
		((TextView) myAwardRecordView.findViewById(R.id.tv1))
				.setText(resources.getString(R.string.myRecord));

		((ImageView) mySmsView.findViewById(R.id.iv_icon))
				.setImageDrawable(resources.getDrawable(R.drawable.icon_sms));

		((ImageView) settingView.findViewById(R.id.iv_icon))
				.setImageDrawable(resources
						.getDrawable(R.drawable.icon_setting));
		((ImageView) feedbackView.findViewById(R.id.iv_icon))
				.setImageDrawable(resources
						.getDrawable(R.drawable.icon_feeback));
		((ImageView) myAwardRecordView.findViewById(R.id.iv_icon))
				.setImageDrawable(resources
						.getDrawable(R.drawable.icon_award_record));

		// The question row has no injected field, so it is looked up here and given the same
		// shared listener.
		View questionView = rootView.findViewById(R.id.view_question);
		((TextView) questionView.findViewById(R.id.tv1)).setText(resources
				.getString(R.string.question));
		((ImageView) questionView.findViewById(R.id.iv_icon))
				.setImageDrawable(resources
						.getDrawable(R.drawable.icon_question));
		questionView.setOnClickListener(clickListener);
		TextView titleView = (TextView) rootView.findViewById(R.id.tv_title);
		titleView.setText(rootView
				.getContext()
				.getResources()
				.getString(R.string.my));

		rootView.findViewById(R.id.iv_left).setVisibility(View.GONE);
	}

	private void loadDefaultHeader() {
		// 读取缓存数据
		int myGiftCount = userStore.getInt("mygiftcount");// 我的礼物总个数
		int ungetGiftCount = userStore.getInt("mygiftunaccept");// 我的可领取礼物个数
		int collectionCount = userStore.getInt("myfavoritecount");// 收藏个数
		int activityCount = userStore.getInt("mybuycount");// 购买或下载个数
		int smsCount = userStore.getInt("myunreadmessage");// 我的短信未读个数

		// updateCounts also rewrites the gold, fare and ranking texts from userStore.
		updateCounts(myGiftCount, ungetGiftCount, collectionCount,
				activityCount, smsCount);

		Drawable drawable = rootView.getContext().getResources()
				.getDrawable(R.drawable.icon_nothing1);
		// The default drawable becomes a bitmap with rounded corners and is set as the background.
		// The 1-pixel padding leaves a thin edge of that background around whatever image is drawn
		// later.
		if (drawable != null) {
			Bitmap bitmap = BitmapUtils.toBitmap(drawable);

			BitmapDrawable newImageDrawable = new BitmapDrawable(
					BitmapUtils.roundCorners(bitmap, 5));
			avatarImage.setBackgroundDrawable(newImageDrawable);
			avatarImage.setPadding(1, 1, 1, 1);
		}

	}

	public void refreshUserInfo() {
		// An empty stored account counts as logged out.
		if ("".equals(userStore.getAccount())) {
			// 未登录
			updateLoginState(true);
			// The account check repeats the outer one, so only the experience flag decides here.
			// When it is false, a click is performed on the host activity's radio1 view.
			if ("".equals(userStore.getAccount())&&!userStore.isExperience()) {
				getActivity().findViewById(R.id.radio1).performClick();
			}
		} else {
			updateLoginState(false);
			if (userStore.getAccount().length() != 0) {
				String nickname = userStore.getString("nick");
				// A null, empty or whitespace-only nickname falls back to the account: a nick of "
				// " shows the account string.
				if (nickname != null && nickname.trim().length() != 0) {
					usernameText.setText(nickname);
				} else {
					usernameText.setText(userStore.getAccount());
				}
			}

			String headImagePath = userStore.getString("headImage");
			loadHeadImage(headImagePath);

			// updateGoldAndFare reads the score from userStore itself, so only the fare argument
			// affects what is shown.
			updateGoldAndFare(userStore.getScore(),
					userStore.getInt("curaccumulate"));

			// Only the exact strings "female" and "male" set an icon; any other value, including
			// null, clears it.
			if ("female".equals(userStore.getString("sex"))) {
				sexIcon.setImageDrawable(rootView.getContext().getResources()
						.getDrawable(R.drawable.icon_female));
			} else if ("male".equals(userStore.getString("sex"))) {
				sexIcon.setImageDrawable(rootView.getContext().getResources()
						.getDrawable(R.drawable.icon_male));
			} else {
				sexIcon.setImageDrawable(null);
			}
		}
	}

	// 未登录时清空个数显示并提示登录
	private void updateLoginState(boolean needLogin) {
		// When logged out, the gift, unclaimed-gift, collection and buy/download counts are
		// blanked and hidden, and the name becomes a clickable prompt. The SMS count is left as it
		// is. When logged in, the name listener is removed.
		if (needLogin) {
			myGiftCountText.setText("");
			myGiftCountText.setVisibility(View.INVISIBLE);
			// 我的礼物可领取个数
			myGiftUnacceptText.setText("");
			myGiftUnacceptText.setVisibility(View.INVISIBLE);
			collectionCountText.setText("");
			collectionCountText.setVisibility(View.INVISIBLE);
			buyOrDownCountText.setText("");
			buyOrDownCountText.setVisibility(View.INVISIBLE);
			usernameText.setText("未登录，登录后显示");
			usernameText.setOnClickListener(clickListener);
		} else {
			usernameText.setOnClickListener(null);
		}

	}

	public void updateCounts(int myGiftCount, int ungetGiftCount,
			int collectionCount, int activityCount, int smsCount) {
		// The injected views are null until onCreateView runs, so a public call made earlier does
		// nothing. One field stands in for all of them because they are injected together.
		if (myGiftCountText != null) {
			// A positive count shows as "(n个)", for example 3 gives "(3个)". Zero or a negative
			// value hides the label with INVISIBLE, which keeps its layout space.
			if (myGiftCount > 0) {
				myGiftCountText.setText("(" + myGiftCount + "个)");
				myGiftCountText.setVisibility(View.VISIBLE);
			} else {
				myGiftCountText.setText("");
				myGiftCountText.setVisibility(View.INVISIBLE);
			}

			if (ungetGiftCount > 0) {
				myGiftUnacceptText.setText(ungetGiftCount + "个可领取");
				myGiftUnacceptText.setVisibility(View.VISIBLE);
			} else {
				myGiftUnacceptText.setText("");
				myGiftUnacceptText.setVisibility(View.INVISIBLE);
			}

			if (collectionCount > 0) {
				collectionCountText.setText("(" + collectionCount + "个)");
				collectionCountText.setVisibility(View.VISIBLE);
			} else {
				collectionCountText.setText("");
				collectionCountText.setVisibility(View.INVISIBLE);
			}

			if (activityCount > 0) {
				buyOrDownCountText.setText("(" + activityCount + "个)");
				buyOrDownCountText.setVisibility(View.VISIBLE);
			} else {
				buyOrDownCountText.setText("");
				buyOrDownCountText.setVisibility(View.INVISIBLE);
			}

			// A positive SMS count shows as a bare number on an oval badge with 6-pixel side
			// padding, for example 2 gives "2". Otherwise the badge background and padding are
			// removed; the text colour is left white.
			if (smsCount > 0) {
				mySmsCountText.setText("" + smsCount);
				mySmsCountText.setVisibility(View.VISIBLE);
				mySmsCountText.setBackgroundDrawable(rootView.getContext()
						.getResources().getDrawable(R.drawable.bg_num_oval));
				mySmsCountText.setPadding(6, 0, 6, 0);
				mySmsCountText.setTextColor(rootView.getContext()
						.getResources().getColor(R.color.white));
			} else {
				mySmsCountText.setText("");
				mySmsCountText.setVisibility(View.INVISIBLE);
				mySmsCountText.setBackgroundDrawable(null);
				mySmsCountText.setPadding(0, 0, 0, 0);
			}
			// This runs inside the null check, so the gold, fare and ranking texts refresh with
			// the counts.
			updateGoldAndFare(userStore.getScore(),
					userStore.getInt("curaccumulate"));
		}
	}

	public void updateGoldAndFare(int gold, int fare) {
		// Same guard as updateCounts: nothing is written before the views are injected.
		if (goldText != null) {
			// 当前游币数
			goldText.setText(""
					+ userStore
							.getScore()
					+ rootView
							.getContext()
							.getResources()
							.getString(
									R.string.gold));
			// 当前话费
			if (fare < 0) {
				// A negative fare displays as zero: -5 gives "0元话费", and 12 gives "12元话费".
				fareText.setText("0元话费");
			} else {
				fareText.setText("" + fare
						+ "元话费");
			}

			int rankingCount = userStore.getInt("myranking");
			// The ranking is read from preferences and clamped at zero, so -1 shows "当前排名：0".
			if (rankingCount < 0) {
				rankingCount = 0;
			}
			rankingText.setText("当前排名：" + rankingCount);
		}
	}

	private void loadHeadImage(String headImagePath) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		// The shared ImageLoader singleton must be initialised before displayImage. A default
		// configuration is used only if nothing has initialised it yet.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(rootView
					.getContext()));
		}
		imageLoader.displayImage(headImagePath, avatarImage,
				new MyHeadImageListener(this));
	}

	View.OnClickListener clickListener = new MyMainClickListener(this);

	/**
	 * Opens LoginActivity, shows a toast and returns true only when the stored account is empty
	 * and direct is false. With direct true, or with an account stored, it returns false and does
	 * nothing.
	 */
	final boolean redirectIfNotLoggedIn(boolean direct) {
		boolean result = false;
		if ("".equals(userStore.getAccount()) && !direct) {
			// 未登录过
			Intent intent = new Intent();
			intent.setClass(rootView.getContext(), LoginActivity.class);
			startActivity(intent);
			Toast.makeText(
					rootView.getContext(),
					""
							+ rootView.getContext().getResources()
									.getString(R.string.loginFirst),
					Toast.LENGTH_SHORT).show();
			result = true;
		}
		return result;
	}

	private void releaseResources() {
	}

	@Override
	public void onPause() {
		super.onPause();
		releaseResources();
	}
}
