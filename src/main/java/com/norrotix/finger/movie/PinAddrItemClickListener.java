/*
 * Returns the tapped address to whatever started PinAddrActivity. Section header rows are ignored;
 * any other row's text goes back under "return_value" with result code 1000, and then the activity
 * finishes.
 */
package com.norrotix.finger.movie;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class PinAddrItemClickListener implements AdapterView.OnItemClickListener {

	final PinAddrActivity activity;
	
	PinAddrItemClickListener(PinAddrActivity activity){
		this.activity  = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		if(activity.cityAdapter.isHeaderPosition(position))
			return;
		String address = (String) activity.cityAdapter.getItem(position);
		Intent data = new Intent();
		data.putExtra("return_value", address);
		activity.setResult(1000,data);
		activity.finish();
	}

}
