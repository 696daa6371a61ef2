/*
 * Shows the reward-task screen: a title bar, a loading animation and a task list fed by
 * TaskListAdapter. onCreate builds the views and the adapter. Each onResume switches to the
 * loading view and asks the server for the task list. TaskListCallback then fills the adapter
 * through the package-private adapter, listView and noDataView fields and hides the loading view.
 * The TYPE_ constants are the task names the row listeners dispatch on.
 */
package com.norrotix.finger.task;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norrotix.finger.ApiActions;
import com.norrotix.finger.R;
import com.norrotix.finger.base.BaseActivity;
import com.norrotix.finger.common.model.TaskParser;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.framework.gif.GifView;
import com.norrotix.finger.framework.http.HttpRequest;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 悬赏任务页面
 */
public class TaskMainActivity extends BaseActivity {
    public static final String TYPE_SHAKE = "t_shake";          //摇一摇
    public static final String TYPE_SHARE = "t_share";          //分享
    public static final String TYPE_DRAW = "t_draw";            //抽奖
    public static final String TYPE_BUY = "t_buy";
    public static final String TYPE_REGISTER = "t_register";
    public static final String TYPE_MDF_PASSWORD = "t_mdfpassword";
    public static final String TYPE_EXCHANGE = "t_exchange";    //兑换金币
    public static final String TYPE_RECHARGE = "t_recharge";    //手机充值
    public static final String TYPE_SIGNIN10 = "t_signin10";    //签到10天
    public static final String TYPE_NET = "t_net";              //购物消费
    public static final String TYPE_DYNAMIC = "t_dynamic";      //按类名动态启动界面

    /**
     * Intent extra key for the list type; the value TASK_TYPE_FIRST makes rows show first-time
     * scores.
     */
    public static final String KEY_TASK_TYPE = "task_type";
    public static final String TASK_TYPE_FIRST = "task_typefirst";


    private static final String TAG = "TaskMainActvty";

    private View contentView;
    private View loadingView;


    TaskListAdapter adapter;        //列表适配器
    ListView listView;              //列表控件


    View noDataView;                //空列表时的显示


    private UserPrefs userManager;  //用户信息管理对象



    private HttpRequest taskRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taskmain);

        initViews();
        initData();
    }

    /*初始化视图*/
    private void initViews() {
        contentView = findViewById(R.id.layout_taskcontent);
        noDataView = contentView.findViewById(R.id.layout_nodata);

        listView = (ListView) contentView.findViewById(R.id.listView);
        listView.setCacheColorHint(getResources().getColor(R.color.transparent));
        listView.setDividerHeight(0);

        loadingView = findViewById(R.id.layout_loading);
    }

    /*初始化数据*/
    private void initData() {
        userManager = new UserPrefs(TaskMainActivity.this);
        // The list type comes from the launching Intent; if the extra is missing it is null and
        // rows show daily scores.
        adapter = new TaskListAdapter(TaskMainActivity.this, getIntent().getStringExtra(KEY_TASK_TYPE));
        listView.setAdapter(adapter);

        ((TextView) findViewById(R.id.tv_title)).setText("悬赏任务");
        findViewById(R.id.iv_left).setOnClickListener(new CloseClickListener(TaskMainActivity.this));      //返回监听

        GifView gifView = (GifView) findViewById(R.id.gifView);
        gifView.setGifResource(R.drawable.loading2);
    }

    /*
     * 切换界面，是否显示加载框
     */
    void showLoading(boolean isLoading) {
        if (isLoading == true) {
            loadingView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
        } else {
            loadingView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
        }
    }

    /*
     * 加载用户任务
     */
    private void loadTaskList() {
        if (taskRequest == null || taskRequest.isPending() == taskRequest.isRunning()) {
            taskRequest = new HttpRequest(new TaskListCallback(TaskMainActivity.this));
            JSONObject jsonRequest = new JSONObject();
            try {
                jsonRequest.put("command", "looktasklist");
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
                // When no user is logged in, the getMac value stands in for the account, the same
                // rule claimAward uses.
                if ("".equals(userManager.getAccount())) {
                    jsonRequest.put("account", userManager.getMac());
                } else {
                    jsonRequest.put("account", userManager.getAccount());
                }
            } catch (Exception e) {
            }
            taskRequest.send("http://www.rewards-server.example/app142/", jsonRequest.toString());
        }
    }

    /*
     * 已完成未领取的排在前面
     */
    void sortClaimableFirst(ArrayList<TaskParser.Task> tasks) {
        // Moves every task in state 1 to the front in place, keeping the order within both groups.
        // Example: states [0,1,2,1] become [1,1,0,2], because each 1 is removed into a side list
        // without advancing i and the side list is then inserted at index 0. A null list is left
        // alone.
        if (tasks != null) {
            ArrayList<TaskParser.Task> tmpTasks = new ArrayList<TaskParser.Task>();
            int i = 0;
            while (i < tasks.size()) {
                TaskParser.Task item = tasks.get(i);
                if (item.state == 1) {  //已完成
                    tasks.remove(i);
                    tmpTasks.add(item);
                } else {
                    i++;
                }
            }
            tasks.addAll(0, tmpTasks);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        /*请求列表数据*/
        showLoading(true);
        // Runs on every resume, the first one after onCreate included, so coming back from a
        // screen a task button opened fetches the task states again.
        loadTaskList();
    }
}
