/*
 * Feeds the task list shown by TaskMainActivity and owns the claim request for it.
 * TaskListCallback refills it through clearItems and addItems. getView then draws each task with
 * its score, its icon and an action button whose look and click handler depend on the task's
 * state. The listeners and AwardCallback reach back into the package-private context, taskType and
 * userManager fields and call showProgress, hideProgress, claimAward and putJsonExtras.
 */
package com.norrotix.finger.task;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.norrotix.finger.ApiActions;
import com.norrotix.finger.R;
import com.norrotix.finger.common.model.TaskParser;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.common.view.ProgressCircleDialog;
import com.norrotix.finger.framework.http.HttpRequest;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 悬赏任务列表适配器
 */
public class TaskListAdapter extends BaseAdapter {

    private static final String TAG = "adaptertask";

    Context context;

    /**
     * Set by the caller: TASK_TYPE_FIRST makes rows show the first-time score, and any other
     * value, null included, gives the daily score.
     */
    String taskType;    //任务类型

    private Drawable defaultIcon;

    private ArrayList<TaskParser.Task> items = new ArrayList<TaskParser.Task>();

     UserPrefs userManager;

    /**
     * Most recent claim request, kept so claimAward can refuse a new claim while this one is
     * pending or running.
     */
    private HttpRequest claimRequest;

    private ProgressCircleDialog progressDialog;

    public TaskListAdapter(Context paramContext, String taskType) {
        this.context = paramContext;
        this.taskType = taskType;
        defaultIcon = paramContext.getResources().getDrawable(R.drawable.icon_default);
        userManager = new UserPrefs(paramContext);
    }


    public void addItems(ArrayList<TaskParser.Task> arrayList) {
        if (arrayList != null)
            this.items.addAll(arrayList);
        notifyDataSetChanged();
    }

    /**
     * Does not redraw by itself; in TaskListCallback the redraw comes from the addItems call that
     * follows.
     */
    public void clearItems() {
        this.items.clear();
    }

    /**
     * The dialog is built on first use and reused after that; it is not cancelable, so the user
     * cannot dismiss it while a claim is in flight.
     */
    final void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressCircleDialog(context);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    final void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int paramInt) {
        return this.items.get(paramInt);
    }

    public long getItemId(int paramInt) {
        return paramInt;
    }

    public View getView(int paramInt, View paramView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (paramView == null) {
            // Only a freshly inflated row gets a new ViewHolder and the fixed 63 by 63 pixel icon
            // size; a recycled row gets its holder back from the tag.
            paramView = LayoutInflater.from(context).inflate(R.layout.view_task_listitem, null);

            holder = new ViewHolder();
            holder.icon = ((ImageView) paramView.findViewById(R.id.img));
            holder.name = ((TextView) paramView.findViewById(R.id.tv_name));
            holder.gold = ((TextView) paramView.findViewById(R.id.tv_gold));
            holder.op = ((TextView) paramView.findViewById(R.id.tv_op));
            paramView.setTag(holder);

            ViewGroup.LayoutParams layoutParams = holder.icon.getLayoutParams();
            layoutParams.width = 63;
            layoutParams.height = 63;

        } else {
            holder = (ViewHolder) paramView.getTag();
        }


        // A recycled row may still carry another state's style and listener, so the button is
        // reset to the red look with no listener before this task's state is applied below.
        Drawable bgRedShape = context.getResources().getDrawable(R.drawable.selector_bg_ticket_red);
        holder.op.setBackgroundDrawable(bgRedShape);
        holder.op.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        holder.op.setTextColor(context.getResources().getColor(R.color.white));
        holder.op.setTextSize(12);
        holder.op.setOnClickListener(null);

        final TaskParser.Task task = (TaskParser.Task) getItem(paramInt);

        holder.name.setText(task.brief);    //任务详情

        if (TaskMainActivity.TASK_TYPE_FIRST.equals(taskType)) {
            holder.gold.setText(" 返" + task.firstScore);
        } else {
            holder.gold.setText(" 返" + task.dailyScore);
        }

        /*任务图标*/
        holder.icon.setImageDrawable(defaultIcon);
        // The default icon set just above stays until the loader finishes, so a recycled row does
        // not show the previous task's icon in the meantime; the loader is given a default
        // configuration if it has not been initialised yet.
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        }
        imageLoader.displayImage(task.iconUrl, holder.icon);

        /*设置边距*/
        if (paramInt == getCount() - 1) {
            // The last row gets 20 pixels of bottom padding and the first row 10 of top padding;
            // the last-row test runs first, so the only row of a one-row list gets just the bottom
            // padding.
            paramView.setPadding(0, 0, 0, 20);
        } else if (paramInt == 0) {
            paramView.setPadding(0, 10, 0, 0);
        } else {
            paramView.setPadding(0, 0, 0, 0);
        }

        /*设置任务状态*/
        if (task.state == 0) { // 未完成的
            // State 0 opens the task's screen, state 1 claims the reward, and any other value,
            // including the 2 set by AwardCallback, shows the claimed look with no handler.
            holder.op.setText("立即参与");
            holder.op.setOnClickListener(new TaskActionListener(TaskListAdapter.this, task));

        } else if (task.state == 1) {
            holder.op.setText("领取");
            holder.op.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_bg_yellow));
            holder.op.setOnClickListener(new TaskClaimListener(TaskListAdapter.this, task));
        } else {
            holder.op.setText("已领取");
            holder.op.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_gift_gray));
            holder.op.setTextColor(context.getResources().getColor(R.color.gray_86));
            holder.op.setOnClickListener(null);
        }
        holder.op.setPadding(12, 8, 12, 8);

        return paramView;
    }

    /**
     * Copies each key of a JSON object string into the intent: int, long, double, float and
     * boolean values keep their type, and everything else is stored as its string form. Example:
     * {"id":5,"tab":"gold"} gives an int extra id of 5 and a String extra tab. Returns true only
     * if a string-form value was stored under extra_param. A parse error ends the copy silently,
     * keeps the extras already added and returns the flag as it stood.
     */
    final boolean putJsonExtras(String extraParams, Intent intent) {
        boolean haveExtraParam = false;
        try {
            JSONObject jsonObject = new JSONObject(extraParams);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = jsonObject.get(key);
                if (value instanceof Integer) {
                    intent.putExtra(key, (Integer) value);
                } else if (value instanceof Float) {
                    intent.putExtra(key, (Float) value);
                } else if (value instanceof Double) {
                    intent.putExtra(key, (Double) value);
                } else if (value instanceof Long) {
                    intent.putExtra(key, (Long) value);
                } else if (value instanceof Boolean) {
                    intent.putExtra(key, (Boolean) value);
                } else {
                    if ("extra_param".equals(key)) {
                        haveExtraParam = true;
                    }
                    intent.putExtra(key, value.toString());
                }
            }
        } catch (Exception ex) {
        }
        return haveExtraParam;
    }

    /*
     * 领取任务奖励
     */
    void claimAward(TaskParser.Task task) {
        // A new claim is sent only when there is no earlier request or it is neither pending nor
        // running; otherwise the user is asked to wait by toast.
        if (claimRequest == null || (claimRequest.isPending() == false && claimRequest.isRunning() == false)) {

            claimRequest = new HttpRequest(new AwardCallback(TaskListAdapter.this, task));
            JSONObject jsonRequest = new JSONObject();
            try {
                jsonRequest.put("command", "gettaskaward");
            } catch (Exception e) {
            }
            try {
                jsonRequest.put("clientos", "android");
            } catch (Exception e) {
            }
            try {
                jsonRequest.put("version", ApiActions.emptyValue);
            } catch (Exception e) {
            }
            try {
                // With no logged-in account, the getMac value from UserPrefs is sent as the
                // account instead.
                if ("".equals(userManager.getAccount())) {
                    jsonRequest.put("account", userManager.getMac());
                } else {
                    jsonRequest.put("account", userManager.getAccount());
                }
            } catch (Exception e) {
            }
            try {
                jsonRequest.put("taskname", task.taskName);
            } catch (Exception e) {
            }
            claimRequest.send("http://www.rewards-server.example/app142/", jsonRequest.toString());

        } else {
            Toast.makeText(context, "正在执行其它操作，请等待", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * ListView的条目ViewHolder
     */
    static class ViewHolder {
        ImageView icon;
        TextView name;
        TextView gold;
        TextView op;
    }
}
