/*
 * Message popup for the award area: setStatus picks the text, and the OK button closes it.
 */
package com.norrotix.finger.tree;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.norrotix.finger.R;

public class TreeHintDialog extends Dialog {
	
	private TextView messageText;
	private String status = TreeMainActivity.STATUS_UNFINISHED;
	
	
	public TreeHintDialog(Context context) {
		super(context, R.style.dialogStyle);
		setContentView(R.layout.dialog_tree_hint);
		bindViews();
	}
	
	private void bindViews() {
		messageText = (TextView) findViewById(R.id.tv_text);
		findViewById(R.id.tv_ok).setOnClickListener(new HintDismissListener(this));
	}

	
	public void setStatus(String status) {
		this.status = status;

		// Only the unfinished status asks the user to complete the layer's tasks; any other value,
		// null included, says the layer's gold was already claimed.
		if(TreeMainActivity.STATUS_UNFINISHED.equals(this.status)) {
			messageText.setText("未完成该层所有任务，快去完成任务吧！");
		} else {
			messageText.setText("该层任务金币已领");
		}
		
	}
}
