/*
 * Handles the detail dialog's button: opens the activity class named by the bound task node,
 * passing its JSON extras and optional intent flags, then closes the dialog.
 */
package com.norrotix.finger.tree;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.norrotix.finger.common.CommonUtils;

class DetailJumpListener implements View.OnClickListener {
	private final TreeDetailDialog dialog;

	DetailJumpListener(final TreeDetailDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View v) {
		try{
			//已经完成的任务禁止点击跳转
			if(dialog.item.doneStep >= dialog.item.maxStep) {
				return;
			}
			
			Class<?> claz = Class.forName(dialog.item.jumpClass);
			Intent intent = new Intent();
			intent.setClass(dialog.getContext(), claz);
			CommonUtils.putJsonExtras(dialog.item.jumpParam, intent);
			if(dialog.item.intentFlag != -1) {
				intent.setFlags(dialog.item.intentFlag);
			}
			dialog.getContext().startActivity(intent);
			
		}catch(Exception ex) {
			Toast.makeText(dialog.getContext(), "跳转失败", Toast.LENGTH_SHORT).show();
		}finally {
			// Runs on every path, including the early return for a finished task and a failed
			// class lookup, so the dialog always closes.
			dialog.dismiss();
		}
		
	}
}
