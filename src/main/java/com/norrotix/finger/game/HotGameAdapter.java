/*
 * Feeds a list of games, showing each entry's name, size, introduction, reward score and icon. A
 * few pixel sizes are scaled to the screen width once, at construction. Rows are recycled through
 * a holder kept in the view tag, and getView resets the new-game hint and the reward styling on
 * every call, so recycled rows do not inherit state. Icons load through the shared Universal Image
 * Loader singleton, which is initialised with a default configuration on first use.
 */
package com.norrotix.finger.game;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrotix.finger.R;
import com.norrotix.finger.common.model.GameParser;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class HotGameAdapter extends BaseAdapter {

    private static final String TAG = "AdapterHotGame";
    
    private Context context;
    private ArrayList<GameParser.GameInfo> items = new ArrayList<GameParser.GameInfo>();
    /**
     * Base sizes are for a 480-pixel-wide screen; the constructor scales them linearly to the real
     * width.
     */
    private int iconSize = 86;
    private int smallTextSize = 14;
    private int padding = 14;
    private Drawable goldIcon1;
    private Drawable goldIcon2;

    public HotGameAdapter(Context context) {
        this.context = context;
        // Multiplying before dividing keeps integer precision: on a 720-pixel-wide screen, 86 *
        // 720 / 480 gives 129.
        iconSize = iconSize * context.getResources().getDisplayMetrics().widthPixels / 480;
        smallTextSize = smallTextSize * context.getResources().getDisplayMetrics().widthPixels / 480;
        padding = padding * context.getResources().getDisplayMetrics().widthPixels / 480;
        // Both reward icons are loaded once and shared by every row. The first marks an active
        // reward, the second a finished or zero-score one.
        goldIcon1 = context.getResources().getDrawable(R.drawable.icon_gold_small1);
        goldIcon2 = context.getResources().getDrawable(R.drawable.icon_gold_small2);
    }
   
    public void addItems(ArrayList<GameParser.GameInfo> items){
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        HotGameHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_hotgame_listitem, null);
            holder = new HotGameHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.sizeView = (TextView) convertView.findViewById(R.id.tv_size);
            holder.introduceView = (TextView) convertView.findViewById(R.id.tv_introduce);
            holder.goldView = (TextView) convertView.findViewById(R.id.tv_gold);
            holder.hintView = (TextView) convertView.findViewById(R.id.iv_hint);
            convertView.setTag(holder);
        } else {
            holder = (HotGameHolder) convertView.getTag();
        }
        
        // Hidden first, so that a recycled row which showed the hint hides it unless this item is
        // new.
        holder.hintView.setVisibility(View.GONE);
        
        GameParser.GameInfo item = (GameParser.GameInfo) getItem(position);
        
        holder.nameView.setText("" + item.name);
        holder.goldView.setText("+"+item.score);
        holder.introduceView.setText(""+item.introduction);
        holder.sizeView.setText(""+item.size);
        // The match ignores case, so "YES" also shows the hint; a null isNew leaves it hidden.
        if("yes".equalsIgnoreCase(item.isNew)){
            holder.hintView.setVisibility(View.VISIBLE);
        }

        ImageLoader imageLoader = ImageLoader.getInstance();
        // Initialises the singleton with defaults only if nothing configured it earlier.
        if(!imageLoader.isInited())
            imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        imageLoader.displayImage(item.icon, holder.icon);

        Resources res = context.getResources();
        // Finished games or a zero score get the grey icon and colour, and everything else gets
        // the yellow pair. Both branches set both icon and colour, so recycled rows are fully
        // restyled.
        if ("finished".equals(item.state) || item.score==0) {
            holder.goldView.setCompoundDrawablesWithIntrinsicBounds(goldIcon2, null, null, null);
            holder.goldView.setTextColor(res.getColor(R.color.gray_game));
        }else{
            holder.goldView.setCompoundDrawablesWithIntrinsicBounds(goldIcon1, null, null, null);
            holder.goldView.setTextColor(res.getColor(R.color.yellow_game));
        }
        return convertView;
    }

    class HotGameHolder {
        ImageView icon;
        TextView nameView;
        TextView sizeView;
        TextView introduceView;
        TextView goldView;
        TextView hintView;
    }
}
