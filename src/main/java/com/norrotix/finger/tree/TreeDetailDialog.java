/*
 * Popup for one tree task: bind fills the name, progress and button style from a task node,
 * setIcon adds the leaf image, and DetailJumpListener reads the stored node when the button is
 * pressed. Tapping the dialog's root layout dismisses it.
 */
package com.norrotix.finger.tree;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrotix.finger.R;
import com.norrotix.finger.common.model.TaskNodeParser.TaskNode;

public class TreeDetailDialog extends Dialog {
	
	private ImageView iconView;
	private TextView nameText;
	private TextView hintText;
	private TextView totalText;
	private TextView okButton;
	
	/**
	 * Package-private so DetailJumpListener can read the bound node; it is null after bind(null).
	 */
	TaskNode item;
	
	public TreeDetailDialog(Context context) {
		super(context, R.style.dialogStyle);
		setContentView(R.layout.dialog_tree);
		
		bindViews();
	}
	
	private void bindViews() {
		iconView = (ImageView) findViewById(R.id.iv_icon);
		nameText = (TextView) findViewById(R.id.tv_name);
		hintText = (TextView) findViewById(R.id.tv_hint);
		totalText = (TextView) findViewById(R.id.tv_hint1);
		okButton = (TextView) findViewById(R.id.tv_ok);
		
		findViewById(R.id.dialog_tree_main).setOnClickListener(new DetailDismissListener(this));
		okButton.setOnClickListener(new DetailJumpListener(this));
	}

	
	public void bind(TaskNode item) {
		this.item = item;
		
		// A null node clears every field, including the icon.
		if(item == null) {
			setIcon(null);
			setName("");
			hintText.setText("");
			totalText.setText("");
		} else {
			Resources resources = getContext().getResources();
			// Concatenation turns a null brief into the text "null" instead of throwing.
			setName(""+item.brief);
			hintText.setText(""+item.doneStep);
			totalText.setText("/"+item.maxStep);
			
			// Progress reads like "3/5"; a node whose done steps reach or pass its max counts as
			// finished and gets green text and the finish button.
			if(item.doneStep >= item.maxStep) {
				hintText.setTextColor(resources.getColor(R.color.tree_step_green));
				okButton.setBackgroundDrawable(resources.getDrawable(R.drawable.btn_finish));
			} else {
				hintText.setTextColor(resources.getColor(R.color.game_red_award));
				okButton.setBackgroundDrawable(resources.getDrawable(R.drawable.btn_partake));
			}
			
			totalText.setTextColor(resources.getColor(R.color.black_3e));
		}
	}

	public void setIcon(Bitmap icon) {
		iconView.setImageBitmap(icon);
	}
	
	public void setName(String name) {
		nameText.setText(""+name);
	}
}
