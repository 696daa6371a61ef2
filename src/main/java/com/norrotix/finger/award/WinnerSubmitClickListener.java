/*
 * Yes button of the give-up confirmation. It checks connectivity first and only then shows the
 * loading dialog and sends giveupaward, so an offline tap just shows a network error and leaves
 * the confirmation open.
 */
package com.norrotix.finger.award;

import android.view.View;
import android.widget.Toast;

import com.norrotix.finger.R;
import com.norrotix.finger.framework.net.NetworkUtils;

class WinnerSubmitClickListener implements View.OnClickListener {
	
	final WinnerAwardDialog dialog;
	WinnerSubmitClickListener(WinnerAwardDialog dialog){
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		//检查网络
		if(!NetworkUtils.isNetworkAvailable(dialog.getContext())){
			Toast.makeText(dialog.getContext(), dialog.getContext().getResources().getString(R.string.neterror2), Toast.LENGTH_SHORT).show();
		}else{
			dialog.showLoadingDialog();
			dialog.giveUpAward();
		}
	}
}
