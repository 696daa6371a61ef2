/*
 * Screen for the task tree: it shows the user's gold, posts the tree-list request, and lets the
 * user open help, claim a layer's award or see a hint. TreeView draws the tree and calls back when
 * its animation ends; that callback posts MSG_RELOAD to the handler, which refetches the list on
 * the UI thread. GoldCountThread counts the gold label up through the same handler. Fields such as
 * status, pendingAwards and the views are package-private so the listeners, handler and counter
 * thread can use them.
 */
package com.norrotix.finger.tree;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrotix.finger.R;
import com.norrotix.finger.ApiActions;
import com.norrotix.finger.base.BaseActivity;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.common.view.ProgressCircleDialog;
import com.norrotix.finger.framework.http.HttpRequest;
import com.norrotix.finger.framework.net.ViewUtil;

import org.json.JSONObject;

public class TreeMainActivity extends BaseActivity implements TreeView.OnAnimationEndListener {
	
	public static final String STATUS_UNFINISHED = "unfinished";
	public static final String STATUS_FINISHED = "finished";
	
	private static final String TAG = "TreeMainActivity";
	/**
	 * Handler message code that triggers a reload; counter messages keep the default what of 0, so
	 * they never match it.
	 */
	static final int MSG_RELOAD = 1;
	
	/**
	 * Passed to the hint dialog when the award area is tapped with nothing pending.
	 */
	String status = STATUS_UNFINISHED;
	/**
	 * Award taps send a claim request only when this is above zero.
	 */
	int pendingAwards = 0;
	
	TextView goldText;
	private ImageView layerImage;
	
	TreeView treeView;
	
	TextView partakeText;
	TextView finishNumText;
	TextView awardText;
	View awardLayout;
	
	UserPrefs userInfo;
	
	private ProgressCircleDialog loadingDialog;
	private HttpRequest treeListRequest;
	private HttpRequest awardRequest;
	
	private TreeHintDialog hintDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_treemain);
		
		// Order matters: initViews must run first because setupTitleBar wires listeners onto
		// awardLayout and treeView, and setupTitleBar creates userInfo, which refreshData then
		// reads.
		initViews();
		setupTitleBar();
		refreshData();
	}
	
	private void initViews() {
		treeView = (TreeView) findViewById(R.id.treeView);
		awardText = (TextView) findViewById(R.id.tv_award);
		goldText = (TextView) findViewById(R.id.tv_gold);
		partakeText = (TextView) findViewById(R.id.tv_partake);
		finishNumText = (TextView) findViewById(R.id.tv_finishnum);
		awardLayout = findViewById(R.id.layout_getaward);
		layerImage = (ImageView) findViewById(R.id.iv_layer);
	}
	
	private void setupTitleBar() {
		userInfo = new UserPrefs(this);
		
		ImageView leftIcon = (ImageView) findViewById(R.id.iv_left);
		leftIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_back1));
		leftIcon.setOnClickListener(clickListener);
		
		ImageView rightIcon = (ImageView) findViewById(R.id.iv_right);
		rightIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_question_white));
		rightIcon.setVisibility(View.VISIBLE);
		rightIcon.setOnClickListener(clickListener);
		
		TextView titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setText("新手树");
		titleText.setTextColor(getResources().getColor(R.color.white));
		findViewById(R.id.view_title).setBackgroundColor(getResources().getColor(R.color.transparent));
		
		awardLayout.setOnClickListener(clickListener);
		
		treeView.setListener(this);
	}
	
	private void refreshData() {
		// Shows the stored score right away, before the tree list arrives.
		goldText.setText(""+userInfo.getScore());
		
		showLoading();
		loadTreeList();
	}
	
	void animateGold(int delta) {
		new GoldCountThread(this, delta).start();
	}
	
	//==========================================================
	// 
	// 界面事件处理
	//
	//==========================================================
	
	private View.OnClickListener clickListener = new MainClickListener(this);
	
	/**
	 * Built during construction on the UI thread, so its messages run there even when background
	 * threads send them.
	 */
	Handler handler = new GoldHandler(this);
	
	final void showHintDialog() {
		// Created and sized once; later calls only refresh the text from status.
		if(hintDialog == null) {
			hintDialog = new TreeHintDialog(this);
			ViewUtil.setDialogWidth(this, hintDialog.getWindow());
		}
		hintDialog.setStatus(status);
		hintDialog.show();
	}
	
	
	//==========================================================
	// 
	// 处理逻辑
	//
	//==========================================================
	
	final void showLoading() {
		if(loadingDialog == null) {
			loadingDialog = new ProgressCircleDialog(this);
			// Not cancelable, so the back key cannot close it; it stays until hideLoading
			// dismisses it.
			loadingDialog.setCancelable(false);
		}
		loadingDialog.show();
	}
	
	final void hideLoading() {
		// Does nothing if the dialog was never created.
		if(loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	/** 获取树信息列表 */
	private void loadTreeList() {
		// Skips sending while the previous list request is still running or waiting, so repeated
		// reloads do not overlap; a null request means none has been sent yet.
		if(treeListRequest == null || !treeListRequest.isRunning() && !treeListRequest.isWaiting()) {
			
			treeListRequest = new HttpRequest(new TreeInfoCallback(this));
			
			String requestUrl =  "http://www.taskapp.example/app142/";
			
			JSONObject json = new JSONObject();
			// Each key is put in its own try, so one failure does not drop the other keys.
			try{
				json.put("command", "looktasktreelist");
			} catch(Exception ex) {
			}
			try{
				json.put("clientos", "android");
			} catch(Exception ex) {
			}
			try{
				json.put("version", ApiActions.emptyValue);
			} catch(Exception ex) {
			}
			try{
				// An empty account falls back to userInfo.getMac() as the identifier.
				if("".equals(userInfo.getAccount())) {
					json.put("account", userInfo.getMac());
				} else {
					json.put("account", userInfo.getAccount());
				}
				
			} catch(Exception ex) {
			}
			
			treeListRequest.post(requestUrl, json.toString());
		}
	}
	
	final void requestAward() {
		// Builds a new request on every call, with the same fields as the tree list but the award
		// command.
		awardRequest = new HttpRequest(new TreeAwardCallback(this));
		
		String requestUrl =  "http://www.taskapp.example/app142/";
		
		JSONObject json = new JSONObject();
		try{
			json.put("command", "gettasklayeraward");
		} catch(Exception ex) {
		}
		try{
			json.put("clientos", "android");
		} catch(Exception ex) {
		}
		try{
			json.put("version", ApiActions.emptyValue);
		} catch(Exception ex) {
		}
		try{
			if("".equals(userInfo.getAccount())) {
				json.put("account", userInfo.getMac());
			} else {
				json.put("account", userInfo.getAccount());
			}
		} catch(Exception ex) {
		}
		
		awardRequest.post(requestUrl, json.toString());
	}
	
	@Override
	protected void onDestroy() {
		// Frees the tree's bitmaps before the activity goes away; TreeView must not draw after
		// this.
		treeView.recycleBitmaps();
		super.onDestroy();
	}

	@Override
	public void onAnimationEnd() {
		// the tree's animation thread ends here: the reload goes to the UI thread
		handler.sendEmptyMessage(MSG_RELOAD);
	}

	final void reloadTree() {
		// Shows the spinner again, then refetches; loadTreeList ignores the call if a list request
		// is still pending.
		showLoading();
		loadTreeList();
	}

	final void setLayerImage(int layer) {
		// Layers 1 to 4 get their own image; 0, negative values and anything above 4 use the
		// fifth.
		switch (layer) {
		case 1:
			layerImage.setImageDrawable(getResources().getDrawable(R.drawable.tree_grad_1));
			break;
		case 2:
			layerImage.setImageDrawable(getResources().getDrawable(R.drawable.tree_grad_2));
			break;
		case 3:
			layerImage.setImageDrawable(getResources().getDrawable(R.drawable.tree_grad_3));
			break;
		case 4:
			layerImage.setImageDrawable(getResources().getDrawable(R.drawable.tree_grad_4));
			break;
		default:
			layerImage.setImageDrawable(getResources().getDrawable(R.drawable.tree_grad_5));
			break;
		}
	}
	
}
