/*
 * Lists the user's gift records, showing the gift name, how it was obtained and the time, one row
 * per record. addRecords appends records and refreshes the list, ignoring null. clearRecords
 * empties the list and refreshes it.
 */
package com.norrotix.finger.game;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrotix.finger.R;
import com.norrotix.finger.common.model.GiftRecordParser.GiftRecord;
import com.norrotix.finger.framework.net.DateUtil;

import java.util.ArrayList;

/**
 * 积分记录listview适配器
 * 
 */
public class IntegralRecordAdapter extends BaseAdapter{
    private Context context;

    private ArrayList<GiftRecord> records = new ArrayList<GiftRecord>();

    public IntegralRecordAdapter(Context context) {
        this.context = context;
    }

    public void addRecords(ArrayList<GiftRecord> items) {
        if (items != null) {
            records.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void clearRecords() {
        records.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        // Recycled rows are reused as they are; all three text views are set below, so no text
        // from an earlier record remains.
        if (contentView == null) { // 未曾创建过的产生下一个条目时
            contentView = LayoutInflater.from(context).inflate(
                    R.layout.view_integral_record_listitem, null);
        }

        TextView awardView = (TextView) contentView.findViewById(R.id.tv_award);
        TextView opView = (TextView) contentView.findViewById(R.id.tv_op);
        TextView timeView = (TextView) contentView.findViewById(R.id.tv_time);

        GiftRecord data = (GiftRecord) getItem(position);
        // Concatenating with an empty string makes a null gift name appear as the text null.
        awardView.setText("" + data.giftName);
        // Only the source "draw" gets the circle label; every other source, including null, gets
        // the shake label. Calling equals on the literal avoids a null check on source.
        if("draw".equals(data.source)){
            opView.setText(""+context.getResources().getString(R.string.circle));
        }else{
            opView.setText(""+context.getResources().getString(R.string.shakeShake));
        }
        // gotTime is parsed in yyyy-MM-dd HH:mm:ss form and shown without the seconds.
        timeView.setText(""+DateUtil.reformatDate(data.gotTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));
        
        return contentView;
    }
}
