/*
 * Feeds a list view with bet-history rows. Callers append batches with addItems or empty the list
 * with clear, and each call notifies the list to redraw. getView reuses recycled row views through
 * a holder kept in the view's tag. It then fills the text, chooses between an answer panel and a
 * pair of yes/no progress bars by bet type, and picks a result badge by betResult. It resets every
 * visibility it might change, so a recycled row does not keep the previous row's state.
 */
package com.norrotix.finger.game;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrotix.finger.R;
import com.norrotix.finger.common.model.BetParser;

import java.util.ArrayList;

public class GuessHistoryAdapter extends BaseAdapter {

    private static final String TAG = "AdapterGuessHistory";
    
    private Context context;
    private ArrayList<BetParser.Bet> items = new ArrayList<BetParser.Bet>();

    public GuessHistoryAdapter(Context context) {
        this.context = context;
    }
    
    /**
     * Appends rather than replaces, so later pages can be added to earlier ones; a null batch
     * still triggers a redraw.
     */
    public void addItems(ArrayList<BetParser.Bet> items){
        if(items!=null)
            this.items.addAll(items);
        notifyDataSetChanged();
    }
    
    public void clear(){
        items.clear();
        notifyDataSetChanged();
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
        // The position doubles as the id, so ids shift whenever items are cleared or the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GuessHistoryHolder holder = null;
        if (convertView == null) {
            // The row is inflated and its children looked up once; the holder stored in the tag
            // spares recycled rows the repeated findViewById calls.
            convertView = LayoutInflater.from(context).inflate(R.layout.view_goldguesshistory_listitem, null);
            holder = new GuessHistoryHolder();
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.goldView = (TextView) convertView.findViewById(R.id.tv_gold);
            holder.itemView = (TextView) convertView.findViewById(R.id.tv_item);
            holder.tagImage = (ImageView) convertView.findViewById(R.id.iv_tag);
            holder.rightAnswerLayout = convertView.findViewById(R.id.layout_right_answer);
            holder.itemLayout = convertView.findViewById(R.id.layout_item);
            holder.answerView = (TextView) convertView.findViewById(R.id.tv_answer);
            holder.progressLayout1 = convertView.findViewById(R.id.layout_progress1);
            holder.progressLayout2 = convertView.findViewById(R.id.layout_progress2);
            holder.progressBar1 = (ProgressBar) convertView.findViewById(R.id.progress);
            holder.progressBar2 = (ProgressBar) convertView.findViewById(R.id.progress1);
            convertView.setTag(holder);
        } else {
            holder = (GuessHistoryHolder) convertView.getTag();
        }
        
        BetParser.Bet item = (BetParser.Bet) getItem(position);
        // Concatenating with an empty string turns the field into text whatever its type; a null
        // reference shows as "null".
        holder.timeView.setText(item.openDate + "");
        holder.nameView.setText(item.brief + "");
        holder.goldView.setText(item.betScore + "金币");

        // A present bet item is shown upper-cased; a null one shows a fixed placeholder text
        // instead.
        if(item.betItem!=null)
            holder.itemView.setText("" + item.betItem.toUpperCase());
        else
            holder.itemView.setText("未知");
        
        // Type 2 rows show the published result in place of the yes/no bars; every other type
        // shows the bars.
        if(item.type==2){
            holder.answerView.setText(""+item.openResult);
            holder.rightAnswerLayout.setVisibility(View.VISIBLE);
            holder.itemLayout.setVisibility(View.GONE);
        }else{
            // Clamping to at least 1 avoids dividing by zero when nobody has bet. For example, 30
            // yes and 10 no give a total of 40 and bars of 75 and 25, while 0 and 0 give 0 and 0.
            // Integer division truncates, so 1 and 2 give 33 and 66.
            int total = Math.max(1, item.yesTotals + item.noTotals);
            holder.progressBar1.setProgress(item.yesTotals * 100 / total);
            holder.progressBar2.setProgress(item.noTotals * 100 / total);
            holder.rightAnswerLayout.setVisibility(View.GONE);
            holder.itemLayout.setVisibility(View.VISIBLE);
        }
        
        // Both progress layouts are made visible before the result check, so a recycled row that
        // the betResult 1 branch hid becomes visible again.
        holder.progressLayout1.setVisibility(View.VISIBLE);
        holder.progressLayout2.setVisibility(View.VISIBLE);

        // betResult 1 zeroes the bars and makes their layouts INVISIBLE, which keeps their space
        // in the row. Values 2 and 4 each get their own badge, and any other value gets the last
        // badge.
        if(item.betResult==1){
            holder.tagImage.setImageDrawable(context.getResources().getDrawable(R.drawable.guess_nopublish));
            holder.progressBar1.setProgress(0);
            holder.progressBar2.setProgress(0);
            holder.progressLayout1.setVisibility(View.INVISIBLE);
            holder.progressLayout2.setVisibility(View.INVISIBLE);
        }else if(item.betResult==2){
            holder.tagImage.setImageDrawable(context.getResources().getDrawable(R.drawable.guess_sucess));
        }else if(item.betResult==4){
            holder.tagImage.setImageDrawable(context.getResources().getDrawable(R.drawable.guess_nowin));
        }else{
            holder.tagImage.setImageDrawable(context.getResources().getDrawable(R.drawable.guess_fail));
        }

        return convertView;
    }

    /**
     * Caches one row's child views; each inflated row carries its own instance in its tag.
     */
    class GuessHistoryHolder {
        TextView timeView;
        TextView nameView;
        TextView goldView;
        TextView itemView;
        ImageView tagImage;
        View rightAnswerLayout;
        View itemLayout;
        TextView answerView;
        View progressLayout1;
        View progressLayout2;
        ProgressBar progressBar1;
        ProgressBar progressBar2;
    }
}
