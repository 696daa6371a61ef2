/*
 * Backs the list of the user's own games and drives three server requests around them. addItems
 * drops this app's own package and moves entries missing from the installed-package list into
 * uninstalledItems. It sorts the rest getable-first and, if any entries were moved, asks the
 * server to remove them. getView sets countingDown for getable entries still counting down and
 * reposts RefreshTask on the shared Handler, which redraws every refreshIntervalMs while
 * countingDown stays true. Taps go through StartClickListener to requestReceiveScore or
 * requestOperation, whose replies reach ReceiveScoreCallback and OperationCallback, while removals
 * reply to GameReloadCallback.
 */
package com.norrotix.finger.game;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrotix.finger.ApiActions;
import com.norrotix.finger.R;
import com.norrotix.finger.common.model.GameParser;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.common.view.ProgressCircleDialog;
import com.norrotix.finger.framework.http.HttpRequest;
import com.norrotix.finger.framework.net.DateUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyGameAdapter extends BaseAdapter {

    private static final String TAG = "AdapterMyGame";
    /**
     * Rows shown in the list: only entries found installed, re-sorted getable-first after each
     * addItems.
     */
    private ArrayList<GameParser.GameInfo> items = new ArrayList<GameParser.GameInfo>();
    private int itemWidth = 86;
    /**
     * Static and shared by all adapters; the comparator holds no state.
     */
    private static Comparator<GameParser.GameInfo> statusComparator = new GettableFirstComparator();
    /**
     * Entries filtered out as not installed. They accumulate across addItems calls and are sent to
     * the server by removeUninstalledGames.
     */
    ArrayList<GameParser.GameInfo> uninstalledItems = new ArrayList<GameParser.GameInfo>();
    Context context;
    private UserPrefs accountManager;
    /**
     * Set to true when removeUninstalledGames starts a request, and read through isRemoving.
     */
    boolean removing = false;
    /**
     * Written by getView for each getable row, so it holds the outcome for the getable row drawn
     * most recently; RefreshTask reads it to decide whether to keep polling.
     */
    boolean countingDown = false;
    int refreshIntervalMs = 2000;
    /**
     * A no-argument Handler binds to the constructing thread's Looper, so the adapter must be
     * built on a thread with one, and the refresh runs there.
     */
    Handler handler = new Handler();
    private List<PackageInfo> installedPackages;
    private ProgressCircleDialog loadingDialog;
    private HttpRequest receiveScoreRequest;
    private HttpRequest operationRequest;
    private HttpRequest removeRequest;
    
    /**
     * A single task instance, so getView's removeCallbacks can cancel a pending tick before
     * posting a new one.
     */
    Runnable refreshTask = new RefreshTask(this);

    public MyGameAdapter(Context context) {
        this.context = context;
        accountManager = new UserPrefs(context);
        itemWidth = itemWidth * context.getResources().getDisplayMetrics().widthPixels / 480;
        
        // The first tick is posted at construction. It does nothing unless countingDown is already
        // true by then; later ticks come from getView.
        handler.postDelayed(refreshTask, refreshIntervalMs);
    }
    
    /**
     * Must be set before addItems. While this is null, isInstalled returns false, so every
     * incoming item would be moved to uninstalledItems.
     */
    public void setInstalledPackages(List<PackageInfo> packages){
        installedPackages = packages;
    }
    
    public void addItems(ArrayList<GameParser.GameInfo> items){
        if(items!=null){
            // i advances only when an entry is kept, because remove(i) shifts the next element
            // into slot i. The caller's list is changed in place: [own package, A not installed,
            // B] ends as [B], with A added to uninstalledItems.
            for(int i=0; i<items.size();){
                if("com.norrotix.finger".equals(items.get(i).packet)){//过滤
                    items.remove(i);
                    continue;
                }
                if(!isInstalled(items.get(i).packet)){//未安装
                    GameParser.GameInfo removed = items.remove(i);
                    if(removed!=null)
                        uninstalledItems.add(removed);
                    continue;
                }
                i++;
            }
            this.items.addAll(items);
        }
        // Sorting runs even for a null batch, re-ordering everything gathered so far.
        Collections.sort(this.items, statusComparator);
        notifyDataSetChanged();
        
        // Fires whenever the accumulated uninstalled list is non-empty, including entries from
        // earlier calls; removeUninstalledGames ignores the call while a removal is in flight.
        if(uninstalledItems.size()>0)
            removeUninstalledGames();//刷新未安装的游戏列表
    }
    
    public int getUninstalledCount(){
        return uninstalledItems.size();
    }
    
    public boolean isRemoving(){
        return removing;
    }
    
    /**
     * Creates the non-cancelable dialog on first use and reuses it afterwards.
     */
    final void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressCircleDialog(context);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    /**
     * Does nothing if the dialog was never created.
     */
    final void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
    
    /**
     * Clears only the shown rows; uninstalledItems keeps its entries.
     */
    public void clearItems(){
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
        MyGameHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_mygame_listitem, null);
            holder = new MyGameHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.introduceView = (TextView) convertView.findViewById(R.id.tv_introduce);
            holder.goldView = (TextView) convertView.findViewById(R.id.tv_gold);
            holder.hintView = (ImageView) convertView.findViewById(R.id.iv_hint);
            convertView.setTag(holder);
        } else {
            holder = (MyGameHolder) convertView.getTag();
        }
        
        GameParser.GameInfo item = (GameParser.GameInfo) getItem(position);
        holder.nameView.setText("" + item.name);
        //设置启动按钮的响应
        holder.goldView.setTag(item);
        // The item and its holder are stored on the button so the single shared click listener can
        // tell which row was tapped.
        holder.goldView.setTag(R.id.tag_first, holder);

        ImageLoader imageLoader = ImageLoader.getInstance();
        if(!imageLoader.isInited())
            imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        imageLoader.displayImage(item.icon, holder.icon);

        Resources res = context.getResources();
        holder.introduceView.setText(""+item.promptMessage);
        // Defaults come first (no hint, red start button with the click listener) and the state
        // branches below override them, so a recycled row never keeps another row's styling.
        holder.hintView.setImageDrawable(null);
        
        holder.goldView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_bg_round_red));
        holder.goldView.setTextColor(res.getColor(R.color.white));
        holder.goldView.setText("启动");
        holder.goldView.setOnClickListener(clickListener);
        // The claim time in milliseconds is the last startup plus the remaining seconds plus
        // timeOffset. For example, a last startup of 10:00:00 with remainSecond 300 and timeOffset
        // 0 gives 10:05:00.
        long millisAfter = DateUtil.parseDate(item.lastStartup, "yyyy-MM-dd HH:mm:ss").getTime()
                + item.remainSecond*1000L
                + item.timeOffset;
        // Indices 2 and 3 are shown as minutes and seconds in the waiting text; both at or below
        // zero means the wait is over.
        long[] countdownInfo = DateUtil.getCountdown(millisAfter);
        
        // Getable rows show the claim label; the countdown decides whether the button is active.
        if("getable".equals(item.state)){//可领取
            holder.goldView.setTextColor(res.getColor(R.color.gray_93));
            holder.goldView.setText("领取");

            // When the countdown is over, the button turns yellow and keeps the listener, so a tap
            // claims. The intro shows the prompt message, or the number of coins available if the
            // prompt is blank.
            if(countdownInfo[2]<=0 && countdownInfo[3]<=0){//倒计时结束，可领取
                holder.hintView.setImageDrawable(context.getResources().getDrawable(R.drawable.dot_2));
                holder.goldView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_round_yellow));

                //更新app提示信息
                if(item.promptMessage!=null && item.promptMessage.trim().length()!=0){
                    holder.introduceView.setText(item.promptMessage);
                }else{
                    holder.introduceView.setText("有" + item.scoreGotten + "金币可领");
                }
                countingDown = false;
            } else {//倒计时未结束，不能领取，显示剩余时间
                holder.goldView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_round_gray));
                holder.goldView.setOnClickListener(null);
                holder.introduceView.setText(countdownInfo[2] + "分钟" + countdownInfo[3] + "秒后可领取" + item.scoreGotten + "金币");
                countingDown = true;
                handler.removeCallbacks(refreshTask);
                handler.postDelayed(refreshTask, refreshIntervalMs);
            }
        }else if(!isInstalled(item.packet)){//未安装
            // Catches packages found missing since addItems ran, for example after
            // installedPackages was replaced; other installed, non-getable rows keep the default
            // start button.
            holder.goldView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_round_gray));
            holder.goldView.setTextColor(res.getColor(R.color.gray_93));
            holder.goldView.setText("未装");
            holder.goldView.setOnClickListener(null);
        }
        
        return convertView;
    }
    
    /**
     * Scans installedPackages linearly by package name; a null name or a missing list counts as
     * not installed.
     */
    private boolean isInstalled(String packet){
        if(packet!=null && installedPackages!=null){
            for(PackageInfo p : installedPackages){
                if(packet.equals(p.applicationInfo.packageName)){
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Only one operation request may be in flight. A tap while one is running or pending shows a
     * toast and is dropped.
     */
    void requestOperation(GameParser.GameInfo item, String optype) {
        if (operationRequest != null 
                && (operationRequest.isRunning() || operationRequest.isPending())) {
            Toast.makeText(context, "正在执行其它操作，请稍候再试", Toast.LENGTH_SHORT).show();
            return;
        }

        // The callback gets the optype and item, so that on success a "download" operation can
        // open the item's download link.
        operationRequest = new HttpRequest(new OperationCallback(this, optype, item));
        // Each field is put in its own try block, so one failing put still leaves the other fields
        // in the payload.
        JSONObject json = new JSONObject();
        try {
            json.put("command", "notifygameoperation");
        } catch (Exception e) {
        }
        try {
            json.put("clientos", "android");
        } catch (Exception e) {
        }
        try {
            json.put("version", ApiActions.emptyValue);
        } catch (Exception e) {
        }
        // When the stored account is empty, the MAC is sent as the account instead.
        try {
            if("".equals(accountManager.getAccount()))
                json.put("account", accountManager.getMac());
            else
                json.put("account", accountManager.getAccount());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            json.put("mac",accountManager.getMac());
        } catch (Exception e) {
        }
        try {
            json.put("gameid", item.gameId);
        } catch (Exception e) {
        }
        try {
            json.put("optype", optype);
        } catch (Exception e) {
        }
        operationRequest.execute("http://www.gameserver.example/app142/", json.toString());
    }
    
    /**
     * One listener shared by every row; it reads the row's item and holder from the tapped
     * button's tags.
     */
    private View.OnClickListener clickListener = new StartClickListener(this);
    
    /**
     * Returns without sending if a claim is already running or pending, so repeated taps do not
     * send a second claim.
     */
    void requestReceiveScore(MyGameHolder holder, GameParser.GameInfo item) {
        if (receiveScoreRequest != null 
                && (receiveScoreRequest.isRunning() || receiveScoreRequest.isPending())) {
            return;
        }

        // The holder goes to the callback so it can restyle the tapped row directly on success.
        receiveScoreRequest = new HttpRequest(new ReceiveScoreCallback(this, item, holder));
        JSONObject json = new JSONObject();
        try {
            json.put("command", "receivegamescore");
        } catch (Exception e) {
        }
        try {
            json.put("clientos", "android");
        } catch (Exception e) {
        }
        try {
            json.put("version", ApiActions.emptyValue);
        } catch (Exception e) {
        }
        try {
            if("".equals(accountManager.getAccount()))
                json.put("account", accountManager.getMac());
            else
                json.put("account", accountManager.getAccount());
        } catch (Exception e) {
        }
        try {
            json.put("mac",accountManager.getMac());
        } catch (Exception e) {
        }
        try {
            json.put("gameid", item.gameId);
        } catch (Exception e) {
        }
        receiveScoreRequest.execute("http://www.gameserver.example/app142/", json.toString());
    }
    
    /**
     * Sends the ids of all accumulated uninstalled games. It returns before showing the dialog if
     * a removal is running or pending; otherwise it shows the dialog and sets removing before
     * sending.
     */
    public void removeUninstalledGames(){
        if (removeRequest != null 
                && (removeRequest.isRunning() || removeRequest.isPending()))
            return;
        
        showLoading();
        removing = true;

        removeRequest = new HttpRequest(new GameReloadCallback(this));
        JSONObject json = new JSONObject();
        try {
            json.put("command", "removedownloadgame");
        } catch (Exception e) {
        }
        try {
            json.put("clientos", "android");
        } catch (Exception e) {
        }
        try {
            json.put("version", ApiActions.emptyValue);
        } catch (Exception e) {
        }
        try {
            if("".equals(accountManager.getAccount()))
                json.put("account", accountManager.getMac());
            else
                json.put("account", accountManager.getAccount());
        } catch (Exception e) {
        }
        try {
            json.put("mac",accountManager.getMac());
        } catch (Exception e) {
        }
        try {
            // The value is a string holding the array's JSON text, not a nested JSON array.
            json.put("gamelist",getUninstalledIds());
        } catch (Exception e) {
        }
        removeRequest.execute("http://www.gameserver.example/app142/", json.toString());
    }
    
    /**
     * Builds a JSON array of gameIds in uninstalledItems order and returns its text; an empty list
     * gives "[]".
     */
    private String getUninstalledIds(){
        JSONArray array = new JSONArray();
        for(int i=0; i<uninstalledItems.size(); i++){
            try{
                array.put(uninstalledItems.get(i).gameId);
            }catch(Exception e){
            }
        }
        return array.toString();
    }

    /**
     * Row view cache, also handed to ReceiveScoreCallback through the button's tag.
     */
    class MyGameHolder {
        ImageView icon;
        TextView nameView;
        TextView introduceView;
        TextView goldView;
        ImageView hintView;
    }
}
