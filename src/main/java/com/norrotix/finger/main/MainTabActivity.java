/*
 * Hosts the main screen's bottom tab bar. Five tabs swap one content container between fragments
 * that are cached in the fragments map under page keys. selectTab repaints the tabs and records
 * currentPage. onCreate injects the views, builds the fragments and then sets up the tabs; tab
 * setup also registers with WeChat and may show an update dialog for a downloaded APK. Each
 * onResume reloads the user's info and re-registers a receiver whose download broadcasts move the
 * dialog's progress. Back returns to home from other tabs, and on home it needs a second press
 * within two seconds to exit.
 */
package com.norrotix.finger.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norrotix.finger.ApiActions;
import com.norrotix.finger.AppConfig;
import com.norrotix.finger.R;
import com.norrotix.finger.base.BaseFragmentActivity;
import com.norrotix.finger.common.CommonUtils;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.concentration.ConcentrationMain;
import com.norrotix.finger.framework.http.DownloadTask;
import com.norrotix.finger.framework.http.HttpRequest;
import com.norrotix.finger.framework.net.ApkParser;
import com.norrotix.finger.framework.net.AppUtil;
import com.norrotix.finger.framework.net.ViewUtil;
import com.norrotix.finger.game.GameListMainFragment;
import com.norrotix.finger.shake.PersonCenterFragment;
import com.norrotix.finger.shake.ShakeCallback;
import com.norrotix.finger.userinfo.LoginActivity;
import com.norrotix.finger.userinfo.MyMainFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 主页面tab
 */
@ContentView(R.layout.activity_maintab)
public class MainTabActivity extends BaseFragmentActivity implements ShakeCallback {

	// 跳转 Fragment 参数
	public static final String EXTRA_PAGE = "extra_page";

	/**
	 * These page keys are both the values read from EXTRA_PAGE and the keys of the fragments map.
	 */
	public static final String PAGE_MAIN = "page_main";
	public static final String PAGE_SEARCH = "page_search";
	public static final String PAGE_SHAKE = "page_shake";
	public static final String PAGE_MY = "page_my";
	public static final String PAGE_CONCENTRATION = "page_concentration";

	private static final String TAG = "MainTabActivity";

	public final static String EXTRA_PARAM="extra_param";
	/**
	 * Broadcast action that makes StatusReceiver reload the user's info.
	 */
	public final static String ACTION_INFO="action_info";

	/**
	 * The tab views are filled by ViewUtils.inject in onCreate and stay null until then.
	 */
	@ViewInject(R.id.radio1)
	private TextView homeTab;

	@ViewInject(R.id.radio2)
	private TextView searchTab;

	@ViewInject(R.id.radio3)
	private TextView shakeTab;

	@ViewInject(R.id.radio4)
	private TextView concentrationTab;

	@ViewInject(R.id.radio5)
	private TextView myTab;

	/**
	 * The My and search tabs take their clicks on these wrapping layouts, which also hold the hint
	 * badges.
	 */
	@ViewInject(R.id.layout_radio5)
	private View myTabLayout;

    //我的提示标记
	@ViewInject(R.id.radio5_hint)
    View myTabHint;

	@ViewInject(R.id.layout_radio2)
	private View searchTabLayout;

	@ViewInject(R.id.radio2_hint)
	View searchTabHint;

	/**
	 * Key of the page now on screen. The click handlers compare against it so that tapping the
	 * current tab does nothing.
	 */
	private String currentPage;

	UserPrefs userSettings;

	/**
	 * A new request is made only when this is null or is neither running nor pending, so at most
	 * one lookup is in flight.
	 */
	private HttpRequest lookupTask;

	private StatusReceiver sr;

	private IWXAPI api;

	// 上次按下返回键的时间
	private long lastBackTime;

	/**
	 * Each tab has two icons: index 2n is normal and 2n+1 is selected for tab position n.
	 */
	private Drawable[] tabIcons = new Drawable[10];

	/**
	 * Holds one instance per page key. Tab switches replace the container with these same
	 * instances instead of creating new ones.
	 */
	HashMap<String, Fragment> fragments = new HashMap<String, Fragment>();

	/**
	 * URL of the pending update APK. StatusReceiver ignores broadcasts for any other URL.
	 */
	private String downloadUrl = "";//下载地址
	/**
	 * Last percent pushed to the dialog, so repeated broadcasts with the same percent don't redraw
	 * it.
	 */
	private int downloadPercent = 0;//当前下载到第几%

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must come first because selectTab uses the tab views. initFragments must run
		// before initTabs because checkUpdate reads the userSettings it creates.
		ViewUtils.inject(this);
		PersonCenterFragment.attach(this, this);
		initFragments();
		initTabs();
	}
	
	private void initFragments(){

		// userSettings is created here. checkUpdate, the My tab click and refreshMyInfo all depend
		// on this having run.
		userSettings = new UserPrefs(this);

		// On a fresh activity the map is empty, so this branch builds every page. Any leftover
		// search, shake or My fragments are removed from the manager before the map is cleared.
		if(fragments.get(PAGE_MAIN) == null) {

			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

			if(fragments.get(PAGE_SEARCH) != null){
				transaction.remove(fragments.get(PAGE_SEARCH));
			}

			if(fragments.get(PAGE_SHAKE) != null){
				transaction.remove(fragments.get(PAGE_SHAKE));
			}

			if(fragments.get(PAGE_MY) != null){
				transaction.remove(fragments.get(PAGE_MY));
			}

			transaction.commit();
			fragments.clear();

			// The home fragment is given this activity as its ShakeCallback.
			MainActivity ma = new MainActivity();
			ma.setShakeCallback(this);
			fragments.put(PAGE_MAIN, ma);
			// Only home is put into the container now. The other pages are created but only shown
			// when their tab is clicked.
			getSupportFragmentManager().beginTransaction().replace(R.id.layout_tabcontent, fragments.get(PAGE_MAIN)).commit();
			currentPage = PAGE_MAIN;

			fragments.put(PAGE_SEARCH, new GameListMainFragment());
			// The PAGE_SHAKE key holds the ShopperFragment.
			fragments.put(PAGE_SHAKE, new ShopperFragment());
			fragments.put(PAGE_MY, new MyMainFragment());
			fragments.put(PAGE_CONCENTRATION, new ConcentrationMain());
		}
	}
	
	private void initTabs() {
		super.setTrackPage(false);
		
		Resources resources = getResources();
		
		// Pairs are in tab-position order: positions 0 to 4 are homeTab, searchTab, shakeTab,
		// concentrationTab and myTab.
		tabIcons[0] = resources.getDrawable(R.drawable.icon_tab_home_1);
		tabIcons[1] = resources.getDrawable(R.drawable.icon_tab_home_2);
		tabIcons[2] = resources.getDrawable(R.drawable.icon_tab_search_1);
		tabIcons[3] = resources.getDrawable(R.drawable.icon_tab_search_2);
		tabIcons[4] = resources.getDrawable(R.drawable.icon_tab_concentration_1);
		tabIcons[5] = resources.getDrawable(R.drawable.icon_tab_concentration_2);
		tabIcons[6] = resources.getDrawable(R.drawable.icon_tab_coin_1);
		tabIcons[7] = resources.getDrawable(R.drawable.icon_tab_coin_2);
		tabIcons[8] = resources.getDrawable(R.drawable.icon_tab_my_1);
		tabIcons[9] = resources.getDrawable(R.drawable.icon_tab_my_2);
		// Marks home as selected, matching the fragment that initFragments put in the container.
		selectTab(0);
		
		initWxApi();
		checkUpdate();
		refreshUi();
	}
	
	private void refreshUi(){

	}
	
	private void initWxApi() {
		api = WXAPIFactory.createWXAPI(MainTabActivity.this, "YOUR_WECHAT_APP_ID",false);
		api.registerApp("YOUR_WECHAT_APP_ID");
	}
	
	private void checkUpdate(){
		// isnew defaults to true, so the dialog appears only after something has stored false. The
		// download URL is read from downloadnew.
		if (!userSettings.getBoolean("isnew", true)) {
			downloadUrl = userSettings.getString("downloadnew");
			showUpdateDialog();
		}
	}
	
	private UpdateDialog updateDialog;
	/**
	 * Creates the dialog once and reuses it. It then checks whether a finished APK from an earlier
	 * download of downloadUrl is already on disk. A usable file sets progress to 100; otherwise
	 * the APK and its .txt companion are deleted.
	 */
	private void showUpdateDialog(){
		if (updateDialog == null) {
			updateDialog = new UpdateDialog(this);
			ViewUtil.setDialogWidth(this, updateDialog.getWindow());
			updateDialog.setCancelable(false);
		}
		updateDialog.setDetail(userSettings.getString("version_content"));
		boolean isUpdateSuccess = false;
		boolean isLessVersion = true;
		String apkPath = getApkPath(downloadUrl);
		File file = new File(apkPath);
		//下载时会加上.txt文件
		File temp;
		// The .txt companion replaces the file's extension: 123.apk gives 123.txt, and a name with
		// no dot, such as 123, also gives 123.txt.
		if(file.getName().lastIndexOf(".") < 0){
			temp = new File(file.getParentFile(), file.getName() + ".txt");
		}else{
			temp = new File(file.getParentFile(), file.getName().substring(0, file.getName().lastIndexOf(".")) + ".txt");
		}
		// A .txt left without its APK is removed.
		if(!file.exists()){
			temp.delete();
		}
		long[] progress = CommonUtils.getDownloadProgress(downloadUrl);
		// Unless both progress values are equal and non-zero, the download counts as incomplete
		// and both files are deleted.
		if(progress[0] == 0L || progress[0] != progress[1]){
			file.delete();
			temp.delete();
		}else{
			ApkParser.ApkInfo apkInfo = ApkParser.getApkInfo(getPackageManager(), apkPath);
			// If the APK can't be parsed, nothing is deleted and no progress is set.
			if(apkInfo != null){
				isLessVersion = AppUtil.isVersionLess(AppUtil.getVersionName(this), apkInfo.versionName);
				// The file is kept only when both version checks pass. If either fails, both files
				// are deleted.
				if(userSettings.getString("versionnew").equals(apkInfo.versionName) || AppUtil.isVersionLess(userSettings.getString("versionnew"), apkInfo.versionName)){
					isUpdateSuccess = true;
				}else{
					isUpdateSuccess = false;
				}
				if(isUpdateSuccess && isLessVersion){//下载的新版本比当前低或不是最新的直接删除，重新下载
					updateDialog.updateProgress(100);
				}else{
					file.delete();
					temp.delete();
				}
			}
		}
		// New dismiss and show listeners are set on every call, replacing the previous ones.
		updateDialog.setOnDismissListener(new MainPageDismissListener(this));
		updateDialog.setOnShowListener(new MainPageShowListener(this));
		updateDialog.show();
	}
	
	private String getApkPath(String url){
		// Builds <external storage>/<DOWNLOAD_DIR>/<url hashCode> and adds .apk when the URL
		// contains .apk anywhere. For example, a hash of -42 gives -42.apk. The same URL always
		// maps to the same file, which is how showUpdateDialog finds an earlier download.
		StringBuffer buffer = new StringBuffer();
		buffer.append(Environment.getExternalStorageDirectory().getAbsolutePath());
		buffer.append(File.separator);
		buffer.append(AppConfig.DOWNLOAD_DIR);
		buffer.append(File.separator);
		if(url.lastIndexOf(".apk") < 0) {
			buffer.append(url.hashCode());
		}
		else {
			buffer.append(String.valueOf(url.hashCode()) + ".apk");
		}
		return buffer.toString();
	}

	/**
	 * Resets all five tabs to their normal icon and gray text, then highlights the tab at position
	 * with icon 2*position+1; for example, 3 uses tabIcons[7]. A position outside 0 to 4 leaves
	 * every tab unselected and currentPage unchanged.
	 */
	private void selectTab(int position) {
		Resources resources = getResources();
		homeTab.setCompoundDrawablesWithIntrinsicBounds(null, tabIcons[0], null, null);
		searchTab.setCompoundDrawablesWithIntrinsicBounds(null, tabIcons[2], null, null);
		shakeTab.setCompoundDrawablesWithIntrinsicBounds(null, tabIcons[4], null, null);
		concentrationTab.setCompoundDrawablesWithIntrinsicBounds(null, tabIcons[6], null, null);
		myTab.setCompoundDrawablesWithIntrinsicBounds(null, tabIcons[8], null, null);
		
		int color = resources.getColor(R.color.gray_75);
		homeTab.setTextColor(color);
		searchTab.setTextColor(color);
		shakeTab.setTextColor(color);
		concentrationTab.setTextColor(color);
		myTab.setTextColor(color);
		
		switch (position) {
			case 0:
				homeTab.setCompoundDrawablesWithIntrinsicBounds(null, tabIcons[position * 2 + 1], null, null);
				homeTab.setTextColor(resources.getColor(R.color.main_tab_text_selected));
				currentPage = PAGE_MAIN;
				break;
			case 1:
				searchTab.setCompoundDrawablesWithIntrinsicBounds(null, tabIcons[position * 2 + 1], null, null);
				searchTab.setTextColor(resources.getColor(R.color.main_tab_text_selected));
				currentPage = PAGE_SEARCH;
				break;
			case 2:
				shakeTab.setCompoundDrawablesWithIntrinsicBounds(null, tabIcons[position * 2 + 1], null, null);
				shakeTab.setTextColor(resources.getColor(R.color.main_tab_text_selected));
				currentPage = PAGE_SHAKE;
				break;
			case 3:
				concentrationTab.setCompoundDrawablesWithIntrinsicBounds(null, tabIcons[position * 2 + 1], null, null);
				concentrationTab.setTextColor(resources.getColor(R.color.main_tab_text_selected));
				currentPage = PAGE_CONCENTRATION;
				break;
			case 4:
				myTab.setCompoundDrawablesWithIntrinsicBounds(null, tabIcons[position * 2 + 1], null, null);
				myTab.setTextColor(resources.getColor(R.color.main_tab_text_selected));
				currentPage = PAGE_MY;
				break;
		}
	}

	@OnClick(R.id.radio1)
	private void onHomeTabClick(View view) {
		// The handlers below follow the same pattern: skip the current page, replace the container
		// with the cached fragment, then repaint through selectTab.
		if(!PAGE_MAIN.equals(currentPage)){
			Fragment f = fragments.get(PAGE_MAIN);
			getSupportFragmentManager().beginTransaction().replace(R.id.layout_tabcontent, f).commit();
			selectTab(0);
		}
	}

	@OnClick(R.id.layout_radio2)
	private void onSearchTabClick(View view){
		if(!PAGE_SEARCH.equals(currentPage)){
			Fragment f = fragments.get(PAGE_SEARCH);
			getSupportFragmentManager().beginTransaction().replace(R.id.layout_tabcontent, f).commit();
			selectTab(1);
		}
	}

	@OnClick(R.id.radio3)
	private void onShakeTabClick(View view){
		if(!PAGE_SHAKE.equals(currentPage)){
			Fragment f = fragments.get(PAGE_SHAKE);
			getSupportFragmentManager().beginTransaction().replace(R.id.layout_tabcontent, f).commit();
			selectTab(2);
		}
	}

	@OnClick(R.id.radio4)
	private void onConcentrationTabClick(View view){
		if(!PAGE_CONCENTRATION.equals(currentPage)){
			Fragment f = fragments.get(PAGE_CONCENTRATION);
			getSupportFragmentManager().beginTransaction().replace(R.id.layout_tabcontent, f).commit();
			selectTab(3);
		}
	}

	@OnClick(R.id.layout_radio5)
	private void onMyTabClick(View view) {
		if(!PAGE_MY.equals(currentPage)){
			// An empty account outside experience mode opens login with a toast, and the current
			// tab stays as it was.
			if("".equals(userSettings.getAccount()) && !userSettings.isExperience()){
				Intent intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
				Toast.makeText(this, getResources().getString(R.string.loginFirst), Toast.LENGTH_SHORT).show();
			}else{
				Fragment f = fragments.get(PAGE_MY);
				getSupportFragmentManager().beginTransaction().replace(R.id.layout_tabcontent, f).commit();
				selectTab(4);
			}
		}
	}

	/**
	 * With an account, it starts a lookmysinfo request unless one is still busy, and
	 * LookupCallback handles the reply. Without an account, it hides both hint badges and zeroes
	 * the My page counts.
	 */
	private void refreshMyInfo(){
		MyMainFragment myMainFragment = (MyMainFragment)fragments.get(PAGE_MY);

		if(!"".equals(userSettings.getAccount())) {
			if (lookupTask == null
					|| (!lookupTask.isRunning() && !lookupTask.isPending())) {
				lookupTask = new HttpRequest(new LookupCallback(this));
				JSONObject obj = new JSONObject();
				// Each put has its own try, so a failed field doesn't stop the later ones from
				// being added.
				try {
					obj.put("command", "lookmysinfo");
				} catch (Exception e) {
				}
				try {
					obj.put("account", userSettings.getAccount());
				} catch (Exception e) {
				}
				try {
					obj.put("clientos", "android");
				} catch (Exception e) {
				}
				try {
					// The version sent is the one that FingerApplication stored in emptyValue.
					obj.put("version", ApiActions.emptyValue);
				} catch (Exception e) {
				}
				lookupTask.request("http://www.server.example/app142/", obj.toString());
			}
		}else{
			try{
				myTabHint.setVisibility(View.GONE);
				searchTabHint.setVisibility(View.GONE);
				if(myMainFragment != null){
					myMainFragment.updateCounts(0, 0, 0, 0, 0);
				}
			}catch(Exception e){
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Only four keys are handled, so PAGE_CONCENTRATION or a missing extra leaves the tab as
		// it is. performClick goes through the click handlers, so the My tab still checks login.
		String page = intent.getStringExtra(EXTRA_PAGE);

		if(PAGE_MAIN.equals(page)) {
			homeTab.performClick();
		}else if(PAGE_SEARCH.equals(page)) {
			searchTabLayout.performClick();
		}else if(PAGE_SHAKE.equals(page)) {
			shakeTab.performClick();
		}else if(PAGE_MY.equals(page)) {
			myTabLayout.performClick();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed: on another tab it returns home, and on home it goes to the
		// double-press exit check.
		boolean result = true;
		switch(event.getKeyCode()){
		case KeyEvent.KEYCODE_BACK:
			if(!PAGE_MAIN.equals(currentPage)){
				homeTab.performClick();
			}else {
				handleBackPress();
			}
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// If the My page is on screen its user info is reloaded, then the counts are requested
		// from the server.
		if(PAGE_MY.equals(currentPage)){
			((MyMainFragment)fragments.get(currentPage)).refreshUserInfo();
		}
		refreshMyInfo();

		if(sr == null){
			sr = new StatusReceiver();
		}
		// Registered once: it stays on while paused, so the update dialog follows a download.
		try {
			// Unregistering first keeps repeated resumes from registering the same receiver twice.
			// The exception on the first, unregistered call is ignored.
			unregisterReceiver(sr);
		}catch(Exception e){}
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_INFO);
		filter.addAction("action_download_add");
		filter.addAction("action_download_loading");
		filter.addAction("action_download_cancel");
		filter.addAction("action_download_finish");
		filter.addAction("action_download_fail");
		//注册广播
		registerReceiver(sr, filter);
	}
	
	private void cancelLookup(){
		if(lookupTask != null){
			lookupTask.cancel(true);
		}
	}
	
	@Override
    protected void onDestroy() {
		cancelLookup();
		try {
			// The receiver is only taken off here, so it keeps getting download broadcasts while
			// the activity is paused.
			unregisterReceiver(sr);
		}catch(Exception e){}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// The lookup is cancelled on pause, and onResume starts a new one once the old task
		// reports neither running nor pending.
		cancelLookup();
	}

	private void handleBackPress() {
		// A first press, or one more than 2000 ms after the last, only shows the toast and records
		// the time. A second press within 2000 ms opens the home screen and ends the process.
		if (System.currentTimeMillis() - lastBackTime > 2000L) {
			Toast.makeText(this, "再按一次返回键退出示例应用", Toast.LENGTH_SHORT).show();
			lastBackTime = System.currentTimeMillis();
		}
		else {
			try {
				Intent startMain = new Intent(Intent.ACTION_MAIN);
				startMain.addCategory(Intent.CATEGORY_HOME);
				startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(startMain);
			}catch(Exception e){}
			finally{
				// The exit sits in finally so the process ends even if starting the home screen
				// throws.
				System.exit(0);
			}
		}
	}

	@Override
	public void updateScore(int score) {
		// A score of 0 reloads the user info and 1000 calls refreshUi. Any other value is ignored.
		if(score == 0){
			refreshMyInfo();
		}else if(score == 1000){
			refreshUi();
		}
	}

	@Override
	public void switchFragment(String pageType, Fragment fragment) {

	}

	/**
	 * ACTION_INFO reloads the user info. The five download actions update the update dialog, but
	 * only for the task whose URL equals downloadUrl.
	 */
	class StatusReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action=intent.getAction();
			if(ACTION_INFO.equals(action)){
				//刷新我的页面
				refreshMyInfo();
			}else if("action_download_add".equals(action) || "action_download_loading".equals(action) || "action_download_cancel".equals(action) ||
					"action_download_finish".equals(action) || "action_download_fail".equals(action)){
				DownloadTask task = (DownloadTask)intent.getSerializableExtra("extra_downloads_status");
				if(task.url.equals(downloadUrl)){
					int percent = 0;
					if(task.totalLength != 0){
						// Integer percent: 3500 of 7000 downloaded gives 350000/7000 = 50. A zero
						// total stays at 0.
						percent = (int) (task.downloadedLength * 100 / task.totalLength);
					}
					if(downloadPercent != percent){
						downloadPercent = percent;
						if(updateDialog != null){
							updateDialog.updateProgress(percent);
						}
					}
					// A complete download, with a non-zero total equal to the downloaded length,
					// moves the dialog to state 3.
					if(task.totalLength != 0 && task.totalLength == task.downloadedLength){
						if(updateDialog != null){
							updateDialog.setState(3);
						}
					}
					// A task status of 4 or 5 makes the dialog show its failure view.
					if(task.status == 4 || task.status == 5){
						if(updateDialog != null){
							updateDialog.showFailure();
						}
					}
				}
			}
		}
	}
}
