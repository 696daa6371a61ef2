/*
 * Shows the reviews of one product in a pull-to-refresh list and pages through them with
 * "getcomment" requests, whose replies go to AppraiseListCallback. onCreate binds the list, adds a
 * header with the product name, attaches AppraiseAdapter and sends the first request. startIndex
 * and totalCount are the paging state. A pull refresh resets both to 0. Scrolling to the end asks
 * for more only while startIndex is below totalCount and no request is running.
 */
package com.norrotix.finger.goods;

import android.os.Bundle;
import android.widget.AbsListView;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrotix.finger.ApiActions;
import com.norrotix.finger.R;
import com.norrotix.finger.base.BaseActivity;
import com.norrotix.finger.common.model.ProductParser2.Product;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.framework.http.HttpRequest;
import com.norrotix.finger.framework.net.NetworkUtils;
import com.norrotix.finger.main.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class AppraiseListActivity
extends BaseActivity
implements PullToRefreshListView.PullRefreshListener {
    private static final String TAG = "AppraiseListActivity";
    AppraiseAdapter adapter;
    PullToRefreshListView listView;
    UserPrefs accountManager;
    /**
     * Sent as "startindex" in each request; reset to 0 on a pull refresh.
     */
    int startIndex = 0;
    /**
     * Compared with startIndex before another page is loaded. While it stays 0, scrolling fetches
     * nothing more.
     */
    int totalCount = 0;
    Product productInfo;
    /**
     * Holds the latest request, so a refresh can cancel it and scrolling can check whether it is
     * still running.
     */
    private HttpRequest request;

    private void initListeners() {
        this.accountManager = new UserPrefs(this);
        this.findViewById(R.id.iv_left).setOnClickListener(new AppraiseListBackListener(this));
        this.findViewById(R.id.tv_writeappraise).setOnClickListener(new AppraiseAddClickListener(this));
        TextView textView = (TextView)this.findViewById(R.id.tv_title);
        textView.setText(this.getResources().getString(R.string.appraise));
        // The launching intent must carry a Product under "extra_param", because its name and id
        // are read below.
        this.productInfo = (Product)this.getIntent().getSerializableExtra("extra_param");
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        textView = new TextView(this);
        textView.setText("" + this.productInfo.name);
        textView.setTextSize(14.0f);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextColor(this.getResources().getColor(R.color.black_28));
        textView.setBackgroundColor(this.getResources().getColor(R.color.white));
        textView.setPadding(18, 14, 18, 14);
        linearLayout.addView(textView);
        // The tiny text size turns this empty TextView into a thin divider line under the product
        // name.
        textView = new TextView(this);
        textView.setTextSize(0.7f);
        textView.setText("");
        textView.setBackgroundColor(this.getResources().getColor(R.color.line_common));
        linearLayout.addView(textView);
        // The header is added as not selectable, so taps on it are not treated as list items.
        this.listView.addHeaderView(linearLayout, null, false);
        this.adapter = new AppraiseAdapter(this);
        this.listView.setAdapterWithLastUpdate(this.adapter);
        this.listView.setListener(this);
    }

    private void initViews() {
        this.listView = (PullToRefreshListView)this.findViewById(R.id.listView);
    }

    private void refresh() {
        this.showRefreshing();
        this.requestComments();
    }

    private void requestComments() {
        // Each call replaces the stored request, so later isRunning and isCancelled checks refer
        // only to the newest one.
        this.request = new HttpRequest(new AppraiseListCallback(this));
        JSONObject jSONObject = new JSONObject();
        // Each field is put in its own try block, so a failure on one key still lets the remaining
        // keys be added.
        try {
            jSONObject.put("command", "getcomment");
        }
        catch (Exception e) {
        }
        try {
            jSONObject.put("clientos", "android");
        }
        catch (Exception e) {
        }
        try {
            jSONObject.put("version", ApiActions.VERSION);
        }
        catch (Exception e) {
        }
        try {
            // Without a logged-in account, the value from getMac is sent as the account.
            if ("".equals(this.accountManager.getAccount())) {
                jSONObject.put("account", this.accountManager.getMac());
            } else {
                jSONObject.put("account", this.accountManager.getAccount());
            }
        }
        catch (Exception e) {
        }
        try {
            jSONObject.put("productid", this.productInfo.id);
        }
        catch (Exception e) {
        }
        try {
            jSONObject.put("startindex", this.startIndex);
        }
        catch (Exception e) {
        }
        this.request.execute("http://www.shop.example/app142/", jSONObject.toString());
    }

    private void showRefreshing() {
        this.listView.setFooterVisible(true);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_appraiselist);
        this.initViews();
        // initViews must run first, because initListeners uses listView.
        this.initListeners();
        this.refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onRefresh() {
        // A still-running request is cancelled before paging restarts from the first page.
        if (this.request != null && this.request.isRunning()) {
            this.request.cancel(true);
        }
        this.startIndex = 0;
        this.totalCount = 0;
        this.showRefreshing();
        this.requestComments();
    }

    @Override
    public void onScroll2(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // load the next page once the list end is reached and no request is in progress
        if (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != 1) {
            // The isCancelled check stops paging while the latest request is cancelled. When
            // offline, a toast is shown instead of sending.
            if (this.request != null && !this.request.isRunning() && !this.request.isCancelled() && this.startIndex < this.totalCount) {
                if (NetworkUtils.isConnected(this)) {
                    this.showRefreshing();
                    this.requestComments();
                    return;
                }
                Toast.makeText(this, this.getResources().getString(R.string.neterror), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onScrollStateChanged2(AbsListView absListView, int scrollState) {
    }
}
