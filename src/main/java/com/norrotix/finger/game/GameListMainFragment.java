/*
 * Shows a three-tab game screen in which a radio group decides which of three HotGameFragment
 * instances (modes 0, 1 and 2) the child fragment manager places in the content container. The
 * root view and the three child fragments are built once and then reused whenever the view is
 * recreated, so later onCreateView calls only re-show the checked tab. While the fragment is
 * resumed, a broadcast receiver listens for ACTION_MYGAME_RELOAD and refreshes the my-game list,
 * and onPause unregisters it. Picking the third tab without an account opens LoginActivity, but
 * that tab's fragment is still attached.
 */
package com.norrotix.finger.game;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.base.BaseFragment;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.userinfo.LoginActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

/**
 * 游戏列表
 * 
 */
public class GameListMainFragment extends BaseFragment {
	private static final String TAG = "GameListFragment";
	View rootView;
	/** 选项卡 */
	@ViewInject(R.id.radiogroup)
	private RadioGroup tabGroup;

	/**游戏广播*/
	public static final String ACTION_MYGAME_RELOAD = "action_mygame_reload";
	public static final String EXTRA_DELETE_GAME_COUNT = "extra_deletegamecount";//删除游戏广播带的

	/**
	 * All three tab pages are the same fragment class and differ only in the mode given in
	 * initFragments.
	 */
	private HotGameFragment hotGameFragment;
	private HotGameFragment recentGameFragment;
	private HotGameFragment myGameFragment;

	private MyGameReloadReceiver reloadReceiver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView outlives onCreateView calls, so inflation, view injection and fragment creation
		// happen only on the first call and later calls reuse them.
		if(rootView==null){
			rootView = inflater.inflate(
				R.layout.fragment_gamelist, container, false);
			ViewUtils.inject(this,rootView);
			initViews();
			initFragments();
		}
		// Runs on every call so the checked tab's fragment is attached again after the view is
		// recreated, and it depends on initFragments having already created the fragments.
		showTab(tabGroup.getCheckedRadioButtonId());
		// A reused rootView may still sit in the container it was returned to before, so it is
		// detached here before being returned again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void initViews() {
		// prefs is created only here, so showTab, onResume and showTeachDialog all depend on the
		// first onCreateView having run.
		prefs = new UserPrefs(rootView.getContext());
		rootView.findViewById(R.id.iv_left).setVisibility(View.GONE);
		((TextView) rootView.findViewById(R.id.tv_title)).setText("娱乐");//娱乐
		tabGroup.setOnCheckedChangeListener(new RadioCheckListener(this));

		Button btn = (Button) rootView.findViewById(R.id.btn_right);
		btn.setText("说明");
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(new HelpRuleClickListener(this));

	}

	/**
	 * 主界面
	 * 
	 * @param id
	 *            选中的选项卡 id
	 */
	void showTab(int id) {
		// Each branch replaces the content only when the chosen fragment is not yet added, so
		// re-showing the current tab commits no transaction.
		if (R.id.radio1 == id) {
			if (!hotGameFragment.isAdded()) {
				getChildFragmentManager()
				.beginTransaction()
				.replace(R.id.layout_content,
						hotGameFragment).commit();
			}

		} else if (R.id.radio2 == id) {
			if (!recentGameFragment.isAdded()) {
				getChildFragmentManager()
						.beginTransaction()
						.replace(R.id.layout_content,
								recentGameFragment).commit();
			}

		} else if (R.id.radio3 == id) {
			// An empty account starts the login screen and shows a toast, yet execution continues
			// and the my-game fragment is still attached behind it.
			if(prefs.getAccount().length()==0){
				Intent intent = new Intent();
				intent.setClass(rootView.getContext(), LoginActivity.class);
				startActivity(intent);
				Toast.makeText(rootView.getContext(), rootView.getContext().getResources().getString(R.string.loginFirst), Toast.LENGTH_SHORT).show();
			}
			if (!myGameFragment.isAdded()) {
				getChildFragmentManager().beginTransaction()
						.replace(R.id.layout_content, myGameFragment)
						.commit();
			}

		}
	}

	/**
	 * Mode values are 0 for the hot tab (radio1), 1 for the my-game tab (radio3) and 2 for the
	 * recent tab (radio2).
	 */
	private void initFragments() {
		hotGameFragment = new HotGameFragment();
		hotGameFragment.setMode(0);
		
		myGameFragment = new HotGameFragment();
		myGameFragment.setMode(1);
		
		recentGameFragment = new HotGameFragment();
		recentGameFragment.setMode(2);
	}

	UserPrefs prefs;

	/**
	 * 新手指引
	 */
	private void showTeachDialog() {

		// 是否第一次运行==true
		if (prefs.getBoolean("mainteachgameopen", true)) {

			// The dialog is built only once and reused, but its content view and the button
			// listener are set again on each call. The mainteachgameopen flag defaults to true, so
			// the dialog appears on each resume until true is no longer what is stored.
			if (teachDialog == null) {
				teachDialog = new Dialog(rootView.getContext(),
						R.style.dialogStyle);

				Window window = teachDialog.getWindow();
				window.setGravity(Gravity.LEFT | Gravity.TOP);
				window.setWindowAnimations(R.style.dialogAnimationNullStyle);
				teachDialog.setCancelable(false);
			}
			teachDialog.setContentView(R.layout.dialog_teach_maingame_1);
			teachDialog.findViewById(R.id.iv_know).setOnClickListener(
					teachKnowListener);

			teachDialog.show();
		}

	}
	int selectedTab = 1;
	Dialog teachDialog;

	View.OnClickListener teachKnowListener = new TeachDialogClickListener(this);

	@Override
	public void onResume() {
		super.onResume();
		// The hot list is refreshed only when its tab is checked and attached; in every other case
		// the my-game list is refreshed, but only if it is attached.
		if ( R.id.radio1 == tabGroup.getCheckedRadioButtonId()
				&& hotGameFragment.isAdded()) { //选中热门游戏并且已加载
			hotGameFragment.refresh();
		} else {
		if(myGameFragment.isAdded()){
			myGameFragment.refresh();
		}
		}
		// The receiver object is reused, but it is registered again on each resume, and onPause
		// unregisters it so each registration is matched.
		if (reloadReceiver == null) {
			reloadReceiver = new MyGameReloadReceiver();
		}
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction(ACTION_MYGAME_RELOAD);
		getActivity().registerReceiver(reloadReceiver, intentFilter);
		showTeachDialog();
	}

	class MyGameReloadReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// The my-game list is refreshed only if that fragment is currently added, so a
			// broadcast that arrives while another tab is shown does nothing.
			if(ACTION_MYGAME_RELOAD.equals(intent.getAction())){
				if(myGameFragment.isAdded()){
					myGameFragment.refresh();
				}
			}
		}
		
	}
	
	@Override
	public void onPause() {
			if(reloadReceiver != null) {
				getActivity().unregisterReceiver(reloadReceiver);
			}
		super.onPause();
	}

	@Override
	public void onDetach() {
		super.onDetach();

		// After detach, the support Fragment's private child-manager field is set to null by
		// reflection so that the old child FragmentManager is not kept; if the field is missing or
		// access is denied, the exception is rethrown unchecked.
		try {
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
