/*
 * A dialog that shows a title and a ListView from one layout. The caller supplies the adapter and
 * the item listeners, and the views are cached once in the constructor.
 */
package com.norrotix.finger.common;

import android.app.Dialog;
import android.content.Context;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norrotix.finger.R;

public class ListDialog extends Dialog {

    private TextView titleView;
    private  ListView listView;

    public ListDialog(Context context) {
        super(context,R.style.dialogStyle);
        setContentView(R.layout.dialog_list);
        initViews();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        listView = (ListView) findViewById(R.id.listview);
    }

    public void setTitle(String title) {
        // A null title leaves the current title text unchanged.
        if (title != null) {
            titleView.setText(title);
        }
    }

    public void setAdapter(BaseAdapter base) {
        // A null adapter keeps the previous one rather than clearing the list.
        if (base != null) {
            listView.setAdapter(base);
        }
    }

    public void setItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        // Listeners pass straight through, so null removes the current one. Selection events come
        // from focus or keyboard movement, while taps go to the item click listener.
        listView.setOnItemSelectedListener(listener);
    }

    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }
}
