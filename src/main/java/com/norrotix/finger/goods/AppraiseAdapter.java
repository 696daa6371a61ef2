/*
 * Shows comments in a list: addComments appends a batch and refreshes the list, and getView fills
 * a row with the commenter name, date and text. A row layout is inflated only when the list offers
 * no view to reuse, and the name is shown partly masked.
 */
package com.norrotix.finger.goods;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrotix.finger.R;
import com.norrotix.finger.common.model.CommentParser.Comment;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Title: AppraiseAdapter
 * </p>
 * <p>
 * Description: 评论列表适配器
 * </p>
 */

public class AppraiseAdapter extends BaseAdapter {

    private Context context;
    /**
     * Grows across addComments calls until clearComments empties it; getCount and getItem read it
     * directly.
     */
    private List<Comment> comments = new ArrayList<Comment>();

    public AppraiseAdapter(Context context) {
        this.context = context;

    }

    /**
     * A null batch is ignored and the list is not refreshed.
     */
    public void addComments(List<Comment> items) {
        if (items != null) {
            comments.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void clearComments() {
        comments.clear();
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        if (convertView == null) {
            v = LayoutInflater.from(context).inflate(
                    R.layout.view_appriase_listitem, null);
        } else {
            v = convertView;
        }

        TextView user = (TextView) v.findViewById(R.id.listitem_username);
        TextView date = (TextView) v.findViewById(R.id.listitem_date);
        TextView content = (TextView) v.findViewById(R.id.tv_listitem_content);

        Comment comment = (Comment) getItem(position);
        String name = comment.name;
        // Keeps the first three characters, puts four asterisks where characters 3 to 6 were, and
        // keeps the rest, so "abcdefghijk" becomes "abc****hijk". A name shorter than seven
        // characters, or a null name, throws here and is shown unchanged.
        try {
            name = name.substring(0, 3) + "****"
                    + name.substring(7, name.length());
        } catch (Exception e) {
        }
        user.setText(name + "");
        date.setText(comment.date);
        content.setText(comment.content);
        return v;
    }
}
