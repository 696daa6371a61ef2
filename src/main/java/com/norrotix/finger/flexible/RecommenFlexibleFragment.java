/*
 * Lists recommended products in a pull-to-refresh list, filtered by a today flag that the caller
 * sets with setTodayFlag. The root view is inflated once and reused across onCreateView calls, so
 * the list and adapter outlive view recreation. A "lookproductrecommend2" request goes out on
 * refresh, on reaching the list end while startIndex is below totalCount, or through
 * reloadIfEmpty, and its reply goes to RecommendCallback. onDestroy removes any queued refreshTask
 * from handler.
 */
package com.norrotix.finger.flexible;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Toast;

import com.norrotix.finger.ApiActions;
import com.norrotix.finger.R;
import com.norrotix.finger.base.BaseFragment;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.common.view.ProgressCircleDialog;
import com.norrotix.finger.framework.http.HttpRequest;
import com.norrotix.finger.framework.net.NetworkUtils;
import com.norrotix.finger.main.PullToRefreshListView;

import org.json.JSONObject;

public class RecommenFlexibleFragment extends BaseFragment implements PullToRefreshListView.PullRefreshListener {
    /**
     * Values for setTodayFlag, sent as the istoday parameter.
     */
    public static final String TODAY_YES = "yes";
    public static final String TODAY_NO = "no";
    private static final String TAG = "RecommenListFragment";

    View rootView;
    private View emptyView;

    PullToRefreshListView listView;
    RecommendAdapter adapter;

    private String todayFlag;

    private UserPrefs userInfo;

    private ProgressCircleDialog loadingDialog;

    private HttpRequest request;


    /**
     * Interval in milliseconds: 60 * 1000 = 60000.
     */
    int refreshInterval = 60 * 1000; //60s
    int pageSize = 10;
    int totalCount;
    int startIndex;

    /**
     * new Handler() binds to the looper of the thread that constructs the fragment.
     */
    Handler handler = new Handler();
    Runnable refreshTask = new AutoRefreshRunnable(this);


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Setup runs only on the first call. Later calls return the same view with its list and
        // adapter already set up.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_concentratinlist, container, false);
            listView = (PullToRefreshListView) rootView.findViewById(R.id.pullToRefreshListView);
            emptyView = rootView.findViewById(R.id.view_nodata);
            rootView.findViewById(R.id.iv_list_top).setVisibility(View.GONE);
            initList();
            setupDivider();
        }
        // A View can have only one parent. Detaching it from the previous container lets the
        // framework add it again without an IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initList() {
        // userInfo is created here, so a request needs onCreateView to have run first.
        userInfo = new UserPrefs(rootView.getContext());
        adapter = new RecommendAdapter(rootView.getContext());
        listView.setAdapterWithLastUpdate(adapter);
        listView.setListener(this);
        listView.setOnItemClickListener(new RecommendItemClickListener(this));
    }

    private void setupDivider() {
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.transparent)));
    }

    final void updateEmptyState() {
        // A null adapter also counts as empty.
        if (adapter == null || adapter.getCount() == 0) {
            setEmptyState(true);
        } else {
            setEmptyState(false);
        }
    }

    private void setEmptyState(boolean show) {
        if (show) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    public void reloadIfEmpty() {
        // Loads only when the adapter exists and has no rows. It shows the list's footer spinner
        // instead of the dialog.
        if (adapter != null && adapter.getCount() == 0) {
            listView.setFooterVisible(true);
            requestProducts();
        }
    }

    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressCircleDialog(rootView.getContext());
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
     * Should be one of TODAY_YES or TODAY_NO. If left null, org.json's put removes the key, so
     * istoday is not sent.
     */
    public void setTodayFlag(String todayFlag) {
        this.todayFlag = todayFlag;
    }

    private void requestProducts() {
        // A new request is built only when none exists or the previous one has finished. Otherwise
        // the call is ignored.
        if (request == null || (request != null && !request.isRunning() && !request.isPending())) {
            request = new HttpRequest(new RecommendCallback(this));
            JSONObject params = new JSONObject();
            try {
                params.put("command", "lookproductrecommend2");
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
                params.put("istoday", todayFlag);
            } catch (Exception e) {
            }
            try {
                params.put("startindex", startIndex);
            } catch (Exception e) {
            }
            try {
                if ("".equals(userInfo.getAccount())) params.put("account", userInfo.getMac());
                else params.put("account", userInfo.getAccount());
            } catch (Exception e) {
            }
            request.send("http://www.server.example/app142/", params.toString());
        }
    }

    @Override
    public void onRefresh() {
        // Restarts from the first page. With totalCount at 0, paging stays off until it is set
        // again.
        startIndex = 0;
        totalCount = 0;

        showLoading();
        requestProducts();
    }

    @Override
    public void onScroll2(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires once the last row is visible, unless the list reports exactly one row.
        if (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != 1) {
            if (request != null && !request.isRunning() && !request.isPending()) {
                if (startIndex < totalCount) {
                    if (NetworkUtils.isNetworkAvailable(rootView.getContext())) {
                        showLoading();
                        requestProducts();
                    } else {
                        Toast.makeText(rootView.getContext(), getResources().getString(R.string.neterror), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged2(AbsListView view, int scrollState) {
    }

    @Override
    public void onDestroy() {
        // Drops any queued refreshTask so it cannot run after the fragment is destroyed.
        handler.removeCallbacks(refreshTask);
        super.onDestroy();
    }


}
