/*
 * Shows one activity's detail: a header with a banner scaled to screen width and a description,
 * above a pull-to-refresh list of that activity's products. The Award passed in the launching
 * Intent under extra_param supplies the picture, detail text and id. bindData fills the header,
 * then sends the first "lookproductactivity" request, whose reply goes to FlexibleModel1Callback.
 * Pulling resets the paging counters and reloads. Reaching the list end loads the next page while
 * startIndex is below totalCount. The list, adapter, counters and updateFooter are
 * package-visible.
 */
package com.norrotix.finger.flexible;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.norrotix.finger.ApiActions;
import com.norrotix.finger.R;
import com.norrotix.finger.base.BaseActivity;
import com.norrotix.finger.common.model.AwardParser;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.framework.gif.GifView;
import com.norrotix.finger.framework.http.HttpRequest;
import com.norrotix.finger.framework.net.NetworkUtils;
import com.norrotix.finger.main.PullToRefreshListView;
import com.norrotix.finger.shake.ShakeGridAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 活动详情
 */
@ContentView(R.layout.activity_list)
public class FlexibleModel1Activity extends BaseActivity implements PullToRefreshListView.PullRefreshListener{
    private static final String TAG = "FlexibleModel1Activity";

    /**
     * A PullToRefreshListView that reports pulls and scrolls back through this class, which is
     * registered as its listener in initViews.
     */
    @ViewInject(R.id.listView)
    PullToRefreshListView listView;
    ImageView image;
    private TextView descText;
    @ViewInject(R.id.gifView)
    GifView loadingGif;
    /**
     * The "no data" row. It stays hidden until updateFooter finds the adapter empty.
     */
    private View footerView;

    ShakeGridAdapter adapter;
    private UserPrefs userInfo;
    private HttpRequest request;
    private AwardParser.Award activityItem;

    /**
     * startIndex is sent as startindex and compared with totalCount before paging. loadedCount is
     * only reset here, by onRefresh.
     */
    int startIndex;
    int totalCount;
    int loadedCount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initViews, which uses the injected list and gif view.
        ViewUtils.inject(this);
        initViews();
        bindData();
    }

    private void initViews() {
        userInfo = new UserPrefs(this);
        findViewById(R.id.iv_left).setOnClickListener(new FlexibleModel1FinishListener(this));
        View headView = LayoutInflater.from(this).inflate(R.layout.view_flexible_head_model, null);
        image = (ImageView) headView.findViewById(R.id.imageView);
        descText = (TextView) headView.findViewById(R.id.textView);
        // Passing false makes the header unselectable, so tapping the banner does not count as an
        // item click.
        listView.addHeaderView(headView, null, false);
        footerView = LayoutInflater.from(this).inflate(R.layout.view_nodata, null);
        listView.addFooterView(footerView, null, false);
        // Padding is in raw pixels: left, top, right, bottom.
        footerView.setPadding(8, 28, 28, 8);
        footerView.setVisibility(View.GONE);
        adapter = new ShakeGridAdapter(this, TAG);
        listView.setAdapterWithLastUpdate(adapter);
        listView.setListener(this);

        ((TextView) findViewById(R.id.tv_title)).setText("活动详情");
        loadingGif.setGifResource(R.drawable.loading2);
        ((TextView) footerView.findViewById(R.id.tv_nodata)).setText("暂无数据");

        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.gray_d8)));
        listView.setDividerHeight(1);
        listView.setSelector(new ColorDrawable(getResources().getColor(R.color.transparent)));
    }

    private void bindData() {
        int imgWidth = getResources().getDisplayMetrics().widthPixels;
        // Keeps the banner at a 640:250 ratio. With a width of 1080, 250 * 1080 / 640 = 421,
        // because integer division truncates 421.875. Multiplying first keeps precision; dividing
        // first would give 1 * 250 = 250.
        int imgHeight = 250 * imgWidth / 640;

        ViewGroup.LayoutParams params = image.getLayoutParams();
        // Adjusts the inflated layout's params in place when they exist; otherwise it attaches new
        // full-width params.
        if (params != null) {
            params.height = imgHeight;
        } else {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imgHeight);
            image.setLayoutParams(params);
        }

        // This is null if the screen was opened without extra_param. The header then stays empty
        // and activityid is left out of the request.
        activityItem = (AwardParser.Award) getIntent().getSerializableExtra("extra_param");

        ImageLoader loader = ImageLoader.getInstance();
        // ImageLoader is a process-wide singleton, so it is set up with defaults only if nothing
        // has set it up yet.
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(this));
        }
        if (activityItem != null) {
            loader.displayImage(activityItem.picture, image, new ImageLoadListener(this));
            // For a null detail, "" + yields the text "null", but the next check hides the view
            // for null or blank detail.
            descText.setText("" + activityItem.detail);
            if (activityItem.detail == null || activityItem.detail.trim().length() == 0) {
                descText.setVisibility(View.GONE);
            }
        }
        loadingGif.setVisibility(View.VISIBLE);

        requestActivities();
    }

    private void showLoading() {
        // This screen shows loading through the list's own footer instead of a dialog.
        listView.setFooterVisible(true);
    }

    final void updateFooter() {
        if (adapter != null) {
            // With no rows, the "暂无数据" footer is shown. Once rows exist, the footer is taken out
            // of the list and hidden.
            if (adapter.getCount() == 0) {
                footerView.setVisibility(View.VISIBLE);
            } else {
                listView.removeFooterView(footerView);
                footerView.setVisibility(View.GONE);
            }
        }
    }

    private void requestActivities() {
        // Builds a new request only when none exists or the last one is neither pending nor
        // running. Otherwise the call is ignored, so a refresh during a load sends nothing.
        if (request == null || (request != null && !request.isPending() && !request.isRunning())) {
            request = new HttpRequest(new FlexibleModel1Callback(this));
            JSONObject params = new JSONObject();
            try {
                if (userInfo.getAccount().length() == 0) {
                    params.put("account", userInfo.getMac());
                } else {
                    params.put("account", userInfo.getAccount());
                }
            } catch (Exception e) {
            }
            try {
                params.put("command", "lookproductactivity");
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
                params.put("startindex", startIndex);
            } catch (Exception e) {
            }
            try {
                // If activityItem is null, the NullPointerException is caught and activityid is
                // omitted.
                params.put("activityid", activityItem.id);
            } catch (Exception e) {
            }
            request.send("http://www.server.example/app142/", params.toString());
        }
    }

    @Override
    public void onRefresh() {
        // Zeroing the counters makes the next request start from the first page. With totalCount
        // at 0, scroll paging stays off until the counters are set again.
        startIndex = 0;
        loadedCount = 0;
        totalCount = 0;

        showLoading();
        requestActivities();
    }

    @Override
    public void onScroll2(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires once the last row is visible, unless the list reports exactly one row.
        if (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != 1) {
            if (request != null && !request.isRunning() && !request.isPending()) {
                if (startIndex < totalCount) {
                    if (NetworkUtils.isNetworkAvailable(this)) {
                        showLoading();
                        requestActivities();
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.neterror), Toast.LENGTH_SHORT).show();
                    }
                    // The analytics event is logged whenever another page is due, even when there
                    // is no network and no request is sent.
                    HashMap<String,String> data = new HashMap<>();
                    data.put("location", userInfo.getCurLocationCity());
                    data.put("index", "" + startIndex);
                    // Combines TAG and the index, for example "FlexibleModel1Activity_20".
                    data.put("countall", TAG + "_" + startIndex);
                    MobclickAgent.onEvent(this, "event_refresh", data);
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged2(AbsListView view, int scrollState) {
    }


}
