/*
 * Shows rule text in a Dialog using the dialogStyle theme. The content view and text binding
 * happen in the constructor, so setRuleType can be called right after construction. Tapping the
 * text closes the dialog.
 */
package com.norrotix.finger.game;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.norrotix.finger.R;

public class RuleDialog extends Dialog {
	public final static String RULE_INTEGRAL = "rule_integral";
	public final static String RULE_ACTIVITY= "rule_activity";
	private Context context;
	

	private TextView ruleText;

	public RuleDialog(Context context) {
		super(context, R.style.dialogStyle);
		this.context = context;
		setContentView(R.layout.view_scrolltext);
		initView();
	}

	private void initView() {

		bindViews();

	}

	private void bindViews() {
		ruleText = (TextView) findViewById(R.id.tv_text);
		ruleText.setText(context.getResources().getString(R.string.gold_getMethod));

		ruleText.setOnClickListener(new RuleDialogCloseListener(this));
	}

	public void setRuleType(String ruleType) {
		// Null or RULE_ACTIVITY shows activity_rule, and any other non-null type shows
		// gold_getMethod.
		if (ruleType != null && !RULE_ACTIVITY.equals(ruleType)) {
			ruleText.setText(context.getResources().getString(R.string.gold_getMethod));
		} else {
			ruleText.setText(context.getResources().getString(R.string.activity_rule));
		}
	}

}
