/*
 * Opens the detail screen for a tapped message, passing the message object in the "extra_param"
 * extra. It then sets the message's state to 1 and refreshes the list so the row redraws.
 */
package com.norrotix.finger.personcenter;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.norrotix.finger.common.model.MessageParser;

class SmsItemClickListener implements AdapterView.OnItemClickListener {
    final SMSActivity activity;

    SmsItemClickListener(SMSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> av, View v, int position, long id) {
        // The list position is one ahead of the adapter index, so position 1 maps to adapter item
        // 0.
        Object object = this.activity.adapter.getItem(position - 1);
        MessageParser.Message2 msg = (MessageParser.Message2) object;

        Intent intent = new Intent();
        intent.setClass(this.activity, SMSDetailActivity.class);
        intent.putExtra("extra_param", msg);
        this.activity.startActivity(intent);

        // Only the in-memory message changes here; the adapter refresh redraws the rows from it.
        msg.state = 1;
        this.activity.adapter.notifyDataSetChanged();
    }
}
