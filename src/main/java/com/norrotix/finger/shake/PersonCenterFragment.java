/*
 * Fills the left drawer of a host activity with a user panel. attach wraps the activity's existing
 * content in a DrawerLayout and installs this fragment there. On every resume the fragment
 * rewrites the name, score, gender icon and avatar from the UserPrefs created in setupHeader. Menu
 * taps open a login screen or a detail screen depending on the stored account, then call the
 * ShakeCallback, which must be set before any tap. requestScore and requestRecharge post score and
 * recharge queries keyed by the account, or by the guest account when it is empty, and onDestroy
 * cancels any pending requests.
 */
package com.norrotix.finger.shake;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.norrotix.finger.ApiActions;
import com.norrotix.finger.R;
import com.norrotix.finger.base.BaseFragment;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.framework.http.HttpRequest;
import com.norrotix.finger.framework.net.BitmapUtils;
import com.norrotix.finger.game.IntegralFragment;
import com.norrotix.finger.personcenter.CenterMainActivity;
import com.norrotix.finger.userinfo.LoginActivity;
import com.norrotix.finger.userinfo.UserInfoActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

public class PersonCenterFragment extends BaseFragment {
	private static final String TAG = "PersonCenterFragment";
	/**
	 * Inflated once and reused each time the view is created again; onDestroy clears it so a new
	 * tree is inflated next time.
	 */
	View rootView;
	@ViewInject(R.id.iv_head)
	ImageView avatarView;
	@ViewInject(R.id.tv_name)
	private TextView nameView;
	@ViewInject(R.id.tv_score)
	TextView scoreView;
	@ViewInject(R.id.tv_addr)
	private TextView addressView;
	@ViewInject(R.id.tv_fare)
	TextView fareView;
	/**
	 * Set by attach through setCallback; onMenuClick calls it in every branch without a null
	 * check, so it must be set before the first tap.
	 */
	private ShakeCallback callback;
	UserPrefs userInfo;
	private HttpRequest task;
	/**
	 * Created on the first requestScore call and never cleared in this class, so only that first
	 * call posts anything.
	 */
	private HttpRequest scoreTask;
	/**
	 * Replaced by requestRecharge only when no request exists yet or the previous one is neither
	 * running nor finished.
	 */
	private HttpRequest rechargeTask;
	int maxCount = 5;

	@Override
	public View onCreateView(LayoutInflater layoutInflater,
			ViewGroup paramViewGroup, Bundle bundle) {
		// onCreateView can run again after the view was destroyed. Inflating only while rootView
		// is null keeps the injection and header setup from running twice.
		if (rootView == null) {
			rootView = layoutInflater.inflate(
					R.layout.view_info_drawer, paramViewGroup, false);

			ViewUtils.inject(this, rootView);
			setupHeader();
		}
		// A View can have only one parent, so the cached root is detached from its previous
		// container first; adding it while it still has a parent throws IllegalStateException.
		ViewGroup viewGroup = (ViewGroup) rootView.getParent();
		if (viewGroup != null) {
			viewGroup.removeView(rootView);
		}
		return rootView;
	}

	private void setupHeader() {
		// userInfo is created here, so refreshView and the request methods rely on onCreateView
		// having run first.
		userInfo = new UserPrefs(rootView.getContext());
		// The placeholder drawable is turned into a bitmap and passed through
		// BitmapUtils.toRoundCorner with 5. The result becomes the avatar background, behind
		// whatever image loadHeadImage later displays in the same view.
		Drawable localDrawable = getResources().getDrawable(R.drawable.icon_nothing1);
		if (localDrawable != null) {
			Bitmap localBitmap1 = BitmapUtils.drawableToBitmap(localDrawable);
			BitmapDrawable bitmapDrawable = new BitmapDrawable(
					BitmapUtils.toRoundCorner(localBitmap1, 5));
			avatarView.setBackgroundDrawable(bitmapDrawable);
		}
	}

	@OnClick(value = { R.id.tv_gift, R.id.tv_collection,
			R.id.tv_buyordownload, R.id.tv_awardrecorde, R.id.layout_perinfo2 })
	private void onMenuClick(View view) {
		// Each branch opens LoginActivity when the user counts as signed out, otherwise the
		// matching screen, and then calls updateScore(0) whichever screen opened.
		if (view.getId() == R.id.tv_gift) {
			// Login is required here only when the account is empty and isLoggedIn is also false,
			// so an empty account still marked as logged in goes straight to the award view.
			if (("".equals(userInfo.getAccount()))
					&& (!userInfo.isLoggedIn())) {
				Intent intent = new Intent();
				intent.setClass(rootView.getContext(), LoginActivity.class);
				rootView.getContext().startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.setClass(rootView.getContext(), CenterMainActivity.class);
				// The extra_display value names the view CenterMainActivity is asked to show.
				intent.putExtra("extra_display", "display_award");
				rootView.getContext().startActivity(intent);
			}
			this.callback.updateScore(0);
		} else if (view.getId() == R.id.tv_collection) {
			if (("".equals(userInfo.getAccount()))
					&& (!userInfo.isLoggedIn())) {
				Intent intent = new Intent();
				intent.setClass(rootView.getContext(), LoginActivity.class);
				rootView.getContext().startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.setClass(rootView.getContext(), CenterMainActivity.class);
				intent.putExtra("extra_display", "display_collection");
				rootView.getContext().startActivity(intent);
			}
			this.callback.updateScore(0);
		} else if (view.getId() == R.id.tv_buyordownload) {
			// Unlike the gift, collection and record branches, this one checks only the account
			// string, so an empty account always leads to login.
			if ("".equals(userInfo.getAccount())) {
				Intent localIntent2 = new Intent();
				localIntent2.setClass(rootView.getContext(), LoginActivity.class);
				rootView.getContext().startActivity(localIntent2);
			} else {
				Intent localIntent2 = new Intent();
				localIntent2.setClass(rootView.getContext(), CenterMainActivity.class);
				localIntent2.putExtra("extra_display", "display_buydownload");
				rootView.getContext().startActivity(localIntent2);
			}
			this.callback.updateScore(0);
		} else if (view.getId() == R.id.layout_perinfo2) {
			if ("".equals(userInfo.getAccount())) {
				Intent localIntent3 = new Intent();
				localIntent3.setClass(rootView.getContext(), LoginActivity.class);
				rootView.getContext().startActivity(localIntent3);
			} else {
				Intent localIntent3 = new Intent();
				localIntent3.setClass(rootView.getContext(), UserInfoActivity.class);
				// Started through the fragment's own startActivity rather than through the view's
				// context.
				startActivity(localIntent3);
			}
			this.callback.updateScore(0);
		} else if (view.getId() == R.id.tv_awardrecorde) {
			if (("".equals(userInfo.getAccount()))
					&& (!userInfo.isLoggedIn())) {
				Intent intent = new Intent();
				intent.setClass(rootView.getContext(), LoginActivity.class);
				rootView.getContext().startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.setClass(rootView.getContext(), IntegralFragment.class);
				startActivity(intent);
			}
			this.callback.updateScore(0);
		}

	}

	private void loadHeadImage() {
		ImageLoader imageLoader = ImageLoader.getInstance();
		// ImageLoader is a process-wide singleton. It is initialised with the default
		// configuration on first use because displayImage cannot run before init.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(rootView.getContext()));
		}
		// The avatar URL is read from the headImage preference, and HeadImageListener receives the
		// load events.
		imageLoader.displayImage(this.userInfo.getValue("headImage"), this.avatarView,
				new HeadImageListener(this));
	}

	private void refreshView() {
		UserPrefs userPrefs = this.userInfo;
		// gold1 is a format pattern into which the stored score is inserted as an Integer.
		this.scoreView.setText(String.format(getResources().getString(
				R.string.gold1), Integer.valueOf(userPrefs.getScore())));
		// An empty account means nobody is signed in, so the name label falls back to the nologin1
		// text.
		if (!"".equals(this.userInfo.getAccount())) {
			this.nameView.setText("" + this.userInfo.getAccount());
		} else {
			this.nameView.setText(""
					+ getResources().getString(R.string.nologin1));
		}
		String str = this.userInfo.getValue("address");
		if ((str != null) && (!"".equals(str))) {
			this.addressView.setVisibility(View.VISIBLE);
			this.addressView.setText(str);
		} else {
			this.addressView.setText(""
					+ getResources().getString(R.string.unkown));
			this.addressView.setVisibility(View.GONE);
		}
		addressView.setVisibility(View.GONE);

		// The sex preference picks an icon drawn to the right of the name; any value other than
		// female or male clears the icon.
		if ("female".equals(this.userInfo.getValue("sex"))) {
			this.nameView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.icon_female), null);
		} else if ("male".equals(this.userInfo.getValue("sex"))) {
			this.nameView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.icon_male), null);
		} else {
			this.nameView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					null, null);
		}
		// The avatar is reloaded on every refresh, so a changed headImage value shows on the next
		// resume.
		loadHeadImage();
	}

	private void requestRecharge() {
		// For example, the first call finds rechargeTask null and posts. A later call while that
		// request is running or after it has finished posts nothing.
		if ((this.rechargeTask == null)
				|| ((!this.rechargeTask.isRunning()) && (!this.rechargeTask.isFinished()))) {
			this.rechargeTask = new HttpRequest(
					new RechargeCallback(this));
			JSONObject jsonObject = new JSONObject();
			// Each put has its own try, so a failure on one key does not stop the remaining keys
			// from being added.
			try {
				// Signed-out users are identified by the guest account instead.
				if ("".equals(this.userInfo.getAccount())) {
					jsonObject.put("account", userInfo.getGuestAccount());
				} else {
					jsonObject.put("account", userInfo.getAccount());
				}
			} catch (Exception localException1) {
			}
			try {
				jsonObject.put("command", "accumulatedrecharge");
			} catch (Exception localException2) {
			}
			try {
				jsonObject.put("clientos", "android");
			} catch (Exception localException3) {
			}
			try {
				jsonObject.put("version", ApiActions.emptyValue);
			} catch (Exception localException4) {
			}
			this.rechargeTask.post(
					"http://api.service.example/app142/",
					jsonObject.toString());
		}
	}

	/**
	 * Posts the lookscore query and then calls requestRecharge, so one call asks for both values.
	 * GoldCallback and RechargeCallback receive the replies.
	 */
	public void requestScore() {
		if (this.scoreTask == null) {
			this.scoreTask = new HttpRequest(new GoldCallback(this));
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
				jsonObject.put("command", "lookscore");
			} catch (Exception localException2) {
			}
			try {
				jsonObject.put("clientos", "android");
			} catch (Exception localException3) {
			}
			try {
				jsonObject.put("version", ApiActions.emptyValue);
			} catch (Exception localException4) {
			}
			this.scoreTask.post("http://api.service.example/app142/",
					jsonObject.toString());
			requestRecharge();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshing on every resume re-reads the preferences, so values changed while another
		// screen was in front appear on return.
		refreshView();
	}

	private void cancelRequests() {
		if (this.scoreTask != null) {
			this.scoreTask.cancel(true);
		}
		if (this.rechargeTask != null) {
			this.rechargeTask.cancel(true);
		}
		if (this.task != null) {
			this.task.cancel(true);
		}
	}

	@Override
	public void onDestroy() {
		// Pending requests are cancelled with cancel(true) before the view reference is dropped.
		// Clearing rootView makes the next onCreateView inflate and inject a fresh view.
		cancelRequests();
		this.rootView = null;
		super.onDestroy();
	}
	
	public void setCallback(ShakeCallback shakeCallback) {
		this.callback = shakeCallback;
	}

	/**
	 * 把页面内容放进侧滑抽屉，左侧为个人中心
	 */
	public static PersonCenterFragment attach(FragmentActivity activity, ShakeCallback callback) {
		// The activity's content view must already be set. Its first child is moved out of
		// android.R.id.content and into index 0 of the inflated DrawerLayout, which treats its
		// first child as the main content and later children as drawers.
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		View main = content.getChildAt(0);
		content.removeView(main);
		DrawerLayout drawer = (DrawerLayout) activity.getLayoutInflater().inflate(
				R.layout.slidingmenumain, content, false);
		drawer.addView(main, 0);
		content.addView(drawer);
		PersonCenterFragment fragment = new PersonCenterFragment();
		fragment.setCallback(callback);
		// The fragment goes into left_content_id inside the inflated layout. commit is
		// asynchronous, so the fragment's view is created after attach returns.
		activity.getSupportFragmentManager().beginTransaction()
				.replace(R.id.left_content_id, fragment).commit();
		// DrawerOpenListener is given the fragment, so drawer events can reach it.
		drawer.addDrawerListener(new DrawerOpenListener(fragment));
		return fragment;
	}
}
