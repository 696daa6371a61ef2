/*
 * Shows a dialog fragment with scrolling rule text, sized relative to the screen. ruleType picks
 * the text when the view is first built: null or RULE_ACTIVITY shows the activity rule, and any
 * other string shows the gold text. Tapping the text or the delete icon dismisses the dialog.
 * Resume and pause report the page to the analytics agent under TAG.
 */
package com.norrotix.finger.game;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrotix.finger.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 积分规则
 * 
 */
public class IntegralRuleFragment extends DialogFragment {
	public final static String RULE_INTEGRAL = "rule_integral";
	public final static String RULE_ACTIVITY= "rule_activity";
	public final static String EXTRA_PARAM = "extra_param";
	private static final String TAG = "IntegralRuleFragment";
	private View rootView;
	private TextView ruleText;
	/**
	 * This must be set before the first onCreateView. The view is built once, so later changes
	 * have no effect.
	 */
	public String ruleType;

	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			initView(inflater, container, savedInstanceState);
			// For example, RULE_INTEGRAL selects gold_getMethod, while null or RULE_ACTIVITY
			// selects activity_rule.
			if (ruleType != null && !RULE_ACTIVITY.equals(ruleType)) {
				ruleText.setText(getResources().getString(R.string.gold_getMethod));
			} else {
				ruleText.setText(getResources().getString(
						R.string.activity_rule));
			}
			
		}
		// The reused rootView is detached from any previous parent, because a view can have only
		// one parent.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.view_scrolltext, container, false);
		ruleText = (TextView) rootView.findViewById(R.id.tv_text);
		// The text set here is only a default, which onCreateView replaces straight after initView
		// returns.
		ruleText.setText(getResources().getString(R.string.gold_getMethod));

		ruleText.setOnClickListener(new RuleTextClickListener(this));

		rootView.findViewById(R.id.iv_delete).setOnClickListener(
				new RuleDeleteClickListener(this));
		// The dialog takes 92% of the screen width and 80% of its height, using integer math: 1080
		// x 1920 gives 993 x 1536.
		int width = getResources().getDisplayMetrics().widthPixels * 92 / 100;
		int height = getResources().getDisplayMetrics().heightPixels * 80 / 100;

		ViewGroup.LayoutParams params = rootView.findViewById(R.id.scrollview)
				.getLayoutParams();
		// If the scroll view has no layout params, a WRAP_CONTENT pair is created. In both cases
		// the params are resized and assigned to rootView.
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		params.width = width;
		params.height = height;
		rootView.setLayoutParams(params);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		// The analytics calls use rootView's context, so they depend on onCreateView having run.
		MobclickAgent.onPause(rootView.getContext());
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(rootView.getContext());
	}

	
}
