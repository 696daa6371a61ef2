/*
 * Backs a ranking list with a growing list of UserInfo rows, filled through addItems and emptied
 * through clearItems; both notify the list. getView recycles row views through a ViewHolder and
 * styles the rank cell by position. The first three rows get medal images, rows four to ten a tag
 * image with white three-digit text, and lower rows padded text without an image. The name column
 * shows the nickname, or a partly masked account when the nickname is blank, and the gold column
 * shows the score total.
 */
package com.norrotix.finger.ranking;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrotix.finger.R;
import com.norrotix.finger.common.model.UserInfoParser;

import java.util.ArrayList;

public class RankingAdapter extends BaseAdapter {
    // LogCat tag
    private static final String TAG = "AdapterRanking";

    private Context context;
    private Drawable firstDrawable;
    private Drawable secondDrawable;
    private Drawable thirdDrawable;
    private Drawable tagDrawable;
    private ArrayList<UserInfoParser.UserInfo> items = new ArrayList<UserInfoParser.UserInfo>();

    public RankingAdapter(Context context) {
        this.context = context;
        Resources resouces = context.getResources();
        this.firstDrawable = resouces.getDrawable(R.drawable.magnate_one);
        this.secondDrawable = resouces.getDrawable(R.drawable.magnate_two);
        this.thirdDrawable = resouces.getDrawable(R.drawable.magnate_three);
        this.tagDrawable = resouces.getDrawable(R.drawable.magnate_tag);
    }

    public void addItems(ArrayList<UserInfoParser.UserInfo> items) {
        // A null list is ignored and triggers no refresh.
        if (items != null) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int id) {
        // The row position serves as the id.
        return id;
    }

    /**
     * Caches the three text views of a row so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView rankText;
        TextView nameText;
        TextView goldText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.view_magnate_listitem, null);
            holder = new ViewHolder();
            holder.rankText = (TextView) convertView.findViewById(R.id.tv_num);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.goldText = (TextView) convertView.findViewById(R.id.tv_gold);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        UserInfoParser.UserInfo info = (UserInfoParser.UserInfo) (this.getItem(position));
        String text = "00" + (position + 1);

        // 只显示背景，不显示文本
        holder.rankText.setBackgroundDrawable(null);
        holder.rankText.setTextColor(context.getResources().getColor(R.color.gray_9e));
        holder.rankText.setText("");

        // Position 0 falls to the default case and gets the first-place image; positions 1 and 2
        // get the second and third, and these rows show no number.
        if (position < 3) {
            switch (position) {
                case 1: {
                    holder.rankText.setBackgroundDrawable(this.secondDrawable);
                }
                break;
                case 2: {
                    holder.rankText.setBackgroundDrawable(this.thirdDrawable);
                }
                break;
                default: {
                    holder.rankText.setBackgroundDrawable(this.firstDrawable);
                }
                break;
            }
        } else if (position < 10) {
            holder.rankText.setBackgroundDrawable(this.tagDrawable);
            holder.rankText.setTextColor(context.getResources().getColor(R.color.white));
            // Position 9 is the tenth row, where "00" + 10 would give "0010", so the text is fixed
            // to "010"; positions 3 to 8 give "004" to "009".
            if (position == 9) {
                text = "010";
            } else {
                text = "00" + (position + 1);
            }
            holder.rankText.setText(text);
        } else if (position < 99) {
            // 文本前后各留3格空
            holder.rankText.setText("   0" + (position + 1) + "   ");
        } else {
            holder.rankText.setText("   " + (position + 1) + "   ");
        }

        // Only a non-null, whitespace-only nickname falls back to the account.
        if ((info.nickname != null) && (info.nickname.trim().length() == 0)) {
            String name = info.account;
            try {
                // Keeps the first three characters and everything from the eighth on: an
                // 11-character account abcdefghijk shows as abc****hijk. An account shorter than
                // seven characters makes substring throw, and the catch leaves the full account.
                name = info.account.substring(0, 3) + "****" + info.account.substring(7, info.account.length());
            } catch (Exception e) {
            }
            holder.nameText.setText("   " + name);
        } else {
            holder.nameText.setText("   " + info.nickname);
        }
        holder.goldText.setText(info.scoreTotal + "");

        return convertView;
    }
}
