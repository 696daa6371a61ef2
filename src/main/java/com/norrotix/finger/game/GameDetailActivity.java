/*
 * Shows one game's details from the GameInfo passed in the intent and drives its download,
 * install, launch and coin-claim flow with a single button. onResume derives the button state from
 * installed packages and an on-disk progress file, then asks the server for fresh details and
 * listens for download broadcasts. Clicks branch on the shared status string and installed flag,
 * posting operation, detail or score requests whose callbacks live in separate classes. Task rows
 * are rebuilt from the game's notice steps, and the rowDone flags plus the play-time check decide
 * when the button switches to claiming coins.
 */
package com.norrotix.finger.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.norrotix.finger.AppConfig;
import com.norrotix.finger.ApiActions;
import com.norrotix.finger.R;
import com.norrotix.finger.base.BaseActivity;
import com.norrotix.finger.common.ProgressConfigDialog;
import com.norrotix.finger.common.model.GameParser.GameInfo;
import com.norrotix.finger.common.model.GameParser.NoticeStep;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.common.view.ProgressCircleDialog;
import com.norrotix.finger.framework.download.DownloadManager;
import com.norrotix.finger.framework.http.DownloadTask;
import com.norrotix.finger.framework.http.HttpRequest;
import com.norrotix.finger.framework.net.DateUtil;
import com.norrotix.finger.framework.net.NetworkUtils;
import com.norrotix.finger.framework.net.ViewUtil;
import com.norrotix.finger.goods.ImageViewPagerActivity;
import com.norrotix.finger.userinfo.LoginActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@ContentView(R.layout.activity_gamedetail)
public class GameDetailActivity extends BaseActivity {
	/**
	 * Values of the status field; onClick and refreshDownloadState compare against them to pick
	 * the button action.
	 */
	public static final String STATUS_DOWNLOAD="download";
	public static final String STATUS_STARTUP="startup";
	public static final String STATUS_DOWNLOADING="downloading";
	public static final String STATUS_DOWNLOADED="downloaded";
	public static final String STATUS_INTERRUPT="interrupt";
	private static final String TAG="GameDetailActivity";
	@ViewInject(R.id.iv_icon)
	private ImageView icon;
	@ViewInject(R.id.tv_name)
	private TextView nameText;
	@ViewInject(R.id.tv_gold)
	private TextView goldText;
	@ViewInject(R.id.tv_size)
	private TextView sizeText;
	@ViewInject(R.id.tv_down)
	TextView downButton;
	@ViewInject(R.id.tv_detail)
	private TextView detailText;
	@ViewInject(R.id.layout_img)
	private LinearLayout imageLayout;
	@ViewInject(R.id.progress)
	private ProgressBar progressBar;
	@ViewInject(R.id.layout_introduce)
	private LinearLayout introduceLayout;
	/**
	 * Set once from the "extra_param" intent extra; every later method dereferences it, so a null
	 * value ends the activity in fillGameInfo.
	 */
	GameInfo gameInfo;
	private UserPrefs accountManager;
	private HttpRequest gameOperationRequest;
	private HttpRequest gameDetailRequest;
	private HttpRequest gameScoreRequest;
	private ProgressCircleDialog loadingDialog;
	/**
	 * Task row views, reused by index across rebuilds of the task list; index 2 is the row the
	 * play-time check marks as done.
	 */
	ArrayList<TextView> rowViews=new ArrayList<TextView>();
	private DownloadStatusReceiver downloadReceiver;
	/**
	 * Refreshed by refreshDownloadState on each resume; task rows are only marked done while this
	 * is true.
	 */
	private boolean installed=false;
	public String status=STATUS_DOWNLOAD;//download-下载，interrupt-中断，downloading--下载中，downloaded-下载完成
	private String apkPath="";
	/**
	 * Per-row completion flags for task rows 1 to 5, set only by updateTaskList; row 0 has no
	 * flag.
	 */
	private boolean rowDone1=false;
	private boolean rowDone2=false;
	private boolean rowDone3=false;
	boolean rowDone4=false;
	private boolean rowDone5=false;
	private boolean rowDone6=false;
	/**
	 * When true, the download button claims coins instead of launching the installed game.
	 */
	boolean rewardAvailable=false;
	/**
	 * Delay before refreshRunnable runs again while the play-time wait has not elapsed.
	 */
	private int refreshDelayMs=2000;
	Handler handler=new Handler();
	Runnable refreshRunnable=new GameDetailRefreshTask(this);
	Drawable doneIcon;
	/**
	 * Last percentage written to the progress bar, so repeated broadcasts with the same percentage
	 * skip the update.
	 */
	private int lastProgress=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initView and loadIntentData, because it fills the @ViewInject fields
		// those methods use.
		ViewUtils.inject(this);
		initView();
		loadIntentData();
	}
	private void initView(){
		accountManager=new UserPrefs(this);
		TextView commonTitle=(TextView)findViewById(R.id.tv_title);
		commonTitle.setText("详情");
	}
	private void loadIntentData(){
		gameInfo=(GameInfo)getIntent().getSerializableExtra("extra_param");
		doneIcon=getResources().getDrawable(R.drawable.icon_game_done);
		// Called before the null check so a missing extra reaches fillGameInfo's toast and finish;
		// the return below then avoids dereferencing the null downloadUrl.
		fillGameInfo();
		if(gameInfo==null)
			return;
		StringBuffer filePath=new StringBuffer();
		filePath.append(Environment.getExternalStorageDirectory().getAbsolutePath());
		filePath.append(File.separator);
		filePath.append(AppConfig.DOWNLOAD_DIR);
		filePath.append(File.separator);
		// The file name is the URL's hashCode, with ".apk" added when ".apk" appears anywhere in
		// the URL; a URL hashing to -123 and containing ".apk" gives "-123.apk" in the download
		// directory.
		if(gameInfo.downloadUrl.lastIndexOf(".apk")<0)
			filePath.append(gameInfo.downloadUrl.hashCode());
		else
			filePath.append(gameInfo.downloadUrl.hashCode()+".apk");
		apkPath=filePath.toString();
	}
	private void fillGameInfo(){
		if(gameInfo!=null){
			nameText.setText(""+gameInfo.name);
			goldText.setText(""+gameInfo.score);
			sizeText.setText(""+gameInfo.size);
			detailText.setText(""+gameInfo.detail);
			progressBar.setVisibility(View.GONE);
			ImageView imageView=null;
			ImageLoader imageLoader=ImageLoader.getInstance();
			if(!imageLoader.isInited())
				imageLoader.init(ImageLoaderConfiguration.createDefault(this));
			imageLoader.displayImage(gameInfo.icon, icon);
			// Caps each screenshot at a third of the screen height; with adjustViewBounds the
			// width scales to keep the aspect ratio.
			int maxHeight=getResources().getDisplayMetrics().heightPixels/3;//屏幕高度1/3
			for(int i=0;i<gameInfo.getImageUrls().size();i++){
				imageView=new ImageView(this);
				imageView.setPadding(17, 0, 0, 0);
				imageView.setMaxHeight(maxHeight);
				imageView.setAdjustViewBounds(true);
				imageLayout.addView(imageView);
				imageLoader.displayImage(gameInfo.getImageUrls().get(i), imageView);
			}
			// Every screenshot gets 17px left padding; the last one also gets right padding so the
			// row ends with a margin.
			if(imageView!=null)
				imageView.setPadding(17, 0, 17, 0);
		}else{
			Toast.makeText(this, "数据不正确，请重新操作！", Toast.LENGTH_SHORT).show();
			finish();
		}
	}
	final void refreshTaskState(){
		updateTaskList();
		// Coins become claimable when row 4 is done and row 5 is not, or row 2 is done and row 3
		// is not; otherwise, when only row 1 is done, the play-time wait is checked.
		if((rowDone4&&!rowDone5) ||(rowDone2&&!rowDone3)){
			rewardAvailable=true;
			downButton.setText("领金币");
		}else if(rowDone1&&!rowDone2){
			checkPlayTime();
		}
	}
	final void checkPlayTime(){
		// Deadline in milliseconds: last startup time plus remainSecond plus timeOffset; the 1000L
		// keeps the multiplication in long, so remainSecond 300 adds 300000 ms.
		long timePassed=DateUtil.parse(gameInfo.lastStartup,"yyyy-MM-dd HH:mm:ss").getTime()
				+gameInfo.remainSecond*1000L+gameInfo.timeOffset;
		long[] remainTime=DateUtil.getTimeLeft(timePassed);
		// When elements 2 and 3 of the returned array are both at most zero, row 2 is marked done
		// and coins become claimable; otherwise the check is retried after refreshDelayMs until
		// the activity is destroyed.
		if(remainTime[2]<=0&&remainTime[3]<=0){
			rewardAvailable=true;
			downButton.setText("领金币");
			rowViews.get(2).setCompoundDrawablesWithIntrinsicBounds(null, null, doneIcon, null);
			rowViews.get(2).setCompoundDrawablePadding(16);
		}else
			handler.postDelayed(refreshRunnable, refreshDelayMs);
	}
	private void updateTaskList(){
		ArrayList<NoticeStep> tasks=gameInfo.getNoticeSteps();
		// With no steps the existing rows and flags are left as they are.
		if(tasks.size()==0)
			return;
		// Views are removed and re-added each time, but the TextViews themselves are reused from
		// rowViews so earlier references stay valid.
		introduceLayout.removeAllViews();
		LayoutParams rowLayoutParams=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		NoticeStep step;
		TextView tvTask;
		for(int i=0,len=tasks.size();i<len;i++){
			step=tasks.get(i);
			if(i>=rowViews.size()){
				tvTask=new TextView(this);
				rowViews.add(tvTask);
			}else
				tvTask=rowViews.get(i);
			// Icons and style are reset first, because a reused row may still carry the done icon
			// from a previous pass.
			tvTask.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			tvTask.setTextSize(14);
			tvTask.setTextColor(getResources().getColor(R.color.gray_9e));
			if(step.notice!=null)
				tvTask.setText(""+step.notice.trim());
			// A step counts as done only when the server says "done" and the game is currently
			// installed; flags are never cleared here, only set.
			if("done".equals(step.doneState)&&installed){//已经完成
				tvTask.setCompoundDrawablesWithIntrinsicBounds(null, null, doneIcon, null);
				switch(i){
					case 1:
						rowDone1=true;
						break;
					case 2:
						rowDone2=true;
						break;
					case 3:
						rowDone3=true;
						break;
					case 4:
						rowDone4=true;
						break;
					case 5:
						rowDone5=true;
						break;
					default:
						break;
				}
				tvTask.setCompoundDrawablePadding(16);
			}
			introduceLayout.addView(tvTask, rowLayoutParams);
		}
		long timePassed=DateUtil.parse(gameInfo.lastStartup,"yyyy-MM-dd HH:mm:ss").getTime()
				+gameInfo.remainSecond*1000L+gameInfo.timeOffset;
		long[] remainTime=DateUtil.getTimeLeft(timePassed);
		// Row 2 is also marked done once the play-time deadline has passed, except when the last
		// startup is the all-zero timestamp, meaning the game has not been started.
		if(remainTime[2]<0&&remainTime[3]<0&&!"0000-00-00 00:00:00".equals(gameInfo.lastStartup)&&installed){
			rowViews.get(2).setCompoundDrawablesWithIntrinsicBounds(null, null, doneIcon, null);
			rowViews.get(2).setCompoundDrawablePadding(16);
			rowDone2=true;
		}
	}
	private void showLoading() {
		// The dialog is created lazily and reused; it cannot be cancelled, so hideLoading must be
		// called to close it.
		if (loadingDialog == null) {
			loadingDialog = new ProgressCircleDialog(this);
			loadingDialog.setCancelable(false);
		}
		loadingDialog.show();
	}
	final void hideLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}
	private void refreshDownloadState(){
		installed=isInstalled();
		// Background and progress bar are reset first so a leftover install or progress look does
		// not survive into another state.
		downButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_download));
		progressBar.setVisibility(View.GONE);
		if(installed){
			downButton.setText(getResources().getString(R.string.start));
			status=STATUS_STARTUP;
		}else{
			File destFile=new File(apkPath);
			File progressFile;
			// The progress file sits next to the apk with its extension replaced: "123.apk" gives
			// "123.txt", and "123" gives "123.txt".
			if(destFile.getName().lastIndexOf(".")<0)
				progressFile=new File(destFile.getParentFile(),destFile.getName()+".txt");
			else
				progressFile=new File(destFile.getParentFile(),destFile.getName().substring(0, destFile.getName().lastIndexOf("."))+".txt");
			// A progress file without its apk is stale, so it is removed and the state falls
			// through to plain download.
			if(!destFile.exists()){
				progressFile.delete();
			}
			long[] progressDatas=readDownloadProgress(progressFile);
			// Equal non-zero lengths mean a finished download: 2000 of 2000 bytes shows the
			// install button. 500 of 2000 shows a 25% bar and either downloading or resume,
			// depending on whether DownloadManager still holds a task for the URL.
			if(progressDatas[0]!=0&&progressDatas[0]==progressDatas[1]){
				downButton.setText("安装");
				downButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_install));
				status=STATUS_DOWNLOADED;
			}else if(progressDatas[0]!=0&&progressDatas[1]!=0&&progressDatas[0]!=progressDatas[1]){
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress((int)(progressDatas[0]*100/progressDatas[1]));
				DownloadTask downloadTask=DownloadManager.getInstance(getApplicationContext()).getTask(gameInfo.downloadUrl);
				if(downloadTask!=null){
					downButton.setText("正在下载...");
					status=STATUS_DOWNLOADING;
				}else{
					downButton.setText("继续下载");
					status=STATUS_INTERRUPT;
				}
			}else{
				downButton.setText("下载");
				status=STATUS_DOWNLOAD;
			}
		}
	}
	/**
	 * Reads key=value lines and returns {LASTLENGTH, FILELENGTH}; a missing file, key or bad
	 * number leaves the remaining values at 0, which refreshDownloadState treats as not
	 * downloaded.
	 */
	private long[] readDownloadProgress(File sourceProgressFile){
		Map<String,String> sourceProps;
		BufferedReader reader=null;
		String tempLine;
		String[] splitDatas=null;
		long lastLength=0;
		long fileLength=0;
		try{
			sourceProps=new HashMap<String,String>();
			reader=new BufferedReader(new FileReader(sourceProgressFile));
			while(true){
				tempLine=reader.readLine();
				if(tempLine==null)
					break;
				// Limit 2 keeps any later '=' inside the value.
				splitDatas=tempLine.split("=", 2);
				if(splitDatas!=null&&splitDatas.length==2)
					sourceProps.put(splitDatas[0], splitDatas[1]);
			}
			lastLength=Long.parseLong(sourceProps.get("LASTLENGTH"));
			fileLength=Long.parseLong(sourceProps.get("FILELENGTH"));
		}catch(Exception e){
		}finally{
			try{
				reader.close();
			}catch(Exception exp){}
		}
		return new long[]{lastLength,fileLength};
	}
	/**
	 * Scans every installed package for one whose package name equals gameInfo.packet.
	 */
	private boolean isInstalled(){
		boolean hasInstalled=false;
		PackageManager packageManager=getPackageManager();
		List<PackageInfo> packageInfos=packageManager.getInstalledPackages(0);
		for(PackageInfo info:packageInfos){
			if(info.applicationInfo.packageName.equals(gameInfo.packet)){
				hasInstalled=true;
				break;
			}
		}
		return hasInstalled;
	}
	final void showNoRewardDialog(String message){
		// A null or empty message falls back to the default warning that a reinstall earns no
		// coins.
		if(message==null||message.length()==0)
			message="你曾经安装过该游戏，本次下载不会有金币奖励，是否继续？";
		final ProgressConfigDialog dialog=new ProgressConfigDialog(this);
		dialog.setMessage(message);
		dialog.setTitleVisible(false);
		dialog.setConfirmText("继续");
		dialog.setCancelText("取消");
		dialog.setConfirmListener(new GameDetailStartClickListener(this, dialog));
		dialog.setCancelListener(new DialogCancelClickListener(this,dialog));
		dialog.setCancelable(false);
		ViewUtil.setupDialogWindow(this, dialog.getWindow());
		dialog.show();
	}
	/**
	 * Single-button notice shown with a default message when the caller passes none.
	 */
	final void showQueueFullDialog(String message){
		if(message==null||message.length()==0)
			message="当前下载机会已用完，请于半小时后再继续下载";
		final ProgressConfigDialog dialog=new ProgressConfigDialog(this);
		dialog.setCancelVisible(false);
		dialog.setConfirmText("确定");
		dialog.setConfirmListener(new DialogConfirmClickListener(this,dialog));
		dialog.setMessage(message);
		dialog.setCancelable(false);
		dialog.setTitleVisible(false);
		ViewUtil.setupDialogWindow(this, dialog.getWindow());
		dialog.show();
	}
	final void startDownload(){
		// Without mounted external storage no task is added, since apkPath points there.
		if(!isSdCardMounted()){
			Toast.makeText(this, "未检测到sd卡，请插入sd卡再下载", Toast.LENGTH_SHORT).show();
		}else{//开始下载
			// addTask returning false is reported as the task already downloading; either way the
			// UI switches to the downloading state.
			if(DownloadManager.getInstance(getApplicationContext()).addTask(new DownloadTask(gameInfo.downloadUrl, apkPath)))
				Toast.makeText(this, "已成功添加到下载列表", Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(this, "任务正在下载", Toast.LENGTH_SHORT).show();
			progressBar.setVisibility(View.VISIBLE);
			downButton.setText("正在下载...");
			status=STATUS_DOWNLOADING;
		}
	}
	private void postGameOperation(String operationType){
		// Only one operation request may be in flight; a second click while it is running or
		// pending is refused with a toast.
		if(gameOperationRequest!=null&&(gameOperationRequest.isRunning()||gameOperationRequest.isPending())){
			Toast.makeText(this, "正在执行其它操作，请稍候再试", Toast.LENGTH_SHORT).show();
			return;
		}
		// The callback receives the operation type so it can react differently to "download" and
		// "startup".
		gameOperationRequest=new HttpRequest(new GameDetailRequestCallback(this, operationType));
		JSONObject requestObj=new JSONObject();
		try{
			requestObj.put("command", "notifygameoperation");
		}catch(Exception e){}
		// Each field is put in its own try so a failure on one still sends the others.
		try{
			requestObj.put("clientos", "android");
		}catch(Exception e){}
		try{
			requestObj.put("version", ApiActions.VERSION);
		}catch(Exception e){}
		try{
			// Falls back to the device MAC as the account when no account is stored.
			if("".equals(accountManager.getAccount())){
				requestObj.put("account", accountManager.getMac());
			}else{
				requestObj.put("account", accountManager.getAccount());
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			requestObj.put("mac", accountManager.getMac());
		}catch(Exception e){}
		try{
			requestObj.put("gameid", gameInfo.gameId);
		}catch(Exception e){}
		try{
			requestObj.put("optype", operationType);
		}catch(Exception e){}
		gameOperationRequest.post("http://api.example/app142/", requestObj.toString());	
	}
	private void requestGameDetail(){
		// Silently skipped while a detail request is already running or pending, since onResume
		// can fire repeatedly.
		if(gameDetailRequest!=null&&(gameDetailRequest.isRunning()||gameDetailRequest.isPending()))
			return;
		gameDetailRequest=new HttpRequest(new GameDetailLoadCallback(this));
		JSONObject object=new JSONObject();
		try{
			object.put("command", "lookgamedetail");
		}catch(Exception e){}
		try{
			object.put("clientos", "android");
		}catch(Exception e){}
		try{
			object.put("version", ApiActions.VERSION);
		}catch(Exception e){}
		try{
			if(accountManager.getAccount().length()==0)
				object.put("account", accountManager.getMac());
			else
				object.put("account", accountManager.getAccount());
		}catch(Exception e){}
		try{
			object.put("mac", accountManager.getMac());
		}catch(Exception e){}
		try{
			object.put("gameid", gameInfo.gameId);
		}catch(Exception e){}
		gameDetailRequest.post("http://api.example/app142/", object.toString());
	}
	private void requestGameScore(){
		if(gameScoreRequest!=null&&(gameScoreRequest.isRunning()||gameScoreRequest.isPending()))
			return;
		// Response is handled by CoinClaimCallback; the loading dialog shown in onClick is
		// expected to be closed from there via hideLoading.
		gameScoreRequest=new HttpRequest(new CoinClaimCallback(this));
		JSONObject object=new JSONObject();
		try{
			object.put("command", "receivegamescore");
		}catch(Exception e){}
		try{
			object.put("clientos", "android");
		}catch(Exception e){}
		try{
			object.put("version", ApiActions.VERSION);
		}catch(Exception e){}
		try{
			if("".equals(accountManager.getAccount()))
				object.put("account", accountManager.getMac());
			else
				object.put("account", accountManager.getAccount());
		}catch(Exception e){}
		try{
			object.put("mac", accountManager.getMac());
		}catch(Exception e){}
		try{
			object.put("gameid", gameInfo.gameId);
		}catch(Exception e){}
		gameScoreRequest.post("http://api.example/app142/", object.toString());
	}
	private boolean isSdCardMounted(){
		String sdCardStatus = Environment.getExternalStorageState();
		return sdCardStatus.equals(Environment.MEDIA_MOUNTED);
	}
	@OnClick({R.id.iv_left,R.id.tv_down,R.id.layout_img})
	private void onClick(View view){
		if(view.getId()==R.id.iv_left){
			finish();
		}else if(view.getId()==R.id.tv_down){
			// Every button action requires a logged-in account; without one the user is sent to
			// the login screen.
			if(accountManager.getAccount().length()==0){
				Toast.makeText(this, getResources().getString(R.string.loginFirst), Toast.LENGTH_SHORT).show();
				Intent intent=new Intent();
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
				return;
			}
			if(installed){
				// For an installed game the button either claims coins or launches the game and
				// reports a "startup" operation; a launch failure shows a toast and nothing is
				// reported.
				if(rewardAvailable){
					showLoading();
					requestGameScore();
				}else{
					try{
						NetworkUtils.launchApp(GameDetailActivity.this, gameInfo.packet);
						postGameOperation("startup");
					}catch(Exception e){
						Toast.makeText(this, "启动失败", Toast.LENGTH_SHORT).show();
					}
				}
			}else{
				// For a game that is not installed, the status set by refreshDownloadState or the
				// receiver chooses between blocking, resuming, installing and starting a new
				// download.
				if(STATUS_DOWNLOADING.equals(status)){
					Toast.makeText(this, "文件正在下载，不支持其它操作", Toast.LENGTH_SHORT).show();
				}else if(STATUS_INTERRUPT.equals(status)){
					startDownload();
				}else if(STATUS_DOWNLOADED.equals(status)){//安装
					try{
						NetworkUtils.installApk(GameDetailActivity.this, apkPath);
					}catch(Exception e){
						Toast.makeText(this, "安装失败，请重新安装或重新下载", Toast.LENGTH_SHORT).show();
					}
				}else{//开始下载
					if(!isSdCardMounted()){
						Toast.makeText(this, "未检测到sd卡，请插入sd卡再下载", Toast.LENGTH_SHORT).show();
					}else{
						// A fresh download is not started here; only the "download" operation is
						// posted, with the loading dialog shown.
						showLoading();
						postGameOperation("download");
					}
				}
			}
		}else if(view.getId()==R.id.layout_img&&gameInfo.getImageUrls().size()!=0){
			Intent intent=new Intent();
			intent.setClass(this, ImageViewPagerActivity.class);
			intent.putExtra("extra_param", gameInfo.getImageUrls());
			startActivity(intent);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs before requestGameDetail so the installed flag is current when task rows are
		// rebuilt.
		refreshDownloadState();
		requestGameDetail();
		if(downloadReceiver==null)
			downloadReceiver=new DownloadStatusReceiver();
		IntentFilter filter=new IntentFilter();
		filter.addAction("action_download_add");
		filter.addAction("action_download_loading");
		filter.addAction("action_download_cancel");
		filter.addAction("action_download_finish");
		filter.addAction("action_download_fail");
		// Registered on every resume and unregistered in onPause, which also nulls the field so a
		// new receiver is made next time.
		registerReceiver(downloadReceiver, filter);
	}
	@Override
	protected void onPause() {
		if(downloadReceiver!=null){
			unregisterReceiver(downloadReceiver);
			downloadReceiver=null;
		}
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		ImageLoader imageLoader=ImageLoader.getInstance();
        // The loader is initialised if needed so getMemoryCache can be called.
        if(!imageLoader.isInited())
        	imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        MemoryCache cache=imageLoader.getMemoryCache();
        String url;
        Bitmap bitmap;
        // Child i matches image URL i because fillGameInfo added one ImageView per URL in order;
        // each bitmap is detached, dropped from the memory cache and recycled.
        for (int i = 0; i < imageLayout.getChildCount(); i++) {
        	if(imageLayout.getChildAt(i)==null||!(imageLayout.getChildAt(i) instanceof ImageView))
        		continue;
        	if(i>=gameInfo.getImageUrls().size())
        		break;
        	((ImageView) imageLayout.getChildAt(i)).setImageDrawable(null);
        	url=gameInfo.getImageUrls().get(i);
			bitmap=cache.get(url);
			cache.remove(url);
			if(bitmap!=null&&!bitmap.isRecycled())
				bitmap.recycle();
        }
		if(downloadReceiver!=null)
			unregisterReceiver(downloadReceiver);
		// Stops the pending play-time recheck so it cannot run after the activity is gone.
		handler.removeCallbacks(refreshRunnable);
		super.onDestroy();
	}
	/**
	 * Updates the bar and button from download broadcasts, ignoring any whose task URL differs
	 * from this game's.
	 */
	class DownloadStatusReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			DownloadTask downloadTask=(DownloadTask)intent.getSerializableExtra("extra_downloads_status");
			if(downloadTask.url.equals(gameInfo.downloadUrl)){
				int curProgress=0;
				if(downloadTask.totalLength!=0)
					curProgress=(int)(downloadTask.downloadedLength*100/downloadTask.totalLength);
				if(lastProgress!=curProgress){
					progressBar.setProgress(curProgress);
					lastProgress=curProgress;
				}
				// A complete download switches the button to install.
				if(downloadTask.totalLength!=0&&downloadTask.totalLength==downloadTask.downloadedLength){
					downButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_install));
					downButton.setText("安装");
					status=STATUS_DOWNLOADED;
				}
				// Task status 4 or 5 puts the button into the resume state.
				if(downloadTask.status==4||downloadTask.status==5){
					status=STATUS_INTERRUPT;
					downButton.setText("继续下载");
				}
			}
		}
	}
}
