/*
 * Keeps the adapter's selectedItems in step with one row's checkbox: checking adds the item at the
 * captured position once, and unchecking removes it.
 */
package com.norrotix.finger.personcenter;

import android.widget.CompoundButton;

import com.norrotix.finger.common.model.AwardParser2.Award;

class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {

	private final int position;
	final CenterListAdapter adapter;

	CheckChangeListener(CenterListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Award clickedItem = (Award) adapter.getItem(position);
		if (isChecked) {
			// The contains test stops an item from being added twice when getView restores the
			// checked state.
			if (!adapter.selectedItems.contains(clickedItem)) {
				adapter.selectedItems.add(clickedItem);
			}
		} else {
			adapter.selectedItems.remove(clickedItem);
		}
	}

}
