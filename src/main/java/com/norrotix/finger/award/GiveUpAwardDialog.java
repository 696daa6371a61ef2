/*
 * Confirm/cancel dialog with an optional title, whose texts, colour and visibility are set by
 * callers before it is shown. Both buttons start out just dismissing the dialog; once a caller
 * swaps in its own listener, dismissing is up to that listener.
 */
package com.norrotix.finger.award;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norrotix.finger.R;

public class GiveUpAwardDialog extends Dialog {

	public GiveUpAwardDialog(Context context) {
		super(context, R.style.dialogStyle);
		// The layout must be set before initViews, since findViewById looks the views up in it.
		setContentView(R.layout.dialog_giveup_award);
		initViews();
	}

	private TextView titleView;
	private TextView contentView;
	private TextView configView;
	private TextView cancelView;

	private void initViews() {
		titleView = (TextView) findViewById(R.id.dialog_common_title);
		contentView = (TextView) findViewById(R.id.dialog_common_content);
		configView = (TextView) findViewById(R.id.dialog_common_config);
		cancelView = (TextView) findViewById(R.id.dialog_common_cancel);
		configView.setOnClickListener(new DialogDismissListener(this));
		cancelView.setOnClickListener(new DismissClickListener(this));
	}

	public void setConfigListener(View.OnClickListener listener) {
		// A null listener leaves the current one in place, so the default dismiss stays.
		if (listener != null) {
			configView.setOnClickListener(listener);
		}
	}

	public void setCancelListener(View.OnClickListener listener) {
		if (listener != null) {
			cancelView.setOnClickListener(listener);
		}
	}

	public void setCancelVisible(boolean visible) {
		if (visible) {
			cancelView.setVisibility(View.VISIBLE);
		} else {
			// GONE rather than INVISIBLE, so the hidden button takes no room in the layout.
			cancelView.setVisibility(View.GONE);
		}
	}

	public void setTitleVisible(boolean visible) {
		if (visible) {
			titleView.setVisibility(View.VISIBLE);
		} else {
			titleView.setVisibility(View.GONE);
		}
	}

	public void setTitleText(String title) {
		// The empty-string prefix makes a null title show as "null"; setContentText passes its
		// value straight through.
		titleView.setText("" + title);
	}

	public void setContentText(String content) {
		contentView.setText(content);
	}

	public void setContentColor(int color) {
		contentView.setTextColor(color);
	}

	public void setConfigText(String config) {
		configView.setText(config);
	}

	public void setCancelText(String cancel) {
		cancelView.setText(cancel);
	}
}
