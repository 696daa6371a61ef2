/*
 * Shows male and female rows, checks the one matching the stored sex, and sends the chosen value
 * to the server as a sexmodify command. The boolean isMale is the shared state: initData sets it
 * together with the check icon, and saveSex maps it to "male" or "female". The row labels come
 * from single string resources rather than an array, so no length check is needed. The server
 * reply goes to a ModifySexNetCallback.
 */
package com.norrotix.finger.userinfo.detail;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norrotix.finger.ApiActions;
import com.norrotix.finger.R;
import com.norrotix.finger.base.BaseActivity;
import com.norrotix.finger.common.prefs.UserPrefs;
import com.norrotix.finger.common.view.ProgressCircleDialog;
import com.norrotix.finger.framework.http.HttpRequest;

import org.json.JSONObject;

/**
 * class name : ModifySexActivity <br/>
 * <p/>
 * function description: sex choose
 */
public class ModifySexActivity extends BaseActivity {
    private static final String TAG = ModifySexActivity.class.getSimpleName();
    /**
     * Stays true until initData runs. Male is also the fallback for any stored value other than
     * "female".
     */
    boolean isMale = true;

    TextView maleView;
    TextView femaleView;

    UserPrefs userInfoStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_detail_setting);
        initViews();
        setupViews();
        initData();
    }

    private void initViews() {
        maleView = (TextView) findViewById(R.id.rb1);
        femaleView = (TextView) findViewById(R.id.rb2);
    }

    private void setupViews() {
        userInfoStore = new UserPrefs(this);
        findViewById(R.id.iv_left).setOnClickListener(new ModifySexCloseListener(this));
        ((TextView) findViewById(R.id.tv_title)).setText(getResources().getString(R.string.sex));
        maleView.setText(getResources().getString(R.string.man));
        femaleView.setText(getResources().getString(R.string.woman));
        // layout_content2 is made visible, and the third to fifth rows plus the v2, v3 and v4
        // views are hidden, leaving only the two rows.
        findViewById(R.id.layout_content2).setVisibility(View.VISIBLE);
        findViewById(R.id.rb3).setVisibility(View.GONE);
        findViewById(R.id.rb4).setVisibility(View.GONE);
        findViewById(R.id.rb5).setVisibility(View.GONE);
        findViewById(R.id.v2).setVisibility(View.GONE);
        findViewById(R.id.v3).setVisibility(View.GONE);
        findViewById(R.id.v4).setVisibility(View.GONE);

        maleView.setOnClickListener(optionClickListener);
        femaleView.setOnClickListener(optionClickListener);
    }

    private ProgressCircleDialog loadingDialog;

    final void showLoading() {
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

    private void initData() {
        String sexStr = userInfoStore.getString("sex");
        // Only the exact string "female" selects the second row. Null or any other stored text
        // shows male and sets isMale to true.
        if ("female".equals(sexStr)) {
            updateSelection(1);
            isMale = false;
        } else {
            updateSelection(0);
            isMale = true;
        }
    }

    void updateSelection(int index) {
        // Both rows are cleared first, so at most one row is marked. The icon sits in the
        // right-hand compound drawable slot.
        clearSelection();
        Drawable drawable = getResources().getDrawable(R.drawable.icon_choose);
        switch (index) {
            case 0:
                maleView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                break;
            case 1:
                femaleView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                break;
        }
    }

    final void clearSelection() {
        maleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        femaleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    private HttpRequest httpRequest;

    final void saveSex() {
        // Each save makes a new HttpRequest with its own callback, replacing the previous one in
        // the field.
        httpRequest = new HttpRequest(new ModifySexNetCallback(this));
        JSONObject jsonObject = new JSONObject();
        String url;

        try {
            jsonObject.put("command", "sexmodify");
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

        try {
            jsonObject.put("account", userInfoStore.getAccount());
        } catch (Exception e) {
        }
        try {
            // The value sent comes from isMale, not from which row shows the icon, so the two have
            // to change together when the choice changes, as they do in initData.
            jsonObject.put("sextype", isMale ? "male" : "female");
        } catch (Exception e) {
        }
        url = "http://www.service.example/app142/";
        httpRequest.post(url, jsonObject.toString());
    }

    @Override
    protected void onDestroy() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Created during construction, before onCreate, so setupViews can attach it to both rows.
     */
    View.OnClickListener optionClickListener = new ModifySexChoiceListener(this);
}
