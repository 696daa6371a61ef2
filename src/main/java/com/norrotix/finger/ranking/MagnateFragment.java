/*
 * Shows one list of users ranked by score, for a period set with setPeriod before the fragment is
 * shown. The view is inflated once and cached; the first inflation binds the views, configures the
 * list and then calls reload. reload sends a "lookscorelist" request holding the start index,
 * account and period. MagnateListCallback fills the adapter, page count and the user's own score
 * and ranking from the reply, then calls updateListVisibility. Pull-to-refresh resets paging to
 * zero before reloading, so the callback replaces the rows instead of appending them.
 */
package com.norrotix.finger.ranking;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norrotix.finger.ApiActions;
import com.norrotix.finger.R;
import com.norrotix.finger.base.BaseFragment;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.common.view.ProgressCircleDialog;
import com.norrotix.finger.framework.http.HttpRequest;
import com.norrotix.finger.main.PullToRefreshListView;

import org.json.JSONObject;

public class MagnateFragment extends BaseFragment implements PullToRefreshListView.PullRefreshListener {
    private static final String TAG = "MagnateFragment";

    // 周排名
    public static final String PERIOD_WEEK = "week";
    // 月排名
    public static final String PERIOD_MONTH = "month";
    // 总排名
    public static final String PERIOD_TOTALS = "totals";

    /**
     * Kept across onCreateView calls, so a fragment that is replaced and shown again reuses its
     * inflated view and loaded rows instead of requesting again.
     */
    View rootView;// 缓存Fragment view
    PullToRefreshListView listView;
    private View noDataView;
    RankingAdapter adapter;

    // 启动索引，第1次是0，第2次是1
    int startIndex;
    // 总页数
    int pageCount;
    // 我的排名
    int myRanking;
    // 我的积分
    int myScore;
    UserPrefs userManager;
    // 用于请求
    private HttpRequest request;
    // 加载框
    private ProgressCircleDialog loadingDialog;
    // 本周，当月，或是总排名
    private String period = PERIOD_WEEK;
    /**
     * Default page size; MagnateListCallback overwrites it with the server's "pagesize" when
     * present.
     */
    int pageSize = 10;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.view_list, container, false);
            // Order matters: setupList creates userManager, which requestScoreList reads, and
            // setupNoData starts the first request.
            bindViews();
            setupList();
            setupNoData();
        }
        // 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void bindViews() {
        listView = (PullToRefreshListView) rootView.findViewById(R.id.listView);
        noDataView = rootView.findViewById(R.id.layout_nodata);
    }

    @SuppressWarnings("deprecation")
    private void setupList() {
        userManager = new UserPrefs(rootView.getContext());
        adapter = new RankingAdapter(rootView.getContext());
        listView.bindAdapter(adapter);
        listView.setListener(this);

        // 分割线高度
        int distance = rootView.getContext().getResources().getDisplayMetrics().widthPixels * 6 / 480;
        listView.setDivider(new ColorDrawable(rootView.getContext().getResources().getColor(R.color.transparent)));
        listView.setDividerHeight(distance);
        listView.setSelector(new ColorDrawable(rootView.getContext().getResources().getColor(R.color.transparent)));
        listView.resetTextColor();

        // 设置左右边距
        int leftMargin = rootView.getContext().getResources().getDisplayMetrics().widthPixels * 6 / 480;
        int rightMargin = rootView.getContext().getResources().getDisplayMetrics().widthPixels * 6 / 480;
        // The cast expects FrameLayout params; when none exist yet, match-parent params carrying
        // the margins are created and set.
        FrameLayout.LayoutParams lparams11 = (FrameLayout.LayoutParams) listView.getLayoutParams();
        if (lparams11 != null) {
            lparams11.leftMargin = leftMargin;
            lparams11.rightMargin = rightMargin;
        } else {
            lparams11 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            lparams11.leftMargin = leftMargin;
            lparams11.rightMargin = rightMargin;
            listView.setLayoutParams(lparams11);
        }
    }

    private void setupNoData() {
        ((TextView) noDataView.findViewById(R.id.tv_nodata)).setTextColor(rootView.getContext().getResources().getColor(R.color.white));
        // The first load starts here, so it runs only when the root view is first inflated.
        reload();
    }

    final void updateListVisibility() {
        // A null adapter or an empty list shows the no-data view instead.
        if (this.adapter != null && this.adapter.getCount() != 0) {
            this.listView.setVisibility(View.VISIBLE);
            this.noDataView.setVisibility(View.GONE);
        } else {
            this.listView.setVisibility(View.GONE);
            this.noDataView.setVisibility(View.VISIBLE);
        }
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public int getMyScore() {
        return myScore;
    }

    public int getMyRanking() {
        return myRanking;
    }

    private void stopRefreshing() {
        // Only makes the list footer visible before each reload.
        this.listView.setFooterVisible(true);
    }

    final void dismissLoading() {
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
        }
    }

    public void reload() {
        stopRefreshing();
        requestScoreList();
    }

    private void requestScoreList() {
        // A new request is sent only when none exists yet or the current one is neither running
        // nor waiting to run; otherwise this call does nothing.
        if ((this.request == null) || ((!this.request.isRunning()) && (!this.request.isPending()))) {
            this.request = new HttpRequest(new MagnateListCallback(this));
            JSONObject json = new JSONObject();
            try {
                json.put("command", "lookscorelist");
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
                json.put("startindex", this.startIndex);
            } catch (Exception e) {
            }
            try {
                // 优先用account，因没有登录时，账号是空字符串。
                if ("".equals(this.userManager.getAccount())) {
                    json.put("account", this.userManager.getMac());
                } else {
                    json.put("account", this.userManager.getAccount());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                json.put("periodic", this.period);
            } catch (Exception e) {
            }

            // The reply is handled by the MagnateListCallback created above, which holds this
            // fragment.
            this.request.execute("http://www.ranking-service.example/app142/", json.toString());
        }
    }

    @Override
    public void onRefresh() {
        // Clearing startIndex makes the callback clear the adapter before adding the first page.
        this.startIndex = 0;
        this.pageCount = 0;
        reload();
    }

    @Override
    public void onScroll2(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged2(AbsListView view, int scrollState) {
    }
}
