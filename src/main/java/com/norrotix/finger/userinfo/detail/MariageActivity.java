/*
 * Offers two marital-status rows from the mariage string array, marks the stored state with a
 * check icon, and sends the chosen state to the server as a maritalmodify command. The state is
 * kept in the integer selectedState: 0 for the first row and 1 for the second, and this is also
 * the number posted. initData reads the stored marriage value after setupViews has created
 * userInfoStore. The server reply is handled by a MariageNetCallback.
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
 * class name : MariageActivity <br/>
 * <p/>
 * function description : marital status choose
 */
public class MariageActivity extends BaseActivity {
    private static final String TAG = MariageActivity.class.getSimpleName();
    /**
     * Row index that doubles as the value sent to the server. initData sets it to 0 or 1.
     */
    int selectedState;
    TextView firstOption;
    TextView secondOption;
    private String[] options;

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
        firstOption = (TextView) findViewById(R.id.rb1);
        secondOption = (TextView) findViewById(R.id.rb2);
    }

    private void setupViews() {
        userInfoStore = new UserPrefs(this);
        // Only two of the shared layout's five rows are used, so rows three to five and the v2, v3
        // and v4 views are hidden.
        findViewById(R.id.rb3).setVisibility(View.GONE);
        findViewById(R.id.rb4).setVisibility(View.GONE);
        findViewById(R.id.rb5).setVisibility(View.GONE);
        findViewById(R.id.v2).setVisibility(View.GONE);
        findViewById(R.id.v3).setVisibility(View.GONE);
        findViewById(R.id.v4).setVisibility(View.GONE);

        options = getResources().getStringArray(R.array.mariage);
        // The title and the back-button listener are also set inside this check. Like the row
        // listeners, they are applied only when the array has at least two entries.
        if (options != null && options.length >= 2) {
            firstOption.setText("" + options[0]);
            secondOption.setText("" + options[1]);

            ((TextView) findViewById(R.id.tv_title)).setText(getResources().getString(R.string.mariage));
            findViewById(R.id.iv_left).setOnClickListener(new MariageCloseListener(this));
            firstOption.setOnClickListener(optionClickListener);
            secondOption.setOnClickListener(optionClickListener);
        }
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
        String selKey = userInfoStore.getString("marriage");
        // Only the exact string "1" selects the second row. Null or any other stored value falls
        // back to state 0.
        if ("1".equals(selKey)) {
            selectedState = 1;
        } else {
            selectedState = 0;
        }
        updateSelection(selectedState);
    }

    private void updateSelection(int index) {
        // Both rows are cleared first, so at most one check icon shows, in the right-hand drawable
        // slot. An index other than 0 or 1 leaves both rows cleared.
        clearSelection();
        Drawable img = getResources().getDrawable(R.drawable.icon_choose);
        switch (index) {
            case 0:
                firstOption.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                break;
            case 1:
                secondOption.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                break;
        }
    }

    final void clearSelection() {
        firstOption.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        secondOption.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    private HttpRequest httpRequest;

    final void saveMarriage() {
        httpRequest = new HttpRequest(new MariageNetCallback(this));
        JSONObject jsonObject = new JSONObject();
        String url;

        try {
            jsonObject.put("command", "maritalmodify");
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
            // Sent as a JSON number, not a string, while the stored preference is compared against
            // the string "1" in initData.
            jsonObject.put("state", selectedState);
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
     * Built during construction, before onCreate, so it is non-null when setupViews attaches it to
     * the rows.
     */
    View.OnClickListener optionClickListener = new MariageChoiceListener(this);
}
