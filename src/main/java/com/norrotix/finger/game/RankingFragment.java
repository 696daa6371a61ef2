/*
 * Screen that shows the gold ranking list. onCreate injects the annotated views, then sets up the
 * adapter, the title bar with its back button, and a loading dialog before sending one ranking
 * request. RankingCallback later reads the package-visible adapter and text views, dismisses the
 * loading dialog and switches between the list and the empty view.
 */
package com.norrotix.finger.game;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrotix.finger.ApiActions;
import com.norrotix.finger.R;
import com.norrotix.finger.base.BaseFragmentActivity;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.common.view.ProgressCircleDialog;
import com.norrotix.finger.framework.http.HttpRequest;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONObject;

@ContentView(R.layout.fragment_ranking)
public class RankingFragment extends BaseFragmentActivity {

    private static final String TAG = "RankingFragment";

    @ViewInject(R.id.listview)
    private ListView listView;

    /**
     * Package-visible so RankingCallback can append rows and count them.
     */
    RankAdapter adapter;

    private UserPrefs userData;
    
    private HttpRequest request;

    @ViewInject(R.id.layout_nodata)
    private View noDataView;
    @ViewInject(R.id.tv_allintegral)
    TextView allIntegralView;
    @ViewInject(R.id.tv_myranking)
    TextView myRankingView;
    private ProgressCircleDialog loadingDialog;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // Injection must come before initViews, which uses the injected list and text views.
        ViewUtils.inject(this);
        initViews();
    }

    private void initViews() {
        userData = new UserPrefs(this);
        
        // list view
        adapter = new RankAdapter(this);
        listView.setAdapter(adapter);

        // title bar
        final Resources res = this.getResources();
        TextView titleTextView = (TextView) this.findViewById(R.id.tv_title);
        titleTextView.setText(res.getString(R.string.gold) + res.getString(R.string.ranking));
        titleTextView.setTextColor(res.getColor(R.color.white));

        findViewById(R.id.layout_title).setBackgroundColor(getResources().getColor(R.color.bg_title_red));

        ImageView backView = (ImageView) this.findViewById(R.id.iv_left);
        backView.setImageDrawable(res.getDrawable(R.drawable.icon_back1));
        backView.setOnClickListener(new BackClickListener(this));

        // request score ranking info
        this.showLoading();
        this.requestRanking();
    }

    /**
     * Creates the dialog once and reuses it. It is not cancelable, so it stays until
     * dismissLoading or onDestroy closes it.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressCircleDialog(this);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    final void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * true shows the no-data layout and hides the list; false does the reverse, so exactly one of
     * the two is visible.
     */
    final void showEmptyView(boolean isShow) {
        if (isShow) {
            noDataView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            noDataView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    private void requestRanking() {
        // Kept in a field; each call makes a new request with a new callback.
        this.request = new HttpRequest(new RankingCallback(this));

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "lookscorelist");
        } catch (Exception e) {
        }

        try {
            jsonObject.put("clientos", "android");
        } catch (Exception e) {
        }

        try {
            jsonObject.put("version", ApiActions.emptyValue);
        } catch (Exception e) {
        }

        // An empty account falls back to the getMac value, so the request still carries an
        // identifier.
        try {
            if ("".equals(this.userData.getAccount())) {
                jsonObject.put("account", this.userData.getMac());
            } else {
                jsonObject.put("account", this.userData.getAccount());
            }
        } catch (Exception e) {
        }

        try {
            // Asks for the list from its first entry.
            jsonObject.put("startindex", 0);
        } catch (Exception e) {
        }

        this.request.send("http://www.service.example/app142/", jsonObject.toString());
    }

    @Override
    public void onDestroy() {
        // Closes the loading dialog before the activity goes away, so its window does not outlive
        // the screen.
        if (this.loadingDialog != null)
            this.loadingDialog.dismiss();
        super.onDestroy();
    }
}
