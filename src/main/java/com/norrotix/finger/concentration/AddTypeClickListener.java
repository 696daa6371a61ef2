/*
 * Toggles whether one item type is added. It first writes the flipped state to the search
 * database, and only if that write reports success does it flip the in-memory flag and redraw the
 * adapter's list.
 */
package com.norrotix.finger.concentration;

import android.view.View;

import com.norrotix.finger.common.model.ItemTypeParser.ItemType;
import com.norrotix.finger.common.prefs.SearchDatabase;

class AddTypeClickListener implements View.OnClickListener {
	final ConcentrationTypeAdapter adapter;
	private final ItemType type;

	AddTypeClickListener(ConcentrationTypeAdapter concentrationTypeAdapter, ItemType itemType) {
		adapter = concentrationTypeAdapter;
		type = itemType;
	}

	@Override
	public void onClick(View arg0) {
		SearchDatabase db = SearchDatabase.getInstance(adapter.context);
		// The new state is true whenever added is anything but 1, so a type at 0 becomes added and
		// a type at 1 becomes removed.
		boolean result = db.setSearchTypeAdded(type.typeNameEn,type.added!=1);
		db.close();
		if(result){
			type.added = type.added == 1?0:1;
			adapter.notifyDataSetChanged();
		}
	}

}
