/*
 * Shows a paged list of activities from the server and opens the one tapped, either as a web page
 * or as a native screen named by the item. onCreate injects the views, adds spacer rows, attaches
 * ActivityAdapter, then shows a blocking progress dialog and sends a "lookactivity" request whose
 * reply goes to ActivityListCallback. Scrolling to the end asks for the next page when no request
 * is in flight and startIndex is below totalCount. A tap logs an analytics event and builds an
 * Intent from the item's class name and JSON parameters. onDestroy dismisses the dialog, cancels
 * the request and releases the adapter.
 */
package com.norrotix.finger.flexible;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrotix.finger.ApiActions;
import com.norrotix.finger.R;
import com.norrotix.finger.base.BaseActivity;
import com.norrotix.finger.common.WebActivity;
import com.norrotix.finger.common.model.AwardParser;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.common.view.ProgressCircleDialog;
import com.norrotix.finger.framework.http.HttpRequest;
import com.norrotix.finger.framework.net.NetworkUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.lidroid.xutils.view.annotation.event.OnScroll;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 活动列表界面
 */
@ContentView(R.layout.activity_flexible)
public class FlexibleActivity extends BaseActivity {
    private static final String TAG = "FlexibleActivity";

    /**
     * Filled by ViewUtils.inject in onCreate, so it is null until then.
     */
    @ViewInject(R.id.listview)
    private ListView listView;

    /**
     * Shown in place of the list when setEmptyState(true) is called.
     */
    @ViewInject(R.id.layout_nodata)
    private View emptyView;

    /**
     * Created on the first showLoading call and reused after that; it cannot be cancelled by the
     * back key.
     */
    private ProgressCircleDialog loadingDialog;

    ActivityAdapter adapter;
    private UserPrefs userInfo;

    /**
     * Holds the newest request. The scroll handler checks its state so only one page load runs at
     * a time, and onDestroy cancels it.
     */
    private HttpRequest request;

    /**
     * Paging cursor, sent as startindex, and the total it is compared against. Both start at 0 and
     * this class only reads them, so while totalCount stays 0 the scroll handler never asks for
     * another page.
     */
    int startIndex;
    int totalCount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initViews, which uses the injected listView.
        ViewUtils.inject(this);
        initViews();
        loadData();
    }

    private void initViews() {
        userInfo = new UserPrefs(this);
        findViewById(R.id.iv_left).setOnClickListener(new FinishClickListener(this));
        ((TextView) findViewById(R.id.tv_title)).setText(getResources().getString(R.string.flexible));
        //为list插入空的头部和底部作为占位
        TextView topPlaceHolder = new TextView(this);
        topPlaceHolder.setText("");
        topPlaceHolder.setTextSize(1.6f);
        // The header takes list position 0 and the footer comes after the last adapter row;
        // onActivityItemClick skips both and shifts positions by one.
        listView.addHeaderView(topPlaceHolder);
        TextView bottomPlaceHolder = new TextView(this);
        bottomPlaceHolder.setText("");
        bottomPlaceHolder.setTextSize(2.0f);
        listView.addFooterView(bottomPlaceHolder);
        adapter = new ActivityAdapter(this);
        listView.setAdapter(adapter);
    }

    /**
     * Copies each top-level key of json into the intent as a typed extra. Integer, Float, Double,
     * Long and Boolean keep their type; strings, nested objects and arrays are stored as toString
     * text. Returns true only if a key named extra_param was stored as text. Malformed json throws
     * inside the try and is swallowed. Extras put before that point stay in the intent. Example:
     * {"id":5,"extra_param":"x"} puts int id=5 and string extra_param="x", and returns true.
     */
    private boolean putJsonExtras(String json, Intent intent) {
        boolean isHttp = false;
        try {
            JSONObject params = new JSONObject(json);
            Iterator<String> keys = params.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object obj = params.get(key);
                if (obj instanceof Integer) {
                    intent.putExtra(key, (Integer) obj);
                } else if (obj instanceof Float) {
                    intent.putExtra(key, (Float) obj);
                } else if (obj instanceof Double) {
                    intent.putExtra(key, (Double) obj);
                } else if (obj instanceof Long) {
                    intent.putExtra(key, (Long) obj);
                } else if (obj instanceof Boolean) {
                    intent.putExtra(key, (Boolean) obj);
                } else {
                    if ("extra_param".equals(key)) {
                        isHttp = true;
                    }
                    intent.putExtra(key, obj.toString());
                }
            }
        } catch (Exception e) {
        }
        return isHttp;
    }

    /**
     * The first load asks for type "all" at the current startIndex, which is 0 on first use.
     */
    private void loadData() {
        showLoading();
        requestActivities("all");
    }

    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressCircleDialog(this);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    final void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * true hides the list and shows emptyView; false does the reverse.
     */
    void setEmptyState(boolean show) {
        if (show) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Each call replaces request with a new HttpRequest, so the field always tracks the latest
     * one. Every put has its own catch, so one failing field does not drop the others.
     */
    private void requestActivities(String type) {
        request = new HttpRequest(new ActivityListCallback(this));
        JSONObject params = new JSONObject();
        try {
            params.put("command", "lookactivity");
        } catch (Exception e) {
        }
        try {
            params.put("clientos", "android");
        } catch (Exception e) {
        }
        try {
            params.put("version", ApiActions.emptyValue);
        } catch (Exception e) {
        }
        try {
            // When no account is stored (an empty string), the device MAC is sent as the account.
            if ("".equals(userInfo.getAccount())) {
                params.put("account", userInfo.getMac());
            } else {
                params.put("account", userInfo.getAccount());
            }
        } catch (Exception e) {
        }
        try {
            params.put("activitytype", type);
        } catch (Exception e) {
        }
        try {
            params.put("startindex", startIndex);
        } catch (Exception e) {
        }
        request.send("http://www.server.example/app142/", params.toString());
    }

    @OnScroll(value = R.id.listview)
    private void onListScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
        // arg1 is the first visible row, arg2 the visible count and arg3 the total row count. The
        // test holds once the last row is on screen, for example 10 + 5 >= 15. A total of exactly
        // 1 is excluded.
        if (arg1 + arg2 >= arg3 && arg3 != 1) {
            // Skips while the last request is running or pending, so fast scrolling cannot send
            // duplicate requests for the same startIndex.
            if (request != null && !request.isRunning() && !request.isPending()) {
                if (!NetworkUtils.isNetworkAvailable(FlexibleActivity.this)) {
                    Toast.makeText(FlexibleActivity.this, getResources().getString(R.string.neterror2), Toast.LENGTH_SHORT).show();
                } else if (startIndex < totalCount) {
                    showLoading();
                    requestActivities("all");
                }
            }
        }
    }

    @OnItemClick(value = R.id.listview)
    private void onActivityItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions include the header. With 5 adapter rows, 0 is the header, 1 to 5 map to
        // adapter rows 0 to 4, and 6 is the footer. Both ends are ignored.
        if(position == adapter.getCount() + 1 || position == 0){
            return;
        }
        AwardParser.Award item = (AwardParser.Award) adapter.getItem(position - 1);

        HashMap<String, String> data = new HashMap<>();
        data.put("type", item.type);
        data.put("fid", item.id);
        data.put("location", userInfo.getCurLocationCity());
        MobclickAgent.onEvent(this, "event_activity_click", data);

        if (item.outClassName != null && (item.outClassName.indexOf("http://") >= 0 || item.outClassName.indexOf("https://") >= 0)) {
            //h5界面
            try {
                Intent intent = new Intent();
                intent.setClass(this, WebActivity.class);
                intent.putExtra("extra_pagesource", "FlexibleActivity");
                intent.putExtra("extra_param", item.outClassName);
                // Runs after the URL is set, so an extra_param key inside outParams replaces the
                // URL.
                putJsonExtras(item.outParams, intent);
                startActivity(intent);
            } catch (Exception e) {
            }
        } else {//传统界面
            try {
                // Otherwise outClassName must be a fully qualified class name. A null or unknown
                // name throws, the catch swallows it, and the tap does nothing.
                Class pageClass = Class.forName(item.outClassName);
                Intent intent = new Intent();
                intent.setClass(this, pageClass);
                // The Award itself goes in as extra_param, read back by the detail screens with
                // getSerializableExtra. This happens only when outParams did not supply a text
                // extra_param.
                if (!putJsonExtras(item.outParams, intent)) {
                    intent.putExtra("extra_param", item);
                }
                startActivity(intent);
            } catch (Exception e) {
            }
        }
    }


    private void cancelRequest() {
        if (request != null) request.cancel(true);
    }

    private void release() {
        cancelRequest();
        adapter.release();
        System.gc();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before teardown so it is not left attached to a destroyed
        // activity.
        if (loadingDialog != null) loadingDialog.dismiss();
        release();
        super.onDestroy();
    }
}
