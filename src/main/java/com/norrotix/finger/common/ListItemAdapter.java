/*
 * List adapter that shows each StringPair's first value as one text row from view_listitem_common.
 * It keeps the caller's list by reference, so changes to that list show after
 * notifyDataSetChanged.
 */
package com.norrotix.finger.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrotix.finger.R;
import com.norrotix.finger.common.prefs.StringPair;

import java.util.List;

/**
 * 列表的adapter
 * @ClassName: ListItemAdapter
 */
public class ListItemAdapter extends BaseAdapter {

    private List<StringPair> items = null;
    private Context context;

    public ListItemAdapter(Context context, List<StringPair> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply its position, not a value from the StringPair.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is and only its text is reset, so rows never inflate twice.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_listitem_common, null);
        }
        StringPair item = items.get(position);
        ((TextView) convertView.findViewById(R.id.listitem_common)).setText("" + item.getFirst());
        return convertView;
    }

}
